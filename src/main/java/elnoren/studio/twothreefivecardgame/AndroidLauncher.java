/*
 * Hosts the libGDX game in an Android activity: onCreate builds MainGame with the activity as its
 * Condition callback and embeds the game's view in the layout's frame. It also opens the store
 * listing or the privacy policy screen on request, and it ends the process once the window
 * detaches while the activity is finishing.
 */
package elnoren.studio.twothreefivecardgame;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import elnoren.studio.twothreefivecardgame.cards2.Condition;

public class AndroidLauncher extends AndroidApplication implements Condition{

	private MainGame game;
	public static AndroidLauncher instance;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_layout);

		// Set before the game is built, so the static reference is ready for any code that reaches
		// the activity through it.
		instance = this;
		FrameLayout frame = (FrameLayout) findViewById(R.id.gameView);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

		game = new MainGame(this);

		frame.addView(initializeForView(game, config));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void openMarket(){
		try {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + getPackageName())));
		} catch (ActivityNotFoundException anfe) {
			// RateDialog calls this on the game's thread; a toast needs the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(AndroidLauncher.this, getResources().getString(R.string.unable_to_reach_market), Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	public void openPrivacyPolicy(){
		startActivity(new Intent(this,PrivacyPolicyActivity.class));
	}

	@Override
	public boolean check() {
		// Answers with the inherited firstResume flag, which MainGame reads through
		// isLauncherActive.
		return firstResume;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A detach while the activity is not finishing leaves the process alive.
		if (isFinishing())
			android.os.Process.killProcess(android.os.Process.myPid());
	}

}
