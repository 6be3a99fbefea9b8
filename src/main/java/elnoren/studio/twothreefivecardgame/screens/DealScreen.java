/*
 * Shows the dealing screen, with a background, a looping frame animation, four suit sprites and a
 * status caption, and then hands control back to the game. show places the sprites and starts a
 * tween timeline on game.actionManager that moves each suit sprite one slot around a ring of four
 * coordinates every 0.5 s, four times. render advances the frame animation on a timer that a
 * separate repeating tween restarts, and draws everything before the stage. When the timeline
 * ends, OnDealDone zeroes per-player counters, stops all tweens and switches to
 * game.currentScreen, and touches are passed to the game controller in the meantime.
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
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import elnoren.studio.twothreefivecardgame.MainGame;
import elnoren.studio.twothreefivecardgame.cards2.CountdownRing;

public class DealScreen implements InputProcessor, Screen {

    public MainGame game;
    public Stage stage;
    public boolean ready;
    public CountdownRing deck;
    public Sprite background;
    public Sprite labelBackground;
    public Sprite nameSprite;
    public Sprite heartSprite, clubSprite, diamondSprite, spadeSprite;
    /**
     * These are parallel lists of four slots, where index i pairs xPositions.get(i) with
     * yPositions.get(i), giving (594,109), (600,64), (644,60) and (639,103).
     */
    Array<Float> xPositions = new Array<>();
    Array<Float> yPositions = new Array<>();
    /**
     * These two flags pick the caption in render; ShuffleStep clears gettingPlayers as it sets
     * shuffling, so the two captions, drawn at the same spot, never appear together.
     */
    private boolean gettingPlayers;
    private boolean shuffling;
    private float stateTime;
    /**
     * Static, so every DealScreen shares it: while it is true render advances stateTime, and while
     * it is false the animation holds its current frame.
     */
    private static boolean animating;
    /**
     * resetAnimation builds this on the first render and rebuilds it each time a pass finishes.
     */
    private Animation cardAnimation;

    public DealScreen(MainGame game) {
        this.game =  game;
        background = new Sprite(game.skin.getSprite("bg"));
        labelBackground = game.skin.getSprite("lbg");
        nameSprite = game.skin.getSprite("name");
        heartSprite = game.skin.getSprite("heart");
        clubSprite = game.skin.getSprite("club");
        diamondSprite = game.skin.getSprite("diamond");
        spadeSprite = game.skin.getSprite("spade");
        // Stretches a fixed 1280x720 world to the window using the game's camera, the same camera
        // touchUp unprojects with, so touch points land in drawing coordinates.
        stage = new Stage(new ScalingViewport(Scaling.stretch, 1280, 720, game.camera));
        ready = true;
        deck = new CountdownRing();
        xPositions.add(594.0f);
        xPositions.add(600.0f);
        xPositions.add(644.0f);
        xPositions.add(639.0f);
        yPositions.add(109.0f);
        yPositions.add(64.0f);
        yPositions.add(60.0f);
        yPositions.add(103.0f);
        gettingPlayers = true;
    }

    /**
     * Blocks run one after another and each block's four 0.5 s tweens run together, so the blocks
     * end at 0.5, 1.0, 1.5 and 2.0 s. In each block every suit moves one slot forward around the
     * ring; the club, for example, goes from slot 0 to 1, 2, 3 and back to 0, so all four sprites
     * finish where show placed them.
     */
    private void dealCards() {
        Timeline chain = Timeline.createSequence();
        chain.beginParallel();
            chain.push(Tween.to(clubSprite, 1, 0.5f).target(xPositions.get(1), yPositions.get(1)));
            chain.push(Tween.to(diamondSprite, 1, 0.5f).target(xPositions.get(2), yPositions.get(2)));
            chain.push(Tween.to(spadeSprite, 1, 0.5f).target(xPositions.get(3), yPositions.get(3)));
            chain.push(Tween.to(heartSprite, 1, 0.5f).target(xPositions.get(0), yPositions.get(0)));
        chain.end();
        chain.beginParallel();
            chain.push(Tween.to(clubSprite, 1, 0.5f).target(xPositions.get(2), yPositions.get(2)));
            chain.push(Tween.to(diamondSprite, 1, 0.5f).target(xPositions.get(3), yPositions.get(3)));
            chain.push(Tween.to(spadeSprite, 1, 0.5f).target(xPositions.get(0), yPositions.get(0)));
            chain.push(Tween.to(heartSprite, 1, 0.5f).target(xPositions.get(1), yPositions.get(1)).setCallback(new ResumeAction()));
        chain.end();
        chain.beginParallel();
            chain.push(Tween.to(clubSprite, 1, 0.5f).target(xPositions.get(3), yPositions.get(3)));
            chain.push(Tween.to(diamondSprite, 1, 0.5f).target(xPositions.get(0), yPositions.get(0)));
            chain.push(Tween.to(spadeSprite, 1, 0.5f).target(xPositions.get(1), yPositions.get(1)));
            chain.push(Tween.to(heartSprite, 1, 0.5f).target(xPositions.get(2), yPositions.get(2)).setCallback(new PauseAction()));
        chain.end();
        chain.beginParallel();
            chain.push(Tween.to(clubSprite, 1, 0.5f).target(xPositions.get(0), yPositions.get(0)));
            chain.push(Tween.to(diamondSprite, 1, 0.5f).target(xPositions.get(1), yPositions.get(1)));
            chain.push(Tween.to(spadeSprite, 1, 0.5f).target(xPositions.get(2), yPositions.get(2)));
            // ShuffleStep runs when the heart's last tween completes and switches the caption to
            // the shuffling text.
            chain.push(Tween.to(heartSprite, 1, 0.5f).target(xPositions.get(3), yPositions.get(3)).setCallback(new ShuffleStep()));
        chain.end();
        // The timeline's own callback runs once all four blocks have completed.
        chain.setCallback(new OnDealDone());
        // Registers the timeline with game.actionManager, the same manager that OnDealDone later
        // empties with killAll.
        chain.start(game.actionManager);

    }

    class OnDealDone implements TweenCallback {

        @Override
        public void onEvent(int i, BaseTween<?> actionResult) {
            // For each x from 1 to 3 and each of players 0, 1 and 2, this sets the bonus count,
            // count and score delta stored under x and that player's name to 0; players are
            // fetched by index, so the controller must hold at least three.
            for (int x = 1; x<= 3 ; x++) {
                game.setBonusCount(x, game.gameController.getPlayer(0).getName(), 0);
                game.setCount(x, game.gameController.getPlayer(0).getName(), 0);
                game.setScoreDelta(x, game.gameController.getPlayer(0).getName(), 0, 0);
                game.setBonusCount(x, game.gameController.getPlayer(1).getName(), 0);
                game.setCount(x, game.gameController.getPlayer(1).getName(), 0);
                game.setScoreDelta(x, game.gameController.getPlayer(1).getName(), 0, 0);
                game.setBonusCount(x, game.gameController.getPlayer(2).getName(), 0);
                game.setCount(x, game.gameController.getPlayer(2).getName(), 0);
                game.setScoreDelta(x, game.gameController.getPlayer(2).getName(), 0, 0);

            }
            // Stops every tween in the manager before leaving, including the name tween that
            // resetAnimation keeps restarting.
            game.actionManager.killAll();
            game.gameController.busy = false;
            game.setScreen(game.currentScreen);

        }
    }

    class ShuffleStep implements TweenCallback {
        @Override
        public void onEvent(int i, BaseTween<?> actionResult) {
            gettingPlayers = false;
            shuffling = true;
        }
    }

    class PauseAction implements TweenCallback {

        @Override
        public void onEvent(int i, BaseTween<?> actionResult) {

        }
    }


    class ResumeAction implements TweenCallback {

        @Override
        public void onEvent(int i, BaseTween<?> actionResult) {

        }
    }


    class StartAnimation implements TweenCallback {

        @Override
        public void onEvent(int i, BaseTween<?> actionResult) {
            // Restarts the frame timer that render stopped when the previous pass finished.
            animating = true;
        }
    }


    /**
     * Rebuilds a 19-frame animation (the name sprite, then 1z to 18z, at 0.1 s each, 1.9 s in all)
     * and starts a 1.9 s tween on nameSprite whose completion sets animating again. render calls
     * it with reverse true on the first frame and with false after each pass, so the animation
     * then rests on frame 0 for 1.9 s before it plays again.
     */
    private void resetAnimation(boolean reverse) {
        TextureRegion[][] cardTypes = new TextureRegion[1][19];
        cardTypes[0][0] = new TextureRegion(game.skin.getSprite("name"));
        cardTypes[0][1] = new TextureRegion(game.skin.getSprite("1z"));
        cardTypes[0][2] = new TextureRegion(game.skin.getSprite("2z"));
        cardTypes[0][3] = new TextureRegion(game.skin.getSprite("3z"));
        cardTypes[0][4] = new TextureRegion(game.skin.getSprite("4z"));
        cardTypes[0][5] = new TextureRegion(game.skin.getSprite("5z"));
        cardTypes[0][6] = new TextureRegion(game.skin.getSprite("6z"));
        cardTypes[0][7] = new TextureRegion(game.skin.getSprite("7z"));
        cardTypes[0][8] = new TextureRegion(game.skin.getSprite("8z"));
        cardTypes[0][9] = new TextureRegion(game.skin.getSprite("9z"));
        cardTypes[0][10] = new TextureRegion(game.skin.getSprite("10z"));
        cardTypes[0][11] = new TextureRegion(game.skin.getSprite("11z"));
        cardTypes[0][12] = new TextureRegion(game.skin.getSprite("12z"));
        cardTypes[0][13] = new TextureRegion(game.skin.getSprite("13z"));
        cardTypes[0][14] = new TextureRegion(game.skin.getSprite("14z"));
        cardTypes[0][15] = new TextureRegion(game.skin.getSprite("15z"));
        cardTypes[0][16] = new TextureRegion(game.skin.getSprite("16z"));
        cardTypes[0][17] = new TextureRegion(game.skin.getSprite("17z"));
        cardTypes[0][18] = new TextureRegion(game.skin.getSprite("18z"));
        cardAnimation = new Animation(0.1f, cardTypes[0]);
        Timeline chain = Timeline.createSequence();
            // This value goes to delay(), not to target(), so the first cycle's callback comes
            // after 1 s plus 1.9 s and later ones after 1.9 s.
            float targetAlpha = reverse ? 1.0f : 0;
            chain.push(Tween.to(nameSprite, 5, 1.9f).target(1.0f).delay(targetAlpha).setCallback(new StartAnimation()));
        chain.start(game.actionManager);
    }
    @Override
    public boolean keyDown(int i) {
        return false;
    }

    @Override
    public boolean keyUp(int i) {
        // Either the Escape key or the Android back key closes the application outright.
        if (i == Input.Keys.ESCAPE || i == Input.Keys.BACK) {
            Gdx.app.exit();
        }
        return false;
    }

    @Override
    public boolean keyTyped(char c) {
        return false;
    }

    @Override
    public boolean touchDown(int i, int i1, int i2, int i3) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Converts screen pixels, whose y runs downward, into the 1280x720 world before the point
        // reaches the controller.
        Vector3 touchPoint = new Vector3();
        touchPoint.set(screenX, screenY, 0);
        game.camera.unproject(touchPoint);
        game.gameController.handleTouch(touchPoint);
        // The busy flag is cleared after every touch, whatever handleTouch did.
        game.gameController.busy = false;
        return false;
    }

    @Override
    public boolean touchDragged(int i, int i1, int i2) {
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

    @Override
    public void show() {
        stage.clear();
        // The stage receives each event first, and this screen sees it only if the stage does not
        // consume it.
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(multiplexer);
        background.setPosition(0, 0);
        // The 101-unit label background at (590,55) spans x 590 to 691 and y 55 to 156, which
        // encloses the 43-unit suit sprites whose slots span x 594 to 687 and y 60 to 152.
        labelBackground.setSize(101, 101);
        heartSprite.setSize(43, 43);
        clubSprite.setSize(43, 43);
        diamondSprite.setSize(43, 43);
        spadeSprite.setSize(43, 43);
        nameSprite.setPosition(410, 300);
        labelBackground.setPosition(590, 55);
        // These start positions are slots 0 (club), 3 (heart), 1 (diamond) and 2 (spade), the
        // slots from which dealCards' first block moves each sprite forward.
        clubSprite.setPosition(594, 109);
        heartSprite.setPosition(639, 103);
        diamondSprite.setPosition(600, 64);
        spadeSprite.setPosition(644, 60);
        dealCards();
        // Writes each current setting back through its setter, reapplying the sound, music and
        // vibration state.
        game.setStatusOn(game.isStatusOn());
        game.setMusicOn(game.isMusicOn());
        game.setVibrate(game.isVibrateOn());
        // Starts the frame timer at once, so the first pass does not wait for resetAnimation's
        // tween.
        animating = true;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Camera camera = game.camera;
        ShapeRenderer shapeRenderer = game.shapeRenderer;
        SpriteBatch spriteBatch = game.spriteBatch;
        spriteBatch.setProjectionMatrix(camera.combined);
        shapeRenderer.setProjectionMatrix(camera.combined);
        background.draw(spriteBatch);
        if (animating ) {
            stateTime+= delta;
        }
        // With 19 frames of 0.1 s, a pass counts as finished once stateTime reaches 1.9 s;
        // resetting stateTime to 0 then holds frame 0 until StartAnimation fires.
        if (cardAnimation == null) {
            resetAnimation(true);
        }
        else if (cardAnimation.isAnimationFinished(stateTime)) {
            animating = false;
            stateTime = 0;
            resetAnimation(false);
        }
        TextureRegion currentFrame = (TextureRegion) cardAnimation.getKeyFrame(stateTime, true);
        spriteBatch.draw(currentFrame, 420, 270);
        clubSprite.draw(spriteBatch);
        diamondSprite.draw(spriteBatch);
        spadeSprite.draw(spriteBatch);
        heartSprite.draw(spriteBatch);
        if (gettingPlayers) {
            game.buttonFont.draw(spriteBatch, "Getting Players...", 558, 32);
        }
        if (shuffling) {
            game.buttonFont.draw(spriteBatch, "Shuffling Cards...", 558, 32);
        }
        // The batch is never begun in this method, so it must already be drawing when render is
        // called; ending it flushes the sprites and text before the stage draws with its own
        // batch, and beginning again leaves it as it arrived.
        spriteBatch.end();
        spriteBatch.begin();
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int i, int i1) {
        stage.getViewport().update(i, i1);
    }

    @Override
    public void pause() {
        // Pausing only asks the JVM for a garbage collection, and no state is saved.
        System.gc();
    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
