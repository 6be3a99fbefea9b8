/*
 * Builds a modal scoreboard popup for a three-player card game and uses it to move the game
 * between rounds. It shows each round's hand, target and difference figures from MainGame, sums
 * them into totals and marks the leader. The constructor lays everything out once: actors for
 * headings, avatars and numbers, plus sprites and tinted column bars that draw() paints by hand
 * beneath the actors. Taps outside the box, the cross, the continue button, back, and the static
 * pendingRestart flag polled in draw() all lead to one of three outcomes: resume play, step
 * roundNo up by one with beginDeal, or wrap round 3 back to 1 with resetGame and startRound.
 * Before the last round, buildTransfers also queues Match entries on the controller's turnQueue
 * from the current round's deltas.
 */
package elnoren.studio.twothreefivecardgame.dailyreward;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import elnoren.studio.twothreefivecardgame.MainGame;
import elnoren.studio.twothreefivecardgame.audio.SoundManager;
import elnoren.studio.twothreefivecardgame.cards.Match;
import elnoren.studio.twothreefivecardgame.gameplay.GameController;

/**
 * Rounds run 1 to 3 through game.getRoundNo(). The popup reads gameState.roundOver and
 * gameState.lastRound to choose its action but never sets either flag.
 */
@SuppressWarnings({ "unused", "Convert2Diamond" })
public class ScoreBoardScreen extends BasePopup {

    // One flag is shared by every instance. draw() checks it after painting and clears it before
    // acting, so the close and round step run only once.
    public static boolean pendingRestart = false;

    // Holds the same GameController as the constructor's table argument, and the listeners use
    // both names for it.
    GameController gameState;

    // Tint of player 0's column bar. Color.valueOf builds a new Color, so the alpha change in the
    // constructor and any tween from flashColor leave the library's Color constants untouched.
    public Color firstBarColor = Color.valueOf("87941e"); //87941e
    // Tint of player 1's column bar, painted from x 555 in draw().
    public Color secondBarColor = Color.valueOf("03bfd7"); //03bfd7
    // Tint of player 2's column bar, painted from x 847 in draw().
    public Color thirdBarColor = Color.valueOf("03d726"); //03d726
    private MainGame game;
    // The visible panel. draw() paints it each frame before the actors; the transparent box Image
    // only supplies bounds.
    public Sprite boxSprite;
    // On the last round it is moved behind the winner's column; otherwise it is parked at -1000.
    // draw() spins it only while roundNo is 3.
    public Sprite spinnerSprite;
    // Rotation in degrees. It grows by 0.4 for each frame drawn in round 3.
    private float spinAngle = 0;

    // Reused by the touch listener rather than allocated for each event.
    Vector3 touchPoint = new Vector3();
    // Added to nearly every y coordinate, so changing it shifts the whole layout.
    float layoutOffset = 30f;

    // Everything here is read once: scores, which buttons appear, the title and the winner badge
    // reflect the state at construction, and nothing below refreshes them later.
    public ScoreBoardScreen(final MainGame game, final GameController table) {
        super(game.buttonFont, Color.WHITE);
        this.game = game;

        // The alpha drop keeps the bars translucent over the dark overlay that draw() paints
        // first.
        firstBarColor.a = 0.2f;
        secondBarColor.a = 0.2f;
        thirdBarColor.a = 0.2f;

        // This Image is fully transparent. It exists for its bounds, which the touch listener
        // tests and most y positions below use as their origin.
        Image box = new Image(game.skin.getDrawable("res-box"));
        box.setPosition(640f, 350f, Align.center);
        box.setColor(1f, 1f, 1f, 0f);
        addActor(box);

        boxSprite = new Sprite(game.skin.getSprite("res-box"));
        // The sprite has no centre alignment, so its lower-left corner sits at (112, 57).
        boxSprite.setPosition(112f, 27f + layoutOffset);

        gameState = table;

        spinnerSprite = new Sprite(game.skin.getSprite("taj"));

        // Listener on the whole popup. Returning false from touchDown leaves the touch unclaimed,
        // so this listener gets no touchUp or drag for it.
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touchPoint.set(x, y, 0);
                // The outer test catches taps within the box's vertical span but left or right of
                // it; the else branch catches taps above or below it.
                if (touchPoint.y >= box.getY() && touchPoint.y <= box.getY() + box.getHeight()) {
                    // touches inside the box are ignored
                    if (touchPoint.x >= box.getX() && touchPoint.x <= box.getX() + box.getWidth()) {
                        return false;
                    }
                    close();
                    // Example: with lastRound set and roundNo 3, play goes back to round 1 with
                    // resetGame and startRound; with roundNo 2 it goes to round 3 and beginDeal.
                    // The marker lists are cleared first in both cases.
                    if (gameState.lastRound) {
                        table.userMarkers.clear();
                        table.leftMarkers.clear();
                        table.rightMarkers.clear();
                        if (game.getRoundNo() == 3) {
                            game.setRoundNo(1);
                            gameState.resetGame();
                            gameState.startRound();
                        } else {
                            game.setRoundNo(game.getRoundNo() + 1);
                            gameState.beginDeal();
                        }
                    } else if (gameState.roundOver) {
                        game.setRoundNo(game.getRoundNo() + 1);
                        table.beginDeal();
                        return false;
                    }
                    // After the lastRound handling, play resumes only when roundOver is false.
                    if (gameState.roundOver) return false;
                } else {
                    close();
                    // Here roundOver is tested before lastRound. When both are set, the last
                    // round wraps to 1 as above.
                    if (gameState.roundOver && !gameState.lastRound) {
                        table.userMarkers.clear();
                        table.leftMarkers.clear();
                        table.rightMarkers.clear();
                        game.setRoundNo(game.getRoundNo() + 1);
                        table.beginDeal();
                    } else if (gameState.lastRound) {
                        table.userMarkers.clear();
                        table.leftMarkers.clear();
                        table.rightMarkers.clear();
                        if (game.getRoundNo() == 3) {
                            game.setRoundNo(1);
                            gameState.resetGame();
                            gameState.startRound();
                        } else {
                            game.setRoundNo(game.getRoundNo() + 1);
                            table.beginDeal();
                        }
                    }
                    if (gameState.roundOver) return false;
                }
                // Reached when roundOver is false, including when neither flag is set; in that
                // case the popup was a pause mid-round and play simply continues.
                gameState.resumeGame();

                return false;
            }
        });

        Image bar = new Image(game.skin.getDrawable("lines"));
        bar.setPosition(642f, box.getY() + 270f + layoutOffset, Align.center);
        addActor(bar);

        // Three gold rings and then three black rings are placed at the same centres (x 390, 700,
        // 1000). The black ones are added later, so they draw over the gold.
        Image goldC0 = new Image(game.skin.getDrawable("gold-c"));
        goldC0.setSize(100f, 100f);
        goldC0.setPosition(390f, box.getY() + 490f + layoutOffset, Align.center);
        addActor(goldC0);

        Image goldC1 = new Image(game.skin.getDrawable("gold-c"));
        goldC1.setSize(100f, 100f);
        goldC1.setPosition(700f, box.getY() + 490f + layoutOffset, Align.center);
        addActor(goldC1);

        Image goldC2 = new Image(game.skin.getDrawable("gold-c"));
        goldC2.setSize(100f, 100f);
        goldC2.setPosition(1000f, box.getY() + 490f + layoutOffset, Align.center);
        addActor(goldC2);

        Image blackC0 = new Image(game.skin.getDrawable("black-c"));
        blackC0.setSize(100f, 100f);
        blackC0.setPosition(390f, box.getY() + 490f + layoutOffset, Align.center);
        addActor(blackC0);

        Image blackC1 = new Image(game.skin.getDrawable("black-c"));
        blackC1.setSize(100f, 100f);
        blackC1.setPosition(700f, box.getY() + 490f + layoutOffset, Align.center);
        addActor(blackC1);

        Image blackC2 = new Image(game.skin.getDrawable("black-c"));
        blackC2.setSize(100f, 100f);
        blackC2.setPosition(1000f, box.getY() + 490f + layoutOffset, Align.center);
        addActor(blackC2);

        // Avatars go on top of the rings. Player 0's avatar is 92 units, the others 82, each
        // centred within a unit of its ring.
        Image player0 = new Image(table.getPlayer(0).getAvatar());
        player0.setSize(92f, 92f);
        player0.setPosition(390f, box.getY() + 492f + layoutOffset, Align.center);
        addActor(player0);

        Image player1 = new Image(table.getPlayer(1).getAvatar());
        player1.setSize(82f, 82f);
        player1.setPosition(699f, box.getY() + 491f + layoutOffset, Align.center);
        addActor(player1);

        Image player2 = new Image(table.getPlayer(2).getAvatar());
        player2.setSize(82f, 82f);
        player2.setPosition(999f, box.getY() + 491f + layoutOffset, Align.center);
        addActor(player2);

        Image close = new Image(game.skin.getDrawable("cross"));
        close.setPosition(1098f, box.getY() + 722f + layoutOffset, Align.center);
        addActor(close);

        // The click plays a sound, then the follow-up runs as the Runnable handed to
        // game.fadeActor with the cross as its target.
        close.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                event.handle();
                SoundManager.playClick();
                game.fadeActor(event.getTarget(), new Runnable() {
                    @Override
                    public void run() {
                        // Markers are cleared before any branch, including the one that only opens
                        // the rating dialog.
                        if (gameState.roundOver) {
                            table.userMarkers.clear();
                            table.leftMarkers.clear();
                            table.rightMarkers.clear();

                            // From game 3 on, if rating is not done and roundNo is above 1, a
                            // RateDialog opens on the table screen's stage. The method then
                            // returns with the popup still open and roundNo unchanged.
                            if (game.getGameNo() >= 3) {
                                if (!game.isRatingDone()) {
                                    if (game.getRoundNo() > 1) {
                                        new RateDialog(game).show(game.tableScreen.stage);
                                        return;
                                    } else {
                                        close();
                                        if (game.getRoundNo() == 3) {
                                            game.setRoundNo(1);
                                            table.resetGame();
                                            table.startRound();
                                            return;
                                        }
                                    }
                                } else {
                                    // This else branch is reached only when isRatingDone()
                                    // returned true, so execution goes on to close and the round
                                    // step.
                                    if (!game.isRatingDone()) {
                                        return;
                                    } else {
                                        close();
                                        if (game.getRoundNo() == 3) {
                                            game.setRoundNo(1);
                                            table.resetGame();
                                            table.startRound();
                                            return;
                                        }
                                    }
                                }
                            } else {
                                // Round 3 wraps to 1 with a full reset; any other round falls
                                // through to the increment below.
                                close();
                                if (game.getRoundNo() == 3) {
                                    game.setRoundNo(1);
                                    table.resetGame();
                                    table.startRound();
                                    return;
                                }
                            }
                            // Example: roundNo 1 becomes 2, followed by a fresh deal.
                            game.setRoundNo(game.getRoundNo() + 1);
                            table.beginDeal();
                        } else {
                            // Without roundOver the popup was a mid-round pause, so it just closes
                            // and play resumes.
                            close();
                            gameState.resumeGame();
                        }
                    }
                });
            }
        });

        // The exit button is added only when lastRound is set. After the fade it opens an
        // ExitDialog, with false as its second argument, on the table screen's stage.
        Image exit = new Image(game.skin.getDrawable("exit"));
        exit.setPosition(490f, box.getY() + 80f + layoutOffset, Align.center);
        if (gameState.lastRound) {
            addActor(exit);
            exit.addListener(new ClickListener(){
                @Override
                public void clicked (InputEvent event, float x, float y) {
                    event.handle();
                    game.fadeActor(event.getTarget(), new Runnable() {
                        @Override
                        public void run() {
                            new ExitDialog(game, false).show(game.tableScreen.stage);
                        }
                    });
                }
            });
        }

        // The continue button appears only when the deck has no cards left. It sits at x 750 in
        // round 3 once the round is over, and at x 650 otherwise.
        if (table.deck.cards.size == 0) {
            Image contiY = new Image(game.skin.getDrawable("contiY"));
            if (game.getRoundNo() == 3 && gameState.roundOver) {
                contiY.setPosition(750f, box.getY() + 80f + layoutOffset, Align.center);
                addActor(contiY);
                contiY.addListener(new ClickListener(){

                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        event.handle();
                        // ContinueAction is a local class, so it shares the game and table
                        // captured by the listener.
                        game.fadeActor(event.getTarget(), new ContinueAction());
                    }

                    class ContinueAction implements Runnable {
                        @Override
                        public void run() {
                            // Follows the same chain as the cross: clear markers, maybe open
                            // RateDialog and stay open, otherwise close and wrap round 3 to 1 or
                            // step to the next round. If the round is not over, it closes and
                            // resumes.
                            if (gameState.roundOver) {
                                table.userMarkers.clear();
                                table.leftMarkers.clear();
                                table.rightMarkers.clear();

                                if (game.getGameNo() >= 3) {
                                    if (!game.isRatingDone()) {
                                        if (game.getRoundNo() > 1) {
                                            new RateDialog(game).show(game.tableScreen.stage);
                                            return;
                                        } else {
                                            close();
                                            if (game.getRoundNo() == 3) {
                                                game.setRoundNo(1);
                                                table.resetGame();
                                                table.startRound();
                                                return;
                                            }
                                        }
                                    } else {
                                        if (game.isRatingDone()) {
                                            close();
                                            if (game.getRoundNo() == 3) {
                                                game.setRoundNo(1);
                                                table.resetGame();
                                                table.startRound();
                                                return;
                                            }
                                        } else return;
                                    }
                                } else {
                                    close();
                                    if (game.getRoundNo() == 3) {
                                        game.setRoundNo(1);
                                        table.resetGame();
                                        table.startRound();
                                        return;
                                    }
                                }
                                game.setRoundNo(game.getRoundNo() + 1);

                                table.beginDeal();
                            } else {
                                close();
                                gameState.resumeGame();
                            }
                        }
                    }
                });
            } else {

            // Same button and behaviour as the branch above, placed further left.
            contiY.setPosition(650f, box.getY() + 80f + layoutOffset, Align.center);
            addActor(contiY);
            contiY.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    event.handle();
                    game.fadeActor(event.getTarget(), new ContinueAction());
                }

                class ContinueAction implements Runnable {
                    @Override
                    public void run() {
                        if (gameState.roundOver) {
                            table.userMarkers.clear();
                            table.leftMarkers.clear();
                            table.rightMarkers.clear();

                            if (game.getGameNo() >= 3) {
                                if (!game.isRatingDone()) {
                                    if (game.getRoundNo() > 1) {
                                        new RateDialog(game).show(game.tableScreen.stage);
                                        return;
                                    } else {
                                        close();
                                        if (game.getRoundNo() == 3) {
                                            game.setRoundNo(1);
                                            table.resetGame();
                                            table.startRound();
                                            return;
                                        }
                                    }
                                } else {
                                    if (game.isRatingDone()) {
                                        close();
                                        if (game.getRoundNo() == 3) {
                                            game.setRoundNo(1);
                                            table.resetGame();
                                            table.startRound();
                                            return;
                                        }
                                    } else return;
                                }
                            } else {
                                close();
                                if (game.getRoundNo() == 3) {
                                    game.setRoundNo(1);
                                    table.resetGame();
                                    table.startRound();
                                    return;
                                }
                            }
                            game.setRoundNo(game.getRoundNo() + 1);

                            table.beginDeal();
                        } else {
                            close();
                            gameState.resumeGame();
                        }
                    }
                }
            });
            }
        }

        // The title switches to Result once roundNo reaches 3.
        String text = game.getRoundNo() < 3 ? "ScoreBoard" : "Result";
        Label title = new Label(text, new Label.LabelStyle(game.footerFont, Color.WHITE));
        title.setAlignment(Align.center);
        title.setWrap(true);
        title.setWidth(700f);
        title.setPosition(640f, box.getY() + 590f + layoutOffset, Align.center);
        addActor(title);

        Label round = new Label("Rounds", new Label.LabelStyle(game.buttonFont, Color.WHITE));
        round.setAlignment(Align.center);
        round.setWrap(true);
        round.setWidth(200);
        // Without an Align argument this label is placed by its lower-left corner, unlike the
        // centred row labels.
        round.setPosition(box.getX() - 10f, 390f + layoutOffset);
        addActor(round);

        // Row labels sit at box.getY() plus 332, 273, 220 and 172 to line up with the number rows
        // built below.
        Label round1 = new Label("Round 1", new Label.LabelStyle(game.hintFont, Color.CHARTREUSE));
        round1.setAlignment(Align.center);
        round1.setWrap(true);
        round1.setWidth(100);
        round1.setPosition(box.getX() + 80f, box.getY() + 332f + layoutOffset, Align.center);
        addActor(round1);

        Label round2 = new Label("Round 2", new Label.LabelStyle(game.hintFont, Color.CHARTREUSE));
        round2.setAlignment(Align.center);
        round2.setWrap(true);
        round2.setWidth(100);
        round2.setPosition(box.getX() + 80f, box.getY() + 273f + layoutOffset, Align.center);
        addActor(round2);

        Label round3 = new Label("Round 3", new Label.LabelStyle(game.hintFont, Color.CHARTREUSE));
        round3.setAlignment(Align.center);
        round3.setWrap(true);
        round3.setWidth(100);
        round3.setPosition(box.getX() + 80f, box.getY() + 220f + layoutOffset, Align.center);
        addActor(round3);

        Label total = new Label("Total", new Label.LabelStyle(game.tinyFont, Color.CHARTREUSE));
        total.setAlignment(Align.center);
        total.setWrap(true);
        total.setWidth(100);
        total.setPosition(box.getX() + 80f, box.getY() + 172f + layoutOffset, Align.center);
        addActor(total);

        // Names are placed by their lower-left corner at x 290, 600 and 900, each 200 wide; the
        // empty string concatenation turns displayName into text.
        Label score0 = new Label(table.getPlayer(0).displayName + "", new Label.LabelStyle(game.subtitleFont, Color.WHITE));
        score0.setAlignment(Align.center);
        score0.setWrap(true);
        score0.setWidth(200f);
        score0.setPosition(290f, 430f + layoutOffset);
        addActor(score0);

        Label score1 = new Label(table.getPlayer(1).displayName + "", new Label.LabelStyle(game.subtitleFont, Color.WHITE));
        score1.setAlignment(Align.center);
        score1.setWrap(true);
        score1.setWidth(200f);
        score1.setPosition(600f, 430f + layoutOffset);
        addActor(score1);

        Label score2 = new Label(table.getPlayer(2).displayName + "", new Label.LabelStyle(game.subtitleFont, Color.WHITE));
        score2.setAlignment(Align.center);
        score2.setWrap(true);
        score2.setWidth(200f);
        score2.setPosition(900f, 430f + layoutOffset);
        addActor(score2);

        // Example: startX goes 260, 360, 460 for player 0, then 560, 660, 760 and 860, 960, 1060,
        // giving nine 100-wide headings in three groups of Hand, Target and Diff.
        float startY = 390f + layoutOffset;
        int startX = 260;
        for (int i = 0; i < 3; i++) {
            Label hand = new Label("Hand", new Label.LabelStyle(game.buttonFont, Color.WHITE));
            hand.setAlignment(Align.center);
            hand.setWrap(true);
            hand.setWidth(100f);
            hand.setPosition(startX, startY);
            addActor(hand);

            startX += 100;
            Label target = new Label("Target", new Label.LabelStyle(game.buttonFont, Color.WHITE));
            target.setAlignment(Align.center);
            target.setWrap(true);
            target.setWidth(100f);
            target.setPosition(startX, startY);
            addActor(target);

            startX += 100;
            Label diff = new Label("Diff", new Label.LabelStyle(game.buttonFont, Color.WHITE));
            diff.setAlignment(Align.center);
            diff.setWrap(true);
            diff.setWidth(100f);
            diff.setPosition(startX, startY);
            addActor(diff);

            startX += 100;
        }

        // The first data row sits at y 367, and each later round is 50 lower: 367, 317, 267.
        float startY2 = 337f + layoutOffset;
        // Transfers are queued only before round 3, using the current round's deltas.
        if (game.getRoundNo() < 3) {
            buildTransfers(table);
        }

        // The loop covers rounds 1 through the current roundNo, so in round 2 two rows appear.
        // Each row reads getCount, getBonusCount and getScoreDelta for a round index and player
        // name.
        int total0 = 0, total1 = 0, total2 = 0;
        for (int i = 1; i <= game.getRoundNo(); i++) {
            Label hand0 = new Label(game.getCount(i, table.getPlayer(0).getName()) + "", new Label.LabelStyle(game.infoFont, Color.WHITE));
            hand0.setAlignment(Align.center);
            hand0.setWrap(true);
            hand0.setWidth(70f);
            hand0.setPosition(270f, startY2);
            addActor(hand0);

            Label target0 = new Label(game.getBonusCount(i, table.getPlayer(0).getName()) + "", new Label.LabelStyle(game.infoFont, Color.WHITE));
            target0.setAlignment(Align.center);
            target0.setWrap(true);
            target0.setWidth(70f);
            target0.setPosition(370f, startY2);
            addActor(target0);

            // Positive deltas get a "+" and green text; zero and negative ones show as they are in
            // salmon. Example: 3 becomes "+3" in green, 0 becomes "0" in salmon.
            Label diff0 = game.getScoreDelta(i, table.getPlayer(0).getName()) > 0 ?
                    new Label("+" + game.getScoreDelta(i, table.getPlayer(0).getName()), new Label.LabelStyle(game.infoFont, Color.GREEN)) :
                    new Label(game.getScoreDelta(i, table.getPlayer(0).getName()) + "", new Label.LabelStyle(game.infoFont, Color.SALMON));
            diff0.setAlignment(Align.center);
            diff0.setWrap(true);
            diff0.setWidth(70f);
            diff0.setPosition(475f, startY2);
            addActor(diff0);

            // Each total is the sum of the deltas of the rounds shown.
            total0 += game.getScoreDelta(i, table.getPlayer(0).getName());

            Label hand1 = new Label(game.getCount(i, table.getPlayer(1).getName()) + "", new Label.LabelStyle(game.infoFont, Color.WHITE));
            hand1.setAlignment(Align.center);
            hand1.setWrap(true);
            hand1.setWidth(70f);
            hand1.setPosition(570f, startY2);
            addActor(hand1);

            Label target1 = new Label(game.getBonusCount(i, table.getPlayer(1).getName()) + "", new Label.LabelStyle(game.infoFont, Color.WHITE));
            target1.setAlignment(Align.center);
            target1.setWrap(true);
            target1.setWidth(70f);
            target1.setPosition(675f, startY2);
            addActor(target1);

            Label diff1 = game.getScoreDelta(i, table.getPlayer(1).getName()) > 0 ?
                    new Label("+" + game.getScoreDelta(i, table.getPlayer(1).getName()), new Label.LabelStyle(game.infoFont, Color.GREEN)) :
                    new Label(game.getScoreDelta(i, table.getPlayer(1).getName()) + "", new Label.LabelStyle(game.infoFont, Color.SALMON));
            diff1.setAlignment(Align.center);
            diff1.setWrap(true);
            diff1.setWidth(70f);
            diff1.setPosition(780f, startY2);
            addActor(diff1);

            total1 += game.getScoreDelta(i, table.getPlayer(1).getName());

            Label hand2 = new Label(game.getCount(i, table.getPlayer(2).getName()) + "", new Label.LabelStyle(game.infoFont, Color.WHITE));
            hand2.setAlignment(Align.center);
            hand2.setWrap(true);
            hand2.setWidth(70f);
            hand2.setPosition(880f, startY2);
            addActor(hand2);

            Label target2 = new Label(game.getBonusCount(i, table.getPlayer(2).getName()) + "", new Label.LabelStyle(game.infoFont, Color.WHITE));
            target2.setAlignment(Align.center);
            target2.setWrap(true);
            target2.setWidth(70f);
            target2.setPosition(970f, startY2);
            addActor(target2);

            Label diff2 = game.getScoreDelta(i, table.getPlayer(2).getName()) > 0 ?
                    new Label("+" + game.getScoreDelta(i, table.getPlayer(2).getName()), new Label.LabelStyle(game.infoFont, Color.GREEN)) :
                    new Label(game.getScoreDelta(i, table.getPlayer(2).getName()) + "", new Label.LabelStyle(game.infoFont, Color.SALMON));
            diff2.setAlignment(Align.center);
            diff2.setWrap(true);
            diff2.setWidth(70f);
            diff2.setPosition(1080f, startY2);
            addActor(diff2);

            total2 += game.getScoreDelta(i, table.getPlayer(2).getName());

            startY2 -= 50f;
        }

        // Only a strict leader flashes in round 3. Totals such as 5, 5, -10 flash nothing.
        if (game.getRoundNo() == 3) {
            if (total0 > total1 && total0 > total2) {
                flashColor(firstBarColor);
            } else if (total1 > total0 && total1 > total2) {
                flashColor(secondBarColor);
            } else if (total2 > total1 && total2 > total0) {
                flashColor(thirdBarColor);
            }
        }

        // The inner colour test repeats the outer one, so a "+" total is green and any other total
        // is salmon.
        Label p0Total = total0 > 0 ?
                new Label("+" + total0, new Label.LabelStyle(game.infoFont, total0 > 0 ? Color.GREEN : Color.SALMON)) :
                new Label(total0 + "", new Label.LabelStyle(game.infoFont, total0 > 0 ? Color.GREEN : Color.SALMON));
        p0Total.setAlignment(Align.center);
        p0Total.setWrap(true);
        p0Total.setWidth(70f);
        p0Total.setPosition(475f, box.getY() + 162f + layoutOffset);
        addActor(p0Total);

        Label p1Total = total1 > 0 ?
                new Label("+" + total1, new Label.LabelStyle(game.infoFont, total1 > 0 ? Color.GREEN : Color.SALMON)) :
                new Label(total1 + "", new Label.LabelStyle(game.infoFont, total1 > 0 ? Color.GREEN : Color.SALMON));
        p1Total.setAlignment(Align.center);
        p1Total.setWrap(true);
        p1Total.setWidth(70f);
        p1Total.setPosition(780f, box.getY() + 162f + layoutOffset);
        addActor(p1Total);

        Label p2Total = total2 > 0 ?
                new Label("+" + total2, new Label.LabelStyle(game.infoFont, total2 > 0 ? Color.GREEN : Color.SALMON)) :
                new Label(total2 + "", new Label.LabelStyle(game.infoFont, total2 > 0 ? Color.GREEN : Color.SALMON));
        p2Total.setAlignment(Align.center);
        p2Total.setWrap(true);
        p2Total.setWidth(70f);
        p2Total.setPosition(1080f, box.getY() + 162f + layoutOffset);
        addActor(p2Total);

        Image badge = new Image(game.skin.getDrawable("badge"));

        // Every test uses >=, so ties go to player 0, then player 1. Example: totals 4, 4, -8 give
        // player 0 the badge, the win sound and 1500 more in the wallet. If player 1 or 2 leads
        // instead, the lose sound plays and 500 is taken from the wallet. The spinner moves behind
        // the same column.
        if (gameState.lastRound) {
            if (total0 >= total1 && total0 >= total2) {
                badge.setPosition(435f, box.getY() + 450f, Align.center);
                spinnerSprite.setPosition(238f, 370f + layoutOffset);
                SoundManager.playWin();
                game.setWallet(game.getWallet() + 1500);
            } else if (total1 >= total0 && total1 >= total2) {
                badge.setPosition(740f, box.getY() + 450f, Align.center);
                spinnerSprite.setPosition(546f, 370f + layoutOffset);
                SoundManager.playLoose();
                game.setWallet(game.getWallet() - 500);
            } else if (total2 >= total1 && total2 >= total0) {
                badge.setPosition(1040f, box.getY() + 450f, Align.center);
                spinnerSprite.setPosition(850f, 370f + layoutOffset);
                SoundManager.playLoose();
                game.setWallet(game.getWallet() - 500);
            }
            // The badge joins the popup only on the last round; in other rounds it stays
            // unattached and is moved off screen below.
            if (gameState.lastRound) addActor(badge);
        } else {
            badge.setPosition(-1000f, -1000f);
            spinnerSprite.setPosition(-1000f, -1000f);
        }
    }

    // Builds a one-step sequence that tweens the given Color (tween type 0) toward 0 over half a
    // second. A repeat count of -1 makes it loop forever with no delay, driven by
    // game.actionManager. The argument is one of the bar Color objects that draw() reads, so the
    // running tween changes that bar every frame.
    private void flashColor(Color color) {
        Timeline chain = Timeline.createSequence();
        chain.push(Tween.to(color, 0, .5f).target(0f));
        chain.repeat(-1, 0f);
        chain.start(game.actionManager);
    }

    // Copies each player's delta for the current round into userIndex, leftIndex and rightIndex on
    // the controller, then adds Match entries to turnQueue. Each Match names a player with a
    // negative delta first and one with a positive delta second, with a positive amount. Example:
    // deltas -2, +3, -1 give Match(p0, p1, 2) from the first block and Match(p2, p1, 1) from the
    // last, so player 1 receives 3. All-zero deltas queue nothing.
    private void buildTransfers(GameController table) {
        table.userIndex = game.getScoreDelta(game.getRoundNo(), table.getPlayer(0).getName());
        table.leftIndex = game.getScoreDelta(game.getRoundNo(), table.getPlayer(1).getName());
        table.rightIndex = game.getScoreDelta(game.getRoundNo(), table.getPlayer(2).getName());
        
        // Player 0 lost, so they pay each opponent who gained. When the other opponent also
        // gained, the amount is that winner's own gain: deltas -5, +3, +2 give Match(p0, p1, 3)
        // and Match(p0, p2, 2). When the other opponent lost, the amount is player 0's loss.
        if (table.userIndex < 0) {
            if (table.leftIndex > 0) {
                table.turnQueue.add(table.rightIndex < 0 ?
                        new Match(table.getPlayer(0), table.getPlayer(1), table.userIndex * -1) :
                        new Match(table.getPlayer(0), table.getPlayer(1), table.leftIndex));
            }

            if (table.rightIndex > 0) {
                table.turnQueue.add(table.leftIndex < 0 ?
                        new Match(table.getPlayer(0), table.getPlayer(2), table.userIndex * -1) :
                        new Match(table.getPlayer(0), table.getPlayer(2), table.rightIndex)
                );
            }
        } else if (table.userIndex > 0) {
            // Player 0 gained, so each opponent who lost pays them. If both lost, each pays their
            // own loss; otherwise the single loser pays player 0's gain. Example: +4, -4, 0 gives
            // Match(p1, p0, 4).
            if (table.leftIndex < 0) {
                table.turnQueue.add(table.rightIndex < 0 ?
                        new Match(table.getPlayer(1), table.getPlayer(0), table.leftIndex * -1) :
                        new Match(table.getPlayer(1), table.getPlayer(0), table.userIndex)
                );
            }

            if (table.rightIndex < 0) {
                table.turnQueue.add(table.leftIndex < 0 ?
                        new Match(table.getPlayer(2), table.getPlayer(0), table.rightIndex * -1) :
                        new Match(table.getPlayer(2), table.getPlayer(0), table.userIndex)
                );
            }
        }

        // Players 1 and 2 settle only when their signs are opposite; otherwise the method returns
        // here. Example: deltas 1, -3, 2 add Match(p1, p2, 2) after Match(p1, p0, 1), so player 1
        // pays 3 in all.
        if (table.leftIndex < 0) {
            if (table.rightIndex <= 0) return;
            table.turnQueue.add(table.userIndex < 0 ?
                    new Match(table.getPlayer(1), table.getPlayer(2), table.leftIndex * -1) :
                    new Match(table.getPlayer(1), table.getPlayer(2), table.rightIndex)
            );
        } else if (table.leftIndex > 0) {
            if (table.rightIndex >= 0) return;
            table.turnQueue.add(table.userIndex >= 0 ?
                    new Match(table.getPlayer(2), table.getPlayer(1), table.leftIndex) :
                    new Match(table.getPlayer(2), table.getPlayer(1), table.rightIndex * -1)
            );
        }
    }

    @Override
    public BasePopup addAction(Stage stage, Action action) {
        // Passes the call to BasePopup unchanged.
        return super.addAction(stage, action);
    }

    @Override
    protected void onBackPressed() {
        if (gameState.lastRound) {
            close();
            if (game.getRoundNo() == 3) {
                game.setRoundNo(1);
                gameState.resetGame();
                gameState.startRound();
                return;
            }
        } else if (gameState.roundOver) {
            gameState.userMarkers.clear();
            gameState.leftMarkers.clear();
            gameState.rightMarkers.clear();
            if (game.getRoundNo() == 3) {
                game.setRoundNo(1);
                gameState.resetGame();
                gameState.startRound();
                return;
            }
        } else {
            close();
            gameState.resumeGame();
            return;
        }
        game.setRoundNo(game.getRoundNo() + 1);
        gameState.beginDeal();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch is ended before ShapeRenderer draws and begun again afterwards, because libGDX
        // does not allow the two to be open at once. Blending lets the 0.6-alpha black rectangle
        // darken the scene across the popup's bounds.
        batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        game.shapeRenderer.setProjectionMatrix(game.camera.combined);
        game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        game.shapeRenderer.setColor(0f, 0f, 0f, .6f);
        game.shapeRenderer.rect(getX(), getY(), getWidth(), getHeight());
        game.shapeRenderer.end();
        batch.begin();

        // Drawn before super.draw, so the labels and images appear over the panel.
        boxSprite.draw(batch);

        // At 0.4 degrees per frame, 60 frames per second turns the spinner 24 degrees per second.
        // The new angle is applied after drawing, so it shows on the next frame.
        if (game.getRoundNo() == 3) {
            spinnerSprite.draw(batch);
            spinAngle += .4f;
            spinnerSprite.setRotation(spinAngle);

            if (spinAngle == 360f) spinAngle = 0f;
        }
        // The bars need another break in the batch. The projection matrix set above still applies,
        // and blending shows the 0.2 alpha or the tweened tint over columns from y 200, 249 high.
        batch.end();

        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        game.shapeRenderer.setColor(firstBarColor);
        game.shapeRenderer.rect(258f, 170f + layoutOffset, 295f, 249f);

        game.shapeRenderer.setColor(secondBarColor);
        game.shapeRenderer.rect(555f, 170f + layoutOffset, 295f, 249f);

        game.shapeRenderer.setColor(thirdBarColor);
        game.shapeRenderer.rect(847f, 170f + layoutOffset, 309f, 249f);
        game.shapeRenderer.end();

        batch.begin();
        // Draws the actors last, on top of the overlay, sprites and bars.
        super.draw(batch, parentAlpha);

        // The flag is polled once per frame. It closes the popup and steps the round the same way
        // the other paths do, without touching the marker lists.
        if (pendingRestart) {
            pendingRestart = false;
            close();
            if (game.getRoundNo() != 3) {
                game.setRoundNo(game.getRoundNo() + 1);
                gameState.beginDeal();
            } else {
                game.setRoundNo(1);
                gameState.resetGame();
                gameState.startRound();
            }
        }
    }
}
