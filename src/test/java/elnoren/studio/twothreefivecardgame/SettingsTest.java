/*
 * Checks the settings dialog opened from the menu. Each toggle is tapped once, the dialog is
 * closed with BACK and reopened, and all three toggles must then show the skin's "off" drawable,
 * with MainGame's flags still false. The second test opens the dialog from the table and returns
 * with the arrow, then proves the round goes on by playing a card.
 */
package elnoren.studio.twothreefivecardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

import org.junit.After;
import org.junit.Test;

import elnoren.studio.twothreefivecardgame.dailyreward.SettingsDialog;
import elnoren.studio.twothreefivecardgame.screens.MainMenuScreen;

/**
 * Job 9: the settings dialog keeps what its toggles are set to; from the table it leads back to
 * the round.
 */
public class SettingsTest {
	private final GameHarness h = new GameHarness();

	@After
	public void tearDown () {
		h.stop();
	}

	/** The sound, music and vibration switches, in that order. */
	private Array<Image> toggles (MainGame game, SettingsDialog dialog) {
		Array<Image> toggles = new Array<>();
		for (Actor a : dialog.getChildren())
			if (a instanceof Image && (((Image)a).getDrawable() == game.skin.getDrawable("on")
				|| ((Image)a).getDrawable() == game.skin.getDrawable("off"))) toggles.add((Image)a);
		return toggles;
	}

	private SettingsDialog open (MainMenuScreen menu) {
		h.tap(menu.settingsButton);
		// Half a second of game time lets the dialog appear before the stage is searched.
		h.seconds(0.5f);
		return GameHarness.find(menu.stage, SettingsDialog.class);
	}

	@Test
	public void togglesKeepTheirValue () {
		MainGame game = h.start();
		h.menu();
		MainMenuScreen menu = h.closePopups();

		SettingsDialog dialog = open(menu);
		assertNotNull(dialog);
		// The false checks below hold only if every switch starts on, so a single tap turns each
		// one off.
		for (Image toggle : toggles(game, dialog)) {
			h.tap(toggle);
			h.seconds(0.5f);
		}
		assertFalse(game.isStatusOn());
		assertFalse(game.isMusicOn());
		assertFalse(game.isVibrateOn());

		h.key(Input.Keys.BACK);
		// BACK must remove the dialog from the stage, not just hide it.
		assertNull(GameHarness.find(menu.stage, SettingsDialog.class));
		dialog = open(menu);
		Drawable off = game.skin.getDrawable("off");
		assertEquals(3, toggles(game, dialog).size);
		for (Image toggle : toggles(game, dialog))
			assertSame(off, toggle.getDrawable());
		assertFalse(game.isStatusOn() || game.isMusicOn() || game.isVibrateOn());
	}

	@Test
	public void fromTheTableTheArrowGoesBackToTheRound () {
		TableDriver t = TableDriver.firstLead(h);
		h.tap(t.game.skin.getSprite("setting"));
		t.until(() -> t.find(SettingsDialog.class) != null, 2);
		t.close(t.find(SettingsDialog.class), "arrow");
		t.playCard();
		// Ten cards become nine once the tapped card is played.
		t.until(() -> t.user.cards.size == 9, 2);
	}
}
