/*
 * Builds a one-button notice dialog on BasePopup, laid out like ExitConfirmScreen: a widened frame
 * centred at (640, 350), a wrapped title and a continue image. The button plays a click and hands
 * close() to MainGame.fadeActor together with the tapped image. The back keys use BasePopup's
 * default, which also closes the popup. draw dims the screen behind before drawing the children.
 */
package elnoren.studio.twothreefivecardgame.dailyreward;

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
 * Shown by the main menu when Play is tapped with no coins: the game cannot start. Its one button,
 * or back, closes it.
 */
public class NoCoinsScreen extends BasePopup {
	private MainGame game;

	public NoCoinsScreen (final MainGame game) {
		super(game.buttonFont, Color.WHITE);
		this.game = game;
		// Same frame as ExitDialog without the entry fee.
		Image bg = new Image(game.skin.getDrawable("exi-pop"));
		bg.setWidth(bg.getWidth() + 85f);
		bg.setPosition(640f, 350f, Align.center);
		addActor(bg);

		Label title = new Label("Not enough coins to play!", new Label.LabelStyle(game.bigFont, Color.WHITE));
		title.setAlignment(Align.center);
		title.setWrap(true);
		title.setWidth(700f);
		// The title and button heights are offsets from the frame's bottom edge after centring,
		// 180 and 60 above it.
		title.setPosition(640f, bg.getY() + 180f, Align.center);
		addActor(title);

		Image ok = new Image(game.skin.getDrawable("continue"));
		// x=640 centres the single button below the title, where the two-button layout uses 455
		// and 750.
		ok.setPosition(640f, bg.getY() + 60f, Align.center);
		addActor(ok);
		ok.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				// The tap is marked handled so it stops at this button.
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

	@Override
	public void draw (Batch batch, float parentAlpha) {
		// Dims the menu behind the popup, then draws the children on top.
		game.drawShade((SpriteBatch)batch, getX(), getY(), getWidth(), getHeight());
		super.draw(batch, parentAlpha);
	}
}
