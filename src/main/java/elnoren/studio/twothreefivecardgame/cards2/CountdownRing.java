/*
 * Draws a shrinking, colour-shifting ring as a turn timer and tells the caller whether any time is
 * left. render is the full-opacity shortcut to renderWithAlpha. That method works out the fraction
 * left from a start time and a duration. It then ends the caller's SpriteBatch, draws the ring's
 * segments with a ShapeRenderer and reopens the batch. The static startTime is shared with the
 * controller and replaces the clock while the game is paused.
 */
package elnoren.studio.twothreefivecardgame.cards2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;

/**
 * The turn timer: a ring around a player, drawn clockwise from the top for the part of the time
 * that is left, and turning from green to red as it runs out.
 */
public class CountdownRing {

	/**
	 * The full circle is cut into 60 arcs of 6 degrees each, and every arc is drawn as a straight
	 * thick line.
	 */
	private static final int SEGMENTS = 60;

	private static final float THICKNESS = 8f;

	/**
	 * Set by the controller to the moment of a pause, so the ring stands still at it while paused.
	 * On resume the controller turns it into the pause's length; the start it passes is then already
	 * moved on by the pause.
	 */
	public static long startTime;

	public boolean render (SpriteBatch batch, ShapeRenderer shapeRenderer, OrthographicCamera camera, float x, float y,
		float radius, long start, long durationMs, boolean visible, boolean paused) {
		return renderWithAlpha(batch, shapeRenderer, camera, x, y, radius, start, durationMs, visible, paused, 1f);
	}

	/**
	 * Draws the time left of durationMs from start as a ring at (x, y) inside the open batch, and
	 * returns false once the time is up.
	 */
	public boolean renderWithAlpha (SpriteBatch batch, ShapeRenderer shapeRenderer, OrthographicCamera camera, float x,
		float y, float radius, long start, long durationMs, boolean visible, boolean paused, float alpha) {
		long now = paused ? startTime : System.currentTimeMillis();
		// Fraction of the window still left. Example: start 0, duration 30000 and now 15000 give
		// 0.5. When paused is true, now is the frozen startTime instead of the clock.
		float left = (start + durationMs - now) / (float)durationMs;
		if (left <= 0)
			return false;
		if (visible) {
			// A start time in the future makes left greater than 1, so it is capped to a full
			// ring.
			left = Math.min(left, 1f);
			// A SpriteBatch and a ShapeRenderer cannot both be drawing at once, so the batch is
			// ended here and begun again after the shape pass.
			batch.end();
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			shapeRenderer.setProjectionMatrix(camera.combined);
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			// Red rises and green falls as time drains. At 0.5 left both channels are 0.5, and
			// near the end the ring is almost pure red.
			shapeRenderer.setColor(1f - left, left, 0f, alpha);
			// Number of segments to draw, rounded up so that a partial last arc still shows.
			// Example: left 0.25 gives 15 segments.
			int count = MathUtils.ceil(SEGMENTS * left);
			for (int i = 0; i < count; i++) {
				float from = 90f - 360f * i / SEGMENTS;
				// Angles run clockwise from 90 degrees, the top. The last segment is clipped to
				// the exact fraction. Example: left 0.51 gives 30.6 segments, so the 31st segment
				// ends at 90 - 183.6 degrees.
				float to = 90f - 360f * Math.min(i + 1, SEGMENTS * left) / SEGMENTS;
				shapeRenderer.rectLine(x + radius * MathUtils.cosDeg(from), y + radius * MathUtils.sinDeg(from),
					x + radius * MathUtils.cosDeg(to), y + radius * MathUtils.sinDeg(to), THICKNESS);
			}
			shapeRenderer.end();
			batch.begin();
		}
		return true;
	}
}
