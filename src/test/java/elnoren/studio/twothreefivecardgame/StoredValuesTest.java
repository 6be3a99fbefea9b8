/*
 * Stores four values through MainGame on the game thread, then restarts the harness and checks
 * that they come back. Last, it reads the raw "secure" preferences file. The key name "wallet"
 * must appear there as plain text, but neither the number nor the name may.
 */
package elnoren.studio.twothreefivecardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/** Job 15: values stored through MainGame come back after a restart, and are stored encrypted. */
public class StoredValuesTest {
	private final GameHarness h = new GameHarness();

	@After
	public void tearDown () {
		h.stop();
	}

	@Test
	public void valuesSurviveARestartEncrypted () throws IOException {
		final MainGame first = h.start();
		h.load();
		h.run(() -> {
			first.setWallet(987654321L);
			first.setName("Hannelore");
			first.setDp(7);
			first.setVibrate(false);
		});

		MainGame game = h.restart();
		h.load();
		assertEquals(987654321L, game.getWallet());
		assertEquals("Hannelore", game.getName());
		assertEquals(7, game.getDp());
		assertFalse(game.isVibrateOn());

		String stored = new String(Files.readAllBytes(h.prefsDir.resolve("secure")), StandardCharsets.UTF_8);
		assertTrue(stored.contains("\"wallet\""));
		// The value is stored in encrypted form, so its digits must not show up in the file.
		assertFalse(stored.contains("987654321"));
		assertFalse(stored.contains("Hannelore"));
	}
}
