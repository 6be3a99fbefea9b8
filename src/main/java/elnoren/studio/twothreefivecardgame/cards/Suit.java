package elnoren.studio.twothreefivecardgame.cards;

//contains the suits of the card
public enum Suit {
    /**
     * Deck picks sheet rows by suit name, not by these ordinals.
     */
    HEARTS, DIAMONDS, CLUBS, SPADES;
}
