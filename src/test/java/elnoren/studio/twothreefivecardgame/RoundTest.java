/*
 * Plays whole rounds through TableDriver and checks them against the game's stored records. With a
 * pick of 5, the bids in seat order are 5, 3 and 2; spades picked in TrumpDialog becomes trump;
 * the deal reaches ten cards each; and the scoreboard counts add up to ten tricks. A pick of 3
 * gives the right seat the bid of 5, and it names trump by its most-held suit. The timer test sets
 * the private static turnStartTime by reflection and renders frames in real time, because the turn
 * timer compares against the wall clock.
 */
package elnoren.studio.twothreefivecardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;

import elnoren.studio.twothreefivecardgame.cards.Card;
import elnoren.studio.twothreefivecardgame.cards.Player;
import elnoren.studio.twothreefivecardgame.cards.Suit;
import elnoren.studio.twothreefivecardgame.dailyreward.ExitDialog;
import elnoren.studio.twothreefivecardgame.dailyreward.TrumpDialog;
import elnoren.studio.twothreefivecardgame.gameplay.GameController;

/** Job 11: a round from the pick to the tenth trick, the CPU's trump, the 30 s turn timer. */
public class RoundTest {
	/**
	 * Seat keys in getPlayer index order: 0 user, 1 left, 2 right.
	 */
	private static final String[] SEATS = {"user", "left", "right"};
	private final GameHarness h = new GameHarness();

	@After
	public void tearDown () {
		h.stop();
	}

	@Test
	public void pickOfFiveDealsChoosesTrumpAndCountsTenTricks () {
		TableDriver t = TableDriver.pick(h, 5);
		MainGame game = t.game;
		t.until(() -> t.find(TrumpDialog.class) != null, 20);
		int[] bids = {5, 3, 2};
		for (int i = 0; i < 3; i++) {
			assertEquals(bids[i], t.ctrl.getPlayer(i).getBid());
			assertEquals(bids[i], game.getBonusCount(1, SEATS[i]));
			// Five cards each while trump is pending; the rest are dealt once it is chosen.
			assertEquals(5, t.ctrl.getPlayer(i).cards.size);
		}

		t.close(t.find(TrumpDialog.class), "spade");
		assertEquals(Suit.SPADES, t.ctrl.getTrumpSuit());
		t.until(() -> t.ctrl.deck.cards.size == 0, 20);
		for (int i = 0; i < 3; i++)
			assertEquals(10, t.ctrl.getPlayer(i).cards.size);

		// the five-bidder leads the first trick: every card is playable and a tap plays one
		t.until(() -> GameController.roundActive, 20);
		for (Card card : t.user.cards)
			assertTrue(card.selected);
		t.playCard();
		t.until(() -> t.user.cards.size == 9, 2);

		t.playToScoreBoard();
		int tricks = 0;
		for (int i = 0; i < 3; i++) {
			// Each player's score must equal the round-1 count stored for its seat, and the three
			// counts must add up to the ten tricks.
			assertEquals(t.ctrl.getPlayer(i).getScore(), game.getCount(1, SEATS[i]));
			tricks += game.getCount(1, SEATS[i]);
		}
		assertEquals(10, tricks);
	}

	@Test
	public void cpuBidderTakesTheSuitItHoldsMost () {
		// a pick of 3 gives the right seat the bid of 5
		TableDriver t = TableDriver.pick(h, 3);
		// The test relies on trump still being unset once animating turns true, which is asserted
		// below, so the right seat's first five cards can still be read.
		t.until(() -> t.ctrl.animating, 20);
		assertEquals(3, t.user.getBid());
		assertEquals(2, t.ctrl.getPlayer(1).getBid());
		Player right = t.ctrl.getPlayer(2);
		assertEquals(5, right.getBid());
		assertNull(t.ctrl.getTrumpSuit());

		// the most cards among its first five; ties go to spades, hearts, clubs, diamonds
		Suit expected = null;
		int most = -1;
		// Only a strictly greater count replaces the best, so on a tie the suit earlier in this
		// order stays: with 2 spades and 2 hearts, spades is expected.
		for (Suit suit : new Suit[] {Suit.SPADES, Suit.HEARTS, Suit.CLUBS, Suit.DIAMONDS}) {
			int n = 0;
			for (Card card : right.cards)
				if (card.getSuit() == suit) n++;
			if (n > most) {
				most = n;
				expected = suit;
			}
		}
		t.until(() -> t.ctrl.getTrumpSuit() != null, 5);
		assertEquals(expected, t.ctrl.getTrumpSuit());
	}

	/** Frames of 1/60 s in real time until the condition holds or the seconds have passed. */
	private boolean inRealTime (float seconds, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + (long)(seconds * 1000);
		while (System.currentTimeMillis() < end) {
			h.frames(1, GameHarness.FRAME);
			if (condition.getAsBoolean()) return true;
			Thread.sleep(15);
		}
		return false;
	}

	@Test
	public void timeOutPlaysForTheUserButNotWhilePaused () throws Exception {
		TableDriver t = TableDriver.firstLead(h);
		// 1.5 s of the user's 30 s left
		Field start = GameController.class.getDeclaredField("turnStartTime");
		start.setAccessible(true);
		h.run(() -> {
			try {
				// turnStartTime is static, so the target object is null; it is set on the game's
				// thread, between frames.
				start.setLong(null, System.currentTimeMillis() - 28500);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});

		h.key(Input.Keys.BACK);
		assertNotNull(t.find(ExitDialog.class));
		// The exit dialog stays open for 2.5 s, longer than the 1.5 s left, and neither the flash
		// nor a played card may appear: the timer must be paused.
		assertFalse(inRealTime(2.5f, () -> t.ctrl.flashing || t.user.cards.size != 10));

		h.key(Input.Keys.BACK);
		assertNull(t.find(ExitDialog.class));
		// "Your time got over", and a card is played for the user
		assertTrue(inRealTime(4, () -> t.ctrl.flashing));
		// a tap while it moves plays no second card
		h.tap(t.user.cards.peek().getCardSprite());
		// 0.8 s of frames lets the automatic card land; a count of nine shows the tap played
		// nothing more.
		h.seconds(0.8f);
		assertEquals(9, t.user.cards.size);
	}
}
