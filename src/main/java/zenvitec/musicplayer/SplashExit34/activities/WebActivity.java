/*
 * Shows AppConfig.blogUrl full-screen in a WebView with JavaScript enabled and reports load errors
 * as a toast. Links with http or https schemes load in place, while other schemes are sent to
 * other apps. Back closes the screen instead of walking the page history.
 */
package zenvitec.musicplayer.SplashExit34.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import zenvitec.musicplayer.R;
import zenvitec.musicplayer.SplashExit34.config.AppConfig;

public class WebActivity extends AppCompatActivity {
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		webView = findViewById(R.id.wvPrivacyPolicy);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
                                        String description, String url) {
				Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT)
						.show();
			}

			// Links that are not http(s) are handed to other apps
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {

				// For example, "mailto:x" fails both prefix checks and becomes an ACTION_VIEW
				// intent. Returning true stops the WebView from trying to load it.
				if (!url.startsWith("http:")
						&& !url.startsWith("https:")) {
					// If no installed app handles this scheme, the link does nothing.
					Intent i = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}

				// Returning false lets the WebView load http(s) links itself.
				return false;
			}
		});

		webView.loadUrl(AppConfig.blogUrl);
	}

	@Override
	public void onBackPressed() {
		// Back always finishes the activity, even when the WebView has earlier pages.
		finish();
	}
}
