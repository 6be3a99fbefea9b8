/*
 * A Player that carries a CpuStrategy built from the inherited game.
 */
package elnoren.studio.twothreefivecardgame.cards;

public class ComputerPlayer extends Player {
	public CpuStrategy strategy = new CpuStrategy(game);

	public ComputerPlayer(String n) {
		super(n);
	}


}
