/*
 * Presents a settings panel with three on/off switches for sound, music and vibration, each also
 * flippable by tapping its text label. At construction each switch shows "on" or "off" according
 * to the stored setting. Each later tap hands fadeActor a runnable that flips the setting through
 * its MainGame setter, reads it back and swaps the drawable; only the music actions also start or
 * pause background music. Touches on the popup that meet the test in its listener close it, as do
 * the arrow, the Back label and the back key. Each of these close paths also clears
 * tableScreen.settingsOpen and currentScreen.settingsOpened and resumes the game controller.
 */
package elnoren.studio.twothreefivecardgame.dailyreward;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import elnoren.studio.twothreefivecardgame.MainGame;
import elnoren.studio.twothreefivecardgame.audio.SoundManager;

public class SettingsDialog extends BasePopup {
	/**
	 * app, game and owner all end up referencing the constructor's MainGame; onBackPressed uses
	 * app, the switches use owner and the rest use game.
	 */
	private MainGame app;
	MainGame game;
	/**
	 * Reused for every touch; only x and y are written.
	 */
	Vector3 touchPoint = new Vector3();
	MainGame owner;

	public SettingsDialog(MainGame app, String source) {
		super(app.buttonFont, Color.WHITE);
		
		this.app = app;

		// Centered at (640, 350); the switches and the Sound label are offset from its bottom
		// edge.
		final Image background = new Image(app.skin.getDrawable("set-bg"));
		background.setPosition(640, 350,
				Align.center);
		addActor(background);

	

		game = app;
		addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				touchPoint.set(x, y, 0);
				// Any touch left of x = 840 closes the dialog, whether or not it falls inside the
				// background. Otherwise a touch outside the background closes it.
				if (touchPoint.x < 840) {
					close();
					game.tableScreen.settingsOpen = false;
					game.currentScreen.settingsOpened = false;
					game.gameController.resumeGame();
				}
				else if (touchPoint.y < background.getY()
						|| touchPoint.y > background.getY()
								+ background.getHeight()
						|| touchPoint.x < background.getX()
						|| touchPoint.x > background.getX()
								+ background.getWidth()) {
					close();
					game.tableScreen.settingsOpen = false;
					game.currentScreen.settingsOpened = false;
					game.gameController.resumeGame();
				}
				// Returning false means this listener gets no later touchUp or drag for that
				// pointer.
				return false;
			}
		});

		// A final one-element array lets the switch's listener and the Sound label's action reach
		// the same image; the element is set exactly once by the branch below.
		final Image[] soundToggle = new Image[1];

		if (app.isStatusOn()) {
			soundToggle[0] = new Image(app.skin.getDrawable("on"));
		} else {
			soundToggle[0] = new Image(app.skin.getDrawable("off"));
		}

		// The three switches share x 1210 and sit 610, 555 and 503 above the background's bottom:
		// one row each for sound, music and vibration.
		soundToggle[0].setPosition(1210, background.getY() + 610,
				Align.center);
		addActor(soundToggle[0]);

		owner = app;
		soundToggle[0].addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				event.handle();
				SoundManager.playClick();
				// The toggle is deferred: the setting changes only when the runnable handed to
				// fadeActor is run.
				owner.fadeActor(event.getTarget(), new SoundToggleAction());
			}

			class SoundToggleAction implements Runnable {
				public void run() {
					// Flips the setting, then reads it back, so the drawable shows whatever the
					// getter reports after the setter ran.
					owner.setStatusOn(!owner.isStatusOn());

					if (owner.isStatusOn()) {
						soundToggle[0].setDrawable(owner.skin
								.getDrawable("on"));
					} else {
						soundToggle[0].setDrawable(owner.skin
								.getDrawable("off"));
					}
				}
			}
		});

		final Image[] musicToggle = new Image[1];

		if (app.isMusicOn()) {
			musicToggle[0] = new Image(app.skin.getDrawable("on"));
		} else {
			musicToggle[0] = new Image(app.skin.getDrawable("off"));
		}

		musicToggle[0].setPosition(1210, background.getY() + 555,
				Align.center);
		addActor(musicToggle[0]);

		owner = app;
		musicToggle[0].addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				event.handle();
				SoundManager.playClick();
				owner.fadeActor(event.getTarget(), new MusicToggleAction());
			}

			class MusicToggleAction implements Runnable {
				public void run() {
					owner.setMusicOn(!owner.isMusicOn());

					if (owner.isMusicOn()) {
						musicToggle[0].setDrawable(owner.skin
								.getDrawable("on"));
					} else {
						musicToggle[0].setDrawable(owner.skin
								.getDrawable("off"));
					}
					
					// The switch and the Music label below both start or pause background music.
					if(owner.isMusicOn()){
						SoundManager.playBgMusic();
					} else {
						SoundManager.pauseBgMusic();
					}
				}
			}
		});

		final Image vibrationToggle[] = new Image[1];

		if (app.isVibrateOn()) {
			vibrationToggle[0] = new Image(app.skin.getDrawable("on"));
		} else {
			vibrationToggle[0] = new Image(app.skin.getDrawable("off"));
		}

		vibrationToggle[0].setPosition(1210, background.getY() + 503,
				Align.center);
		addActor(vibrationToggle[0]);

		owner = app;
		vibrationToggle[0].addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				event.handle();
				SoundManager.playClick();
				owner.fadeActor(event.getTarget(), new VibrationToggleAction());
			}

			class VibrationToggleAction implements Runnable {
				public void run() {
					// Unlike the music switch, this only flips the setting and the drawable;
					// nothing else reacts here.
					owner.setVibrate(!owner.isVibrateOn());

					if (owner.isVibrateOn()) {
						vibrationToggle[0].setDrawable(owner.skin
								.getDrawable("on"));
					} else {
						vibrationToggle[0].setDrawable(owner.skin
								.getDrawable("off"));
					}	
				}
			}
		});

		Image arrow = new Image(app.skin.getDrawable("arrow"));
		// Centered at x 1070, 109 above the background's bottom.
		arrow.setPosition(1070, background.getY() + 109,
				Align.center);
		addActor(arrow);

		game = app;
		arrow.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				event.handle();
				SoundManager.playClick();
				game.fadeActor(event.getTarget(), new ArrowCloseAction());
			}

			class ArrowCloseAction implements Runnable {
				public void run() {
					// On this path the two open flags are cleared before close(); the other close
					// paths clear them after it.
					game.tableScreen.settingsOpen = false;
					game.currentScreen.settingsOpened = false;
					close();
					game.gameController.resumeGame();
				}
			}
		});
		
		Label soundTitle = new Label("Sound", new Label.LabelStyle(app.infoFont, Color.WHITE));
		// Placed by its bottom-left corner 590 above the background's bottom, beside the sound
		// switch's row at 610.
		soundTitle.setPosition(1000, background.getY()+590);
		addActor(soundTitle);

		game = app;
		soundTitle.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				event.handle();
				SoundManager.playClick();
				game.fadeActor(event.getTarget(), new SoundLabelAction());
			}

			class SoundLabelAction implements Runnable {
				public void run() {
					// Flips the same setting as the sound switch and redraws that switch, so label
					// and switch always show one shared state.
					game.setStatusOn(!game.isStatusOn());

					if (game.isStatusOn()) {
						soundToggle[0].setDrawable(game.skin.getDrawable("on"));
					} else {
						soundToggle[0]
								.setDrawable(game.skin.getDrawable("off"));
					}
				}
			}
		});
		
		Label musicTitle = new Label("Music", new Label.LabelStyle(app.infoFont, Color.WHITE));
		// Uses fixed stage coordinates, not an offset from the background as the Sound label does.
		musicTitle.setPosition(1010, 529);
		addActor(musicTitle);

		game = app;
		musicTitle.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				event.handle();
				SoundManager.playClick();
				game.fadeActor(event.getTarget(), new MusicLabelAction());
			}

			class MusicLabelAction implements Runnable {
				public void run() {
					// Flips music and updates the music switch's image, starting or pausing
					// background music to match.
					game.setMusicOn(!game.isMusicOn());

					if (game.isMusicOn()) {
						musicToggle[0].setDrawable(game.skin.getDrawable("on"));
						SoundManager.playBgMusic();
					} else {
						musicToggle[0].setDrawable(game.skin.getDrawable("off"));
						SoundManager.pauseBgMusic();
					}
				}
			}
		});
		
		Label vibrationTitle = new Label("Vibration", new Label.LabelStyle(app.infoFont, Color.WHITE));
		vibrationTitle.setPosition(990, 477);
		addActor(vibrationTitle);

		game = app;
		vibrationTitle.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				event.handle();
				SoundManager.playClick();
				game.fadeActor(event.getTarget(), new VibrationLabelAction());
			}

			class VibrationLabelAction implements Runnable {
				public void run() {
					// Flips the same setting as the vibration switch and redraws that switch's
					// image.
					game.setVibrate(!game.isVibrateOn());

					if (game.isVibrateOn()) {
						vibrationToggle[0].setDrawable(game.skin.getDrawable("on"));
					} else {
						vibrationToggle[0].setDrawable(game.skin.getDrawable("off"));
					}
				}
			}
		});
		
		Label backTitle = new Label("Back", new Label.LabelStyle(app.infoFont, Color.WHITE));
		// Fixed stage coordinates, bottom-left corner at (1150, 80).
		backTitle.setPosition(1150, 80);
		addActor(backTitle);

		game = app;
		backTitle.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				event.handle();
				SoundManager.playClick();
				game.fadeActor(event.getTarget(), new BackLabelAction());
			}

			class BackLabelAction implements Runnable {
				public void run() {
					// The same steps as the touch close: close, clear both open flags, resume the
					// game controller.
					close();
					game.tableScreen.settingsOpen = false;
					game.currentScreen.settingsOpened = false;
					game.gameController.resumeGame();
				}
			}
		});
	}

	/**
	 * The back key closes exactly as the Back label does.
	 */
	@Override
	protected void onBackPressed() {
		close();
		app.tableScreen.settingsOpen = false;
		app.currentScreen.settingsOpened = false;
		app.gameController.resumeGame();

	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Only enables blending between ending and restarting the batch; no dimming rectangle is
		// drawn here, so the children draw straight over whatever is behind.
		batch.end();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		batch.begin();
		super.draw(batch, parentAlpha);

	}
}
