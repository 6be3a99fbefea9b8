/*
 * Shows the game logo with a vertical progress bar while the shared AssetManager loads the texture
 * atlas, fonts, sounds and music, then builds everything the game screens need. Loading is spread
 * over render calls: the first call only queues the assets, and each later call advances the
 * manager and redraws the bar. When loading completes, the skin is built first, then the fonts and
 * sounds are handed to the game, and the deal, table and main-menu screens are created before
 * switching to the deal screen.
 */
package elnoren.studio.twothreefivecardgame.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import elnoren.studio.twothreefivecardgame.MainGame;
import elnoren.studio.twothreefivecardgame.audio.SoundManager;
import elnoren.studio.twothreefivecardgame.cards2.ProgressBar;
import elnoren.studio.twothreefivecardgame.gameplay.GameController;

public class LoadingScreen implements Screen {

	private MainGame game;

	private Texture logoTexture;
	private ProgressBar loadingBar;

	/**
	 * Owned by this screen and released in dispose; it is separate from the game's shared sprite
	 * batch.
	 */
	Batch batch = new SpriteBatch();

	private boolean assetsLoaded;
	private boolean started;
	/**
	 * Passed through to the MainMenuScreen built once loading finishes.
	 */
	boolean showIntro;

	public LoadingScreen(MainGame g, boolean introShown){
		game = g;

		logoTexture = new Texture(Gdx.files.internal("logo.png"));
		logoTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		loadingBar = new ProgressBar();
		// The bar is sized to the logo, and render places both at the same centred spot, so the
		// fill grows over the logo.
		loadingBar.setFillColor(Color.valueOf("ff053a"));
		loadingBar.setVertical(true);
		loadingBar.setWidth(logoTexture.getWidth());
		loadingBar.setHeight(logoTexture.getHeight());
		showIntro = introShown;
	}

	/**
	 * Switches the font's page texture to linear filtering so scaled text is smoothed, and returns
	 * the same font so each lookup in assignFonts can be wrapped in one call.
	 */
	private BitmapFont smoothFont(BitmapFont f){
		f.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		return f;
	}

	private void queueAtlas(){
		game.assetManager.load("graphics/graphics.atlas", TextureAtlas.class);
	}

	/**
	 * Only queues the loads; the files are read while render keeps calling update. Any path queued
	 * here must also be fetched in assignFonts or SoundManager, and anything fetched there must be
	 * queued here, because AssetManager.get throws for an asset that is not loaded.
	 */
	private void queueAssets(){
		final AssetManager am = game.assetManager;

		am.load("font/ar19.fnt", BitmapFont.class);
		am.load("font/ar16.fnt", BitmapFont.class);
		am.load("font/ar17.fnt", BitmapFont.class);
		am.load("font/ar20.fnt", BitmapFont.class);
		am.load("font/ar21.fnt", BitmapFont.class);
		am.load("font/ar25.fnt", BitmapFont.class);
		am.load("font/ar24.fnt", BitmapFont.class);
		am.load("font/ar26.fnt", BitmapFont.class);
		am.load("font/ar27.fnt", BitmapFont.class);
		am.load("font/ar28.fnt", BitmapFont.class);

		am.load("font/ar42.fnt", BitmapFont.class);
		am.load("font/ar43.fnt", BitmapFont.class);
		am.load("font/ar54.fnt", BitmapFont.class);
		am.load("font/ar80.fnt", BitmapFont.class);
		am.load("font/ar70.fnt", BitmapFont.class);

		am.load("font/grad62.fnt", BitmapFont.class);
		am.load("font/grad40.fnt", BitmapFont.class);
		am.load("font/grad53.fnt", BitmapFont.class);

		am.load("font/ol30.fnt", BitmapFont.class);
		am.load("font/ol65.fnt", BitmapFont.class);

		game.assetManager.load("sounds/click.mp3", Sound.class);
		game.assetManager.load("sounds/card-swipe.mp3", Sound.class);
		game.assetManager.load("sounds/playerTurn.mp3", Sound.class);
		game.assetManager.load("sounds/turnchange.mp3", Sound.class);
		game.assetManager.load("sounds/win.mp3", Sound.class);
		game.assetManager.load("sounds/chips.mp3", Sound.class);
		game.assetManager.load("sounds/loose.mp3", Sound.class);
		game.assetManager.load("sounds/club.mp3", Sound.class);
		game.assetManager.load("sounds/diamond.mp3", Sound.class);
		game.assetManager.load("sounds/heart.mp3", Sound.class);
		game.assetManager.load("sounds/spade.mp3", Sound.class);
		game.assetManager.load("sounds/musicbg.mp3", Music.class);
	}

	/**
	 * Must run only after update has reported completion, since every get here expects its asset
	 * to be fully loaded.
	 */
	private void assignFonts(){
		final AssetManager am = game.assetManager;

		game.buttonFont = smoothFont(am.get("font/ar19.fnt", BitmapFont.class));
		game.scoreFont = smoothFont(am.get("font/ar16.fnt", BitmapFont.class));
		game.labelFont = smoothFont(am.get("font/ar17.fnt", BitmapFont.class));
		game.menuFont = smoothFont(am.get("font/ar20.fnt", BitmapFont.class));
		game.numberFont = smoothFont(am.get("font/ar21.fnt", BitmapFont.class));

		game.hintFont = smoothFont(am.get("font/ar24.fnt", BitmapFont.class));
		game.infoFont = smoothFont(am.get("font/ar25.fnt", BitmapFont.class));
		game.titleFont = smoothFont(am.get("font/ar26.fnt", BitmapFont.class));
		game.subtitleFont = smoothFont(am.get("font/ar27.fnt", BitmapFont.class));
		game.tinyFont = smoothFont(am.get("font/ar28.fnt", BitmapFont.class));
		game.largeFont = smoothFont(am.get("font/ar42.fnt", BitmapFont.class));
		game.bigFont = smoothFont(am.get("font/ar43.fnt", BitmapFont.class));
		game.mediumFont = smoothFont(am.get("font/ar54.fnt", BitmapFont.class));
		game.tooltipFont = smoothFont(am.get("font/ar80.fnt", BitmapFont.class));
		game.footerFont = smoothFont(am.get("font/ar70.fnt", BitmapFont.class));

		game.smallFont = smoothFont(am.get("font/grad62.fnt", BitmapFont.class));
		game.captionFont = smoothFont(am.get("font/grad53.fnt", BitmapFont.class));
		game.bodyFont = smoothFont(am.get("font/grad40.fnt", BitmapFont.class));

		game.overlayFont = smoothFont(am.get("font/ol30.fnt", BitmapFont.class));

		game.headerFont = smoothFont(am.get("font/ol65.fnt", BitmapFont.class));

		SoundManager.loadSounds();
	}

	/**
	 * Called before assignFonts and before any screen is constructed, because the GameController
	 * built here and the skin are read by the screens' constructors.
	 */
	private void createSkin(){
		TextureAtlas atlas = game.assetManager.get("graphics/graphics.atlas", TextureAtlas.class);

		game.skin = new Skin(atlas);

		// Atlas pages load with the default filtering, so each page is switched to linear to
		// smooth cards drawn at a scale.
		for (Texture texture : game.skin.getAtlas().getTextures()) {
			texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}

		game.tableRegion = game.skin.getRegion("card-white");
		game.backgroundRegion = game.skin.getRegion("card yellow");

		// TableScreen reads game.gameController and the skin in its constructor, so the skin must be
		// built before any screen is created.
		game.gameController = new GameController(game.tableRegion, game.backgroundRegion);

	}

	@Override
	public void dispose() {
		loadingBar.dispose();
		logoTexture.dispose();
		batch.dispose();
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batch.setProjectionMatrix(game.camera.combined);
		batch.begin();

		if(started){
			// Progress runs from 0 to 1 and the bar takes a percentage, so 0.45 becomes 45. It is
			// read before update, so the bar trails the manager by one frame.
			loadingBar.setPercent(game.assetManager.getProgress() * 100f);
			// update keeps returning true once everything has loaded, so the flag makes the setup
			// below run only once.
			if(game.assetManager.update() && !assetsLoaded){
				assetsLoaded = true;
				createSkin();
				assignFonts();

				game.dealScreen = new DealScreen(game);
				game.tableScreen = new TableScreen(game);

				// The menu screen is only stored here; the game switches to the deal screen first.
				game.currentScreen = new MainMenuScreen(game,showIntro);
				game.setScreen(game.dealScreen);
			}

			// Centres the bar on the 1280 by 720 virtual screen. For example, a 400 by 200 logo
			// gives an origin of (440, 260), the same spot the logo is drawn at below.
			loadingBar.setOrigin((1280-logoTexture.getWidth())/2f, (720-logoTexture.getHeight())/2f);
			loadingBar.draw(batch, game.camera);
		} else {
			// The first frame only queues work, so the logo appears before any asset is read.
			started = true;
			queueAtlas();
			queueAssets();
		}
		batch.draw(logoTexture, (1280- logoTexture.getWidth())/2f, (720- logoTexture.getHeight())/2f);
		batch.end();
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void resume() {

	}

	@Override
	public void show() {
		// render resets the origin on every frame after the first, so this value applies only
		// until loading starts.
		loadingBar.setOrigin((1280-logoTexture.getWidth())/2f, 360);
	}


}
