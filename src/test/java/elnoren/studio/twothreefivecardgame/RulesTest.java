/*
 * Tests the round's rules by reaching into GameController through reflection, without playing a
 * round. setUp starts and loads the harness, takes the controller's private tableCards array and
 * makes spades trump, so every test shares that trump. The tests then fill that same array and the
 * players' hands with cards from the deck itself, and call the rule method directly.
 */
package elnoren.studio.twothreefivecardgame;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import elnoren.studio.twothreefivecardgame.cards.Card;
import elnoren.studio.twothreefivecardgame.cards.ComputerPlayer;
import elnoren.studio.twothreefivecardgame.cards.Suit;
import elnoren.studio.twothreefivecardgame.gameplay.GameController;

/** The rules a round rests on: who takes a trick, what the user may play, what a CPU plays. */
public class RulesTest {
	private final GameHarness h = new GameHarness();
	private GameController ctrl;
	private Array<Card> table;

	@Before
	@SuppressWarnings("unchecked")
	public void setUp () throws Exception {
		h.start();
		h.load();
		ctrl = h.game.gameController;
		// The test writes into this very array rather than a copy, so findWinningCard and
		// highlightPlayable see the cards laid here.
		Field tableCards = GameController.class.getDeclaredField("tableCards");
		tableCards.setAccessible(true);
		table = (Array<Card>)tableCards.get(ctrl);
		// Every expected result below assumes spades are trump; with another trump the first
		// winner would change.
		h.run(() -> ctrl.setTrumpSuit(Suit.SPADES));
	}

	@After
	public void tearDown () {
		h.stop();
	}

	/** Fills the array with the deck's cards of the given codes (suit letter, rank 1 to 13). */
	private void lay (Array<Card> cards, String... codes) {
		// Clearing first makes each call replace the contents instead of adding to them.
		cards.clear();
		// A code that matches no deck card is skipped without error, so a mistyped code shows up
		// only as a wrong result.
		for (String code : codes)
			for (Card card : ctrl.deck.cards)
				if (card.code.equals(code)) cards.add(card);
	}

	/** The codes of the user's playable cards. */
	private String playable () {
		StringBuilder s = new StringBuilder();
		for (Card card : ctrl.getPlayer(0).cards)
			if (card.selected) s.append(card.code).append(' ');
		// trim drops the trailing space; with no card selected the result is the empty string.
		return s.toString().trim();
	}

	@Test
	public void highestTrumpTakesTheTrickElseTheHighestOfTheLedSuit () throws Exception {
		Method winner = GameController.class.getDeclaredMethod("findWinningCard");
		winner.setAccessible(true);
		lay(table, "h13", "s7", "s9");
		// Hearts were led, but both spades are trump, so s9 beats s7 and the h13.
		assertEquals("s9", ((Card)winner.invoke(ctrl)).code);
		lay(table, "h9", "d1", "h10");
		// With no trump on the table, h10 beats h9 of the led suit; d1 is off-suit and does not
		// count.
		assertEquals("h10", ((Card)winner.invoke(ctrl)).code);
		// an ace of another suit, not trump, never wins
		lay(table, "h9", "d1", "c13");
		assertEquals("h9", ((Card)winner.invoke(ctrl)).code);
	}

	@Test
	public void userMustFollowSuitElsePlayTrump () {
		lay(table, "h9");
		lay(ctrl.getPlayer(0).cards, "h7", "d1", "s8");
		ctrl.highlightPlayable();
		// Only h7 follows the hearts that were led, so it is the only card selected.
		assertEquals("h7", playable());
		lay(ctrl.getPlayer(0).cards, "d1", "s8", "c9");
		ctrl.highlightPlayable();
		// With no hearts in hand the only choice is the trump s8; neither d1 nor c9 is selected.
		assertEquals("s8", playable());
	}

	@Test
	public void cpuFollowsSuitWhenItCan () {
		ComputerPlayer left = (ComputerPlayer)ctrl.getPlayer(1);
		// it cannot beat the nine, but must not trump or throw off the ace
		lay(left.cards, "s13", "d1", "h7");
		lay(table, "h9", "c13");
		assertEquals("h7", left.strategy.chooseCardToPlay(left, table).code);
		// without the led suit it overtrumps rather than throw off a high card of another suit
		lay(left.cards, "d1", "s12");
		lay(table, "h8", "s10");
		assertEquals("s12", left.strategy.chooseCardToPlay(left, table).code);
	}

	@Test
	public void cpuLeadsFromTheSuitItHoldsLeast () {
		ComputerPlayer left = (ComputerPlayer)ctrl.getPlayer(1);
		// no clubs; one spade against two hearts and three diamonds
		lay(left.cards, "h8", "h9", "d8", "d9", "d10", "s13");
		table.clear();
		// An empty table means the CPU leads the trick.
		assertEquals("s13", left.strategy.chooseCardToPlay(left, table).code);
	}

	@Test
	public void aBidderWithoutTricksOwesItsWholeBid () {
		h.run(() -> {
			h.game.setRoundNo(1);
			ctrl.applyDealChoice(5);
		});
		// With no trick played, each seat loses its full target: 5 for the user after choice 5,
		// then 3 for left and 2 for right.
		assertEquals(-5, h.game.getScoreDelta(1, "user"));
		assertEquals(-3, h.game.getScoreDelta(1, "left"));
		assertEquals(-2, h.game.getScoreDelta(1, "right"));
	}
}
