/*
 * Starts the game and waits for loading to finish. It then checks that the intro is still shown
 * after 1 s and that the menu has replaced it after 2.5 s in all. Pressing back during the intro
 * must end the application's thread.
 */
package elnoren.studio.twothreefivecardgame;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;

import org.junit.After;
import org.junit.Test;

/** Job 5: the intro (DealScreen) gives way to the menu after its animation; back quits. */
public class IntroTest {
	private final GameHarness h = new GameHarness();

	@After
	public void tearDown () {
		h.stop();
	}

	@Test
	public void introLeadsToTheMenu () {
		MainGame game = h.start();
		h.load();
		h.seconds(1);
		assertSame(game.dealScreen, game.getScreen());
		h.seconds(1.5f);
		assertSame(game.currentScreen, game.getScreen());
	}

	@Test
	public void backOnTheIntroQuits () {
		h.start();
		h.load();
		h.key(Input.Keys.BACK);
		// exited() joins the thread for up to 5 s before it reports.
		assertTrue(h.exited());
	}
}
