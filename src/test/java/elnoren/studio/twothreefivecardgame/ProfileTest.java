/*
 * Opens the profile dialog from the menu's avatar button, taps the 84-wide image drawn with "p3"
 * and types a name into the dialog's text field, then leaves with back. It checks the game's
 * stored avatar number and name, and the table seat's display name, avatar texture and width.
 * After restart() on the same preferences, the same values must hold again.
 */
package elnoren.studio.twothreefivecardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.junit.After;
import org.junit.Test;

import elnoren.studio.twothreefivecardgame.dailyreward.ProfileDialog;
import elnoren.studio.twothreefivecardgame.screens.MainMenuScreen;

/** Job 8: the profile's avatar and name reach the menu and the table seat and outlive a restart. */
public class ProfileTest {
	private final GameHarness h = new GameHarness();

	@After
	public void tearDown () {
		h.stop();
	}

	private MainMenuScreen menu () {
		h.menu();
		return h.closePopups();
	}

	@Test
	public void avatarAndNameAreKept () {
		MainGame game = h.start();
		MainMenuScreen menu = menu();
		h.tap(menu.avatarButton);
		h.seconds(0.5f);
		final ProfileDialog dialog = GameHarness.find(menu.stage, ProfileDialog.class);
		assertNotNull(dialog);
		for (Actor a : dialog.getChildren())
			if (a instanceof Image && a.getWidth() == 84 && ((Image)a).getDrawable() == game.skin.getDrawable("p3")) h.tap(a);
		h.seconds(0.5f);
		h.run(() -> {
			// The text is set on the game's thread; every TextField among the dialog's children
			// gets the name.
			for (Actor a : dialog.getChildren())
				if (a instanceof TextField) ((TextField)a).setText("Bob");
		});
		// leaving with back keeps the typed name as the close button does
		h.key(Input.Keys.BACK);
		assertNull(GameHarness.find(menu.stage, ProfileDialog.class));
		assertEquals(3, game.getDp());
		assertEquals("Bob", game.getName());
		assertEquals("Bob", game.gameController.getPlayer(0).displayName);
		assertEquals(game.skin.getRegion("p3").getTexture(), game.gameController.getPlayer(0).getAvatar().getTexture());
		assertEquals(159, game.gameController.getPlayer(0).getAvatar().getWidth(), 0);

		// restart() keeps prefsDir, so the new MainGame must read the name and avatar back from
		// it.
		game = h.restart();
		menu();
		assertEquals("Bob", game.getName());
		assertEquals(3, game.getDp());
		// The same width after restart shows that the seat's avatar is rebuilt the same way from
		// the saved choice.
		assertEquals(159, game.gameController.getPlayer(0).getAvatar().getWidth(), 0);
	}
}
