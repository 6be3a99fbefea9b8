/*
 * Checks the Android side under Robolectric. Launching AndroidLauncher puts a GL surface into its
 * frame. Its privacy-policy call starts PrivacyPolicyActivity, which loads a web page when a
 * network is active and a bundled asset with a toast when it is not. Its market call shows a toast
 * when no activity can take the intent. The shadow makes AndroidGraphics pass its GL checks
 * without a GPU, and resetStatics clears the statics that a launch sets, so each test starts from
 * nothing.
 */
package elnoren.studio.twothreefivecardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The Android jobs: launch, privacy policy, store. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidJobsTest.ShadowAndroidGraphics.class)
public class AndroidJobsTest {

	/** Stands in for the device's GPU: Robolectric has no EGL. */
	@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
	public static class ShadowAndroidGraphics {
		/**
		 * Answering true lets AndroidGraphics go on building its view instead of stopping at the
		 * GL 2.0 check.
		 */
		@Implementation
		protected boolean checkGL20() {
			return true;
		}

		/**
		 * Every extension query answers false, so no path that needs an optional GL extension is
		 * taken.
		 */
		@Implementation
		public boolean supportsExtension(String extension) {
			return false;
		}
	}

	/**
	 * Runs after each test: launch() sets AndroidLauncher.instance and Gdx.app, and a value left
	 * over would make the next test's identity checks compare against an old activity.
	 */
	@After
	public void resetStatics() {
		AndroidLauncher.instance = null;
		Gdx.app = null;
		Gdx.graphics = null;
		Gdx.audio = null;
		Gdx.input = null;
		Gdx.files = null;
		Gdx.net = null;
		Gdx.gl = null;
		Gdx.gl20 = null;
		Gdx.gl30 = null;
	}

	/**
	 * setup() drives the activity through create, start and resume, so its view is built before it
	 * is returned.
	 */
	private AndroidLauncher launch() {
		return Robolectric.buildActivity(AndroidLauncher.class).setup().get();
	}

	/**
	 * The active network is set on the shadow ConnectivityManager before the launcher starts, so
	 * the policy screen sees it as connected or not. The started intent must target
	 * PrivacyPolicyActivity and is replayed into a real instance. Idling the main looper lets
	 * posted work, such as the page load or the toast, run before the caller asserts.
	 */
	private PrivacyPolicyActivity openPolicy(boolean connected) {
		Application app = RuntimeEnvironment.getApplication();
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
		AndroidLauncher launcher = launch();
		launcher.openPrivacyPolicy();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(PrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());
		PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		return policy;
	}

	private String loadedUrl(PrivacyPolicyActivity policy) {
		return shadowOf((WebView) policy.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	@Test
	public void launchShowsGameViewInFrame() {
		AndroidLauncher launcher = launch();
		FrameLayout frame = launcher.findViewById(R.id.gameView);
		assertEquals(1, frame.getChildCount());
		assertTrue(frame.getChildAt(0) instanceof GLSurfaceView);
		assertEquals(launcher, AndroidLauncher.instance);
		assertEquals(launcher, Gdx.app);
	}

	@Test
	public void privacyPolicyOnlineLoadsPageAndBackArrowCloses() {
		PrivacyPolicyActivity policy = openPolicy(true);
		assertTrue(loadedUrl(policy).startsWith("http"));
		// Clicking the back arrow must finish the activity; isFinishing reports that finish() was
		// called.
		policy.findViewById(R.id.fback).performClick();
		assertTrue(policy.isFinishing());
	}

	@Test
	public void privacyPolicyOfflineLoadsAssetWithToast() {
		PrivacyPolicyActivity policy = openPolicy(false);
		assertEquals("file:///android_asset/Privacypolicy.html", loadedUrl(policy));
		assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openMarketWithoutStoreShowsToast() {
		AndroidLauncher launcher = launch();
		// With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
		// resolves the intent, as on a device without a store; the launcher must then show the
		// unable_to_reach_market toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		launcher.openMarket();
		ShadowLooper.idleMainLooper();
		assertEquals(launcher.getString(R.string.unable_to_reach_market), ShadowToast.getTextOfLatestToast());
	}
}
