/*
 * Runs the card game as a libGDX Game: create sets up the encrypted preferences, camera, shape
 * renderer and tween accessors, then hands control to a loading screen, and render advances tweens
 * and wraps the active screen's drawing in one begun sprite batch. Screens reach shared fonts,
 * colours, regions and the asset manager through its public fields. Most methods are facades over
 * the preferences, storing settings, wallet, name, a seven-day counter and per-game counters under
 * fixed or composed keys. checkAndUpdateDate turns the stored date into the daily bonus decision,
 * and the drawing helpers dim rectangles or pulse sprites and actors.
 */
package elnoren.studio.twothreefivecardgame;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.Date;

import elnoren.studio.twothreefivecardgame.cards2.ColorAccessor;
import elnoren.studio.twothreefivecardgame.cards2.Condition;
import elnoren.studio.twothreefivecardgame.cards2.EncryptedPreferences;
import elnoren.studio.twothreefivecardgame.cards2.SpriteAccessor;
import elnoren.studio.twothreefivecardgame.gameplay.GameController;
import elnoren.studio.twothreefivecardgame.screens.DealScreen;
import elnoren.studio.twothreefivecardgame.screens.LoadingScreen;
import elnoren.studio.twothreefivecardgame.screens.MainMenuScreen;
import elnoren.studio.twothreefivecardgame.screens.TableScreen;

public class MainGame extends Game {

	public SpriteBatch spriteBatch;

	public OrthographicCamera camera;

	public EncryptedPreferences preferences;

	public TableScreen tableScreen;
	
	public GameController gameController;

	public Skin skin;

	public MainMenuScreen currentScreen;

	private Condition launcherCallback;

	public BitmapFont scoreFont;

	public BitmapFont labelFont;

	public BitmapFont buttonFont;

	public BitmapFont menuFont;

	public BitmapFont numberFont;

	public BitmapFont hintFont;

	public BitmapFont infoFont;

	public BitmapFont titleFont;

	public BitmapFont subtitleFont;

	public BitmapFont tinyFont;

	public BitmapFont largeFont;

	public BitmapFont bigFont;

	public BitmapFont mediumFont;
	public BitmapFont headerFont;
	public BitmapFont bodyFont;
	public BitmapFont captionFont;

	public BitmapFont footerFont;

	public BitmapFont overlayFont;

	public BitmapFont tooltipFont;

	public BitmapFont smallFont;

	public AssetManager assetManager = new AssetManager();

	public DealScreen dealScreen;

	public TweenManager actionManager = new TweenManager();

	public TextureRegion backgroundRegion;

	public Color whiteColor = Color.valueOf("ffffff");

	public Color purpleColor = Color.valueOf("720986");
	public Color pinkColor = Color.valueOf("ec099e");

	public Color tealColor = Color.valueOf("15b6b1");

	public Color goldColor = Color.valueOf("fcca21");
	public ShapeRenderer shapeRenderer;

	public TextureRegion tableRegion;
	
	
	
	public MainGame (Condition launcherCallback) {
		this.launcherCallback = launcherCallback;
	}
	
	
	
	/*
	 * Facade methods
	 */

	public int getBonusCount (int gameNo, String maxValue) {
		// Keys join the game number, the value string and a one-letter suffix: game 3 with "10"
		// reads "310b", and count and delta use "c" and "d" for the same pair.
		return preferences.getInteger(gameNo + maxValue + "b", 0);
	}

	public void setDay (int day) {
		preferences.putInteger("day", day);
		preferences.flush();
	}

	public void setBonusCount (int gameNo, String maxValue, int count) {
		preferences.putInteger(gameNo + maxValue + "b", count).flush();
	}

	public void setScoreDelta (int gameNo, String maxValue, int previousScore, int newScore) {
		// Stored as a difference, not a score: previous 40 and new 55 store 15, and a drop stores
		// a negative value.
		int delta = newScore - previousScore;
		preferences.putInteger(gameNo + maxValue + "d", delta).flush();
	}

	public void setWallet (long amount) {
		preferences.putLong("wallet", amount);
		preferences.flush();
	}

	public void animateSprite (Sprite sprite, TweenCallback listener) {
		// Tweens the sprite's accessor type 9 toward 0.9 over 0.2 s and yoyos back once, so the
		// callback fires after about 0.4 s; it only progresses while render updates actionManager.
		Timeline.createParallel().push(Tween.to(sprite, 9, 0.2f).target(0.9f)).repeatYoyo(1, 0).setCallback(listener)
			.start(actionManager);
	}

	public void drawShade (SpriteBatch batch, float x, float y, float width, float height) {
		// The batch is ended because ShapeRenderer draws on its own, so the caller's batch must
		// already be begun; it is begun again at the end so drawing can go on.
		batch.end();
		// Blending must be on, or the 0.6 alpha would paint solid black instead of darkening what
		// is behind.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(0f, 0f, 0f, .6f);
		shapeRenderer.rect(x, y, width, height);
		shapeRenderer.end();
		batch.begin();
	}

	public void drawShadeWithColor (SpriteBatch batch, float x, float y, float width, float height,
		Color color) {
		batch.end();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(color);
		// Whatever alpha the passed colour has, the shade is drawn at 0.6.
		shapeRenderer.getColor().a = 0.6f;
		shapeRenderer.rect(x, y, width, height);
		shapeRenderer.end();
		batch.begin();
	}

	public void fadeActor (Actor actor, Runnable onComplete) {
		SequenceAction sequenceAction = Actions.sequence();
		// Dims to half opacity over 0.2 s, then returns to full over 0.2 s; onComplete, when
		// given, runs only after both steps.
		sequenceAction
			.addAction(Actions.alpha(.5f, .2f));
		sequenceAction
			.addAction(Actions.alpha(1f, .2f));
		if (onComplete != null) {
			sequenceAction.addAction(Actions.run(onComplete));
		}
		actor.addAction(sequenceAction);
	}

	public void setName (String name) {
		preferences.putString("name", name).flush();
	}

	public void setDailyBonusReceived (boolean received) {
		preferences.putBoolean("dailyBonusR", received);
		preferences.flush();
	}

	public boolean isNewDay () {
		return checkAndUpdateDate(new Date());
	}

	public boolean checkAndUpdateDate (Date date) {
		System.out.print(getDateTime());
		String newDate = "" + date;
		// The first ten characters of Date.toString() name the weekday, month and day, the last four
		// the year
		String newDateStr = newDate.substring(0, 10) + newDate.substring(newDate.length() - 4);
		// The default "1stInstall" matches no date, so a fresh install falls through to the branch
		// below.
		String oldDateStr = getDateTime().substring(0, 10) + getDateTime().substring(getDateTime().length() - 4);
		if (newDateStr.equals(oldDateStr)) {
			// Same day as stored: the bonus is due only if it has not yet been taken.
			return !isDailyBonusReceived();
		} else if (getDateTime().equals("1stInstall")) {
			// First launch: the week counter starts at day 1 with the bonus unclaimed, and the
			// full date string is stored for later comparisons.
			setDay(1);
			setDailyBonusReceived(false);
			preferences.putString("datenTime", "" + date);
			preferences.flush();
			return true;
		} else {
			if (newDateStr.equals(oldDateStr)) {
				return false;
			} else {
				// The day counter cycles from 1 to 7, so day 7 goes to 1 and day 3 to 4; it
				// advances by one per new day however many days have passed.
				if (getDay() == 7) {
					setDay(1);
				} else {
					setDay(getDay() + 1);
				}
				// A new day resets the claim flag, so the bonus is offered again.
				setDailyBonusReceived(false);
				preferences.putString("datenTime", "" + date);
				preferences.flush();
				return true;
			}
		}
	}

	public int getCount (int gameNo, String maxValue) {
		return preferences.getInteger(gameNo + maxValue + "c", 0);
	}

	public void setGameNo (int gameNo) {
		preferences.putInteger("gameNo", gameNo);
	}

	public void setCount (int gameNo, String maxValue, int count) {
		preferences.putInteger(gameNo + maxValue + "c", count).flush();
	}

	public void setFirstInstall (boolean firstOpen) {
		preferences.putBoolean("firstInstall", firstOpen);
		preferences.flush();
	}

	public boolean isDailyBonusReceived () {
		return preferences.getBoolean("dailyBonusR", false);
	}

	public int getDay () {
		// Defaults to 1, the first day of the cycle, before anything is stored.
		return preferences.getInteger("day", 1);
	}

	public int getScoreDelta (int gameNo, String maxValue) {
		return preferences.getInteger(gameNo + maxValue + "d", 0);
	}

	public void setRoundNo (int roundNo) {
		preferences.putInteger("rno", roundNo);
		preferences.flush();
	}

	public void setMusicOn (boolean on) {
		preferences.putBoolean("statusM", on);
		preferences.flush();
	}

	@Override
	public void create () {
		// Created first, because isNewDay below reads and writes these preferences.
		preferences = new EncryptedPreferences("secure");
		shapeRenderer = new ShapeRenderer();
		camera = new OrthographicCamera();
		// drawShade projects through this camera's fixed 1280 by 720 view, with y pointing up.
		camera.setToOrtho(false, 1280f, 720f);
		camera.update();
		// The back key is caught so the game, not the system, decides what it does.
		Gdx.input.setCatchBackKey(true);
		// Accessors are registered before any screen is set, since Tween.to on a Sprite or Color
		// needs one.
		Tween.registerAccessor(Sprite.class, new SpriteAccessor());
		Tween.registerAccessor(Color.class, new ColorAccessor());
		// isNewDay both answers and records today's date, so it runs once here; a second call on
		// the same day takes the same-day branch and only reports whether the bonus is still
		// unclaimed.
		setScreen(new LoadingScreen(this, isNewDay()));

		spriteBatch = new SpriteBatch();
	}

	public void setDp (int dp) {
		preferences.putInteger("dp", dp);
		preferences.flush();
	}

	public void setRatingDone (boolean done) {
		preferences.putBoolean("ratingDone", done);
		preferences.flush();
	}

	public boolean isFirstInstall () {
		return preferences.getBoolean("firstInstall", true);
	}

	@Override
	public void dispose () {
		// Only spriteBatch and shapeRenderer are null-checked; skin, the fonts and tableScreen must
		// be set by the time dispose runs.
		assetManager.dispose();
		if (spriteBatch != null) {
			spriteBatch.dispose();
		}
		if (shapeRenderer != null) {
			shapeRenderer.dispose();
		}
		skin.dispose();
		scoreFont.dispose();
		buttonFont.dispose();
		numberFont.dispose();
		menuFont.dispose();
		hintFont.dispose();
		infoFont.dispose();
		subtitleFont.dispose();
		titleFont.dispose();
		tinyFont.dispose();
		largeFont.dispose();
		tableScreen.texture.dispose();
	}

	public int getGameNo () {
		return preferences.getInteger("gameNo", 0);
	}

	public void setStatusOn (boolean on) {
		preferences.putBoolean("status", on);
		preferences.flush();
	}

	public void setVibrate (boolean on) {
		preferences.putBoolean("vibrate", on);
		preferences.flush();
	}

	public boolean isRatingDone () {
		return preferences.getBoolean("ratingDone", false);
	}

	public int getRoundNo () {
		return preferences.getInteger("rno", 0);
	}

	public int getDp () {
		return preferences.getInteger("dp", 1);
	}

	public String getDateTime () {
		// "1stInstall" is the marker checkAndUpdateDate looks for to detect a first launch.
		return preferences.getString("datenTime", "1stInstall");
	}

	public String getName () {
		return preferences.getString("name", "You");
	}

	public long getWallet () {
		return preferences.getLong("wallet", 0L);
	}

	public boolean isMusicOn () {
		return preferences.getBoolean("statusM", true);
	}

	public boolean isStatusOn () {
		return preferences.getBoolean("status", true);
	}

	public boolean isVibrateOn () {
		return preferences.getBoolean("vibrate", true);
	}

	public boolean isLauncherActive () {
		// Without a callback the launcher counts as active; otherwise the callback's check
		// decides.
		return launcherCallback == null || launcherCallback.check();
	}

	@Override
	public void render () {
		// Tweens advance by the frame's delta before drawing, so animateSprite effects move each
		// frame.
		actionManager.update(Gdx.graphics.getDeltaTime());
		// The active screen draws inside this begun batch, and drawShade's end-then-begin pair
		// relies on it.
		spriteBatch.begin();
		super.render();
		spriteBatch.end();
	}
}
