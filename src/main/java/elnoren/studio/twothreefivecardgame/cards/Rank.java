package elnoren.studio.twothreefivecardgame.cards;

//ranks of the card
public enum Rank {
    /**
     * Deck uses each ordinal as the sheet column, so this order must stay.
     */
    ACE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN, JACK, QUEEN, KING
}
