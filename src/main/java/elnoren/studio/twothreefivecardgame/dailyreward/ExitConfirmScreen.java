/*
 * Builds a quit-confirmation dialog on top of BasePopup: a widened frame, a wrapped title and two
 * image buttons, all placed in 1280x720 stage coordinates. Each button plays a click and then
 * hands its effect, as a Runnable, to MainGame.fadeActor together with the tapped image. Yes exits
 * the application and No closes the popup. draw dims everything behind the popup through
 * MainGame.drawShade before Group draws the children.
 */
package elnoren.studio.twothreefivecardgame.dailyreward;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import elnoren.studio.twothreefivecardgame.MainGame;
import elnoren.studio.twothreefivecardgame.audio.SoundManager;

/**
 * Asks, from the main menu's back key, whether to quit the game. Yes quits; No or back closes it.
 */
public class ExitConfirmScreen extends BasePopup {
	private MainGame game;

	public ExitConfirmScreen (final MainGame game) {
		super(game.buttonFont, Color.WHITE);
		this.game = game;
		// Same frame and layout as ExitDialog without the entry fee.
		Image bg = new Image(game.skin.getDrawable("exi-pop"));
		// The frame is widened by 85 before it is centred, so Align.center centres the widened
		// frame on x=640.
		bg.setWidth(bg.getWidth() + 85f);
		bg.setPosition(640f, 350f, Align.center);
		addActor(bg);

		Label title = new Label("Want to quit the game?", new Label.LabelStyle(game.bigFont, Color.WHITE));
		title.setAlignment(Align.center);
		title.setWrap(true);
		title.setWidth(700f);
		// Rows are placed relative to the frame's bottom edge: the title 180 above it and the
		// buttons 60 above it, so moving the frame moves every row with it.
		title.setPosition(640f, bg.getY() + 180f, Align.center);
		addActor(title);

		Image yes = new Image(game.skin.getDrawable("yes"));
		yes.setPosition(455f, bg.getY() + 60f, Align.center);
		addActor(yes);
		yes.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				// The click is marked handled so it does not bubble on to listeners of the parent
				// actors.
				event.handle();
				SoundManager.playClick();
				game.fadeActor(event.getTarget(), new Runnable() {
					@Override
					public void run () {
						Gdx.app.exit();
					}
				});
			}
		});

		Image no = new Image(game.skin.getDrawable("no"));
		no.setPosition(750f, bg.getY() + 60f, Align.center);
		addActor(no);
		no.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				event.handle();
				SoundManager.playClick();
				game.fadeActor(event.getTarget(), new Runnable() {
					@Override
					public void run () {
						close();
					}
				});
			}
		});
	}

	/**
	 * Runs every frame. The cast requires the stage to draw with a SpriteBatch, and the shade
	 * covers the popup's full bounds.
	 */
	@Override
	public void draw (Batch batch, float parentAlpha) {
		// Dims the menu behind the popup, then draws the children on top.
		game.drawShade((SpriteBatch)batch, getX(), getY(), getWidth(), getHeight());
		super.draw(batch, parentAlpha);
	}
}
