package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Twitter sign-in page: loads the extra "URL" and, when Twitter redirects to the app's callback,
 * returns RESULT_OK with that redirect's "oauth_verifier" (RESULT_CANCELED when the user denied).
 */
public class TwitterWebviewActivity extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final String callbackUrl = getString(R.string.twitter_callback);
		WebView webView = new WebView(this);
		// The sign-in page is loaded with JavaScript enabled.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Pages other than the callback load in the WebView as usual. The callback is
				// matched by prefix, so its query string may vary.
				if (!url.startsWith(callbackUrl))
					return false;
				// If the redirect has no oauth_verifier, the result is RESULT_CANCELED and the
				// extra holds null.
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				setResult(verifier != null ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("oauth_verifier", verifier));
				finish();
				// Returning true stops the WebView from loading the callback URL itself.
				return true;
			}
		});
		setContentView(webView);
		// The page to open comes from the "URL" extra of the starting intent.
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
