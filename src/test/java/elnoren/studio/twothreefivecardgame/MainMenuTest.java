/*
 * Before each test, starts a fresh game, reaches the menu and closes the first-start popups. The
 * tests check three things. Play with the starting 2500 coins goes to the table and round 1's pick
 * dialog, and the table's input still maps correctly after a resize. Play with an empty wallet
 * stays on the menu with the no-coins dialog. Escape opens the exit confirmation.
 */
package elnoren.studio.twothreefivecardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import elnoren.studio.twothreefivecardgame.dailyreward.BasePopup;
import elnoren.studio.twothreefivecardgame.dailyreward.ExitConfirmScreen;
import elnoren.studio.twothreefivecardgame.dailyreward.NoCoinsScreen;
import elnoren.studio.twothreefivecardgame.dailyreward.PickHandDialog;
import elnoren.studio.twothreefivecardgame.screens.MainMenuScreen;

/** Job 6: the main menu's Play (with and without coins) and back. */
public class MainMenuTest {
	private final GameHarness h = new GameHarness();
	private MainGame game;
	private MainMenuScreen menu;

	@Before
	public void toTheMenu () {
		game = h.start();
		h.menu();
		menu = h.closePopups();
	}

	@After
	public void tearDown () {
		h.stop();
	}

	@Test
	public void playWithCoinsStartsAFreshGameOnTheTable () {
		assertEquals(2500, game.getWallet());
		h.tap(menu.playButton);
		h.seconds(0.5f);
		assertSame(game.tableScreen, game.getScreen());
		h.seconds(2);
		assertNotNull(GameHarness.find(game.tableScreen.stage, PickHandDialog.class));
		assertEquals(1, game.getRoundNo());

		// in a window of half the width, a tap in its middle lands in the middle of the table
		h.run(() -> game.resize(640, 360));
		// Screen x 320 in a 640-pixel window maps to stage x 640, the middle of the 1280-wide
		// world; the half-unit tolerance absorbs rounding.
		assertEquals(640, game.tableScreen.stage.screenToStageCoordinates(new Vector2(320, 180)).x, 0.5f);
	}

	@Test
	public void playWithoutCoinsOpensNoCoins () {
		// The wallet is changed on the game's thread, like every state change in these tests.
		h.run(() -> game.setWallet(0));
		h.tap(menu.playButton);
		h.seconds(0.5f);
		assertSame(menu, game.getScreen());
		assertNotNull(GameHarness.find(menu.stage, NoCoinsScreen.class));
	}

	@Test
	public void backOpensExitConfirm () {
		// Checked first, so any exit confirmation found afterwards can only come from the key.
		assertNull(GameHarness.find(menu.stage, BasePopup.class));
		h.key(Input.Keys.ESCAPE);
		assertNotNull(GameHarness.find(menu.stage, ExitConfirmScreen.class));
	}
}
