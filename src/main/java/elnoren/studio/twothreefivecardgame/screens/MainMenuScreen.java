/*
 * Runs the card game's main menu: draws skin sprites each frame, drives tween-engine timelines on
 * game.actionManager for slide-ins, a pulsing red button, a coin burst and a title frame loop, and
 * hosts a scene2d Stage where dialogs open. show() must run before render(), because it clears the
 * stage, routes input through the stage first and this screen second, kills every running tween,
 * lays out sprites and builds pulseChain and the card frames that render reads. Taps are handled
 * in touchUp, which hit-tests sprite bounds and acts inside the callback given to
 * game.animateSprite.
 */
package elnoren.studio.twothreefivecardgame.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import elnoren.studio.twothreefivecardgame.AndroidLauncher;
import elnoren.studio.twothreefivecardgame.MainGame;
import elnoren.studio.twothreefivecardgame.audio.SoundManager;
import elnoren.studio.twothreefivecardgame.dailyreward.DailyRewardPanel;
import elnoren.studio.twothreefivecardgame.dailyreward.ExitConfirmScreen;
import elnoren.studio.twothreefivecardgame.dailyreward.HowToPlayDialog;
import elnoren.studio.twothreefivecardgame.dailyreward.NoCoinsScreen;
import elnoren.studio.twothreefivecardgame.dailyreward.ProfileDialog;
import elnoren.studio.twothreefivecardgame.dailyreward.SettingsDialog;

/**
 * Implements InputProcessor as well as Screen so show() can put this instance behind the stage in
 * one InputMultiplexer.
 */
public class MainMenuScreen implements InputProcessor, Screen {


    // region Fields
    private Sprite redCard1, redCard2, redCard3, redCard4, redCard5, redCard6, redCard7,
            redCard8, redCard9, redCard10, redCard11, redCard12, redCard13;
    /**
     * Both hold raw Animation objects of TextureRegion frames; titleAnimation stays null until the
     * first render builds it through playTitleAnimation.
     */
    private Animation cardAnimation, titleAnimation;
    /**
     * Elapsed seconds fed to getKeyFrame; cardTime advances every frame, titleTime only while
     * animating is true.
     */
    private float cardTime, titleTime;
    /**
     * Holds the delayed action that opens the daily reward panel; assigned only when
     * scheduleDailyBonus decides the panel is due.
     */
    DelayAction startDelay;
    /**
     * Static, so its value is shared by every MainMenuScreen instance; show() and
     * StartTitleCallback set it, render clears it when a title loop finishes.
     */
    private static boolean animating;
    /**
     * Blocks repeat avatar taps while the button animation runs; the avatar callback clears it.
     */
    private boolean plusPressed;
    /**
     * Five and ten separate coin sprites, so each can be placed, faded and tweened on its own.
     */
    Array<Sprite> fewCoins = new Array<Sprite>();
    Array<Sprite> manyCoins = new Array<Sprite>();
    public Array<Sprite> spareSprites;
    /**
     * Seconds the stage waits before opening the daily reward panel.
     */
    private float delaySeconds = 1f;
    /**
     * Built in show() via pulsePlayButton; render pauses and resumes it, so render needs show() to
     * have run first.
     */
    Timeline pulseChain;
    public int clickCount;
    /**
     * Once true, touchUp ignores settings taps; nothing in this class sets it back to false.
     */
    public boolean settingsOpened;

    public String playerLabel = "You";

    /**
     * Shared game object supplying skin, camera, sprite batch, fonts, wallet, player data and the
     * tween manager.
     */
    public MainGame game;
    public Sprite background, moreAppsBar, playButton, nameBanner, newBadge,
    redPlayButton, playerNameBar, editPencil, plusButton, dailyBonus, coinBar, avatar, avatarButton,
    settingsButton;
    private Sprite coinIcon;
    public Stage stage;
    /**
     * Both copy the constructor's isLaunch flag; introEnabled gates the automatic daily bonus
     * panel.
     */
    private boolean firstLaunch, introEnabled;
    // endregion


// region Lifecycle


    public MainMenuScreen(MainGame g, boolean isLaunch) {
        // Sprites taken straight from the skin are used as returned; only avatar, avatarButton and
        // coinIcon are wrapped in new Sprite copies, so avatar and avatarButton keep independent
        // positions though built from the same region.
        game = g;

        background = g.skin.getSprite("bg");
        moreAppsBar = g.skin.getSprite("more-apps-bar");
        playButton = g.skin.getSprite("play");
        nameBanner = g.skin.getSprite("name");
        newBadge = g.skin.getSprite("new");
        redPlayButton = g.skin.getSprite("redplay");
        playerNameBar = g.skin.getSprite("player-name-bar");
        editPencil = g.skin.getSprite("smallpencil");
        plusButton = g.skin.getSprite("plus");
        dailyBonus = g.skin.getSprite("daily-bonus");
        coinBar = g.skin.getSprite("coin-bar");
        avatar = new Sprite(g.skin.getSprite("p5"));
        avatarButton = new Sprite(g.skin.getSprite("p5"));
        settingsButton = g.skin.getSprite("setting");
        coinIcon = new Sprite(g.skin.getSprite("coin"));

        // updateAvatar reapplies this 50x50 size whenever it swaps in a new avatar sprite.
        avatar.setSize(50,50);
        avatarButton.setSize(50,50);

        // Stretches a fixed 1280x720 world to the window using the same camera as sprite drawing,
        // so dialog coordinates match the sprite layout.
        stage = new Stage(new ScalingViewport(Scaling.stretch, 1280, 720, g.camera));
        firstLaunch = isLaunch;
        createCardSprites();
        clickCount = 0;

        introEnabled = isLaunch;

        for (int i = 0; i < 5; i++) {
            fewCoins.add(new Sprite(g.skin.getSprite("coin")));
        }

        for (int i = 0; i < 10; i++) {
            manyCoins.add(new Sprite(g.skin.getSprite("coin")));
        }

        spareSprites = new Array<Sprite>();

    }

/**
 * Builds one endlessly repeating sequence over all 15 coins: first each coin is tweened one after
 * another (15 tweens of 0.5s, 7.5s), then three parallel groups of 0.5s each, one iteration
 * lasting 9s.
 */
private void animateCoins() {
    Timeline outerChain = Timeline.createSequence();

    for (int i = 0; i < fewCoins.size; i++) {
        outerChain.push(Tween.to(fewCoins.get(i), 5, 0.5f).target( 1, 1));
    }

    for (int i = 0; i < manyCoins.size; i++) {
        outerChain.push(Tween.to(manyCoins.get(i), 5, 0.5f).target(1, 1));
    }

    // Every coin goes to (1.5, 1.5) together in this group, and back to (1, 1) in the next.
    outerChain.beginParallel();

    for (int i = 0; i < fewCoins.size; i++) {
        outerChain.push(Tween.to(fewCoins.get(i), 3, 0.5f).target(1.5f, 1.5f));
    }

    for (int i = 0; i < manyCoins.size; i++) {
        outerChain.push(Tween.to(manyCoins.get(i), 3, 0.5f).target(1.5f, 1.5f));
    }

    outerChain.end().beginParallel();

    for (int i = 0; i < fewCoins.size; i++) {
        outerChain.push(Tween.to(fewCoins.get(i), 3, 0.5f).target(1.0f, 1f));
    }

    for (int i = 0; i < manyCoins.size; i++) {
        outerChain.push(Tween.to(manyCoins.get(i), 3, 0.5f).target(1.0f, 1f));
    }

    // HideCoinsCallback is registered on the timeline end() returns; it sets every coin's alpha to
    // 0.
    outerChain.end().setCallback(new HideCoinsCallback()).beginParallel();

    for (int i = 0; i < fewCoins.size; i++) {
        outerChain.push(Tween.to(fewCoins.get(i), 5, 0.5f).target(1.0f, 1.0f));
    }

    for (int i = 0; i < manyCoins.size; i++) {
        outerChain.push(Tween.to(manyCoins.get(i), 5, 0.5f).target(1.0f, 1.0f));
    }

    outerChain.end();
    // A repeat count of -1 loops the timeline forever with no pause between iterations.
    outerChain.repeat(-1, 0f);

    // Start the entire chain
    outerChain.start(game.actionManager);
}

    /**
     * Rebuilds the title frames on every call: 19 frames at 0.1s give 1.9s, the same length as the
     * nameBanner tween below.
     */
    private void playTitleAnimation( boolean firstAnimation) {
        TextureRegion[][] tempArray = new TextureRegion[1][19];

                tempArray[0][0] = new TextureRegion(game.skin.getSprite("name"));
                tempArray[0][1] = new TextureRegion(game.skin.getSprite("1z"));
                tempArray[0][2] = new TextureRegion(game.skin.getSprite("2z"));
                tempArray[0][3] = new TextureRegion(game.skin.getSprite("3z"));
                tempArray[0][4] = new TextureRegion(game.skin.getSprite("4z"));
                tempArray[0][5] = new TextureRegion(game.skin.getSprite("5z"));
                tempArray[0][6] = new TextureRegion(game.skin.getSprite("6z"));
                tempArray[0][7] = new TextureRegion(game.skin.getSprite("7z"));
                tempArray[0][8] = new TextureRegion(game.skin.getSprite("8z"));
                tempArray[0][9] = new TextureRegion(game.skin.getSprite("9z"));
                tempArray[0][10] = new TextureRegion(game.skin.getSprite("10z"));
                tempArray[0][11] = new TextureRegion(game.skin.getSprite("11z"));
                tempArray[0][12] = new TextureRegion(game.skin.getSprite("12z"));
                tempArray[0][13] = new TextureRegion(game.skin.getSprite("13z"));
                tempArray[0][14] = new TextureRegion(game.skin.getSprite("14z"));
                tempArray[0][15] = new TextureRegion(game.skin.getSprite("15z"));
                tempArray[0][16] = new TextureRegion(game.skin.getSprite("16z"));
                tempArray[0][17] = new TextureRegion(game.skin.getSprite("17z"));
                tempArray[0][18] = new TextureRegion(game.skin.getSprite("18z"));

                titleAnimation = new Animation(.1f, tempArray[0]);

        Timeline animationChain = Timeline.createSequence();

        // Despite its name this value is used as the tween delay: 1s for the first call, 0s
        // afterwards.
        float startAlpha = 0.0f;

        if(firstAnimation){
            startAlpha = 1.0f;
        }

        // When the nameBanner tween completes, StartTitleCallback sets animating so render starts
        // advancing titleTime; until then frame 0 holds.
        animationChain
                            .push(Tween.to(nameBanner, 5, 1.9f).target(1f).delay(startAlpha)
                            .setCallback(
                                    new StartTitleCallback()
                            ));

        animationChain.start(game.actionManager);


    }

    /**
     * Puts elements at off-screen start values, then tweens all of them together over 0.4s to the
     * paired targets.
     */
    private void slideInElements(){
        playButton.setY(-100);
        dailyBonus.setY(750f);
        playerNameBar.setY(750f);
        plusButton.setY(750f);
        editPencil.setY(750f);
        // Reads avatarButton's X, so show() must position avatarButton before calling this.
        editPencil.setX(avatarButton.getX() + 3f);
        moreAppsBar.setX(-100f);
        redPlayButton.setX(1280f);
        avatar.setY(750f);
        playerNameBar.setY(750f);

        Timeline chain = Timeline.createParallel();

        chain.push(Tween.to(playButton,1, 0.4f).target(480f, 0f));
        chain.push(Tween.to(redPlayButton,1, 0.4f).target(1199f, 30f));

        chain.push(Tween.to(dailyBonus,1, 0.4f).target(990f, 640f));
        chain.push(Tween.to(coinBar,1, 0.4f).target(255f, 640f));
        chain.push(Tween.to(plusButton,1, 0.4f).target(372f,660f));
        chain.push(Tween.to(playerNameBar,1, 0.4f).target(avatarButton.getX() + 35f,652f));
        chain.push(Tween.to(editPencil,1, 0.4f).target(avatarButton.getX() + 3f,634f));
        chain.push(Tween.to(avatar,1, 0.4f).target(avatarButton.getX() + 3f,650f));

        chain.push(Tween.to(moreAppsBar,1, 0.4f).target(0f, 60f));

        chain.start(game.actionManager);
    }

    /**
     * 13 frames at 0.1s give a 1.3s cycle; render loops it at (517, 107), the spot
     * createCardSprites also uses.
     */
    private void createCardAnimation(){

        TextureRegion[][] tempArray = new TextureRegion[1][13];

        tempArray[0][0] = new TextureRegion(game.skin.getSprite("1r"));
        tempArray[0][1] = new TextureRegion(game.skin.getSprite("2r"));
        tempArray[0][2] = new TextureRegion(game.skin.getSprite("3r"));
        tempArray[0][3] = new TextureRegion(game.skin.getSprite("4r"));
        tempArray[0][4] = new TextureRegion(game.skin.getSprite("5r"));
        tempArray[0][5] = new TextureRegion(game.skin.getSprite("6r"));
        tempArray[0][6] = new TextureRegion(game.skin.getSprite("7r"));
        tempArray[0][7] = new TextureRegion(game.skin.getSprite("8r"));
        tempArray[0][8] = new TextureRegion(game.skin.getSprite("9r"));
        tempArray[0][9] = new TextureRegion(game.skin.getSprite("10r"));
        tempArray[0][10] = new TextureRegion(game.skin.getSprite("11r"));
        tempArray[0][11] = new TextureRegion(game.skin.getSprite("12r"));
        tempArray[0][12] = new TextureRegion(game.skin.getSprite("13r"));

        cardAnimation = new Animation(.1f, tempArray[0]);
    }
    private void scheduleDailyBonus() {
        // Only on a screen built with isLaunch true, and only while the game reports no daily
        // bonus received today.
        if (introEnabled && !game.isDailyBonusReceived()) {

            startDelay = Actions.delay(
                    delaySeconds,
                    Actions.run(new OpenDailyBonusTask())
            );
            // The delay counts down only in stage.act() inside render; show() calls this after
            // stage.clear(), which would otherwise remove the action.
            stage.addAction(startDelay);

        }

    }

    /**
     * Runs inside stage.act() once the delay expires, opening the reward panel on this screen's
     * stage.
     */
    class OpenDailyBonusTask implements Runnable {
        @Override
        public void run() {
            DailyRewardPanel dailyRewardPanel = new DailyRewardPanel(game);
            dailyRewardPanel.show(stage);
        }
    }

    /**
     * One cycle takes redPlayButton to (1.3, 1.3) over 0.5s and back to (1, 1) over 0.5s,
     * repeating forever with no gap.
     */
    private void pulsePlayButton(){
        pulseChain = Timeline.createSequence();

        pulseChain.beginSequence();
        pulseChain.beginParallel();
        pulseChain.push(Tween.to(redPlayButton,3, 0.5f).target(1.3f, 1.3f));
        pulseChain.end().beginParallel();
        pulseChain.push(Tween.to(redPlayButton,3,0.5f).target(1, 1));
        pulseChain.end();
        pulseChain.end();
        pulseChain.repeat(-1, 0f);
        pulseChain.start(game.actionManager);



    }
    // endregion
    private void createCardSprites() {

        // Thirteen copies of the card frames, all fully transparent and stacked at (517, 107);
        // newBadge is moved to the same spot.
        redCard1 = new Sprite(game.skin.getSprite("1r"));
        redCard2 = new Sprite(game.skin.getSprite("2r"));
        redCard3 = new Sprite(game.skin.getSprite("3r"));
        redCard4 = new Sprite(game.skin.getSprite("4r"));
        redCard5 = new Sprite(game.skin.getSprite("5r"));
        redCard6 = new Sprite(game.skin.getSprite("6r"));
        redCard7 = new Sprite(game.skin.getSprite("7r"));
        redCard8 = new Sprite(game.skin.getSprite("8r"));
        redCard9 = new Sprite(game.skin.getSprite("9r"));
        redCard10 = new Sprite(game.skin.getSprite("10r"));
        redCard11 = new Sprite(game.skin.getSprite("11r"));
        redCard12 = new Sprite(game.skin.getSprite("12r"));
        redCard13 = new Sprite(game.skin.getSprite("13r"));

        redCard1.setAlpha(0);
        redCard2.setAlpha(0);
        redCard3.setAlpha(0);
        redCard4.setAlpha(0);
        redCard5.setAlpha(0);
        redCard6.setAlpha(0);
        redCard7.setAlpha(0);
        redCard8.setAlpha(0);
        redCard9.setAlpha(0);
        redCard10.setAlpha(0);
        redCard11.setAlpha(0);
        redCard12.setAlpha(0);
        redCard13.setAlpha(0);


        redCard1.setPosition(517, 107);
        redCard2.setPosition(517, 107);
        redCard3.setPosition(517, 107);
        redCard4.setPosition(517, 107);
        redCard5.setPosition(517, 107);
        redCard6.setPosition(517, 107);
        redCard7.setPosition(517, 107);
        redCard8.setPosition(517, 107);
        redCard9.setPosition(517, 107);
        redCard10.setPosition(517, 107);
        redCard11.setPosition(517, 107);
        redCard12.setPosition(517, 107);
        redCard13.setPosition(517, 107);
        newBadge.setPosition(517, 107);
    }

    /**
     * Maps game.getDp() 1 to 9 onto skin regions p1 to p9, e.g. 3 gives "p3"; it writes to
     * game.currentScreen rather than this instance.
     */
    public void updateAvatar(){




        if(game.getDp() == 1){
            // Gives player 0 and the menu avatar separate new sprites, so resizing the menu one
            // leaves the player's avatar untouched.
            game.gameController.getPlayer(0).setAvatar(new Sprite(game.skin.getSprite("p1")));
            game.currentScreen.avatar = new Sprite(game.skin.getSprite("p1"));
            game.currentScreen.avatar.setSize(50,50);
            // Offset (+3, +1) from avatarButton, the same offset show() uses.
            game.currentScreen.avatar.setPosition(game.currentScreen.avatarButton.getX() + 3,  game.currentScreen.avatarButton.getY() + 1);
        }else
        if(game.getDp() == 2){
            game.gameController.getPlayer(0).setAvatar(new Sprite(game.skin.getSprite("p2")));
            game.currentScreen.avatar = new Sprite(game.skin.getSprite("p2"));
            game.currentScreen.avatar.setSize(50,50);
            game.currentScreen.avatar.setPosition(game.currentScreen.avatarButton.getX() + 3,  game.currentScreen.avatarButton.getY() + 1);
        }else
        if(game.getDp() == 3){
            game.gameController.getPlayer(0).setAvatar(new Sprite(game.skin.getSprite("p3")));
            game.currentScreen.avatar = new Sprite(game.skin.getSprite("p3"));
            game.currentScreen.avatar.setSize(50,50);
            game.currentScreen.avatar.setPosition(game.currentScreen.avatarButton.getX() + 3,  game.currentScreen.avatarButton.getY() + 1);
        }else
        if(game.getDp() == 4){
            game.gameController.getPlayer(0).setAvatar(new Sprite(game.skin.getSprite("p4")));
            game.currentScreen.avatar = new Sprite(game.skin.getSprite("p4"));
            game.currentScreen.avatar.setSize(50,50);
            game.currentScreen.avatar.setPosition(game.currentScreen.avatarButton.getX() + 3,  game.currentScreen.avatarButton.getY() + 1);
        }else
        if(game.getDp() == 5){
            game.gameController.getPlayer(0).setAvatar(new Sprite(game.skin.getSprite("p5")));
            game.currentScreen.avatar = new Sprite(game.skin.getSprite("p5"));
            game.currentScreen.avatar.setSize(50,50);
            game.currentScreen.avatar.setPosition(game.currentScreen.avatarButton.getX() + 3,  game.currentScreen.avatarButton.getY() + 1);
        }else
        if(game.getDp() == 6){
            game.gameController.getPlayer(0).setAvatar(new Sprite(game.skin.getSprite("p6")));
            game.currentScreen.avatar = new Sprite(game.skin.getSprite("p6"));
            game.currentScreen.avatar.setSize(50,50);
            game.currentScreen.avatar.setPosition(game.currentScreen.avatarButton.getX() + 3,  game.currentScreen.avatarButton.getY() + 1);
        }else
        if(game.getDp() == 7){
            game.gameController.getPlayer(0).setAvatar(new Sprite(game.skin.getSprite("p7")));
            game.currentScreen.avatar = new Sprite(game.skin.getSprite("p7"));
            game.currentScreen.avatar.setSize(50,50);
            game.currentScreen.avatar.setPosition(game.currentScreen.avatarButton.getX() + 3,  game.currentScreen.avatarButton.getY() + 1);
        }else
        if(game.getDp() == 8){
            game.gameController.getPlayer(0).setAvatar(new Sprite(game.skin.getSprite("p8")));
            game.currentScreen.avatar = new Sprite(game.skin.getSprite("p8"));
            game.currentScreen.avatar.setSize(50,50);
            game.currentScreen.avatar.setPosition(game.currentScreen.avatarButton.getX() + 3,  game.currentScreen.avatarButton.getY() + 1);
        }else
        if(game.getDp() == 9){
            game.gameController.getPlayer(0).setAvatar(new Sprite(game.skin.getSprite("p9")));
            game.currentScreen.avatar = new Sprite(game.skin.getSprite("p9"));
            game.currentScreen.avatar.setSize(50,50);
            game.currentScreen.avatar.setPosition(game.currentScreen.avatarButton.getX() + 3,  game.currentScreen.avatarButton.getY() + 1);
        }else{
            // Any other value keeps the current sprite and player 0's avatar, and only reapplies
            // size and position.
            game.currentScreen.avatar.setSize(50,50);
            game.currentScreen.avatar.setPosition(game.currentScreen.avatarButton.getX() + 3,  game.currentScreen.avatarButton.getY() + 1);
        }
    }
    // region Unused Methods
    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        // Only the stage is disposed; skin sprites and the tween manager belong to game.
        stage.dispose();
    }

    @Override
    public void resize(int width, int height) {
        // The viewport was built on game.camera, so this update also reaches the camera render
        // projects sprites with.
        stage.getViewport().update(width, height);
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
    // endregion


    class StartTitleCallback implements TweenCallback {
        @Override
        public void onEvent(int reference, BaseTween<?> result) {
            // Fires when the nameBanner tween completes; since the flag is static, every instance
            // sees it.
            animating = true;
        }
    }

    class HideCoinsCallback implements TweenCallback {
        @Override
        public void onEvent(int i, BaseTween<?> result) {
            // Coins start transparent in show() and are hidden again here.
            for (int s = 0; s < fewCoins.size; s++) {
                fewCoins.get(s).setAlpha(0.0f);
            }

            for (int s = 0; s < manyCoins.size; s++) {
                manyCoins.get(s).setAlpha(0.0f);
            }

        }
    }


    // region Update & Draw
    @Override
    public void render(float delta) {

        // Clears to opaque green each frame before anything is drawn.
        Gdx.gl.glClearColor(0, 1, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Reset every frame so any camera change from resize is picked up.
        game.spriteBatch.setProjectionMatrix(game.camera.combined);
        game.shapeRenderer.setProjectionMatrix(game.camera.combined);



        // While the launcher reports active, the pulse runs and the red button is opaque;
        // otherwise the pulse pauses and the button drops to half alpha.
        if (game.isLauncherActive()) {
            if (!pulseChain.isStarted() || pulseChain.isPaused()) {
                pulseChain.resume();
            }
            redPlayButton.setAlpha(1.0f);
        } else {
            if (pulseChain.isStarted() && !pulseChain.isPaused()) {
                pulseChain.pause();
            }

            redPlayButton.setAlpha(0.5f);
        }

        // Draw order sets layering: later sprites cover earlier ones, so coins sit over dailyBonus
        // and plusButton over the coins.
        background.draw(game.spriteBatch);
        moreAppsBar.draw(game.spriteBatch);
        playButton.draw(game.spriteBatch);
        coinBar.draw(game.spriteBatch);
        playerNameBar.draw(game.spriteBatch);
        avatar.draw(game.spriteBatch);
        editPencil.draw(game.spriteBatch);
        redPlayButton.draw(game.spriteBatch);
        dailyBonus.draw(game.spriteBatch);
        settingsButton.draw(game.spriteBatch);



        for (int i = 0; i < fewCoins.size; i++) {
            fewCoins.get(i).draw(game.spriteBatch);
        }

        for (int i = 0; i < manyCoins.size; i++) {
            manyCoins.get(i).draw(game.spriteBatch);
        }

        plusButton.draw(game.spriteBatch);

        // Reset to true every frame, so only the finished-loop branch passes false, giving later
        // title cycles no tween delay.
        boolean firstIntro = true;


        if (animating) {
            titleTime += delta;
        }


        // First frame after construction builds the title frames with a 1s tween delay; show() has
        // already set animating, so frames advance at once.
        if (titleAnimation == null) {
            playTitleAnimation(firstIntro);
        } else {
            // With 19 frames of 0.1s, this turns true once titleTime reaches 1.9s; titleTime then
            // returns to 0 and frame 0 holds until the new tween's callback sets animating again
            // 1.9s later.
            if (titleAnimation.isAnimationFinished(titleTime)) {
                animating = false;
                titleTime = 0f;
                firstIntro = false;
                playTitleAnimation(firstIntro);
            }
        }

        cardTime += delta;


        // Looping key frames; the cast is needed because the Animation is raw.
        game.spriteBatch.draw((TextureRegion) titleAnimation.getKeyFrame(titleTime, true), 450, 350);

        // slideInElements starts playButton at Y -100, so the card loop stays hidden until its Y
        // is exactly 0 again.
        if(playButton.getY() == 0){
            game.spriteBatch.draw((TextureRegion) cardAnimation.getKeyFrame(cardTime, true), 517, 107);
        }


        game.buttonFont.setColor(game.goldColor);
        // String concatenation turns the wallet and name into text; a null name prints as "null".
        game.buttonFont.draw(game.spriteBatch, "" + game.getWallet(), 315, 680);
        game.buttonFont.draw(game.spriteBatch, "" + game.getName(),  105, 679);


        // Ending and restarting the batch flushes the sprites before the stage draws, so dialogs
        // appear over them; the batch is left begun for the caller.
        game.spriteBatch.end();

        game.spriteBatch.begin();

        // The no-argument act() uses the frame's delta time and drives the daily bonus delay and
        // dialog actions.
        stage.act();
        stage.draw();
    }
    // endregion


    @Override
    public void show() {

        // Removes dialogs and pending actions left from an earlier show, including any earlier
        // daily bonus delay.
        stage.clear();
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        // Stage comes first, so open dialogs receive input before this screen's touchUp and keyUp.
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(inputMultiplexer);

        background.setPosition(0, 0);
        playButton.setPosition(480, 0);
        nameBanner.setPosition(410, 300);
        settingsButton.setPosition(1199,640);
        // Stops every tween on the shared manager, including any from other screens, so repeated
        // shows do not stack duplicate pulses or coin loops.
        game.actionManager.killAll();




        // Final layout; slideInElements then moves most of these to start values and tweens them
        // to its own targets.
        moreAppsBar.setPosition(0, -20);
        redPlayButton.setPosition(1199, 30);
        editPencil.setPosition(778, 50);
        dailyBonus.setPosition(1090, 640);
        coinBar.setPosition(255, 640);
        plusButton.setPosition(380, 659);
        avatarButton.setPosition(30,657);
        avatar.setPosition(avatarButton.getX() + 3, avatarButton.getY() + 1);
        playerNameBar.setPosition(avatarButton.getX() + 41, avatarButton.getY() + 1);
        playerNameBar.setSize(141,playerNameBar.getHeight());

        // Coins are placed from dailyBonus's position here, (1090, 640), before slideInElements
        // moves the bonus.
        coinIcon.setPosition(dailyBonus.getX(), dailyBonus.getY());

        // Five coins at X 1008 with Y from 654 rising 3 each to 666; the ten at X 1020 rise from
        // 653 to 680.
        float coinX = dailyBonus.getX() + 18f - 100f;
        float fiveCoinY = dailyBonus.getY() + 14f;

        for (int i = 0; i < fewCoins.size; i++) {
            fewCoins.get(i).setPosition(coinX, fiveCoinY);
            fiveCoinY +=3f;
            fewCoins.get(i).setAlpha(0f);
        }

        coinX = dailyBonus.getX() + 30f - 100f;
        float coinY = dailyBonus.getY() + 13f;

        for (int i = 0; i < manyCoins.size; i++) {
            manyCoins.get(i).setPosition(coinX, coinY);
            coinY +=3f;
            manyCoins.get(i).setAlpha(0f);
        }

        // Runs before slideInElements so the slide-in tween targets whatever sprite avatar holds
        // after the swap.
        updateAvatar();



        slideInElements();
       // Card frames are built before render needs them and rebuilt on every show.
       createCardAnimation();
        pulsePlayButton();
        animateCoins();

        scheduleDailyBonus();


        // First install only: sets the wallet to 2500, clears the flag so this happens once, and
        // shows how-to-play over the menu.
        if (game.isFirstInstall()) {
            game.setWallet(2500);
            game.setFirstInstall(false);
            new HowToPlayDialog(game, "menu").show(stage);
        }

        // Lets the title loop advance from the first frame instead of waiting for
        // StartTitleCallback.
        animating = true;



    }

    @Override
    public void hide() {
        // Only logs; the stage, tweens and input processor are left as they are.
        System.out.println("Hide is being called");
    }

    public boolean keyUp(int keycode) {

        // Back or Escape opens the exit confirm dialog; false is returned either way.
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            new ExitConfirmScreen(game).show(stage);

        }
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }


    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {

        // Unprojecting converts y-down screen pixels into game.camera's world coordinates, the
        // space the sprites are positioned in.
        Vector3 mousePosition = new Vector3();
        mousePosition.set(screenX, screenY, 0);
        game.camera.unproject(mousePosition);


        // First match wins in the order play, settings, red play, avatar, pencil, daily bonus;
        // editPencil sits at avatarButton's X plus 3, so where they overlap the avatar branch
        // takes the tap.
        if (playButton.getBoundingRectangle().contains(mousePosition.x, mousePosition.y)) {
            SoundManager.playClick();
            // The action runs in the callback handed to game.animateSprite, not at tap time.
            game.animateSprite(playButton, new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> actionResult) {
                    // A positive wallet resets the game and switches to the table screen; with 0
                    // coins the no-coins dialog opens on this stage.
                    if(game.getWallet() > 0 ){
                        game.gameController.resetGame();
                        game.setScreen(game.tableScreen);
                    }else{
                        new NoCoinsScreen(game).show(stage);
                    }

                    // Each callback ends by setting the sprite's alpha to 1 and rotation to 1.
                    playButton.setAlpha(1.0f);
                    playButton.setRotation(1f);
                }
            });
        } else if(settingsButton.getBoundingRectangle().contains(mousePosition.x, mousePosition.y)) {
            // Checked before the click sound, so later settings taps are silent.
            if (settingsOpened) return false;
            settingsOpened = true;
            SoundManager.playClick();
            game.animateSprite(settingsButton, new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> actionResult) {
                    // Pauses the game controller before opening settings in the "menu" context.
                    game.gameController.pauseGame();
                    SettingsDialog settingsDialog = new SettingsDialog(game,"menu");
                    settingsDialog.show(stage);
                    settingsButton.setAlpha(1.0f);
                    settingsButton.setRotation(1f);
                }
            });
        }else if(redPlayButton.getBoundingRectangle().contains(mousePosition.x, mousePosition.y)) {
            SoundManager.playClick();
            game.animateSprite(redPlayButton, new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> actionResult) {
                    // Calls the Android launcher's static instance directly from the render side.
                    AndroidLauncher.instance.openPrivacyPolicy();

                    redPlayButton.setAlpha(1.0f);
                    redPlayButton.setRotation(1f);
                }
            });
        }
        else if(avatarButton.getBoundingRectangle().contains(mousePosition.x, mousePosition.y)) {
            // Ignores avatar taps until the pending callback clears plusPressed.
            if (plusPressed) return false;
            plusPressed = true;
            SoundManager.playClick();
            game.animateSprite(avatarButton, new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> actionResult) {

                    ProfileDialog profileDialog = new ProfileDialog(game);
                    profileDialog.show(stage);

                    plusPressed = false;
                    avatarButton.setAlpha(1.0f);
                    avatarButton.setRotation(1f);
                }
            });
        }
        else if(editPencil.getBoundingRectangle().contains(mousePosition.x, mousePosition.y)) {
            SoundManager.playClick();
            game.animateSprite(editPencil, new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> actionResult) {

                    ProfileDialog profileDialog = new ProfileDialog(game);
                    profileDialog.show(stage);

                    editPencil.setAlpha(1.0f);
                    editPencil.setRotation(1f);
                }
            });
        }else if(dailyBonus.getBoundingRectangle().contains(mousePosition.x, mousePosition.y)) {
            SoundManager.playClick();
            game.animateSprite(dailyBonus, new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> actionResult) {
                    DailyRewardPanel dailyRewardPanel = new DailyRewardPanel(game);
                    dailyRewardPanel.show(stage);
                    dailyBonus.setAlpha(1.0f);
                   dailyBonus.setRotation(1f);
                }
            });
        }

        else {
            // Both paths return false, so the multiplexer treats every touch as unhandled.
            return false;
        }
        return false;
    }


}
