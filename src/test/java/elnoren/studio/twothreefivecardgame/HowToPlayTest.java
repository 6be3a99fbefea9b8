/*
 * Checks that the how-to-play dialog is open on the menu after a first start. It also checks that
 * the table's help button, reached by reflection on the private helpButton field, opens the dialog
 * during the deal. The dialog holds the deal back until back closes it, and the deal then goes on
 * to ten cards.
 */
package elnoren.studio.twothreefivecardgame;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Sprite;

import org.junit.After;
import org.junit.Test;

import elnoren.studio.twothreefivecardgame.dailyreward.HowToPlayDialog;
import elnoren.studio.twothreefivecardgame.dailyreward.PickHandDialog;
import elnoren.studio.twothreefivecardgame.screens.MainMenuScreen;

/** Job 10: how to play opens by itself on a first start and from the table's help button. */
public class HowToPlayTest {
	private final GameHarness h = new GameHarness();

	@After
	public void tearDown () {
		h.stop();
	}

	@Test
	public void opensOnFirstStartAndFromTheTable () throws Exception {
		MainGame game = h.start();
		h.menu();
		MainMenuScreen menu = game.currentScreen;
		assertNotNull(GameHarness.find(menu.stage, HowToPlayDialog.class));
		h.closePopups();

		h.tap(menu.playButton);
		// The 2.5 s cover the change to the table and the appearance of the pick dialog.
		h.seconds(2.5f);
		PickHandDialog pick = GameHarness.find(game.tableScreen.stage, PickHandDialog.class);
		// The test relies on child 3 of the pick dialog being a choice whose tap starts the deal.
		h.tap(pick.getChildren().get(3));
		h.seconds(1);
		java.lang.reflect.Field help = game.tableScreen.getClass().getDeclaredField("helpButton");
		help.setAccessible(true);
		h.tap((Sprite)help.get(game.tableScreen));
		h.seconds(0.5f);
		assertNotNull(GameHarness.find(game.tableScreen.stage, HowToPlayDialog.class));
		// Fewer than ten cards shows that the dialog opened while the deal was still running.
		assertTrue(game.gameController.getPlayer(0).cards.size < 10);
		h.key(Input.Keys.BACK);
		assertNull(GameHarness.find(game.tableScreen.stage, HowToPlayDialog.class));
		// closing it resumes the round: the deal goes on to ten cards in the user's hand
		h.seconds(15);
		assertTrue(game.gameController.getPlayer(0).cards.size == 10);
	}
}
