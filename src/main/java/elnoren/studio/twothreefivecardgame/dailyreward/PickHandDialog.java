/*
 * Shows a popup asking the player to pick a first hand from three supplied sprites, laid out in a
 * row over an enlarged panel. Tapping a sprite plays a click and hands a runnable to fadeActor.
 * When that runnable runs, it closes the popup and reports 2, 3 or 5 to the listener if one was
 * given. The back key is ignored, so only a pick dismisses the popup. draw dims the popup's bounds
 * the same way as the rules dialog before drawing the children.
 */
package elnoren.studio.twothreefivecardgame.dailyreward;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import elnoren.studio.twothreefivecardgame.MainGame;
import elnoren.studio.twothreefivecardgame.audio.SoundManager;

public class PickHandDialog extends BasePopup {
	private MainGame game;
	/**
	 * May be null; a pick then only closes the dialog and nothing is reported.
	 */
	private HandPickListener listener;
	public PickHandDialog(MainGame game, HandPickListener listener, Sprite two, Sprite three, Sprite five) {
		super(game.buttonFont, Color.WHITE);
		this.game = game;
		this.listener = listener;
		Image s = new Image(game.skin.getDrawable("exi-pop"));
		// Grows the panel 35 px in each dimension beyond its drawable's size before centering it
		// at (640, 350), so s.getY() and every offset below depend on that drawable's height.
		s.setWidth(s.getWidth() + 35);
		s.setHeight(s.getHeight() + 35);
		s.setPosition(640, 350,
				Align.center);
		addActor(s);

		Label pick = new Label("Pick your first hand! ", new Label.LabelStyle(game.largeFont, Color.WHITE));
		pick.setAlignment(Align.center);
		pick.setWrap(true);
		pick.setWidth(700);
		pick.setPosition(640, s.getY() + 220, Align.center);
		addActor(pick);
		
		final Image img2 = new Image(two);
		// The three sprites sit 90 above the panel's bottom, centered at x 490, 640 and 780.
		img2.setPosition(490,s.getY() +90, Align.center);
		addActor(img2);
		img2.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				event.handle();
				SoundManager.playClick();
				// The pick is deferred: close and the callback happen only when the runnable given
				// to fadeActor is run.
				game.fadeActor(event.getTarget(), new PickTwoAction());
			}

			class PickTwoAction implements Runnable {
				public void run() {
					close();
					if (listener != null) {
						// Passes the hand value itself, 2 here and 3 or 5 in the sibling actions,
						// not an index.
						listener.onHandChosen(2);
					}

				}
			}
		});
		
		final Image img3 = new Image(three);
		img3.setPosition(640,s.getY() +90, Align.center);
		addActor(img3);
		img3.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				event.handle();
				SoundManager.playClick();
				game.fadeActor(event.getTarget(), new PickThreeAction());
			}

			class PickThreeAction implements Runnable {
				public void run() {
					close();
					if (listener != null) {
						listener.onHandChosen(3);
					}

				}
			}
		});
		
		final Image img5 = new Image(five);
		img5.setPosition(780,s.getY() + 90, Align.center);
		addActor(img5);
		img5.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				event.handle();
				SoundManager.playClick();
				game.fadeActor(event.getTarget(), new PickFiveAction());
			}

			class PickFiveAction implements Runnable {
				public void run() {
					close();
					if (listener != null) {
						listener.onHandChosen(5);
					}

				}
			}
		});
	
	}

	@Override
	protected void onBackPressed() {
	}

	/**
	 * Ends the batch, fills the popup's bounds with 0.6-alpha black through the ShapeRenderer,
	 * then restarts the batch so the children draw on top.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.end();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		game.shapeRenderer.setProjectionMatrix(game.camera.combined);
		game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		game.shapeRenderer.setColor(0, 0, 0, (0.6f));
		game.shapeRenderer.rect(getX(), getY(), getWidth(), getHeight());
		game.shapeRenderer.end();
		batch.begin();
		super.draw(batch, parentAlpha);
	}

	/**
	 * Receives 2, 3 or 5, matching the sprite the player tapped.
	 */
	public interface HandPickListener {
		void onHandChosen(int hand);
	}
}
