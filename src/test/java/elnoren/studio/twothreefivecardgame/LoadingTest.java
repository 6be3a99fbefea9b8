/*
 * Checks loading from the start: the first screen is LoadingScreen, and after load() the intro is
 * shown with the asset manager at full progress. It then counts 20 bitmap fonts and 11 sounds in
 * the manager. It also checks that every font field on the game is set and that each named
 * SoundManager sound is one of the loaded objects. Finally, the background music must be the
 * managed instance.
 */
package elnoren.studio.twothreefivecardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Array;

import org.junit.After;
import org.junit.Test;

import elnoren.studio.twothreefivecardgame.audio.SoundManager;
import elnoren.studio.twothreefivecardgame.screens.LoadingScreen;

/** Job 4: LoadingScreen loads every asset as MainGame runs it, then shows the intro. */
public class LoadingTest {
	private final GameHarness h = new GameHarness();

	@After
	public void tearDown () {
		h.stop();
	}

	@Test
	public void loadsEverythingAndShowsTheIntro () {
		MainGame game = h.start();
		assertTrue(game.getScreen() instanceof LoadingScreen);
		h.load();

		assertSame(game.dealScreen, game.getScreen());
		// A zero tolerance demands exactly 1, so every queued asset has finished.
		assertEquals(1f, game.assetManager.getProgress(), 0f);
		// the 20 fonts, the sounds and the music, each handed to the game
		assertEquals(20, game.assetManager.getAll(BitmapFont.class, new Array<>()).size);
		for (BitmapFont f : new BitmapFont[] {game.buttonFont, game.scoreFont, game.labelFont, game.menuFont, game.numberFont,
			game.hintFont, game.infoFont, game.titleFont, game.subtitleFont, game.tinyFont, game.largeFont, game.bigFont,
			game.mediumFont, game.tooltipFont, game.footerFont, game.smallFont, game.captionFont, game.bodyFont,
			game.overlayFont, game.headerFont})
			assertNotNull(f);
		Array<Sound> sounds = game.assetManager.getAll(Sound.class, new Array<>());
		// Eleven sounds are loaded but only nine are named here; contains with identity true
		// requires each named field to be the managed object itself.
		assertEquals(11, sounds.size);
		for (Sound s : new Sound[] {SoundManager.clickSound, SoundManager.turnChangeSound, SoundManager.cardSwipeSound,
			SoundManager.winSound, SoundManager.looseSound, SoundManager.clubSound, SoundManager.diamondSound,
			SoundManager.heartSound, SoundManager.spadeSound})
			assertTrue(sounds.contains(s, true));
		// assertSame requires the very Music object the manager holds, not a second load of the
		// same file.
		assertSame(game.assetManager.get("sounds/musicbg.mp3", Music.class), SoundManager.bgMusic);
		// the screens were built from the skin's regions
		assertNotNull(game.tableScreen);
		assertNotNull(game.currentScreen);
		assertNotNull(game.gameController);
	}
}
