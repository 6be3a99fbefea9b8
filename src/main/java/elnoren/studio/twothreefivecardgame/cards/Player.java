/*
 * Models one seat at the table, human or computer, set up from the name string given to the
 * constructor. That name fixes the screen coordinates for the cards, badges and avatar, and for
 * the side seats it also picks a random avatar and display name. setBid and recordWin write the
 * round's count and score delta into the game, and drawPlayer reads the count back to show
 * progress against the bid. reset clears the per-round state but keeps chips, cards and avatar.
 */
package elnoren.studio.twothreefivecardgame.cards;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import elnoren.studio.twothreefivecardgame.MainGame;

//represents each Player in the game. Could be human or bot.
public class Player {
    //position of his cards
    public float xBase, yBase;

    /**
     * The gold and black bases share one position: the black one is drawn under the avatar in
     * drawPlayer and the gold one over the cards in drawHand. semiRotated is the same badge turned
     * 180 degrees.
     */
    private Sprite goldBase, blackBase, semiBadge, semiRotated;

    //alt postition of his cards
    public float xAlt;
    public float yAlt;
    private Sprite avatar;
    public float avatarX;
    public float avatarY;

    private boolean special; //set when his bid is '2'
    private int bid;

    /**
     * Starts at 100, and reset does not change it.
     */
    public float chips;
    public boolean finished;

    private int score; //the games he has got in the given round
    private String name; //either cpu or human
    public Array<Card> cards; //contains his cards

    MainGame game;
    PlayerNames nameList;
    public String displayName;

    public Player(String name) {
        chips = 100f;
        nameList = new PlayerNames();
        score = 0;
        game = (MainGame)Gdx.app.getApplicationListener();
        this.name = name;
        cards = new Array<>();

        goldBase = new Sprite(game.skin.getSprite("gold-c"));
        blackBase = new Sprite(game.skin.getSprite("black-c"));

        semiBadge = new Sprite(game.skin.getSprite("semi"));

        semiRotated = new Sprite(game.skin.getSprite("semi"));
        semiRotated.setRotation(180f);
        // Only the names listed here get positions and sprites; any other name leaves every
        // coordinate at 0 and no avatar set.
        switch (this.name) {
            case "user":
                xBase = 550;
                yBase = 5;
                xAlt = 636;
                yAlt = 230;

                goldBase.setPosition(xBase, yBase + 133);
                blackBase.setPosition(xBase, yBase + 133);

                semiBadge.setPosition(xBase + 21, yBase + 262);
                semiRotated.setPosition(xBase + 22, yBase + 153);
                displayName = "You";

                avatar = game.skin.getSprite("pl4");
                avatar.setPosition(xBase + 20, yBase + 153);
                avatarX = xBase + 20;
                avatarY = yBase + 153;

                // Replaces the "You" set above, so the user's label is whatever game.getName
                // returns.
                displayName = game.getName();

                break;
            case "left":
            case "android-left":
                xBase = 160;
                yBase = 388;
                xAlt = 156;
                yAlt = 413;

                goldBase.setPosition(xBase - 90, yBase - 67);
                blackBase.setPosition(xBase - 90, yBase - 67);

                semiBadge.setPosition(xBase - 69, yBase + 63);
                semiRotated.setPosition(xBase - 68, yBase - 48);

                avatar = game.skin.getSprite("pl5");
                avatar.setPosition(xBase - 73, yBase - 44);
                avatarX = xBase - 73;
                avatarY = yBase - 44;
                // MathUtils.random includes both ends, so the left seat takes indices 0 to 15 and
                // the right seat 16 to 29, and the two seats never share a name. nameList.names
                // needs at least 30 entries, and each entry must also be a skin sprite name for
                // loadAvatar.
                int rand = MathUtils.random(0, 15);
                loadAvatar(rand);
                displayName = nameList.names.get(rand);
                // Shortens some long names so they fit the badge; Mohit maps to itself, and other
                // names pass through unchanged.
                switch (displayName) {
                    case "Gopi_nath":
                        displayName = "Gopi";
                        break;
                    case "God_father":
                        displayName = "God";
                        break;
                    case "Mohit":
                        displayName = "Mohit";
                        break;
                    case "Sudarshan":
                        displayName = "Sudarsh";
                        break;
                }
                break;
            case "right":
            case "android-right":
                xBase = 1030;
                yBase = 388;
                xAlt = 1106;
                yAlt = 422;

                goldBase.setPosition(xBase - 10, yBase - 58);
                blackBase.setPosition(xBase - 10, yBase - 58);

                semiBadge.setPosition(xBase + 12, yBase + 69);
                semiRotated.setPosition(xBase + 10, yBase - 38);

                avatar = game.skin.getSprite("pl1");
                avatar.setPosition(xBase + 7, yBase - 36);
                avatarX = xBase + 7;
                avatarY = yBase - 36;

                // rand is declared in the left case, but a switch body is one scope, so it is
                // visible here and is assigned before it is used.
                rand = MathUtils.random(16, 29);
                loadAvatar(rand);
                displayName = nameList.names.get(rand);
                switch (displayName) {
                    case "Gopi_nath":
                        displayName = "Gopi";
                        break;
                    case "God_father":
                        displayName = "God";
                        break;
                    case "Mohit":
                        displayName = "Mohit";
                        break;
                    case "Sudarshan":
                        displayName = "Sudarsh";
                        break;
                }
                break;
        }
    }

    public int getScore() {return score;}

    public void setBid(int bid) {
        this.bid = bid;
        // Until a trick is won the round's diff is minus the bid.
        game.setScoreDelta(game.getRoundNo(), name, bid, score);
        // Only a bid of exactly 2 sets special; any other value clears it.
        this.special = bid == 2;
    }

    //sets the avatar for user
    public void setAvatar(Sprite sprite) {
        // Only the user seat accepts a new avatar, drawn at 159 by 159 and shifted 10 left and 10
        // down from the stored avatar position; other seats ignore the call.
        if (name.equals("user")) {
            avatar = sprite;
            avatar.setSize(159, 159);
            avatar.setPosition(avatarX - 10, avatarY - 10);
        }
    }

    //draws the hand of each player
    public void drawHand(SpriteBatch batch) {
        for (int i = 0; i < cards.size; i++) {
            cards.get(i).drawCard(batch);

            // Only the user's cards that may not be played now get a shade drawn over them.
            if (getName().equals("user")) {
                if (!cards.get(i).selected)
                    game.drawShade(batch, cards.get(i).getCardSprite().getX(), cards.get(i).getCardSprite().getY(), cards.get(i).getCardSprite().getWidth(), cards.get(i).getCardSprite().getHeight());
            }
        }
        // Drawn after the loop, so the gold base sits over the cards.
        goldBase.draw(batch);
    }

    //increments his score
    public void recordWin(Player other) {

        // The count and delta are stored under the name of the player passed in, using this
        // player's bid and new score; for example, a second win stores count 2 for that name.
        score++;
        game.setCount(game.getRoundNo(), other.getName(), score);

        game.setScoreDelta(game.getRoundNo(), other.getName(), bid, score);
    }

    public String getName() {
        return name;
    }

    /**
     * Places the skin sprite named by nameList entry rand at avatarX, avatarY, which must already
     * be set; the constructor sets them just before calling this.
     */
    public void loadAvatar(int rand) {
        avatar = game.skin.getSprite(nameList.names.get(rand));
        avatar.setPosition(avatarX, avatarY);
    }

    //draws the player
    public void drawPlayer(SpriteBatch batch) {
        // Draw order matters: base, then avatar, then the two badges, then the text on top.
        blackBase.draw(batch);
        avatar.draw(batch);

        semiBadge.draw(batch);
        semiRotated.draw(batch);

        // Each case shifts the name right by a fixed amount to centre it on the badge, and
        // unlisted names use 37. Text is drawn through game.spriteBatch, not through the batch
        // passed in.
        switch (displayName) {
            case "You":
                game.numberFont.draw(game.spriteBatch, "" + displayName, semiBadge.getX() + 45, semiBadge.getY() + 20);
                break;
            case "Ram lal":
                game.numberFont.draw(game.spriteBatch, "" + displayName, semiBadge.getX() + 31, semiBadge.getY() + 20);
                break;
            case "Shivam":
                game.numberFont.draw(game.spriteBatch, "" + displayName, semiBadge.getX() + 30, semiBadge.getY() + 20);
                break;
            case "Mehandi":
                game.numberFont.draw(game.spriteBatch, "" + displayName, semiBadge.getX() + 25, semiBadge.getY() + 20);
                break;
            case "illy":
                game.numberFont.draw(game.spriteBatch, "" + displayName, semiBadge.getX() + 44, semiBadge.getY() + 20);
                break;
            case "Sudarsh":
                game.numberFont.draw(game.spriteBatch, "" + displayName, semiBadge.getX() +33, semiBadge.getY() + 20);
                break;
            case "Deepak":
                game.numberFont.draw(game.spriteBatch, "" + displayName, semiBadge.getX() + 33, semiBadge.getY() + 20);
                break;
            default:
                game.numberFont.draw(game.spriteBatch, "" + displayName, semiBadge.getX() + 37, semiBadge.getY() + 20);
                break;
        }
        // The text is red while wins are below the bid and green once they reach it: bid 3 with
        // score 1 is red, and bid 2 with score 2 is green. It shows the game's stored count for
        // this name in the current round, and nothing is drawn while bid is 0.
        if (bid > score) {
            game.subtitleFont.setColor(Color.RED);
        } else if (bid <= score) {
            game.subtitleFont.setColor(Color.GREEN);
        }
        if(bid != 0) game.subtitleFont.draw(game.spriteBatch, game.getCount(game.getRoundNo(), name) + "/" + bid, semiRotated.getX() + 45, semiRotated.getY()+24);
    }

    public int getBid() {return bid;}

    /**
     * Same as drawHand but without the shading or the gold base.
     */
    public void drawCards(SpriteBatch batch) {
        for (int i = 0; i < cards.size; i++) {
            cards.get(i).drawCard(batch);
        }
    }

    public void reset() {
        // A bid of 0 also hides the count in drawPlayer until a new bid is set.
        bid = 0;
        score = 0;
        special = false;
        finished = false;
    }

    public Sprite getAvatar() {
        return avatar;
    }
}
