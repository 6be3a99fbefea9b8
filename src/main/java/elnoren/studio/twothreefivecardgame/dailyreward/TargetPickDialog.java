/*
 * Shows a popup that names the players who will take cards from the user and how many, taken from
 * the last one or two Match entries of the array it is given. Each way out calls close() and then
 * playPendingTurn: Skip, Continue, the back key, or a touch above or below the box. draw dims the
 * popup's own area before drawing its children.
 */
package elnoren.studio.twothreefivecardgame.dailyreward;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import elnoren.studio.twothreefivecardgame.MainGame;
import elnoren.studio.twothreefivecardgame.audio.SoundManager;
import elnoren.studio.twothreefivecardgame.cards.Match;

public class TargetPickDialog extends BasePopup {
    /**
     * secondaryLabel stays null unless the second-to-last match qualifies.
     */
    Label primaryLabel, secondaryLabel = null;
    private MainGame game;
    /**
     * Reused on each touch to hold the local touch coordinates without allocating.
     */
    Vector3 touchPoint = new Vector3();
    float margin = 10;

    /**
     * cards must not be empty: peek() on an empty libGDX Array throws.
     */
    public TargetPickDialog(final MainGame game, Array<Match> cards) {
        super(game.buttonFont, Color.WHITE);
        this.game = game;

        final Image boxImage = new Image(game.skin.getDrawable("exi-pop"));
        // The box is drawn 200 wider and 145 taller than its drawable's natural size, then centred
        // at (640, 350).
        boxImage.setSize(boxImage.getWidth() + 200, boxImage.getHeight() + 145);
        boxImage.setPosition(640, 350, Align.center);
        addActor(boxImage);

        Label buyLabel = new Label("Who will take cards ", new Label.LabelStyle(game.mediumFont, Color.WHITE));
        buyLabel.setAlignment(Align.center);
        buyLabel.setWrap(true);
        buyLabel.setWidth(700f);
        buyLabel.setPosition(640, boxImage.getY() + 290, Align.center);
        addActor(buyLabel);

        // The last match supplies the taker (player2's displayName) and the number of cards (bet).
        primaryLabel = new Label(cards.peek().player2.displayName + " will pick " + cards.peek().bet + " cards from you", new Label.LabelStyle(game.tinyFont, Color.WHITE));
        primaryLabel.setAlignment(Align.center);
        primaryLabel.setWrap(true);
        primaryLabel.setWidth(700f);
        primaryLabel.setPosition(boxImage.getX() + 350, boxImage.getY() + 185, Align.center);
        addActor(primaryLabel);

        // The second-to-last match is shown only when its player1 is named "user"; with a single
        // match the size check stops the lookup, and with three matches index 1 is read.
        if (cards.size > 1 && cards.get(cards.size - 2).player1.getName().equals("user")) {
            secondaryLabel = new Label(cards.get(cards.size - 2).player2.displayName + " will pick " + cards.get(cards.size - 2).bet + " cards from you", new Label.LabelStyle(game.tinyFont, Color.WHITE));
            secondaryLabel.setAlignment(Align.center);
            secondaryLabel.setWrap(true);
            secondaryLabel.setWidth(700f);
            // Placed 45 pixels below the first line, at 140 instead of 185 above the box bottom.
            secondaryLabel.setPosition(boxImage.getX() + 350, boxImage.getY() + 140, Align.center);
            addActor(secondaryLabel);
        }

        Image skip = new Image(game.skin.getDrawable("video-skip"));
        skip.setPosition(455, boxImage.getY() + 60, Align.center);
        addActor(skip);

        skip.addListener(new ClickListener() {

            @Override
            public void clicked(final InputEvent event, float x, float y) {
                event.handle();
                SoundManager.playClick();
                // Closing waits in SkipRunnable, which is handed to fadeActor along with the
                // clicked button.
                game.fadeActor(event.getTarget(), new SkipRunnable());
            }

            class SkipRunnable implements Runnable {
                @Override
                public void run() {
                    close();
                    game.gameController.playPendingTurn();
                }
            }

        });

        Image btnContinue = new Image(game.skin.getDrawable("continue"));
        btnContinue.setPosition(820, boxImage.getY() + 60, Align.center);
        addActor(btnContinue);

        btnContinue.addListener(new ClickListener() {

            @Override
            public void clicked(final InputEvent event, float x, float y) {
                event.handle();
                SoundManager.playClick();
                game.fadeActor(event.getTarget(), new ContinueRunnable());
            }

            class ContinueRunnable implements Runnable {

                @Override
                public void run() {
                    // The popup closes first, then the exchange goes on, as with Skip.
                    close();
                    game.gameController.playPendingTurn();
                }
            }

        });

        // Touches land in the popup's local coordinates, the same space as boxImage's position;
        // only the vertical range is checked, so a touch beside the box at box height does not
        // close it.
        this.addListener(new InputListener() {
                             @Override
                             public boolean touchDown(final InputEvent event, final float x, final float y, int pointer, int button) {
                                 touchPoint.set(x, y, 0);
                                 if (touchPoint.y < boxImage.getY() || touchPoint.y > boxImage.getY() + boxImage.getHeight()) {
                                     close();
                                     game.gameController.playPendingTurn();
                                 }
                                 // Returning false leaves the touch unclaimed, so this listener
                                 // receives no later drag or release events for it.
                                 return false;
                             }
                         }

        );



    }

    @Override
    protected void onBackPressed() {
        // The back key ends the popup and resumes the turn the same way as the buttons.
        close();
        game.gameController.playPendingTurn();
    }

    @Override
    public void draw(Batch batch, float delta) {
// Reset batch state for shapeRenderer
        batch.end();

        // Enable alpha blending for the shapeRenderer
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        game.shapeRenderer.setProjectionMatrix(game.camera.combined);

        game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        game.shapeRenderer.setColor(0, 0, 0, 0.6F); // Semi-transparent black
        // Only the popup's own bounds are darkened, at 60 percent opacity.
        game.shapeRenderer.rect(getX(), getY(), getWidth(), getHeight()); // Dim the area behind the popup
        game.shapeRenderer.end();

        batch.begin();

        // Children are drawn after the batch restarts so they appear above the dimmed area.
        super.draw(batch, delta);
    }

}
