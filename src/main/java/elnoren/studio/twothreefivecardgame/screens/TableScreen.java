/*
 * Draws the card table and handles input for a round. Each frame it draws the background, the
 * table, the top buttons, the cards through GameController and status banners on the shared sprite
 * batch, then draws the Stage that holds the popup dialogs. Input goes to the Stage first and then
 * to this screen. On touchUp the point is converted to world coordinates, given to the controller
 * and tested against the button sprites. A hit plays a click and animates the button; a tween
 * callback then pauses the game and opens the matching dialog. show must run before play, because
 * it lays out the sprites and calls prepareRound.
 */
package elnoren.studio.twothreefivecardgame.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import elnoren.studio.twothreefivecardgame.MainGame;
import elnoren.studio.twothreefivecardgame.audio.SoundManager;
import elnoren.studio.twothreefivecardgame.cards.Suit;
import elnoren.studio.twothreefivecardgame.cards2.CountdownRing;
import elnoren.studio.twothreefivecardgame.dailyreward.BasePopup;
import elnoren.studio.twothreefivecardgame.dailyreward.ExitDialog;
import elnoren.studio.twothreefivecardgame.dailyreward.HowToPlayDialog;
import elnoren.studio.twothreefivecardgame.dailyreward.ScoreBoardScreen;
import elnoren.studio.twothreefivecardgame.dailyreward.SettingsDialog;
import elnoren.studio.twothreefivecardgame.gameplay.GameController;

public class TableScreen implements InputProcessor, Screen {
    /**
     * Static, so the bar and the "+1" sprite are shared by every instance and can be reached
     * without a reference to the screen.
     */
    public static Sprite blackBar;
    public static Sprite plusOneSprite;
    /**
     * Static and reset in both the constructor and show. It holds the whole second last seen by
     * updateAnimation.
     */
    private static float lastSecond;
    int seconds;
    public boolean settingsOpen;
    public BasePopup activeScreen;
    public float elapsed;
    /**
     * Advanced by half a degree each frame and wrapped at 360, so one full turn takes 720 frames.
     */
    public float angle = 0;
    public boolean buttonsEnabled = false;
    public boolean showTrump=false;
    public boolean showWelcome=false;

    public MainGame game;

    public Stage stage;


    public Sprite cloudSprite;
    private Sprite backgroundSprite;
    public Sprite circleSprite;
    public Sprite heartSprite;
    public Sprite spadeSprite;
    public Sprite diamondSprite;
    public Sprite clubSprite;
    private Sprite tableSprite;
    public Sprite threeDSprite;
    public CountdownRing deck;
    public Texture texture;



    private Sprite backButton;
    private Sprite settingsButton;
    private Sprite helpButton;
    private Sprite historyButton;
    private Sprite statsButton;
    private Sprite roundSprite;
    private Sprite chestButton;

    /**
     * Needs game.skin and game.gameController to be ready, which LoadingScreen ensures. The table
     * image is loaded directly from a file and kept in texture, while the other sprites come from
     * the skin atlas.
     */
    public TableScreen(MainGame g) {
        this.game = g;
        stage = new Stage(new ScalingViewport(Scaling.stretch, 1280, 720, game.camera));
        cloudSprite = game.skin.getSprite("cloud");
        cloudSprite.setPosition(500,450);
        plusOneSprite=game.skin.getSprite("plus1");
        backgroundSprite = game.skin.getSprite("bg");
        circleSprite = game.skin.getSprite("circle");
        // Places the circle off screen so it is hidden until something moves it.
        circleSprite.setPosition(-500, -500);
        heartSprite = game.skin.getSprite("heart");
        spadeSprite = game.skin.getSprite("spade");
        diamondSprite = game.skin.getSprite("diamond");
        clubSprite = game.skin.getSprite("club");
        heartSprite.setSize(50, 50);
        diamondSprite.setSize(50, 50);
        spadeSprite.setSize(50, 50);
        clubSprite.setSize(50, 50);
        tableSprite = new Sprite(texture = new Texture(Gdx.files.internal("table.png")));
        threeDSprite=game.skin.getSprite("3d");
        deck=new CountdownRing();
        backButton = game.skin.getSprite("back");
        settingsButton = game.skin.getSprite("setting");
        helpButton = game.skin.getSprite("help");
        historyButton = game.skin.getSprite("history");
        statsButton = game.skin.getSprite("stats");
        roundSprite = game.skin.getSprite("round");
        blackBar = game.skin.getSprite("black-bar");
        chestButton=game.skin.getSprite("chest");
        // Stretches the shared banner 30 percent wider around its origin; every banner drawn with
        // it uses this scale.
        blackBar.setScale(1.3f, 1);
        lastSecond = 0;
    }

    /**
     * Called once per render while the shared batch is still open. It also draws the chest button,
     * so the chest appears above the banners.
     */
    private void updateAnimation() {
        elapsed += Gdx.graphics.getDeltaTime();
        seconds = (int) elapsed;
        angle += 0.5f;
        if (angle >= 360)
            angle = 0;
        chestButton.draw(game.spriteBatch);
        game.buttonFont.setColor(Color.WHITE);
        // elapsed 3.2 gives seconds 3; if lastSecond is 2, the gap is exactly 1 and lastSecond
        // becomes 3.
        if (seconds - lastSecond == 1) {
            lastSecond = (int) elapsed;
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    public void hide() {
        dispose();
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
    public boolean keyUp(int keycode) {
        // Escape on desktop and the Android back key both pause the game and open the exit dialog.
        // Returning false leaves the key for other processors.
        if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
            game.gameController.pauseGame();
            new ExitDialog(game, true).show(stage);
        }
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public void pause() {
        // Only asks the JVM to collect garbage when the app is paused.
        System.gc();
    }

    /**
     * The shared batch must already be begun when this runs, because nothing here calls begin
     * before the first draw, and it is left begun at the end for the caller to close.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0f, 1f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        game.spriteBatch.setProjectionMatrix(game.camera.combined);
        game.shapeRenderer.setProjectionMatrix(game.camera.combined);
        backgroundSprite.draw(game.spriteBatch);

        tableSprite.draw(game.spriteBatch);
        backButton.draw(game.spriteBatch);
        settingsButton.draw(game.spriteBatch);
        statsButton.draw(game.spriteBatch);
        helpButton.draw(game.spriteBatch);
        roundSprite.draw(game.spriteBatch);
        game.gameController.draw(game.spriteBatch);
        plusOneSprite.draw(game.spriteBatch);

        // Banners are drawn in order after the cards, so a later banner covers an earlier one:
        // trump, thinking and timeout all share the bar position (470, 520).
        if(showWelcome){
            blackBar.setPosition(470, 400);
            blackBar.draw(game.spriteBatch);
            game.titleFont.draw(game.spriteBatch, "Welcome to 3 2 5 Game", 480, 430);
        }
        if (showTrump) {
            if (game.gameController.getTrumpSuit() != null) {
             blackBar.setPosition(470, 520);
                blackBar.draw(game.spriteBatch);

                if (game.gameController.getTrumpSuit() == Suit.CLUBS) {
                    game.titleFont.draw(game.spriteBatch, "Trump is CLUB", 520, 550);
                } else if (game.gameController.getTrumpSuit() == Suit.SPADES) {
                    game.titleFont.draw(game.spriteBatch, "Trump is SPADE", 520, 550);
                } else if (game.gameController.getTrumpSuit() == Suit.DIAMONDS) {
                    game.titleFont.draw(game.spriteBatch, "Trump is DIAMOND", 520, 550);
                } else if (game.gameController.getTrumpSuit() == Suit.HEARTS) {
                    game.titleFont.draw(game.spriteBatch, "Trump is HEART", 520, 550);
                }
            }
        }
        // The text names the first of player 1 or player 2 whose bid is 5. If neither has that
        // bid, the bar is drawn with no text.
        if (game.gameController.animating) {
            blackBar.setPosition(470, 520);
            blackBar.draw(game.spriteBatch);

            //draw thinking text
            if (game.gameController.getPlayer(1).getBid()  == 5)
                game.titleFont.draw(game.spriteBatch, game.gameController.getPlayer(1).displayName+" is thinking trump", 470, 550);
            else if (game.gameController.getPlayer(2).getBid()  == 5)
                game.titleFont.draw(game.spriteBatch, game.gameController.getPlayer(2).displayName+" is thinking trump", 470, 550);
        }
        if (game.gameController.flashing) {
            blackBar.setPosition(470, 520);
            blackBar.draw(game.spriteBatch);
            game.titleFont.draw(game.spriteBatch, "Your time got over", 500, 550);
        }
        updateAnimation();
        // Ending the batch flushes the sprites before the Stage draws with its own batch, so
        // dialogs appear on top. Beginning it again keeps the caller's later end call paired.
        game.spriteBatch.end();
        game.spriteBatch.begin();
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Keeps the stretched 1280 by 720 stage viewport matched to the window, so stage input and
        // drawing line up.
        stage.getViewport().update(width, height);
    }

    @Override
    public void resume() {

    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public void show() {
        // Removes any dialog left on the stage from an earlier visit.
        stage.clear();

        InputMultiplexer multiplexer = new InputMultiplexer();
        // The stage is added first, so an open dialog gets touches before this screen's button
        // tests.
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(multiplexer);

        backgroundSprite.setPosition(0, 0);
        // All four suit icons share one position; whichever one is drawn shows at that spot.
        clubSprite.setPosition(610, 590);
        diamondSprite.setPosition(610, 590);
        heartSprite.setPosition(610, 590);
        spadeSprite.setPosition(610, 590);
        tableSprite.setPosition(100, 80);
        backButton.setPosition(20, 640);
        settingsButton.setPosition(1199, 640);
        helpButton.setPosition(145, 640);
        statsButton.setPosition(82, 640);
        historyButton.setPosition(1130, 640);
        chestButton.setPosition(1150, 550);
        roundSprite.setPosition(950, 640);
        blackBar.setPosition(470, 400);
        threeDSprite.setPosition(570,364);
        // Hides the "+1" sprite; render draws it every frame, so it shows only once something
        // raises its alpha.
        plusOneSprite.setAlpha(0);
        // Sets up the round after layout and before the timers reset, so the next render starts
        // from zero elapsed time.
        game.gameController.prepareRound();
        elapsed = 0;
        lastSecond = 0;
        angle = 0;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        Vector3 pos = new Vector3();
        pos.set(screenX, screenY, 0);
        game.camera.unproject(pos);

        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        Vector3 pos = new Vector3();
        pos.set(screenX, screenY, 0);
        game.camera.unproject(pos);

        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        Vector3 pos = new Vector3();
        pos.set(screenX, screenY, 0);
        game.camera.unproject(pos);
        System.out.println(pos.x + "y is " + pos.y);
        // The controller gets every touch, even one that also lands on a button.
        game.gameController.handleTouch(pos);
        // These buttons form a single else-if chain, so at most one of them reacts to a touch. The
        // chest is tested separately below.
        if (backButton.getBoundingRectangle().contains(pos.x, pos.y)) {
            SoundManager.playClick();
            game.animateSprite(backButton, new BackAction());
        } else if (helpButton.getBoundingRectangle().contains(pos.x, pos.y)) {
            SoundManager.playClick();
            game.animateSprite(helpButton, new HelpAction());
        } else if (historyButton.getBoundingRectangle().contains(pos.x, pos.y)) {
            SoundManager.playClick();
            game.animateSprite(historyButton, new HistoryAction());
        } else if (settingsButton.getBoundingRectangle().contains(pos.x, pos.y)) {
            // settingsOpen blocks repeat taps from opening a second settings dialog while it stays
            // true.
            if (!settingsOpen) {
                settingsOpen = true;
                SoundManager.playClick();
                game.animateSprite(settingsButton, new SettingsAction());
            }
        } else if (statsButton.getBoundingRectangle().contains(pos.x, pos.y)) {
            SoundManager.playClick();
            // The click sounds even outside a round, but the scoreboard animation starts only
            // while a round is active.
            if (GameController.roundActive) {
                game.animateSprite(statsButton, new StatsAction());
            }
        }
       if(chestButton.getBoundingRectangle().contains(pos.x,pos.y)){
           SoundManager.playClick();
           game.animateSprite(chestButton, new ChestAction());
        }
        return false;
    }

    class ChestAction implements TweenCallback {

        @Override
        public void onEvent(int type, BaseTween<?> source) {
            chestButton.setScale(1);
            chestButton.setAlpha(1);
        }
    }

    /**
     * Runs when the tween started by animateSprite fires. It checks roundActive again because the
     * round may have ended during the animation.
     */
    class StatsAction implements TweenCallback {
        @Override
        public void onEvent(int type, BaseTween<?> source) {
            GameController gameState = game.gameController;
            if (GameController.roundActive) {
                game.gameController.pauseGame();
                new ScoreBoardScreen(game, gameState).show(stage);
            }
            // Returns the button to full opacity and sets its rotation after the tween, leaving it
            // in its resting look.
            statsButton.setAlpha(1);
            statsButton.setRotation(1);
        }
    }

    class SettingsAction implements TweenCallback {
        @Override
        public void onEvent(int type, BaseTween<?> source) {
            game.gameController.pauseGame();
            // Keeps the shown dialog in activeScreen so other code can reach the open settings
            // popup.
            activeScreen = new SettingsDialog(game, "game").show(stage);
            settingsButton.setAlpha(1);
            settingsButton.setRotation(1);
        }
    }

    class HistoryAction implements TweenCallback {
        @Override
        public void onEvent(int type, BaseTween<?> source) {
            historyButton.setAlpha(1);
            historyButton.setRotation(1);
        }
    }

    class HelpAction implements TweenCallback {
        @Override
        public void onEvent(int type, BaseTween<?> source) {
            game.gameController.pauseGame();
            new HowToPlayDialog(game, "game").show(stage);
            helpButton.setAlpha(1);
            helpButton.setRotation(1);
        }
    }

    class BackAction implements TweenCallback {
        @Override
        public void onEvent(int type, BaseTween<?> source) {
            // The exit dialog opens only once a trump suit has been chosen; before that, a tap on
            // back just restores the button.
            if (game.gameController.getTrumpSuit() != null) {
                game.gameController.pauseGame();
                new ExitDialog(game, true).show(stage);
            }
            backButton.setAlpha(1);
            backButton.setRotation(1);
        }
    }

}
