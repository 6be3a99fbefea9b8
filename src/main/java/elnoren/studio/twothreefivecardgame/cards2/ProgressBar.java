/*
 * Draws one filled rectangle whose length along one axis is a percentage of its full size. The
 * setters only store geometry and colour. draw must be called inside an open batch: it switches to
 * its own ShapeRenderer for the bar and then resumes the batch. The renderer is created and owned
 * here, so dispose must be called when the bar is thrown away.
 */
package elnoren.studio.twothreefivecardgame.cards2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * A bar filled to a percentage, from the bottom when vertical, else from the left. Its origin is
 * the bottom-left corner.
 */
public class ProgressBar {

	private final ShapeRenderer shapeRenderer = new ShapeRenderer();

	/**
	 * A private copy: setFillColor copies into it, so later changes to the caller's Color do not
	 * reach the bar.
	 */
	private final Color fillColor = new Color(Color.WHITE);

	private boolean vertical;

	private float x, y, width, height, percent;

	public void setFillColor (Color color) {
		fillColor.set(color);
	}

	public void setVertical (boolean vertical) {
		this.vertical = vertical;
	}

	public void setWidth (float width) {
		this.width = width;
	}

	public void setHeight (float height) {
		this.height = height;
	}

	/** From 0 (empty) to 100 (full). */
	public void setPercent (float percent) {
		this.percent = percent;
	}

	public void setOrigin (float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * The batch must be open on entry. It is ended while the bar is drawn, then reopened so the
	 * caller keeps drawing.
	 */
	public void draw (Batch batch, OrthographicCamera camera) {
		batch.end();
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(fillColor);
		// Only the filled part is drawn, with no track behind it. The percent is not clamped.
		// Example: a height of 200 at 40 percent gives an 80-unit bar rising from y, and 150
		// percent would draw 300 units.
		if (vertical)
			shapeRenderer.rect(x, y, width, height * percent / 100f);
		else
			shapeRenderer.rect(x, y, width * percent / 100f, height);
		shapeRenderer.end();
		batch.begin();
	}

	public void dispose () {
		shapeRenderer.dispose();
	}
}
