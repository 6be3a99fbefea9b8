/*
 * Shows a rate prompt over a dimmed screen with two buttons. Later resets the game number to 0,
 * closes the dialog and sets ScoreBoardScreen.pendingRestart. Rate marks rating as done, opens the
 * store through AndroidLauncher.instance and closes. The back key only closes.
 */
package elnoren.studio.twothreefivecardgame.dailyreward;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import elnoren.studio.twothreefivecardgame.AndroidLauncher;
import elnoren.studio.twothreefivecardgame.MainGame;
import elnoren.studio.twothreefivecardgame.audio.SoundManager;

public class RateDialog extends BasePopup {
    private MainGame game;

    public RateDialog(final MainGame game) {
        super(game.scoreFont, Color.WHITE);

        this.game = game;
        //Background
        Image bg = new Image(game.skin.getDrawable("exi-pop"));
        bg.setPosition(640, 350, Align.center);
        addActor(bg);

        //Label
        Label.LabelStyle labelStyle = new Label.LabelStyle(game.mediumFont, Color.WHITE);
        Label label = new Label("Rate Us?", labelStyle);
        label.setAlignment(Align.center);
        label.setWrap(true);
        label.setWidth(700);
        label.setPosition(640, bg.getY() + 190, Align.center);
        addActor(label);

        //Button decline
        Image declineBtn = new Image(game.skin.getDrawable("later"));
        declineBtn.setPosition(500, bg.getY() + 60 , Align.center);
        addActor(declineBtn);

        final Image declineButton = declineBtn;
        declineButton.addListener(new ClickListener()
        {
            public void clicked(InputEvent event, float x, float y)
            {
                event.handle();
                // The click sound plays at tap time; the button's action runs in the Runnable
                // given to game.fadeActor along with the tapped button.
                SoundManager.playClick();
                game.fadeActor(event.getTarget(), new LaterAction());

            }

            class LaterAction implements Runnable {
                public void run() {
                    // Unlike the back key, Later also resets the game number and raises
                    // ScoreBoardScreen.pendingRestart, with close called between the two.
                    game.setGameNo(0);
                    close();
                    ScoreBoardScreen.pendingRestart = true;
                }
            }
        });

        //Confirm button
        Image confirmBtn = new Image(game.skin.getDrawable("rate-us"));
        confirmBtn.setPosition(800, bg.getY() + 60,Align.center);
        addActor(confirmBtn);

        //Set listener for the button
        final Image exitButton = confirmBtn;
        exitButton.addListener(new ClickListener()
        {
            public void clicked(InputEvent event, float x, float y)
            {
                event.handle();
                SoundManager.playClick();
                game.fadeActor(event.getTarget(), new RateAction());

            }

            class RateAction implements Runnable {
                public void run() {
                    // Rating is marked done before the store opens, and the dialog closes.
                    game.setRatingDone(true);
                    AndroidLauncher.instance.openMarket();
                    close();
                }
            }

        });
    }

    @Override
    protected void onBackPressed() {
        // Back closes without changing the game number, the rating flag or the restart flag.
        close();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch is ended so ShapeRenderer can draw the dimming rectangle, then begun again so
        // the children draw on top.
        batch.end();

        // This is the same 0.6-alpha black overlay as ExchangeDialog; blending must be on for the
        // alpha to dim the screen.
        Gdx.gl.glEnable(Gdx.gl.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        game.shapeRenderer.setProjectionMatrix(game.camera.combined);
        game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        game.shapeRenderer.setColor(0, 0, 0, .6f);
        game.shapeRenderer.rect(getX(), getY(), getWidth(), getHeight());

        game.shapeRenderer.end();

        batch.begin();
        super.draw(batch, parentAlpha);
    }
}
