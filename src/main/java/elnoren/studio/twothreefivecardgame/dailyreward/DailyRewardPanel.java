/*
 * Builds and runs a seven-day reward popup. The constructor lays out the day slots, amounts, coin
 * counter and close button, then uses MainGame's current day and claimed flag to decide where the
 * collect button, ray, "Today" text and the "Tomorrow"/"Collected" labels go. Clicking collect
 * fades the button, then flies four coin sprites one after another to the coin bar while the
 * wallet label counts up. When the last coin lands, the wallet is credited, the claimed flag is
 * set and the popup closes. Each frame, draw dims the backdrop, draws the children, shades every
 * day column except the next collectable one, spins the ray and draws the coins on top.
 */
package elnoren.studio.twothreefivecardgame.dailyreward;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import elnoren.studio.twothreefivecardgame.MainGame;
import elnoren.studio.twothreefivecardgame.audio.SoundManager;

public class DailyRewardPanel extends BasePopup {
    /**
     * Ray angle in degrees. draw adds 0.5 each frame, so the spin speed follows the frame rate: 30
     * degrees a second at 60 frames a second.
     */
    public float rotation;
    /**
     * The four coins stay invisible (alpha 0) until collectReward makes them opaque and tweens
     * them to the coin bar. draw paints them after everything else, so they pass over the panel.
     */
    private Array<Sprite> coinSprites = new Array<>();
    private Array<Sprite> spareSpritesD = new Array<>();
    private Array<Sprite> spareSpritesE = new Array<>();
    private Array<Sprite> spareSpritesF = new Array<>();
    private Array<Sprite> spareSpritesG = new Array<>();
    private Array<Sprite> spareSpritesH = new Array<>();
    private Array<Sprite> spareSpritesI = new Array<>();
    private Array<Integer> unusedIntegers = new Array<>();

    private MainGame game;
    /**
     * Wallet counter beside the coin bar. collectReward rewrites its text as each coin lands,
     * before the stored wallet is changed.
     */
    Label coinLabel;
    /**
     * Bottom-left corner of the reward box after it is centred on (640, 350). drawHighlights
     * offsets every shaded rectangle from this point.
     */
    public float boxX;
    public float boxY;
    /**
     * Glow behind the current day's coin. Its position is set only for days 1 to 7, and it is
     * added only while today's reward is unclaimed, but draw rotates it every frame either way.
     */
    Image rayImage;
    /**
     * Holds the same MainGame as game. The click listeners reach it through this field, and the
     * other methods use game.
     */
    MainGame owner;
    Image designImage;
    /**
     * Collect-button centre and the next day's title position, recorded per day. addCollectedLabel
     * uses them to place "Collected" and "Tomorrow" either at build time or after the claim
     * animation. For a day outside 1 to 7 they stay 0.
     */
    private float collectX, collectY, tomorrowX, tomorrowY;
    public Label collectedLabel;
    public Label tomorrowLabel;

    public DailyRewardPanel(final MainGame mainGame) {
        super(mainGame.scoreFont, Color.WHITE);
        game = mainGame;

        Image dailyBox = new Image(mainGame.skin.getDrawable("dailybox"));
        dailyBox.setPosition(640, 350, Align.center);
        addActor(dailyBox);
        // Each coin is its own Sprite copy, so each can carry its own position and alpha during
        // the animation.
        coinSprites.add(new Sprite(mainGame.skin.getSprite("coin")));
        coinSprites.add(new Sprite(mainGame.skin.getSprite("coin")));
        coinSprites.add(new Sprite(mainGame.skin.getSprite("coin")));
        coinSprites.add(new Sprite(mainGame.skin.getSprite("coin")));
        // All coins start hidden. moveCoins later stacks them above the collect button when the
        // reward is still unclaimed.
        for (int i = 0; i < coinSprites.size; i++) {
            coinSprites.get(i).setPosition(500, 100);
            coinSprites.get(i).setAlpha(0f);
        }
        // With Align.center the image is centred on the given point, so getX and getY return its
        // bottom-left corner. Every later offset in this class is based on that corner.
        boxX = dailyBox.getX();
        boxY = dailyBox.getY();

        Image coinBar = new Image(mainGame.skin.getDrawable("coin-bar"));
        coinBar.setPosition(260, 570, Align.center);
        addActor(coinBar);

        coinLabel = new Label(mainGame.getWallet() + "", new LabelStyle(mainGame.buttonFont, mainGame.goldColor));
        coinLabel.setPosition(260, 560);
        addActor(coinLabel);

        Image daily = new Image(mainGame.skin.getDrawable("daily-cage"));
        daily.setPosition(640, 310, Align.center);
        addActor(daily);

        Image db = new Image(mainGame.skin.getDrawable("dailyb"));
        db.setPosition(640, 525, Align.center);
        addActor(db);

        rayImage = new Image(mainGame.skin.getDrawable("daily-b-ray"));
        // These x values match the day-coin columns below. At 240 up, the ray sits just under the
        // coins' 249.5625, so it glows behind today's coin. It is added before the coins, so they
        // draw over it.
        if (mainGame.getDay() == 1) rayImage.setPosition(273, dailyBox.getY() + 240, Align.center);
        else if (mainGame.getDay() == 2) rayImage.setPosition(398, dailyBox.getY() + 240, Align.center);
        else if (mainGame.getDay() == 3) rayImage.setPosition(525, dailyBox.getY() + 240, Align.center);
        else if (mainGame.getDay() == 4) rayImage.setPosition(648, dailyBox.getY() + 240, Align.center);
        else if (mainGame.getDay() == 5) rayImage.setPosition(770, dailyBox.getY() + 240, Align.center);
        else if (mainGame.getDay() == 6) rayImage.setPosition(890, dailyBox.getY() + 240, Align.center);
        else if (mainGame.getDay() == 7) rayImage.setPosition(1003, dailyBox.getY() + 240, Align.center);
        rayImage.setOrigin(Align.center);

        if (!mainGame.isDailyBonusReceived()) addActor(rayImage);

        // Coin columns sit at x 273, 398, 525, 648, 770, 890 and 1003. The ray above and the
        // collect-button positions below follow the same columns.
        Image day1Coin = new Image(mainGame.skin.getDrawable("d1c"));
        day1Coin.setPosition(273, dailyBox.getY() + 250-0.4375f, Align.center);
        addActor(day1Coin);

        Image day2Coin = new Image(mainGame.skin.getDrawable("d2c"));
        day2Coin.setPosition(398, dailyBox.getY() + 250-0.4375f, Align.center);
        addActor(day2Coin);

        Image day3Coin = new Image(mainGame.skin.getDrawable("d3c"));
        day3Coin.setPosition(525, dailyBox.getY() + 250-0.4375f, Align.center);
        addActor(day3Coin);

        Image day4Coin = new Image(mainGame.skin.getDrawable("d4c"));
        day4Coin.setPosition(648, dailyBox.getY() + 250-0.4375f, Align.center);
        addActor(day4Coin);

        Image day5Coin = new Image(mainGame.skin.getDrawable("d5c"));
        day5Coin.setPosition(770, dailyBox.getY() + 250-0.4375f, Align.center);
        addActor(day5Coin);

        Image day6Coin = new Image(mainGame.skin.getDrawable("day-6"));
        day6Coin.setPosition(890, dailyBox.getY() + 250-0.4375f, Align.center);
        addActor(day6Coin);

        Image day7Coin = new Image(mainGame.skin.getDrawable("day-7"));
        day7Coin.setPosition(1003, dailyBox.getY() + 250-0.4375f, Align.center);
        addActor(day7Coin);

        // Day titles sit 50 above the coin row and amounts just below it. The amount strings must
        // agree with the rewards paid in collectReward and grantReward.
        Label day1Label = new Label("Day1", new LabelStyle(mainGame.overlayFont, mainGame.goldColor));
        day1Label.setPosition(dailyBox.getX() + 126, dailyBox.getY() + 250 + 50);
        addActor(day1Label);

        Label d1 = new Label("500", new LabelStyle(mainGame.overlayFont, mainGame.goldColor));
        d1.setPosition(dailyBox.getX() + 134, dailyBox.getY() + 250-0.04736328f);
        addActor(d1);

        Label day2Label = new Label("Day2", new LabelStyle(mainGame.overlayFont, mainGame.goldColor));
        day2Label.setPosition(dailyBox.getX() + 248, dailyBox.getY() + 250 + 50);
        addActor(day2Label);

        Label d2 = new Label("750", new LabelStyle(mainGame.overlayFont, mainGame.goldColor));
        d2.setPosition(dailyBox.getX() + 254, dailyBox.getY() + 250-0.04736328f);
        addActor(d2);

        Label day3Label = new Label("Day3", new LabelStyle(mainGame.overlayFont, mainGame.goldColor));
        day3Label.setPosition(dailyBox.getX() + 377, dailyBox.getY() + 250 + 50);
        addActor(day3Label);

        Label d3 = new Label("1200", new LabelStyle(mainGame.overlayFont, mainGame.goldColor));
        d3.setPosition(dailyBox.getX() + 377, dailyBox.getY() + 250-0.04736328f);
        addActor(d3);

        Label day4Label = new Label("Day4", new LabelStyle(mainGame.overlayFont, mainGame.goldColor));
        day4Label.setPosition(dailyBox.getX() + 498, dailyBox.getY() + 250 + 50);
        addActor(day4Label);

        Label d4 = new Label("2000", new LabelStyle(mainGame.overlayFont, mainGame.goldColor));
        d4.setPosition(dailyBox.getX() + 498, dailyBox.getY() + 250-0.04736328f);
        addActor(d4);

        Label day5Label = new Label("Day5", new LabelStyle(mainGame.overlayFont, mainGame.goldColor));
        day5Label.setPosition(dailyBox.getX() + 626, dailyBox.getY() + 250 + 50);
        addActor(day5Label);

        Label d5 = new Label("3500", new LabelStyle(mainGame.overlayFont, mainGame.goldColor));
        d5.setPosition(dailyBox.getX() + 625, dailyBox.getY() + 250-0.04736328f);
        addActor(d5);

        Label day6Label = new Label("Day6", new LabelStyle(mainGame.overlayFont, mainGame.goldColor));
        day6Label.setPosition(dailyBox.getX() + 745, dailyBox.getY() + 250 + 50);
        addActor(day6Label);

        Label d6 = new Label("4500", new LabelStyle(mainGame.overlayFont, mainGame.goldColor));
        d6.setPosition(dailyBox.getX() + 745, dailyBox.getY() + 250-0.04736328f);
        addActor(d6);

        Label day7Label = new Label("Day7", new LabelStyle(mainGame.overlayFont, mainGame.goldColor));
        day7Label.setPosition(dailyBox.getX() + 865, dailyBox.getY() + 250 + 50);
        addActor(day7Label);

        Label d7 = new Label("6000", new LabelStyle(mainGame.overlayFont, mainGame.goldColor));
        d7.setPosition(dailyBox.getX() + 862, dailyBox.getY() + 250-0.04736328f);
        addActor(d7);

        Image cross = new Image(mainGame.skin.getDrawable("cross"));
        cross.setPosition(1110, dailyBox.getY() + 566, Align.center);
        addActor(cross);

        owner = mainGame;
        cross.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                SoundManager.playClick();
                // Closing is passed to fadeActor as a Runnable instead of being called directly,
                // so the popup closes only when fadeActor runs it.
                owner.fadeActor(event.getTarget(), new CloseAction());
            }

            class CloseAction implements Runnable {
                @Override
                public void run() {
                    close();
                }
            }
        });

        final Image collect = new Image(mainGame.skin.getDrawable("collect"));
        designImage = new Image(mainGame.skin.getDrawable("design"));

        // Per-day setup follows the same pattern for each day. If today is already claimed,
        // tomorrow's title is removed so the "Tomorrow" label can take its place. Otherwise the
        // collect button and coin stack go under today's column. Today's title becomes "Today",
        // lowered by 20.
        if (mainGame.getDay() == 1) {
            if (mainGame.isDailyBonusReceived()) {
                removeActor(day2Label);
            } else {
                collect.setPosition(277, dailyBox.getY() + 120, Align.center);
                addActor(collect);
                moveCoins(277, dailyBox.getY() + 120);
            }
            // The design image sits 207 above the collect-button centre in the same column,
            // whether or not the button itself is added.
            designImage.setPosition(277, dailyBox.getY() + 120 + 207, Align.center);

            day1Label.setText("Today");
            day1Label.setY(day1Label.getY() -20);

            collectX = 277;
            collectY = dailyBox.getY() + 120;
            // This is read even when day2Label was just removed; removing an actor leaves its
            // coordinates unchanged. addCollectedLabel uses this position for "Tomorrow".
            tomorrowX = day2Label.getX();
            tomorrowY = day2Label.getY();
        } else if (mainGame.getDay() == 2) {
            if (mainGame.isDailyBonusReceived()) {
                removeActor(day3Label);
            } else {
                collect.setPosition(394, dailyBox.getY() + 120, Align.center);
                moveCoins(394, dailyBox.getY() + 120);
                addActor(collect);
            }
            designImage.setPosition(394, dailyBox.getY() + 120 + 207, Align.center);

            day2Label.setText("Today");
            day2Label.setY(day2Label.getY() -20);

            collectX = 394;
            collectY = dailyBox.getY() + 120;
            tomorrowX = day3Label.getX();
            tomorrowY = day3Label.getY();
        } else if (mainGame.getDay() == 3) {
            if (mainGame.isDailyBonusReceived()) {
                removeActor(day4Label);
            } else {
                collect.setPosition(517, dailyBox.getY() + 120, Align.center);
                moveCoins(517, dailyBox.getY() + 120);
                addActor(collect);
            }
            designImage.setPosition(517, dailyBox.getY() + 120 + 207, Align.center);

            day3Label.setText("Today");
            day3Label.setY(day3Label.getY() -20);

            collectX = 517;
            collectY = dailyBox.getY() + 120;
            tomorrowX = day4Label.getX();
            tomorrowY = day4Label.getY();
        }

        if (mainGame.getDay() == 4) {
            if (mainGame.isDailyBonusReceived()) {
                removeActor(day5Label);
            } else {
                collect.setPosition(642, dailyBox.getY() + 120, Align.center);
                moveCoins(642, dailyBox.getY() + 120);
                addActor(collect);
            }
            designImage.setPosition(642, dailyBox.getY() + 120 + 207, Align.center);

            day4Label.setText("Today");
            day4Label.setY(day4Label.getY() -20);

            collectX = 642;
            collectY = dailyBox.getY() + 120;
            tomorrowX = day5Label.getX();
            tomorrowY = day5Label.getY();
        }
        if (mainGame.getDay() == 5) {
            if (mainGame.isDailyBonusReceived()) {
                removeActor(day6Label);
            } else {
                collect.setPosition(766, dailyBox.getY() + 120, Align.center);
                moveCoins(766, dailyBox.getY() + 120);
                addActor(collect);
            }
            designImage.setPosition(766, dailyBox.getY() + 120 + 207, Align.center);

            day5Label.setText("Today");
            day5Label.setY(day5Label.getY() -20);

            collectX = 766;
            collectY = dailyBox.getY() + 120;
            tomorrowX = day6Label.getX();
            tomorrowY = day6Label.getY();
        }
        if (mainGame.getDay() == 6) {
            if (mainGame.isDailyBonusReceived()) {
                removeActor(day7Label);
            } else {
                collect.setPosition(890, dailyBox.getY() + 120, Align.center);
                moveCoins(890, dailyBox.getY() + 120);
                addActor(collect);
            }
            designImage.setPosition(890, dailyBox.getY() + 120 + 207, Align.center);

            day6Label.setText("Today");
            day6Label.setY(day6Label.getY() -20);

            collectX = 890;
            collectY = dailyBox.getY() + 120;
            tomorrowX = day7Label.getX();
            tomorrowY = day7Label.getY();
        }
        // Day 7 wraps around: tomorrow is day 1, so day1Label is removed and its position becomes
        // the "Tomorrow" spot.
        if (mainGame.getDay() == 7) {
            if (mainGame.isDailyBonusReceived()) {
                removeActor(day1Label);
            } else {
                collect.setPosition(1012, dailyBox.getY() + 120, Align.center);
                moveCoins(1012, dailyBox.getY() + 120);
                addActor(collect);
            }
            designImage.setPosition(1012, dailyBox.getY() + 120 + 207, Align.center);

            day7Label.setText("Today");
            day7Label.setY(day7Label.getY() -20);

            collectX = 1012;
            collectY = dailyBox.getY() + 120;
            tomorrowX = day1Label.getX();
            tomorrowY = day1Label.getY();
        }
        // The design image is added after the per-day branches, so it draws above the collect
        // button and labels.
        addActor(designImage);
        // If the reward is already claimed, the labels are placed now. Otherwise collectReward
        // adds them once the coin animation ends.
        if (mainGame.isDailyBonusReceived()) addCollectedLabel(collectX - 55, collectY);

        owner = mainGame;
        collect.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                SoundManager.playClick();
                // The fade runs first. ClaimAction then plays the win sound and starts the coin
                // animation.
                owner.fadeActor(event.getTarget(), new ClaimAction());
            }

            class ClaimAction implements Runnable {
                @Override
                public void run() {
                    SoundManager.playWin();
                    collectReward(collect);
                }
            }
        });
    }
    /**
     * Both labels are created fresh on each call. "Tomorrow" goes 25 left of the next day's title
     * position. "Collected" goes at the given point, which callers set 55 left of the
     * collect-button centre, plus 5 up.
     */
    private void addCollectedLabel(float x, float y) {
        collectedLabel = new Label("Collected", new LabelStyle(game.overlayFont, game.goldColor));
        tomorrowLabel = new Label("Tomorrow", new LabelStyle(game.overlayFont, game.goldColor));
        tomorrowLabel.setPosition(tomorrowX - 25, tomorrowY);
        addActor(tomorrowLabel);
        // Only days 1 to 7 get a position here. For any other day the label keeps its default
        // place in the group.
        if (game.getDay() == 1 || game.getDay() == 2 || game.getDay() == 3
            || game.getDay() == 4 || game.getDay() == 5 || game.getDay() == 6
            || game.getDay() == 7) collectedLabel.setPosition(x, y + 5);
        addActor(collectedLabel);
    }
    /**
     * All four coins share one point 50 above the collect-button centre, where their flight will
     * begin. They stay invisible until collectReward.
     */
    private void moveCoins(int x, float y) {
        for (int i = 0; i < coinSprites.size; i++) {
            coinSprites.get(i).setPosition(x, 50+y);
        }
    }
    // Shades the day slots around the one that can currently be collected
    private void drawHighlights(Batch batch) {
        // Each day uses rectangles 224 high, starting 122 above the box bottom, and leaves one
        // column unshaded: today's when unclaimed, tomorrow's when claimed. Example: day 1
        // unclaimed shades boxX+220 across 730, leaving 108 to 220 (day 1) open. Day 1 claimed
        // shades 108 to 220 and 341 onward, leaving 220 to 341 (day 2) open.
        if (game.getDay() == 1) {
            if (game.isDailyBonusReceived()) {
                fillRect(batch, boxX + 108, boxY + 122, 112, 224, Color.BLACK);
                fillRect(batch, boxX + 220 + 121, boxY + 122, 605, 224, Color.BLACK);
            }
            else fillRect(batch, boxX + 220, boxY + 122, 730, 224, Color.BLACK);
        } else if (game.getDay() == 2) {
            if (game.isDailyBonusReceived()) {
                fillRect(batch, boxX + 108, boxY + 122, 233, 224, Color.BLACK);
                fillRect(batch, boxX + 345 + 121, boxY + 122, 484, 224, Color.BLACK);
            } else {
                fillRect(batch, boxX + 108, boxY + 122, 112, 224, Color.BLACK);
                fillRect(batch, boxX + 220 + 121, boxY + 122, 605, 224, Color.BLACK);
            }
        } else if (game.getDay() == 3) {
            if (game.isDailyBonusReceived()) {
                fillRect(batch, boxX + 108, boxY + 122, 357, 224, Color.BLACK);
                fillRect(batch, boxX + 460 + 121 + 10, boxY + 122, 361, 224, Color.BLACK);
            } else {
                fillRect(batch, boxX + 108, boxY + 122, 233, 224, Color.BLACK);
                fillRect(batch, boxX + 345 + 121, boxY + 122, 484, 224, Color.BLACK);
            }
        } else if (game.getDay() == 4) {
            if (game.isDailyBonusReceived()) {
                fillRect(batch, boxX + 108, boxY + 122, 481, 224, Color.BLACK);
                fillRect(batch, boxX + 585 + 121 + 6, boxY + 122, 238, 224, Color.BLACK);
            } else {
                fillRect(batch, boxX + 108, boxY + 122, 357, 224, Color.BLACK);
                fillRect(batch, boxX + 460 + 121 + 10, boxY + 122, 361, 224, Color.BLACK);
            }
        } else if (game.getDay() == 5) {
            if (game.isDailyBonusReceived()) {
                fillRect(batch, boxX + 108, boxY + 122, 602, 224, Color.BLACK);
                fillRect(batch, boxX + 720 + 121, boxY + 122, 110, 224, Color.BLACK);
            } else {
                fillRect(batch, boxX + 108, boxY + 122, 481, 224, Color.BLACK);
                fillRect(batch, boxX + 585 + 121 + 6, boxY + 122, 238, 224, Color.BLACK);
            }
        } else if (game.getDay() == 6) {
            // With day 7 next, only the left block is needed, since nothing lies to the right of
            // day 7.
            if (game.isDailyBonusReceived()) {
                fillRect(batch, boxX + 108, boxY + 122, 726, 224, Color.BLACK);
            } else {
                fillRect(batch, boxX + 108, boxY + 122, 602, 224, Color.BLACK);
                fillRect(batch, boxX + 720 + 121, boxY + 122, 110, 224, Color.BLACK);
            }
        }
        else if (game.getDay() == 7) {
            // Claimed on day 7 leaves the day 1 column open, the same layout as day 1 unclaimed.
            if (game.isDailyBonusReceived()) {
                fillRect(batch, boxX + 220, boxY + 122, 730, 224, Color.BLACK);
            } else {
                fillRect(batch, boxX + 108, boxY + 122, 726, 224, Color.BLACK);
            }
        }
    }
    /**
     * The amounts must agree with the labels and grantReward. For any other day the reward is 0:
     * the animation still plays, but the counter does not move.
     */
    private void collectReward(final Image collectBtn) {
        int reward;
        if (game.getDay() == 1) {
            reward = 500;
        } else if (game.getDay() == 2) {
            reward = 750;
        } else if (game.getDay() == 3) {
            reward = 1200;
        } else if (game.getDay() == 4) {
            reward = 2000;
        } else if (game.getDay() == 5) {
            reward = 3500;
        } else if (game.getDay() == 6) {
            reward = 4500;
        } else if (game.getDay() == 7) {
            reward = 6000;
        } else reward = 0;
        // A sequence plays the coin tweens one after another, 0.2 s each. Four coins take 0.8 s
        // before the timeline's own callback fires.
        Timeline chain = Timeline.createSequence();
        for (int i = 0; i < coinSprites.size; i++) {
            // All coins become visible at once here, before any tween starts. Each one is hidden
            // again when its own flight ends.
            coinSprites.get(i).setAlpha(1f);
            final float finalReward = reward;
            final int finalI = i;
            // Each coin flies to the coin bar
            chain.push(Tween.to(coinSprites.get(i), 1, 0.2f).target(260, 570).setCallback(new TweenCallback() {
                @Override
                public void onEvent(int event, BaseTween<?> result) {
                    coinSprites.get(finalI).setAlpha(0f);
                    // The wallet is not yet credited here, so each coin adds its share of the
                    // reward to the old total, and the last coin shows the credited total.
                    coinLabel.setText(game.getWallet() + (int)(finalReward/coinSprites.size * (finalI + 1))+"");
                }
            }));
        }
        // A tween-engine callback with no triggers set fires on completion, so this runs only
        // after the last coin lands.
        chain.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int event, BaseTween<?> result) {
                addCollectedLabel(collectX - 55, collectY);
                // grantReward must run before setDailyBonusReceived(true). In the other order, its
                // guard would see the flag set and skip the payment.
                grantReward();
                removeActor(collectBtn);
                game.setDailyBonusReceived(true);
                DailyRewardPanel.this.close();
            }
        });
        // The timeline advances only as game.actionManager is updated. Until then the coins stay
        // visible at their start point.
        chain.start(game.actionManager);
    }

    private void grantReward() {
        // The flag guard makes a repeated call pay nothing once the reward is recorded as
        // received.
        if (game.isDailyBonusReceived()) return;
        if (game.getDay() == 1) game.setWallet(game.getWallet() + 500);
        else if (game.getDay() == 2) game.setWallet(game.getWallet() + 750);
        else if (game.getDay() == 3) game.setWallet(game.getWallet() + 1200);
        else if (game.getDay() == 4) game.setWallet(game.getWallet() + 2000);
        else if (game.getDay() == 5) game.setWallet(game.getWallet() + 3500);
        else if (game.getDay() == 6) game.setWallet(game.getWallet() + 4500);
        else if (game.getDay() == 7) game.setWallet(game.getWallet() + 6000);
    }

    @Override
    protected void onBackPressed() {
        close();
    }

    public void fillRect(Batch batch, float x, float y, float w, float h, Color color)
    {
        // SpriteBatch and ShapeRenderer cannot draw at the same time. The batch is ended, the
        // rectangle drawn with the camera's projection, and the batch restarted, so every call
        // flushes the batch.
        batch.end();
        // Blending must be on for the 0.6 alpha to darken what is beneath instead of painting it
        // opaque.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        game.shapeRenderer.setProjectionMatrix(game.camera.combined);
        game.shapeRenderer.begin(ShapeType.Filled);
        game.shapeRenderer.setColor(color);
        // setColor copies the colour into the renderer. Forcing alpha here changes only that copy,
        // not the Color passed in, such as Color.BLACK. Any alpha the caller supplies is always
        // replaced by 0.6.
        game.shapeRenderer.getColor().a = 0.6f;
        game.shapeRenderer.rect(x, y, w, h);
        game.shapeRenderer.end();
        batch.begin();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Dims the popup's whole area at 60% black before the children draw, forming the backdrop
        // behind the box.
        batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        game.shapeRenderer.setProjectionMatrix(game.camera.combined);
        game.shapeRenderer.begin(ShapeType.Filled);
        game.shapeRenderer.setColor(0, 0, 0, 0.6f);
        game.shapeRenderer.rect(getX(), getY(), getWidth(), getHeight());
        game.shapeRenderer.end();
        batch.begin();
        super.draw(batch, parentAlpha);
        // Highlights are drawn after the children, so the shading covers the day coins and labels
        // beneath it.
        drawHighlights(batch);
        // The new angle is set after the children have already drawn, so each change shows on the
        // following frame.
        rayImage.setRotation(rotation);
        rotation += 0.5f;
        // Coins draw last so they fly over the box and coin bar. While their alpha is 0 they are
        // invisible.
        for (int i = 0; i < coinSprites.size; i++) coinSprites.get(i).draw(batch);
    }
}
