/*
 * Runs a libGDX game under test without a window or GPU. start() resets the public statics,
 * installs a stub-only GL20 mock, points preferences at a temporary folder and starts a
 * HeadlessApplication around a TestGame whose own render does nothing. Every later call is posted
 * to the application's thread through run(), which blocks on a latch and rethrows, so tests read
 * state only between posted batches. Input goes straight to the processor the game set on the
 * replaced MockInput, with y flipped from world to screen coordinates.
 */
package elnoren.studio.twothreefivecardgame;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.io.File;
import java.io.IOException;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.mockito.stubbing.Answer;

import elnoren.studio.twothreefivecardgame.dailyreward.BasePopup;
import elnoren.studio.twothreefivecardgame.dailyreward.ExchangeDialog;
import elnoren.studio.twothreefivecardgame.dailyreward.ScoreBoardScreen;
import elnoren.studio.twothreefivecardgame.gameplay.GameController;
import elnoren.studio.twothreefivecardgame.screens.MainMenuScreen;

/**
 * Runs the game headless for tests: a MainGame on a HeadlessApplication with a mocked GL20, a
 * 1280x720 screen and preferences in a temporary folder (a fresh install; kept across restart()).
 * The application's loop only runs posted code: frames are MainGame.render() calls made by
 * frames(), with Gdx.graphics.getDeltaTime() returning the delta given, so tweens are deterministic.
 * All calls below run on the game's thread and wait for it; game state may be read in between.
 * <ul>
 * <li>start() / restart() / stop(): create the game (waits for create()), exit and start a new
 * MainGame on the same preferences, exit (after each test); exited(): true once the game has quit
 * by itself (Gdx.app.exit()).</li>
 * <li>run(Runnable): runs code on the game's thread; its exceptions are thrown here.</li>
 * <li>frames(n, delta): n frames; seconds(s): frames of 1/60 s for s seconds.</li>
 * <li>load(): frames until LoadingScreen has shown the intro; menu(): load() and the intro's
 * frames until the menu (game.currentScreen) is the screen; closePopups(): closes what a first
 * start opens on the menu.</li>
 * <li>tap(x, y): touchDown and touchUp at world (x, y) through the screen's input processor (the
 * stage, then the screen's touchUp); tap(sprite) / tap(actor): at its centre; key(keycode): keyDown
 * and keyUp the same way.</li>
 * <li>find(stage, type): the stage's top actor of that type (an open dialog), or null.</li>
 * </ul>
 * Statics outlive a test: start() resets the public ones of the controller and the dialogs.
 */
public class GameHarness {
	/**
	 * One frame at 60 fps; seconds(s) divides by it, so 1.5 s makes 90 frames.
	 */
	public static final float FRAME = 1 / 60f;

	/** The game; a MainGame whose loop renders only through frames(). */
	public TestGame game;
	/** The folder libGDX's preferences are stored in; "secure" is MainGame's file. */
	public final Path prefsDir;
	/**
	 * Null before start() and after stop(), which lets stop() do nothing when called twice.
	 */
	private HeadlessApplication app;

	/**
	 * The folder is made once per harness, so restart() reuses it and saved preferences survive.
	 * The shutdown hook removes its files and then the folder when the JVM ends, not after each
	 * test.
	 */
	public GameHarness () {
		try {
			prefsDir = Files.createTempDirectory("prefs");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			File[] files = prefsDir.toFile().listFiles();
			if (files != null) for (File f : files)
				f.delete();
			prefsDir.toFile().delete();
		}));
	}

	/**
	 * MainGame as the application runs it, with the frames driven by the harness. A subclass, not a
	 * wrapper: the controller and SoundManager cast Gdx.app.getApplicationListener() to MainGame.
	 */
	public static class TestGame extends MainGame {
		/**
		 * Returned by the mocked getDeltaTime; frames() and load() set it before rendering.
		 */
		float delta = FRAME;
		/**
		 * The application's thread, captured in create(); stop() and exited() join it.
		 */
		Thread thread;
		/**
		 * Holds whatever MainGame.create threw, so start() can rethrow it on the test's thread
		 * instead of losing it on the loop.
		 */
		Throwable failure;
		/**
		 * Counted down in create's finally block, so start() wakes even when creation failed.
		 */
		final CountDownLatch created = new CountDownLatch(1);

		TestGame () {
			super(null);
		}

		/**
		 * Gdx.graphics and Gdx.input are replaced before super.create(), so the game sees a
		 * 1280x720 screen with the test's delta and the mock GL20. The input mock keeps the
		 * processor the game sets, so tap() and key() can fetch it later.
		 */
		@Override
		public void create () {
			thread = Thread.currentThread();
			Gdx.graphics = new MockGraphics() {
				@Override public int getWidth () { return 1280; }
				@Override public int getHeight () { return 720; }
				@Override public int getBackBufferWidth () { return 1280; }
				@Override public int getBackBufferHeight () { return 720; }
				@Override public float getDeltaTime () { return delta; }
				@Override public GL20 getGL20 () { return Gdx.gl20; }
			};
			Gdx.input = new MockInput() {
				InputProcessor processor;
				@Override public void setInputProcessor (InputProcessor p) { processor = p; }
				@Override public InputProcessor getInputProcessor () { return processor; }
			};
			try {
				super.create();
			} catch (Throwable t) {
				failure = t;
			} finally {
				created.countDown();
			}
		}

		/**
		 * Left empty so the application's loop renders nothing by itself; time advances only
		 * through frame(), under the test's control.
		 */
		@Override
		public void render () {
		}

		/**
		 * Runs MainGame's real render once, on the calling thread; only code posted through run()
		 * calls it.
		 */
		void frame () {
			super.render();
		}
	}

	public TestGame start () {
		// These statics live in the JVM across tests, so without a reset one test's round or
		// exchange state would carry into the next game.
		GameController.roundActive = GameController.lastRound = GameController.roundOver = false;
		ScoreBoardScreen.pendingRestart = false;
		ExchangeDialog.pickArmed = ExchangeDialog.sendArmed = ExchangeDialog.sending = ExchangeDialog.busy = false;
		ExchangeDialog.pickedCount = ExchangeDialog.selectedIndex = 0;

		// stubOnly: the mock records no calls (a frame makes many)
		GL20 gl = mock(GL20.class, withSettings().stubOnly());
		// Non-zero handles make shader and program creation look successful; a mock with no
		// stubbing returns 0 for an int.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		// Compile and link succeed; other queries (active attributes, uniforms) report none.
		Answer<Void> status = inv -> {
			int pname = inv.getArgument(1);
			if (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS) ((IntBuffer)inv.getArgument(2)).put(0, 1);
			return null;
		};
		doAnswer(status).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		doAnswer(status).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
		Gdx.gl = Gdx.gl20 = gl;

		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// The loop checks for posted runnables up to 200 times a second, so run() waits only a few
		// milliseconds before its code starts.
		config.updatesPerSecond = 200;
		// libGDX puts the folder under the user's home: give it relative to that.
		config.preferencesDirectory = Paths.get(System.getProperty("user.home")).toAbsolutePath()
			.relativize(prefsDir.toAbsolutePath()).toString();
		// The game is made first because the application calls its create() on a new thread.
		game = new TestGame();
		app = new HeadlessApplication(game, config);
		// create() runs on that thread, so the test thread waits here, up to 60 s, for the latch.
		await(game.created);
		// Wrapping the cause in an AssertionError fails the test with the real stack trace.
		if (game.failure != null) throw new AssertionError("create() failed", game.failure);
		return game;
	}

	/**
	 * The same prefsDir is used again, so the new game reads what the previous one saved.
	 */
	public TestGame restart () {
		stop();
		return start();
	}

	/** Exits the application and waits for its thread (which disposes the game). */
	public void stop () {
		// Returns at once when no game runs, so @After may call it after a test that already
		// stopped or never started.
		if (app == null) return;
		app.exit();
		try {
			// Waits at most 10 s for the thread; if it takes longer, the harness goes on
			// regardless.
			game.thread.join(10000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		app = null;
	}

	/** True once the application's thread has ended (after Gdx.app.exit()). */
	public boolean exited () {
		try {
			// A quit that takes longer than 5 s reads as not exited.
			game.thread.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return !game.thread.isAlive();
	}

	/**
	 * Posts r and blocks until it has run; the one-slot array carries a throwable out of the
	 * lambda. Errors, including failed assertions inside r, are rethrown as they are, and anything
	 * else is wrapped in an AssertionError.
	 */
	public void run (final Runnable r) {
		final Throwable[] thrown = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				thrown[0] = t;
			} finally {
				done.countDown();
			}
		});
		await(done);
		if (thrown[0] instanceof Error) throw (Error)thrown[0];
		if (thrown[0] != null) throw new AssertionError(thrown[0]);
	}

	/**
	 * All n frames run inside one posted runnable, so nothing else posted can interleave with
	 * them, and the delta stays at the given value afterwards.
	 */
	public void frames (final int n, final float delta) {
		run(() -> {
			game.delta = delta;
			for (int i = 0; i < n; i++)
				game.frame();
		});
	}

	public void seconds (float s) {
		// Rounded rather than truncated, so float error cannot drop a frame: 0.1 s gives 6 frames.
		frames(Math.round(s / FRAME), FRAME);
	}

	/** Frames until LoadingScreen has loaded everything and shown the intro (game.dealScreen). */
	public void load () {
		// The whole wait runs in one runnable: it renders a frame and sleeps 1 ms in a loop until
		// the intro is the screen, and gives up after 30 s of wall time.
		run(() -> {
			game.delta = FRAME;
			long end = System.currentTimeMillis() + 30000;
			while (game.dealScreen == null || game.getScreen() != game.dealScreen) {
				if (System.currentTimeMillis() > end) throw new AssertionError("loading did not finish");
				game.frame();
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		});
	}

	/** load(), then the intro's frames (at most 10 s) until the menu is the screen. */
	public void menu () {
		load();
		// Each step is six frames, so 100 steps bound the wait at 10 s of game time; the screen
		// check runs on the test thread between posted runs.
		for (int i = 0; i < 100 && game.getScreen() != game.currentScreen; i++)
			seconds(0.1f);
		if (game.getScreen() != game.currentScreen) throw new AssertionError("the menu did not come up");
	}

	/**
	 * A first start opens how-to-play at once and the daily reward after a second: back closes
	 * them. Returns the menu.
	 */
	public MainMenuScreen closePopups () {
		MainMenuScreen menu = game.currentScreen;
		// The 1.5 s wait lets the daily reward, which opens a second after the menu, appear first;
		// back is then pressed until no BasePopup remains on the stage.
		seconds(1.5f);
		while (find(menu.stage, BasePopup.class) != null)
			key(Input.Keys.BACK);
		return menu;
	}

	public void tap (final float x, final float y) {
		run(() -> {
			InputProcessor p = Gdx.input.getInputProcessor();
			// Input processors take screen coordinates with y pointing down, so y is flipped
			// against the 720-pixel height: a world y of 640 becomes screen y 80.
			int sx = Math.round(x), sy = Math.round(720 - y);
			p.touchDown(sx, sy, 0, 0);
			p.touchUp(sx, sy, 0, 0);
		});
	}

	public void tap (Sprite sprite) {
		// The sprite's bounding rectangle takes in its position, scale and rotation.
		Rectangle r = sprite.getBoundingRectangle();
		tap(r.x + r.width / 2, r.y + r.height / 2);
	}

	public void tap (Actor actor) {
		// The local centre is mapped through the actor's parents to stage coordinates, which tap()
		// then treats as world coordinates.
		Vector2 c = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		tap(c.x, c.y);
	}

	public static <T extends Actor> T find (Stage stage, Class<T> type) {
		// Walks from the last actor, which is drawn on top, so the newest of several open dialogs
		// of that type is returned.
		for (int i = stage.getActors().size - 1; i >= 0; i--)
			if (type.isInstance(stage.getActors().get(i))) return type.cast(stage.getActors().get(i));
		return null;
	}

	public void key (final int keycode) {
		run(() -> {
			InputProcessor p = Gdx.input.getInputProcessor();
			p.keyDown(keycode);
			p.keyUp(keycode);
		});
	}

	/**
	 * Every wait is bounded at 60 s, so a hang on the game's thread fails the test instead of
	 * blocking it.
	 */
	private static void await (CountDownLatch latch) {
		try {
			if (!latch.await(60, TimeUnit.SECONDS)) throw new AssertionError("the game's thread did not answer");
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
