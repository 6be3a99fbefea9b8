/*
 * Tests the daily reward through the running game. On a first start the menu opens the reward
 * panel on day 1, and one collect adds 500 coins and closes the panel. Reopened from its button,
 * the panel offers no collect button. checkAndUpdateDate is then called directly on the game's
 * thread with dates one, two and nine days ahead, to check how the day counter moves on and wraps
 * after day 7.
 */
package elnoren.studio.twothreefivecardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Date;

import org.junit.After;
import org.junit.Test;

import elnoren.studio.twothreefivecardgame.dailyreward.DailyRewardPanel;
import elnoren.studio.twothreefivecardgame.screens.MainMenuScreen;

/** Job 7: today's coins are claimed once; a new day moves the 7-day cycle on. */
public class DailyRewardTest {
	/**
	 * One day in milliseconds, 86,400,000; the long factor makes the product a long.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	private final GameHarness h = new GameHarness();

	@After
	public void tearDown () {
		h.stop();
	}

	/**
	 * Finds the collect button by drawable identity with the skin's "collect" drawable; it returns
	 * null when the panel holds none, which is how an already claimed day shows.
	 */
	private Image collectButton (MainGame game, DailyRewardPanel panel) {
		for (Actor a : panel.getChildren())
			if (a instanceof Image && ((Image)a).getDrawable() == game.skin.getDrawable("collect")) return (Image)a;
		return null;
	}

	@Test
	public void claimsTodaysCoinsOnceAndTheCycleMovesOn () {
		final MainGame game = h.start();
		h.menu();
		MainMenuScreen menu = game.currentScreen;
		h.seconds(1.5f);
		// a first start opens the panel on day 1
		DailyRewardPanel panel = GameHarness.find(menu.stage, DailyRewardPanel.class);
		assertNotNull(panel);
		assertEquals(1, game.getDay());
		long wallet = game.getWallet();

		Image collect = collectButton(game, panel);
		h.tap(collect);
		// The second tap must not pay again: the wallet check below expects exactly 500 more.
		h.tap(collect);
		// Two seconds let the panel's closing run until it has left the stage.
		h.seconds(2);
		assertEquals(wallet + 500, game.getWallet());
		assertTrue(game.isDailyBonusReceived());
		assertNull(panel.getStage());

		// reopened from its button (once the first start's how-to-play is closed), the panel has
		// nothing left to collect today
		h.key(Input.Keys.BACK);
		h.tap(menu.dailyBonus);
		h.seconds(0.5f);
		assertNull(collectButton(game, GameHarness.find(menu.stage, DailyRewardPanel.class)));
		assertEquals(wallet + 500, game.getWallet());

		final Date today = new Date();
		// These calls go to the game's thread through run(). The same date must count as no new
		// day, while the next day moves day 1 to 2 and clears the received flag.
		h.run(() -> {
			assertFalse(game.checkAndUpdateDate(today));
			assertTrue(game.checkAndUpdateDate(new Date(today.getTime() + DAY)));
			assertEquals(2, game.getDay());
			assertFalse(game.isDailyBonusReceived());
			game.setDay(7);
			assertTrue(game.checkAndUpdateDate(new Date(today.getTime() + 2 * DAY)));
			assertEquals(1, game.getDay());
			// a week after the stored date is a new day too, on the same weekday
			game.setDailyBonusReceived(true);
			assertTrue(game.checkAndUpdateDate(new Date(today.getTime() + 9 * DAY)));
			assertEquals(2, game.getDay());
		});
	}
}
