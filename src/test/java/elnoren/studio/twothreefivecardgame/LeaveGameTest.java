/*
 * Reaches the user's first lead with TableDriver and taps the table's back button to open the exit
 * dialog. Answering yes must return to the menu, charge 500 coins and leave Play working.
 * Answering no must close the dialog, after which the user can still play a card.
 */
package elnoren.studio.twothreefivecardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.graphics.g2d.Sprite;

import org.junit.After;
import org.junit.Test;

import elnoren.studio.twothreefivecardgame.dailyreward.ExitDialog;

/** Job 14: the table's back button, once trump is set, asks before leaving for 500 coins. */
public class LeaveGameTest {
	private final GameHarness h = new GameHarness();
	private TableDriver t;

	@After
	public void tearDown () {
		h.stop();
	}

	/** At the user's first lead, the back button at (20, 640) tapped. */
	private ExitDialog openExitDialog () {
		t = TableDriver.firstLead(h);
		Sprite back = t.game.skin.getSprite("back");
		// The sprite is drawn at (20, 640); tapping at its own half width and height hits its
		// centre whatever size the skin gives it.
		h.tap(20 + back.getWidth() / 2, 640 + back.getHeight() / 2);
		t.until(() -> t.find(ExitDialog.class) != null, 2);
		return t.find(ExitDialog.class);
	}

	@Test
	public void yesChargesTheFeeAndTheMenuKeepsAnimating () {
		ExitDialog dialog = openExitDialog();
		MainGame game = t.game;
		long wallet = game.getWallet();
		t.close(dialog, "yes");
		assertSame(game.currentScreen, game.getScreen());
		assertEquals(wallet - 500, game.getWallet());

		// the menu's buttons act when their tween ends: Play still leads to the table
		h.tap(game.currentScreen.playButton);
		// Reaching the table again shows the menu's tweens still run after leaving a game.
		t.until(() -> h.game.getScreen() == h.game.tableScreen, 2);
	}

	@Test
	public void noClosesTheDialogAndTheRoundGoesOn () {
		ExitDialog dialog = openExitDialog();
		t.close(dialog, "no");
		t.playCard();
		// Nine cards confirms that a card was played after the dialog closed.
		t.until(() -> t.user.cards.size == 9, 2);
	}
}
