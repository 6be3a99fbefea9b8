/*
 * Decides which card the computer plays and which trump it names, by scanning the hand and the
 * table with small helpers that each return a card or null. chooseCardToPlay leads the lowest card
 * of the least-held suit, otherwise follows the first table card's suit, plays trump when void in
 * that suit, and discards its lowest card when it holds neither. Card strength is Card.getValue,
 * so an ace at 14 beats a king at 13. The trump suit is read from the game controller on each
 * check, so a change there takes effect on the next call.
 */
package elnoren.studio.twothreefivecardgame.cards;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import elnoren.studio.twothreefivecardgame.MainGame;

/**
 * Card and trump choices for the computer player. The trump suit is read from and written to
 * game.gameController.
 */
public class CpuStrategy {
    MainGame game;

    public CpuStrategy(MainGame game) {
        this.game = game;
    }


    /**
     * Returns the first trump in hand, in hand order, whose value is above the highest trump on the
     * table, or null. The table must hold a trump, so callers check hasTrump first.
     */
    private Card findTrumpToWin(Array<Card> table, Array<Card> cards) {
        Card cardToWinTrump = null;
        for (int i = 0; i < table.size; i++) {
            if (table.get(i).getSuit() == game.gameController.getTrumpSuit()) {
                if (cardToWinTrump == null) {
                    cardToWinTrump = table.get(i);
                }
                if (cardToWinTrump.getValue() < table.get(i).getValue()) {
                    cardToWinTrump = table.get(i);
                }
            }
        }

        // Because scanning stops at the first trump that beats, an earlier higher trump wins over
        // a cheaper later one. Example: table trump 10, hand trumps king then jack returns the
        // king.
        for (int i = 0; i < cards.size; i++) {
            if (cards.get(i).getSuit() == game.gameController.getTrumpSuit() && cardToWinTrump.getValue() < cards.get(i).getValue()) {
                return cards.get(i);
            }
        }

        return null;
    }

    /**
     * Lowest-valued card sharing the given card's suit, earliest on ties because only a strictly
     * lower value replaces it; null when the hand has none of that suit.
     */
    private Card findLowestOfSuit(Array<Card> cards, Card card) {
        Card lowestCard = null;
        for (int i = 0; i < cards.size; i++) {
            if (card.getSuit() == cards.get(i).getSuit()) {
                if (lowestCard == null) {
                    lowestCard = cards.get(i);
                }
                if (lowestCard.getValue() > cards.get(i).getValue()) {
                    lowestCard = cards.get(i);
                }
            }
        }
        return lowestCard;
    }

    /**
     * True as soon as any card matches the current trump suit; false for an empty array.
     */
    private boolean hasTrump(Array<Card> cards) {
        for (int i = 0; i < cards.size; i++) {
            if (cards.get(i).getSuit() == game.gameController.getTrumpSuit()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasSuit(Array<Card> cards, Suit suit) {
        for (int i = 0; i < cards.size; i++) {
            if (cards.get(i).getSuit()==suit) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs a non-empty hand, since cards.get(0) runs first and supplies the fallback suit.
     */
    private Card lowestOfLeastSuit(Array<Card> cards) {
        int clubs = 0;
        int spades = 0;
        int diamonds = 0;
        int hearts = 0;

        Suit leastCountSuit = cards.get(0).getSuit();

        for (int i = 0; i < cards.size; i++) {
            if (cards.get(i).getSuit() == Suit.CLUBS) {
                clubs++;
            } else if (cards.get(i).getSuit() == Suit.SPADES) {
                spades++;
            } else if (cards.get(i).getSuit() == Suit.DIAMONDS) {
                diamonds++;
            } else if (cards.get(i).getSuit() == Suit.HEARTS) {
                hearts++;
            }
        }

        Array<Integer> suitCounts = new Array<>();
        suitCounts.add(clubs);
        suitCounts.add(spades);
        suitCounts.add(diamonds);
        suitCounts.add(hearts);

        // Suits not held are skipped, so the least-held suit is one the hand can lead.
        int smallestCard = cards.size;
        for (int i = 0; i < suitCounts.size; i++) {
            if (suitCounts.get(i) > 0 && smallestCard > suitCounts.get(i)) {
                smallestCard = suitCounts.get(i);
            }
        }

        // smallestCard stays at least 1 for a non-empty hand, so a suit with no cards never
        // matches. Ties go to clubs, diamonds, hearts, spades in that order. Example: clubs 2,
        // spades 1, diamonds 1, hearts 3 gives a minimum of 1; clubs fails, diamonds matches, so
        // the lowest diamond is led.
        if (smallestCard == clubs) {
            leastCountSuit = Suit.CLUBS;
        } else if (smallestCard == diamonds) {
            leastCountSuit = Suit.DIAMONDS;
        } else if (smallestCard == hearts) {
            leastCountSuit = Suit.HEARTS;
        } else if (smallestCard == spades) {
            leastCountSuit = Suit.SPADES;
        }

        Card lowestOfLeastCard = null;

        for (int i = 0; i < cards.size; i++) {
            if (cards.get(i).getSuit() == leastCountSuit) {
                if (lowestOfLeastCard == null) {
                    lowestOfLeastCard = cards.get(i);
                }
                if (lowestOfLeastCard.getValue() > cards.get(i).getValue()) {
                    lowestOfLeastCard = cards.get(i);
                }
            }
        }

        return lowestOfLeastCard;
    }


    /**
     * Cheapest card that still beats cardToWin: same suit and strictly higher value. Example:
     * against a queen (12), holding that suit's king (13) and ace (14) returns the king; null when
     * nothing in suit is higher.
     */
    private Card findLowestWinner(Array<Card> cards, Card cardToWin) {
        Card lowestCard = null;
        for (int i = 0; i < cards.size; i++) {
            if (cardToWin.getSuit() == cards.get(i).getSuit() && cardToWin.getValue() < cards.get(i).getValue()) {
                if (lowestCard == null) {
                    lowestCard = cards.get(i);
                }
                if (lowestCard.getValue() > cards.get(i).getValue()) {
                    lowestCard = cards.get(i);
                }
            }
        }
        return lowestCard;
    }

    /**
     * Needs a non-empty array. With mixed suits only cards of the first card's suit can replace
     * it, so the result is the highest of the led suit and trumps of another suit are ignored.
     * Example: [9h, Ks, 10h] skips the king and returns 10h.
     */
    private Card findBestCard(Array<Card> playerCards) {
        Card curCard = playerCards.get(0);

        if (allSameSuit(playerCards)) {

            for (int i = 0; i < playerCards.size; i++) {
                if (curCard == null) {
                    curCard = playerCards.get(i);
                }
                if (playerCards.get(i).getValue() > curCard.getValue()) {
                    curCard = playerCards.get(i);
                }
            }
        } else {
            // if cards are not same suit
            for (int i = 1; i < playerCards.size; i++) {
                if (curCard.getSuit() == playerCards.get(i).getSuit() && curCard.getValue() < playerCards.get(i).getValue()) {
                    curCard = playerCards.get(i);
                }
            }
        }
        return curCard;
    }

    /**
     * Comparing neighbours is enough, since equal adjacent pairs make every suit equal; empty and
     * one-card arrays return true.
     */
    private boolean allSameSuit(Array<Card> playerCards) {
        for (int i = 0; i < playerCards.size - 1; i++) {
            if (playerCards.get(i).getSuit() != playerCards.get(i + 1).getSuit()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lowest value regardless of suit, earliest on ties; null for an empty array.
     */
    private Card lowestCard(Array<Card> cards) {
        Card lowest = null;
        for (int i = 0; i < cards.size; i++) {
            if(lowest == null) {
                lowest = cards.get(i);
            }
            if (lowest.getValue() > cards.get(i).getValue()){
                lowest = cards.get(i);
            }
        }

        return lowest;
    }

    /**
     * Same rule as lowestCard, limited to the trump suit read once at the start.
     */
    private Card lowestTrump(Array<Card> cards) {
        Suit trumpSuit = game.gameController.getTrumpSuit();
        Card lowestTrump = null;

        for (int i = 0; i < cards.size; i++) {
            if(cards.get(i).getSuit() == trumpSuit) {
                if(lowestTrump == null) {
                    lowestTrump = cards.get(i);
                }
                if(lowestTrump.getValue() > cards.get(i).getValue()) {
                    lowestTrump = cards.get(i);
                }
            }
        }

        return lowestTrump;
    }

    private boolean containsTrump(Array<Card> cards) {
        for (int i = 0; i < cards.size; i++) {
            if (cards.get(i).getSuit() == game.gameController.getTrumpSuit()) {
                return true;
            }
        }
        return false;
    }

    /**
     * MathUtils.random(0, 7) includes both ends, so the hand must hold at least eight cards or
     * Array.get throws.
     */
    public Card pickRandomCard(Player player) {
        return player.cards.get(MathUtils.random(0, 7));
    }


    public Card chooseCardToPlay(Player player, Array<Card> table) {
        Card cardToPlay;
        Array<Card> cards = player.cards;
        if (table.size == 0) {
            cardToPlay = lowestOfLeastSuit(cards);
            if (cardToPlay != null) {
                return cardToPlay;
            } else {
                cardToPlay = lowestCard(cards);
                if(cardToPlay != null) {
                    return cardToPlay;
                }
            }
        }

        // The first card on the table is the lead, so its suit is the one to follow, and
        // winningCard is the highest of that suit played so far.
        Suit suitOnTable = table.get(0).getSuit();

        Card winningCard = findBestCard(table);

        // Following suit: play the cheapest card that beats the current best of that suit,
        // otherwise throw the lowest of the suit.
        if (hasSuit(cards, suitOnTable)) {
            cardToPlay = findLowestWinner(cards, winningCard);
            if (cardToPlay != null) {
                return cardToPlay;
            } else {
                cardToPlay = findLowestOfSuit(cards, winningCard);
                if(cardToPlay != null) {
                    return cardToPlay;
                }
            }
        } else if (containsTrump(cards)) {
            // Void in the led suit but holding trump: with a trump already on the table, try to
            // beat its highest; otherwise, or when no trump in hand is high enough, the lowest
            // trump is played.
            if (hasTrump(table)) {
                cardToPlay = findTrumpToWin(table, cards);
                if (cardToPlay != null) {
                    return cardToPlay;
                }
            }

            cardToPlay = lowestTrump(cards);
            if (cardToPlay != null) {
                return cardToPlay;
            }

        } else {
            // Holding neither the led suit nor trump: discard the lowest card of any suit.
            cardToPlay = lowestCard(cards);
            if (cardToPlay != null) {
                return cardToPlay;
            }
        }

        return null;
    }

    /**
     * Stores the suit the hand holds most of as trump on the game controller. Ties go to the first
     * in the order spades, hearts, clubs, diamonds. Example: spades 2, hearts 2, clubs 1 passes
     * the spades test first, so spades becomes trump.
     */
    public void chooseTrumpSuit(ComputerPlayer player) {
        // fails on an empty hand
        Card firstCard = player.cards.first();
        Array<Card> cards = player.cards;
        int s = 0;
        int h = 0;
        int d = 0;
        int c = 0;

        for (int i = 0; i < cards.size; i++) {
            if (cards.get(i).getSuit() == Suit.SPADES) {
                s++;
            } else if (cards.get(i).getSuit() == Suit.CLUBS) {
                c++;
            } else if (cards.get(i).getSuit() == Suit.DIAMONDS) {
                d++;
            } else if (cards.get(i).getSuit() == Suit.HEARTS) {
                h++;
            }
        }

        if (s >= h && s >= d && s >= c) {
            game.gameController.setTrumpSuit(Suit.SPADES);
        } else if (h >= s && h >= d && h >= c) {
            game.gameController.setTrumpSuit(Suit.HEARTS);
        } else if (c >= h && c >= d && c >= s) {
            game.gameController.setTrumpSuit(Suit.CLUBS);
        } else if (d >= h && d >= s && d >= c) {
            game.gameController.setTrumpSuit(Suit.DIAMONDS);
        } else {
            // do nothing
        }
    }
}
