/*
 * Plays round 1 to its scoreboard with TableDriver, then writes score deltas for the three seats
 * and shows a new scoreboard, so that continuing from it queues a card exchange before round 2.
 * The tests cover three cases: the user swapping with the left seat in ExchangeDialog; a skip in
 * TargetPickDialog after which left still takes a card; and a CPU-to-CPU exchange that needs no
 * input. assertOneCardSwapped waits for the round to go active, then checks that the queue is
 * empty and that exactly one card crossed each way.
 */
package elnoren.studio.twothreefivecardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.utils.Array;

import org.junit.After;
import org.junit.Test;

import elnoren.studio.twothreefivecardgame.cards.Card;
import elnoren.studio.twothreefivecardgame.cards.Player;
import elnoren.studio.twothreefivecardgame.dailyreward.ExchangeDialog;
import elnoren.studio.twothreefivecardgame.dailyreward.ScoreBoardScreen;
import elnoren.studio.twothreefivecardgame.dailyreward.TargetPickDialog;
import elnoren.studio.twothreefivecardgame.gameplay.GameController;

/**
 * Job 13: before round 2 the cards move between the seats the scoreboard queued them for, and
 * the round starts.
 */
public class ExchangeTest {
	private final GameHarness h = new GameHarness();
	private TableDriver t;

	@After
	public void tearDown () {
		h.stop();
	}

	/**
	 * Round 1 played; its scoreboard is shown again over tricks minus bids of user, left and right
	 * (it queues the exchange from them), and continued.
	 */
	private void toRoundTwoAfter (int user, int left, int right) {
		// A pick of 5 gives the user the bid of 5, as RoundTest shows.
		t = TableDriver.pick(h, 5);
		ScoreBoardScreen played = t.playToScoreBoard();
		MainGame game = t.game;
		h.run(() -> {
			played.close();
			// The turn queue is emptied so that only what the new scoreboard queues from these
			// deltas is pending.
			t.ctrl.turnQueue.clear();
			// The last argument is the seat's tricks minus bid for round 1; each test pairs a seat
			// ahead with a seat behind, such as user 1 and left -1, and those two exchange.
			game.setScoreDelta(1, "user", 0, user);
			game.setScoreDelta(1, "left", 0, left);
			game.setScoreDelta(1, "right", 0, right);
			new ScoreBoardScreen(game, t.ctrl).show(game.tableScreen.stage);
		});
		t.close(t.find(ScoreBoardScreen.class), "contiY");
	}

	/**
	 * The hand is copied now because the player's own array changes during the exchange.
	 */
	private static Array<Card> copy (Player player) {
		return new Array<>(player.cards);
	}

	/** Each of the two seats holds ten cards, one of them from the other seat's hand before. */
	private void assertOneCardSwapped (Player a, Array<Card> aBefore, Player b, Array<Card> bBefore) {
		t.until(() -> GameController.roundActive, 30);
		assertEquals(0, t.ctrl.turnQueue.size);
		assertEquals(10, a.cards.size);
		assertEquals(10, b.cards.size);
		int fromB = 0, fromA = 0;
		for (Card card : a.cards)
			if (bBefore.contains(card, true)) fromB++;
		for (Card card : b.cards)
			if (aBefore.contains(card, true)) fromA++;
		assertEquals(1, fromB);
		assertEquals(1, fromA);
	}

	@Test
	public void userTakesACardFromTheLeftInExchangeDialogAndGivesOneBack () {
		toRoundTwoAfter(1, -1, 0);
		t.until(() -> t.find(ExchangeDialog.class) != null, 30);
		Player left = t.ctrl.getPlayer(1);
		Array<Card> user = copy(t.user), leftBefore = copy(left);
		t.swap(t.find(ExchangeDialog.class));
		assertNull(t.find(ExchangeDialog.class));
		assertOneCardSwapped(t.user, user, left, leftBefore);
	}

	@Test
	public void skipInTargetPickStillLetsTheLeftTakeACard () {
		toRoundTwoAfter(-1, 1, 0);
		t.until(() -> t.find(TargetPickDialog.class) != null, 30);
		Player left = t.ctrl.getPlayer(1);
		Array<Card> user = copy(t.user), leftBefore = copy(left);
		t.close(t.find(TargetPickDialog.class), "video-skip");
		assertOneCardSwapped(t.user, user, left, leftBefore);
	}

	@Test
	public void cpuToCpuExchangeRunsByItself () {
		toRoundTwoAfter(0, -1, 1);
		Player left = t.ctrl.getPlayer(1), right = t.ctrl.getPlayer(2);
		// the exchange starts once the ten cards are dealt
		t.until(() -> t.ctrl.deck.cards.size == 0, 30);
		// The hands are copied only after the deal, so the before-hands hold all ten cards that
		// the exchange then draws from.
		Array<Card> leftBefore = copy(left), rightBefore = copy(right);
		assertOneCardSwapped(left, leftBefore, right, rightBefore);
	}
}
