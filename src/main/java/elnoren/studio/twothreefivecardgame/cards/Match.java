/*
 * Holds two players and a bet, reading each player's name once at construction; a null player
 * throws NullPointerException at that point.
 */
package elnoren.studio.twothreefivecardgame.cards;

public class Match {
    public Player player1;
    public String name1;
    public Player player2;

    public String name2;
    public int bet;

    public Match(Player player1, Player player2, int bet){
        this.player1 = player1;
        name1 = player1.getName();
        this.player2 = player2;
        name2 = player2.getName();
        this.bet = bet;

    }
}
