/*
 * Plays a whole three-round game through TableDriver after choosing hand 5, tapping continue on
 * each scoreboard. It checks that round 2 gets a freshly shuffled 30-card deck dealt ten to each
 * seat. After round 3 it checks that the wallet moved by the amount that depends on the totals.
 * Last, it checks the single rating offer and that a tap starts a new game at round 1.
 */
package elnoren.studio.twothreefivecardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import org.junit.After;
import org.junit.Test;

import elnoren.studio.twothreefivecardgame.cards.Card;
import elnoren.studio.twothreefivecardgame.cards.Deck;
import elnoren.studio.twothreefivecardgame.dailyreward.PickHandDialog;
import elnoren.studio.twothreefivecardgame.dailyreward.RateDialog;
import elnoren.studio.twothreefivecardgame.dailyreward.ScoreBoardScreen;
import elnoren.studio.twothreefivecardgame.gameplay.GameController;

/** Job 12: the scoreboard after each round leads on to rounds 2 and 3; then the wallet settles. */
public class ScoreBoardTest {
	private final GameHarness h = new GameHarness();

	@After
	public void tearDown () {
		h.stop();
	}

	/**
	 * Joins the codes from index from onward; the trailing space stays, as the result is only
	 * compared.
	 */
	private static String codes (Array<Card> cards, int from) {
		StringBuilder s = new StringBuilder();
		for (int i = from; i < cards.size; i++)
			s.append(cards.get(i).code).append(' ');
		return s.toString();
	}

	@Test
	public void roundsTwoAndThreeGetAShuffledDeckAndTheGameEndsInTheWallet () {
		TableDriver t = TableDriver.pick(h, 5);
		MainGame game = t.game;
		long wallet = game.getWallet();
		ScoreBoardScreen board = t.playToScoreBoard();
		assertEquals(1, game.getRoundNo());

		// contiY is the continue image; tapping it starts round 2.
		h.tap(t.image(board, "contiY"));
		t.until(() -> game.getRoundNo() == 2, 2);
		// a new deck, not in the order its cards were made in (the last 30 of allCards)
		Deck deck = t.ctrl.deck;
		assertEquals(30, deck.cards.size);
		assertEquals(30, deck.allCards.size);
		// MathUtils.random was seeded with 7 in TableDriver.pick, so the shuffle and this
		// comparison repeat from run to run.
		assertNotEquals(codes(deck.allCards, deck.allCards.size - 30), codes(deck.cards, 0));
		// Waits for the deal to empty the deck before counting hands.
		t.until(() -> deck.cards.size == 0, 20);
		for (int i = 0; i < 3; i++)
			assertEquals(10, t.ctrl.getPlayer(i).cards.size);

		board = t.playToScoreBoard();
		assertEquals(2, game.getRoundNo());
		t.close(board, "contiY");
		board = t.playToScoreBoard();
		assertEquals(3, game.getRoundNo());
		assertTrue(GameController.lastRound);

		int[] totals = new int[3];
		String[] seats = {"user", "left", "right"};
		for (int round = 1; round <= 3; round++)
			for (int i = 0; i < 3; i++)
				totals[i] += game.getScoreDelta(round, seats[i]);
		// A tie counts as the user leading: totals 4, 4 and 2 give 1500, while 2, 4 and 3 give
		// minus 500.
		boolean userLeads = totals[0] >= totals[1] && totals[0] >= totals[2];
		assertEquals(wallet + (userLeads ? 1500 : -500), game.getWallet());

		// continue offers the rating once (three rounds played); back leaves the offer
		h.tap(t.image(board, "contiY"));
		h.seconds(1);
		int offers = 0;
		for (Actor a : game.tableScreen.stage.getActors())
			if (a instanceof RateDialog) offers++;
		assertEquals(1, offers);
		h.key(Input.Keys.BACK);

		// a tap above the result box starts a new game at round 1
		h.tap(640, 700);
		t.until(() -> t.find(PickHandDialog.class) != null, 5);
		assertEquals(1, game.getRoundNo());
	}
}
