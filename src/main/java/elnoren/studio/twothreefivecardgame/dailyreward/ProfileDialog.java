/*
 * Builds a profile popup with a title, the coin balance, a name field, a large preview picture and
 * a row of nine pictures, "p1" to "p9", with an arrow marking the chosen one. A click on a picture
 * plays a sound and hands a PickRunnable to host.fadeActor. That runnable moves the arrow, swaps
 * the preview, replaces currentScreen.avatar and player 0's avatar, and stores the index through
 * setDp. When the popup is built, the getDp value sets the starting preview and arrow. The cross
 * and the back key both copy non-empty typed text into the screen label, player 0 and setName,
 * then close. draw dims the popup's own area before drawing its children.
 */
package elnoren.studio.twothreefivecardgame.dailyreward;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

import elnoren.studio.twothreefivecardgame.MainGame;
import elnoren.studio.twothreefivecardgame.audio.SoundManager;

public class ProfileDialog extends BasePopup {

    /**
     * Text read from nameField when the popup is closed by the cross or the back key; it is only
     * copied onward when it is non-empty.
     */
    public String name;
    /**
     * Refers to the same MainGame as game; the anonymous listeners and their runnables reach the
     * game through this field.
     */
    MainGame host;
    /**
     * Large preview of the chosen picture; it starts as "p5" and is replaced by a pick or by the
     * stored getDp value.
     */
    Image cardImage;
    public TextField nameField;
    private MainGame game;
    /**
     * Marker placed over the chosen picture; it is added to the popup only after the stored choice
     * is applied, so it is drawn above the row.
     */
    Image arrowImage;
    Actor lastCardImage;
    /**
     * Public sprite that draw only moves to (320, 280) when it is set; this class never assigns or
     * draws it.
     */
    public Sprite selectedSprite;

    public ProfileDialog(final MainGame game) {
        super(game.scoreFont, Color.WHITE);

        this.game = game;

        // Every row below is placed relative to this box: boxImage.getY() is its bottom edge after
        // centring at (640, 350), so a box h pixels tall has its bottom at 350 - h/2.
        Image boxImage = new Image(game.skin.getDrawable("dailybox"));
        boxImage.setPosition(640, 350, Align.center);
        addActor(boxImage);


        Label buyLabel = new Label("My Profile", new Label.LabelStyle(game.smallFont, game.goldColor));
        buyLabel.setAlignment(Align.center);
        buyLabel.setWrap(true);
        buyLabel.setWidth(500f);
        buyLabel.setPosition(650, 590, Align.center);
        addActor(buyLabel);

        Image prfile = new Image(game.skin.getDrawable("my-profile-1"));
        prfile.setPosition(700, boxImage.getY() + 380, Align.center);
        addActor(prfile);

        Image pencil = new Image(game.skin.getDrawable("pencil"));
        pencil.setPosition(900, boxImage.getY() + 377, Align.center);
        addActor(pencil);

        // The typed text and the hint text are both drawn in gold with the overlay font.
        TextField.TextFieldStyle textFieldStyles = new TextField.TextFieldStyle();
        textFieldStyles.fontColor = game.goldColor;
        textFieldStyles.font = game.overlayFont;
        textFieldStyles.messageFontColor = game.goldColor;

        // The field starts with no text and shows the current name only as hint text, so getText()
        // stays empty until the user types; closing without typing keeps the old name.
        nameField = new TextField("", textFieldStyles);
        nameField.setPosition(600, 415);
        nameField.setWidth(500f);
        nameField.setMessageText(game.getName());
        // Names are capped at six characters.
        nameField.setMaxLength(6);
        addActor(nameField);
        // A click in the field removes the hint, so only what the user types is shown.
        nameField.addListener(new ClearTextListener());

        final Image coin = new Image(game.skin.getDrawable("coin-bar"));
        coin.setPosition(boxImage.getX() + 150, boxImage.getY() + 540, Align.center);
        addActor(coin);
        host = game;

        // The balance is read once, when the popup is built; this label is not updated while the
        // popup stays open.
        final Label interneCoins = new Label(game.getWallet() + "", new Label.LabelStyle(game.scoreFont, game.goldColor));
        interneCoins.setAlignment(Align.center);
        interneCoins.setWrap(true);
        interneCoins.setWidth(300f);
        interneCoins.setPosition(boxImage.getX() + 150, boxImage.getY() + 540, Align.center);
        addActor(interneCoins);

        cardImage = new Image(game.skin.getDrawable("p5"));
        // The preview is enlarged to its natural size plus 40 wide and 50 tall.
        cardImage.setSize(cardImage.getWidth() + 40, cardImage.getHeight() + 50);
        cardImage.setPosition(460, boxImage.getY() + 379, Align.center);
        addActor(cardImage);

        arrowImage = new Image(game.skin.getDrawable("right"));
        // Provisional spot; it is moved next to cardImage5 further down and again by the stored
        // choice.
        arrowImage.setPosition(440, boxImage.getY() + 386, Align.center);

        final Image cardImage1 = new Image(game.skin.getDrawable("p1"));
        // Each row picture is 84 by 84, so centring it puts its left edge 42 pixels left of the
        // given x.
        cardImage1.setSize(84, 84);
        cardImage1.setPosition(boxImage.getX() + 120, boxImage.getY() + 150, Align.center);
        addActor(cardImage1);
        host = game;
        // Picks for "p1": the sound plays at once, while the visible change waits in PickRunnable,
        // which is handed to fadeActor along with the clicked actor.
        cardImage1.addListener(new ClickListener() {

            @Override
            public void clicked(final InputEvent event, float x, float y) {
                // Marks the event as handled so other listeners can tell it was consumed.
                event.handle();
                SoundManager.playClick();
                host.fadeActor(event.getTarget(), new PickRunnable());
            }

            class PickRunnable implements Runnable {
                @Override
                public void run() {
                    // getX() and getY() are the picture's bottom-left corner, so the arrow sits 15
                    // right and 10 up from it.
                    arrowImage.setPosition(cardImage1.getX() + 15, cardImage1.getY() + 10);
                    cardImage.setDrawable(new SpriteDrawable(host.skin.getSprite("p1")));
                    // currentScreen.avatar and player 0's avatar are each built as a new Sprite,
                    // so resizing the screen sprite to 50 by 50 does not resize the player's.
                    host.currentScreen.avatar = new Sprite(host.skin.getSprite("p1"));
                    host.currentScreen.avatar.setSize(50, 50);
                    // Places the screen avatar 3 pixels right of and 6 pixels below avatarButton's
                    // origin.
                    host.currentScreen.avatar.setPosition(host.currentScreen.avatarButton.getX()+3, host.currentScreen .avatarButton.getY()-6);
                    host.gameController.getPlayer(0).setAvatar(new Sprite(host.skin.getSprite("p1")));
                    // Stores the index that the constructor reads back through getDp to restore
                    // this choice.
                    host.setDp(1);
                }
            }

        });


        final Image cardImage2 = new Image(game.skin.getDrawable("p2"));
        cardImage2.setSize(84, 84);
        // The next centre is the previous picture's left edge plus 145, so centres are 103 apart:
        // "p1" is centred at box left + 120 (left edge + 78) and "p2" at box left + 223; "p9" ends
        // up at box left + 944.
        cardImage2.setPosition(cardImage1.getX() + 145, boxImage.getY() + 150, Align.center);
        addActor(cardImage2);
        host = game;
        // Picks for "p2" the same way as for "p1", storing index 2.
        cardImage2.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, float x, float y) {
                event.handle();
                SoundManager.playClick();
                host.fadeActor(event.getTarget(), new PickRunnable());
            }

            class PickRunnable implements Runnable {
                @Override
                public void run() {
                    arrowImage.setPosition(cardImage2.getX() + 15, cardImage2.getY() + 10);
                    cardImage.setDrawable(new SpriteDrawable(host.skin.getSprite("p2")));
                    host.currentScreen.avatar = new Sprite(host.skin.getSprite("p2"));
                    host.currentScreen.avatar.setSize(50, 50);
                    host.currentScreen.avatar.setPosition(host.currentScreen.avatarButton.getX()+3, host.currentScreen .avatarButton.getY()-6);
                    host.gameController.getPlayer(0).setAvatar(new Sprite(host.skin.getSprite("p2")));
                    host.setDp(2);
                }
            }

        });


        final Image cardImage3 = new Image(game.skin.getDrawable("p3"));
        cardImage3.setSize(84, 84);
        cardImage3.setPosition(cardImage2.getX() + 145, boxImage.getY() + 150, Align.center);
        addActor(cardImage3);
        host = game;
        // Picks for "p3", storing index 3.
        cardImage3.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, float x, float y) {
                event.handle();
                SoundManager.playClick();
                host.fadeActor(event.getTarget(), new PickRunnable());
            }

            class PickRunnable implements Runnable {
                @Override
                public void run() {
                    arrowImage.setPosition(cardImage3.getX() + 15, cardImage3.getY() + 10);
                    cardImage.setDrawable(new SpriteDrawable(host.skin.getSprite("p3")));
                    host.currentScreen.avatar = new Sprite(host.skin.getSprite("p3"));
                    host.currentScreen.avatar.setSize(50, 50);
                    host.currentScreen.avatar.setPosition(host.currentScreen.avatarButton.getX()+3, host.currentScreen .avatarButton.getY()-6);
                    host.gameController.getPlayer(0).setAvatar(new Sprite(host.skin.getSprite("p3")));
                    host.setDp(3);
                }
            }

        });
        final Image cardImage4 = new Image(game.skin.getDrawable("p4"));
        cardImage4.setSize(84, 84);
        cardImage4.setPosition(cardImage3.getX() + 145, boxImage.getY() + 150, Align.center);
        addActor(cardImage4);
        host = game;
        // Picks for "p4", storing index 4.
        cardImage4.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, float x, float y) {
                event.handle();
                SoundManager.playClick();
                host.fadeActor(event.getTarget(), new PickRunnable());
            }

            class PickRunnable implements Runnable {

                @Override
                public void run() {
                    arrowImage.setPosition(cardImage4.getX() + 15, cardImage4.getY() + 10);
                    cardImage.setDrawable(new SpriteDrawable(host.skin.getSprite("p4")));
                    host.currentScreen.avatar = new Sprite(host.skin.getSprite("p4"));
                    host.currentScreen.avatar.setSize(50, 50);
                    host.currentScreen.avatar.setPosition(host.currentScreen.avatarButton.getX()+3, host.currentScreen .avatarButton.getY()-6);
                    host.gameController.getPlayer(0).setAvatar(new Sprite(host.skin.getSprite("p4")));
                    host.setDp(4);
                }
            }

        });

        final Image cardImage5 = new Image(game.skin.getDrawable("p5"));
        cardImage5.setSize(84, 84);
        cardImage5.setPosition(cardImage4.getX() + 145, boxImage.getY() + 150, Align.center);
        // Default arrow spot next to "p5", 15 right and 15 up; it is kept only when getDp gives
        // none of 1 to 9.
        arrowImage.setPosition(cardImage5.getX() + 15, cardImage5.getY() + 15);
        addActor(cardImage5);
        host = game;
        // Picks for "p5", storing index 5.
        cardImage5.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, float x, float y) {
                event.handle();
                SoundManager.playClick();
                host.fadeActor(event.getTarget(),new PickRunnable());
            }
            class PickRunnable implements Runnable{
                @Override
                public void run() {
                    arrowImage.setPosition(cardImage5.getX() + 15, cardImage5.getY() + 10);
                    cardImage.setDrawable(new SpriteDrawable(host.skin.getSprite("p5")));
                    host.currentScreen.avatar = new Sprite(host.skin.getSprite("p5"));
                    host.currentScreen.avatar.setSize(50, 50);
                    host.currentScreen.avatar.setPosition(host.currentScreen.avatarButton.getX()+3, host.currentScreen .avatarButton.getY()-6);
                    host.gameController.getPlayer(0).setAvatar(new Sprite(host.skin.getSprite("p5")));
                    host.setDp(5);
                }
            }
        });

        final Image cardImage6 = new Image(game.skin.getDrawable("p6"));
        cardImage6.setSize(84, 84);
        cardImage6.setPosition(cardImage5.getX() + 145, boxImage.getY() + 150, Align.center);
        addActor(cardImage6);
        host = game;
        // Picks for "p6", storing index 6.
        cardImage6.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, float x, float y) {
                event.handle();
                SoundManager.playClick();
                host.fadeActor(event.getTarget(),new PickRunnable());
            }
            class PickRunnable implements Runnable{

                @Override
                public void run() {
                    arrowImage.setPosition(cardImage6.getX() + 15, cardImage6.getY() + 10);
                    cardImage.setDrawable(new SpriteDrawable(host.skin.getSprite("p6")));
                    host.currentScreen.avatar = new Sprite(host.skin.getSprite("p6"));
                    host.currentScreen.avatar.setSize(50, 50);
                    host.currentScreen.avatar.setPosition(host.currentScreen.avatarButton.getX()+3, host.currentScreen .avatarButton.getY()-6);
                    host.gameController.getPlayer(0).setAvatar(new Sprite(host.skin.getSprite("p6")));
                    host.setDp(6);
                }
            }
        });

        final Image cardImage7 = new Image(game.skin.getDrawable("p7"));
        cardImage7.setSize(84, 84);
        cardImage7.setPosition(cardImage6.getX() + 145, boxImage.getY() + 150, Align.center);
        addActor(cardImage7);
        host = game;
        lastCardImage = cardImage7;
        // Picks for "p7", storing index 7; here the preview is changed before the arrow is moved,
        // which gives the same result.
        cardImage7.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, float x, float y) {
                event.handle();
                SoundManager.playClick();
                host.fadeActor(event.getTarget(),new PickRunnable());
            }
            class PickRunnable implements Runnable{
                @Override
                public void run() {
                    cardImage.setDrawable(new SpriteDrawable(host.skin.getSprite("p7")));
                    arrowImage.setPosition(cardImage7.getX() + 15, cardImage7.getY() + 10);
                    host.currentScreen.avatar = new Sprite(host.skin.getSprite("p7"));
                    host.currentScreen.avatar.setSize(50, 50);
                    host.currentScreen.avatar.setPosition(host.currentScreen.avatarButton.getX()+3, host.currentScreen .avatarButton.getY()-6);
                    host.gameController.getPlayer(0).setAvatar(new Sprite(host.skin.getSprite("p7")));
                    host.setDp(7);
                }
            }
        });

        final Image cardImage8 = new Image(game.skin.getDrawable("p8"));
        cardImage8.setSize(84, 84);
        cardImage8.setPosition(cardImage7.getX() + 145, boxImage.getY() + 150, Align.center);
        addActor(cardImage8);
        host = game;
        lastCardImage = cardImage8;
        // Picks for "p8", storing index 8.
        cardImage8.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, float x, float y) {
                event.handle();
                SoundManager.playClick();
                host.fadeActor(event.getTarget(),new PickRunnable());
            }
            class PickRunnable implements Runnable{
                @Override
                public void run() {
                    arrowImage.setPosition(cardImage8.getX() + 15, cardImage8.getY() + 10);
                    cardImage.setDrawable(new SpriteDrawable(host.skin.getSprite("p8")));
                    host.currentScreen.avatar = new Sprite(host.skin.getSprite("p8"));
                    host.currentScreen.avatar.setSize(50, 50);
                    host.currentScreen.avatar.setPosition(host.currentScreen.avatarButton.getX()+3, host.currentScreen .avatarButton.getY()-6);
                    host.gameController.getPlayer(0).setAvatar(new Sprite(host.skin.getSprite("p8")));
                    host.setDp(8);
                }
            }
        });

        final Image cardImage9 = new Image(game.skin.getDrawable("p9"));
        cardImage9.setSize(84, 84);
        cardImage9.setPosition(cardImage8.getX() + 145, boxImage.getY() + 150, Align.center);
        addActor(cardImage9);
        host = game;
        lastCardImage = cardImage9;
        // Picks for "p9", storing index 9.
        cardImage9.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, float x, float y) {
                event.handle();
                SoundManager.playClick();
                host.fadeActor(event.getTarget(),new PickRunnable());
            }
            class PickRunnable implements Runnable{

                @Override
                public void run() {
                    arrowImage.setPosition(cardImage9.getX() + 15, cardImage9.getY() + 10);
                    cardImage.setDrawable(new SpriteDrawable(host.skin.getSprite("p9")));
                    host.currentScreen.avatar = new Sprite(host.skin.getSprite("p9"));
                    host.currentScreen.avatar.setSize(50, 50);
                    host.currentScreen.avatar.setPosition(host.currentScreen.avatarButton.getX()+3, host.currentScreen .avatarButton.getY()-6);
                    host.gameController.getPlayer(0).setAvatar(new Sprite(host.skin.getSprite("p9")));
                    host.setDp(9);
                }
            }
        });

        // Brings the popup in line with the stored choice. This sets the preview, the arrow and
        // player 0's avatar, but not currentScreen.avatar. If the value is outside 1 to 9,
        // the preview stays "p5", the arrow keeps its default and player 0 is not touched.
        if (game.getDp() == 1) {
            cardImage.setDrawable(game.skin.getDrawable("p1"));
            arrowImage.setPosition(cardImage1.getX() + 15, cardImage1.getY() + 10);
            game.gameController.getPlayer(0).setAvatar(new Sprite(game.skin.getSprite("p1")));
        } else if (game.getDp() == 2) {
            cardImage.setDrawable(game.skin.getDrawable("p2"));
            arrowImage.setPosition(cardImage2.getX() + 15, cardImage2.getY() + 10);
            game.gameController.getPlayer(0).setAvatar(new Sprite(game.skin.getSprite("p2")));
        } else if (game.getDp() == 3) {
            cardImage.setDrawable(game.skin.getDrawable("p3"));
            arrowImage.setPosition(cardImage3.getX() + 15, cardImage3.getY() + 10);
            game.gameController.getPlayer(0).setAvatar(new Sprite(game.skin.getSprite("p3")));
        } else if (game.getDp() == 4) {
            cardImage.setDrawable(game.skin.getDrawable("p4"));
            arrowImage.setPosition(cardImage4.getX() + 15, cardImage4.getY() + 10);
            game.gameController.getPlayer(0).setAvatar(new Sprite(game.skin.getSprite("p4")));
        } else if (game.getDp() == 5) {
            cardImage.setDrawable(game.skin.getDrawable("p5"));
            arrowImage.setPosition(cardImage5.getX() + 15, cardImage5.getY() + 10);
            game.gameController.getPlayer(0).setAvatar(new Sprite(game.skin.getSprite("p5")));

        } else if (game.getDp() == 6) {
            cardImage.setDrawable(game.skin.getDrawable("p6"));
            arrowImage.setPosition(cardImage6.getX() + 15, cardImage6.getY() + 10);
            game.gameController.getPlayer(0).setAvatar(new Sprite(game.skin.getSprite("p6")));
        } else if (game.getDp() == 7) {
            cardImage.setDrawable(game.skin.getDrawable("p7"));
            arrowImage.setPosition(cardImage7.getX() + 15, cardImage7.getY() + 10);
            game.gameController.getPlayer(0).setAvatar(new Sprite(game.skin.getSprite("p7")));
        } else if (game.getDp() == 8) {
            cardImage.setDrawable(game.skin.getDrawable("p8"));
            arrowImage.setPosition(cardImage8.getX() + 15, cardImage8.getY() + 10);
            game.gameController.getPlayer(0).setAvatar(new Sprite(game.skin.getSprite("p8")));

        } else if (game.getDp() == 9) {
            cardImage.setDrawable(game.skin.getDrawable("p9"));
            arrowImage.setPosition(cardImage9.getX() + 15, cardImage9.getY() + 10);
            game.gameController.getPlayer(0).setAvatar(new Sprite(game.skin.getSprite("p9")));

        }

        // Adding the arrow after the row and the preview makes it draw above them, since a group
        // draws its children in the order they were added.
        addActor(arrowImage);

        Image cross = new Image(game.skin.getDrawable("cross"));
        // The close cross sits at x 1110, 575 above the bottom of the box.
        cross.setPosition(1110, boxImage.getY() + 575, Align.center);
        addActor(cross);
        host = game;
        cross.addListener(new ClickListener() {

            @Override
            public void clicked(final InputEvent event, float x, float y) {
                event.handle();
                // Unlike the pictures, the cross plays no click sound; saving and closing happen
                // in ConfirmRunnable, which is handed to fadeActor.
                host.fadeActor(event.getTarget(),new ConfirmRunnable());
            }
            class ConfirmRunnable implements Runnable{
                @Override
                public void run() {
                    // getText() returns only typed text, not the hint, so an untouched field gives
                    // an empty string and the stored name is left alone.
                    name = nameField.getText();
                    if (name.length() != 0 && name != null) {
                        host.currentScreen.playerLabel = name;
                        host.gameController.getPlayer(0).displayName = name;
                        host.setName(name);
                    }
                    // The popup closes whether or not a name was saved.
                    close();
                }
            }


        });
    }

    @Override
    protected void onBackPressed() {
        // Updates the screen name, player 0's displayName and the stored name the same way as the
        // close button.
        name = nameField.getText();
        if (name.length() != 0 && name != null) {
            game.currentScreen.playerLabel = name;
            game.gameController.getPlayer(0).displayName = name;
            game.setName(name);
        }
        close();
    }

    @Override
    public void draw(Batch batch, float delta) {
        // The batch is ended so the ShapeRenderer can draw, since only one of them may be active
        // at a time.
        batch.end();

        // Blending must be on for the 0.6 alpha to darken what is behind rather than paint it
        // opaque black.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        game.shapeRenderer.setProjectionMatrix(game.camera.combined);

        game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        game.shapeRenderer.setColor(0, 0, 0, 0.6F); // Semi-transparent black
        game.shapeRenderer.rect(getX(), getY(), getWidth(), getHeight()); // Dim the area behind the popup
        game.shapeRenderer.end();

        // The batch is restarted before super.draw so the popup's children are drawn over the
        // dimmed rectangle.
        batch.begin();

        super.draw(batch, delta);

        // The sprite is only repositioned here; nothing in this method draws it.
        if (selectedSprite != null) {
            selectedSprite.setPosition(320, 280);
        }
    }

    /**
     * Empties the hint text on each click; after the first click there is nothing left for it to
     * clear.
     */
    class ClearTextListener extends ClickListener {
        @Override
        public void clicked(final InputEvent event, float x, float y) {
            nameField.setMessageText("");
        }

    }
}
