/*
 * Builds a 30-card deck by cutting a front sheet and a back sheet into a grid of 4 rows by 13
 * columns, one row per suit and one column per rank, and picking the cells it needs. The
 * constructor creates the cards, keeps an unshuffled list of them, shuffles the playing list and
 * places every card on one pile position. reset repeats those steps with new Card objects but
 * reuses the cut images. draw paints the pile in list order, and loadSprites gives four cells of
 * the front grid to the game controller.
 */
package elnoren.studio.twothreefivecardgame.cards;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import elnoren.studio.twothreefivecardgame.MainGame;

//class provides a model for a Deck of Cards
public class Deck {
    /**
     * Screen position where layoutCards puts every card, so the whole deck is drawn as one stacked
     * pile.
     */
    float startX = 570, startY = 364;
    /**
     * Cards in shuffled order; this is the list that draw and layoutCards walk.
     */
    public Array<Card> cards;
    MainGame game;

    /**
     * Holds the same Card objects as cards, added before the shuffle, so it keeps them in creation
     * order: spades, diamonds, hearts, clubs.
     */
    public Array<Card> allCards;

    private TextureRegion[][] frontRegions;
    private TextureRegion[][] backRegions;

    // Constructor to create a deck from textures
    public Deck(TextureRegion front, TextureRegion back) {
        cards = new Array<>();
        // The running application listener must be a MainGame, or this cast throws
        // ClassCastException.
        game = (MainGame) Gdx.app.getApplicationListener();
        allCards = new Array<Card>();

        // Each cell is a thirteenth of the width and a quarter of the height, so a 1300 by 400
        // region gives 100 by 100 images, indexed [row][column].
        frontRegions = front.split(front.getRegionWidth() / 13, front.getRegionHeight() / 4);
        backRegions = back.split(back.getRegionWidth() / 13, back.getRegionHeight() / 4);

        createCards();
        shuffleCards();
    }

    //creates the actual cards contained in a deck to render
    private void createCards() {
        // The row is fixed by index, not by Suit order: 0 spades, 1 diamonds, 2 hearts, 3 clubs.
        // The column is the rank's ordinal, so SEVEN, ordinal 6, takes column 6. Spades and hearts
        // get 8 cards each and diamonds and clubs 7 each, 30 in all.
        cards.add(new Card(Suit.SPADES, Rank.ACE, frontRegions[0][0], backRegions[0][0]));
        cards.add(new Card(Suit.SPADES, Rank.SEVEN, frontRegions[0][6], backRegions[0][6]));
        cards.add(new Card(Suit.SPADES, Rank.EIGHT, frontRegions[0][7], backRegions[0][7]));
        cards.add(new Card(Suit.SPADES, Rank.NINE, frontRegions[0][8], backRegions[0][8]));
        cards.add(new Card(Suit.SPADES, Rank.TEN, frontRegions[0][9], backRegions[0][9]));
        cards.add(new Card(Suit.SPADES, Rank.JACK, frontRegions[0][10], backRegions[0][10]));
        cards.add(new Card(Suit.SPADES, Rank.QUEEN, frontRegions[0][11], backRegions[0][11]));
        cards.add(new Card(Suit.SPADES, Rank.KING, frontRegions[0][12], backRegions[0][12]));

        cards.add(new Card(Suit.DIAMONDS, Rank.ACE, frontRegions[1][0], backRegions[1][0]));
        cards.add(new Card(Suit.DIAMONDS, Rank.EIGHT, frontRegions[1][7], backRegions[1][7]));
        cards.add(new Card(Suit.DIAMONDS, Rank.NINE, frontRegions[1][8], backRegions[1][8]));
        cards.add(new Card(Suit.DIAMONDS, Rank.TEN, frontRegions[1][9], backRegions[1][9]));
        cards.add(new Card(Suit.DIAMONDS, Rank.JACK, frontRegions[1][10], backRegions[1][10]));
        cards.add(new Card(Suit.DIAMONDS, Rank.QUEEN, frontRegions[1][11], backRegions[1][11]));
        cards.add(new Card(Suit.DIAMONDS, Rank.KING, frontRegions[1][12], backRegions[1][12]));

        cards.add(new Card(Suit.HEARTS, Rank.ACE, frontRegions[2][0], backRegions[2][0]));
        cards.add(new Card(Suit.HEARTS, Rank.SEVEN, frontRegions[2][6], backRegions[2][6]));
        cards.add(new Card(Suit.HEARTS, Rank.EIGHT, frontRegions[2][7], backRegions[2][7]));
        cards.add(new Card(Suit.HEARTS, Rank.NINE, frontRegions[2][8], backRegions[2][8]));
        cards.add(new Card(Suit.HEARTS, Rank.TEN, frontRegions[2][9], backRegions[2][9]));
        cards.add(new Card(Suit.HEARTS, Rank.JACK, frontRegions[2][10], backRegions[2][10]));
        cards.add(new Card(Suit.HEARTS,Rank.QUEEN, frontRegions[2][11], backRegions[2][11]));
        cards.add(new Card(Suit.HEARTS, Rank.KING, frontRegions[2][12], backRegions[2][12]));

        cards.add(new Card(Suit.CLUBS, Rank.ACE, frontRegions[3][0], backRegions[3][0]));
        cards.add(new Card(Suit.CLUBS, Rank.EIGHT, frontRegions[3][7], backRegions[3][7]));
        cards.add(new Card(Suit.CLUBS, Rank.NINE, frontRegions[3][8], backRegions[3][8]));
        cards.add(new Card(Suit.CLUBS, Rank.TEN, frontRegions[3][9], backRegions[3][9]));
        cards.add(new Card(Suit.CLUBS, Rank.JACK, frontRegions[3][10], backRegions[3][10]));
        cards.add(new Card(Suit.CLUBS, Rank.QUEEN, frontRegions[3][11], backRegions[3][11]));
        cards.add(new Card(Suit.CLUBS, Rank.KING, frontRegions[3][12], backRegions[3][12]));

        allCards.addAll(cards);
    }

    //Shuffles the deck for games
    private void shuffleCards() {
        // The list must already be filled, so createCards has to run first.
        cards.shuffle();
        layoutCards();
    }

    //places every card at the deck position
    private void layoutCards() {
        for (Card card : cards) {
            card.setPosition(startX, startY);
        }
    }

    //This creates the cards again and re-shuffles them
    public void reset() {
        // Both lists are cleared first because createCards appends to them and would otherwise
        // double the deck; the image grids cut in the constructor are reused.
        cards.clear();
        allCards.clear();
        createCards();
        shuffleCards();
    }

    //draws the deck of cards
    public void draw(SpriteBatch batch) {
        // Later cards are drawn over earlier ones, so the last card in the shuffled order shows on
        // top.
        for (Card card : cards) {
            card.drawCard(batch);
        }
    }
    /**
     * Needs game.gameController to exist. All four indices must stay inside the 4x13 grid.
     */
    public void loadSprites() {
        // Each call overwrites all four controller fields, and all four sprites take their cells
        // from the front sheet's grid.
        game.gameController.deckSprite = new Sprite(frontRegions[0][1]);
        game.gameController.backSprite = new Sprite(frontRegions[1][2]);
        game.gameController.frontSprite = new Sprite(frontRegions[2][4]);
        game.gameController.tableSprite = new Sprite(frontRegions[3][0]);

    }
}
