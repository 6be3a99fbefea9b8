/*
 * Shows the privacy policy in a WebView: with a network it loads the hosted page, otherwise a
 * bundled asset copy and a toast asking the user to connect. A wait dialog is shown before either
 * load and dismissed when a page finishes, and the back image behaves like the system back button.
 */
package elnoren.studio.twothreefivecardgame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

public class PrivacyPolicyActivity extends Activity {

	ImageView backButton;
	WebView webView;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);
		progressDialog = new ProgressDialog(this,ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progressDialog.setMessage("Please wait...");
		// Cancelable, so back can close the dialog if a page never finishes.
		progressDialog.setCancelable(true);

		backButton=(ImageView) findViewById(R.id.fback);
		webView=(WebView) findViewById(R.id.webView1);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		// Set before either load so the finish callback is in place; an error only toasts its
		// description and leaves dismissing to onPageFinished or the user.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressDialog .dismiss();
				super.onPageFinished(view, url);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(PrivacyPolicyActivity.this, description, Toast.LENGTH_SHORT).show();
			}
		});
		if(ConnectivityChecker.getInstance(getApplicationContext()).isConnected(getApplicationContext())){
			progressDialog.show();
			webView.loadUrl("http://policy-host.example/2018/01/privacy-policy.html");
		}
		else {
			progressDialog.show();
			webView.loadUrl("file:///android_asset/Privacypolicy.html");
			Toast.makeText(getApplicationContext(), "Please connect to internet! ", Toast.LENGTH_LONG).show();  
		}
	}

	@Override
	protected void onDestroy() {
		// A page still loading leaves the dialog up: it goes with the activity.
		progressDialog.dismiss();
		super.onDestroy();
	}
}
