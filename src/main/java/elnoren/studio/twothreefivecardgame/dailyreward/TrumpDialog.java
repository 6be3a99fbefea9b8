/*
 * Shows a popup in which the user picks a trump suit by tapping one of four suit images in a row
 * inside a centred box, with a caption under each. Each tap marks the event handled and passes the
 * tapped image and a Runnable to game.fadeActor. When that Runnable runs it closes the popup and,
 * if a listener was given, reports the matching Suit. Every position is a fixed coordinate, with
 * rows placed relative to the box's bottom edge.
 */
package elnoren.studio.twothreefivecardgame.dailyreward;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import elnoren.studio.twothreefivecardgame.MainGame;
import elnoren.studio.twothreefivecardgame.cards.Suit;

public class TrumpDialog extends BasePopup {
    private MainGame game;

    /**
     * Receives the chosen suit; the listener may be null, and each selection Runnable checks for
     * that before calling it.
     */
    public interface SuitListener { void onSuitChosen(Suit suit); }

    private SuitListener listener;

    public TrumpDialog(final MainGame game, SuitListener listener) {
        super(game.buttonFont, Color.WHITE);
        this.game = game;
        this.listener = listener;

        Image box = new Image(game.skin.getDrawable("hand-box"));
        // The width changes before the centred setPosition, so the widened box is still centred on
        // (640, 350).
        box.setWidth(box.getWidth() + 35);
        box.setPosition(640, 350, Align.center);
        addActor(box);

        Label title = new Label("Choose Trump Card", new Label.LabelStyle(game.largeFont, Color.WHITE));
        title.setAlignment(Align.center);
        title.setWrap(true);
        title.setWidth(700);
        // box.getY() is the box's bottom edge after centring, so each row sits at a fixed height
        // above it: suit images at +110, captions at +30 and the title at +227.
        title.setPosition(640, box.getY() + 227, Align.center);
        addActor(title);

        final Image spade = new Image(game.skin.getDrawable("spade"));
        spade.setPosition(420, box.getY() + 110, Align.center);
        addActor(spade);
        spade.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // The click handler only starts the fade; closing the popup and reporting the suit
                // happen in SpadeSelection when it runs.
                game.fadeActor(event.getTarget(), new SpadeSelection());
            }

            // A local class so the Runnable can call close() and reach the dialog's listener field
            // through TrumpDialog.this.
            class SpadeSelection implements Runnable {
                @Override
                public void run() {
                    close();
                    if (TrumpDialog.this.listener != null) {
                        TrumpDialog.this.listener.onSuitChosen(Suit.SPADES);
                    }
                }
            }
        });

        // Same pattern as the spade image, reporting Suit.HEARTS.
        final Image heart = new Image(game.skin.getDrawable("heart"));
        heart.setPosition(575, box.getY() + 110, Align.center);
        addActor(heart);
        heart.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.fadeActor(event.getTarget(), new HeartSelection());
            }

            class HeartSelection implements Runnable {
                @Override
                public void run() {
                    close();
                    if (TrumpDialog.this.listener != null) {
                        TrumpDialog.this.listener.onSuitChosen(Suit.HEARTS);
                    }
                }
            }
        });

        // Same pattern again, reporting Suit.CLUBS.
        final Image club = new Image(game.skin.getDrawable("club"));
        club.setPosition(720, box.getY() + 110, Align.center);
        addActor(club);
        club.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.fadeActor(event.getTarget(), new ClubSelection());
            }

            class ClubSelection implements Runnable {
                @Override
                public void run() {
                    close();
                    if (TrumpDialog.this.listener != null) {
                        TrumpDialog.this.listener.onSuitChosen(Suit.CLUBS);
                    }
                }
            }
        });

        // Same pattern again, reporting Suit.DIAMONDS.
        final Image diamond = new Image(game.skin.getDrawable("diamond"));
        diamond.setPosition(860, box.getY() + 110, Align.center);
        addActor(diamond);
        diamond.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.fadeActor(event.getTarget(), new DiamondSelection());
            }

            class DiamondSelection implements Runnable {
                @Override
                public void run() {
                    close();
                    if (TrumpDialog.this.listener != null) {
                        TrumpDialog.this.listener.onSuitChosen(Suit.DIAMONDS);
                    }
                }
            }
        });
        Label spadeLabel = new Label("Spade", new Label.LabelStyle(game.buttonFont, Color.WHITE));
        spadeLabel.setAlignment(Align.center);
        spadeLabel.setWrap(true);
        // A 700-wide box with centred text, positioned by its centre, puts each caption under its
        // image's x whatever the text length.
        spadeLabel.setWidth(700);
        spadeLabel.setPosition(420, box.getY() + 30, Align.center);
        addActor(spadeLabel);

        Label heartLabel = new Label("Heart", new Label.LabelStyle(game.buttonFont, Color.WHITE));
        heartLabel.setAlignment(Align.center);
        heartLabel.setWrap(true);
        heartLabel.setWidth(700);
        heartLabel.setPosition(575, box.getY() + 30, Align.center);
        addActor(heartLabel);

        Label clubLabel = new Label("Club", new Label.LabelStyle(game.buttonFont, Color.WHITE));
        clubLabel.setAlignment(Align.center);
        clubLabel.setWrap(true);
        clubLabel.setWidth(700);
        clubLabel.setPosition(720, box.getY() + 30, Align.center);
        addActor(clubLabel);

        Label diamondLabel = new Label("Diamond", new Label.LabelStyle(game.buttonFont, Color.WHITE));
        diamondLabel.setAlignment(Align.center);
        diamondLabel.setWrap(true);
        diamondLabel.setWidth(700);
        diamondLabel.setPosition(860, box.getY() + 30, Align.center);
        addActor(diamondLabel);
    }

    /**
     * Both of these overrides only delegate to BasePopup.
     */
    @Override public void applyAction(Action action) {
        super.applyAction(action);
    }

    @Override public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    /**
     * Nothing extra to prepare, since every actor is built in the constructor.
     */
    @Override
    protected void setup() {

    }

    /**
     * Back is ignored, so the popup can only be left by picking a suit.
     */
    @Override
    protected void onBackPressed() {
    }
}
