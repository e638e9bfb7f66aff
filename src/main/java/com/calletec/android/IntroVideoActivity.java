package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * In-app YouTube player, used when no app handles vnd.youtube: it plays the video whose id comes
 * in the VIDEO_ID extra (or as the ytv://ID data) in the YouTube embed page.
 */
public class IntroVideoActivity extends Activity {
	WebView mVideoWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView; the platform rejects window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String videoId = getIntent().getStringExtra("VIDEO_ID");
		if (videoId == null && getIntent().getData() != null)
			videoId = getIntent().getData().getAuthority();
		mVideoWebView = new WebView(this);
		mVideoWebView.getSettings().setJavaScriptEnabled(true);
		// autoplay=1 starts without a tap only because the user-gesture requirement is turned off
		// here.
		mVideoWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		mVideoWebView.setWebChromeClient(new WebChromeClient());
		setContentView(mVideoWebView);
		mVideoWebView.loadUrl("https://www.youtube.com/embed/" + videoId + "?autoplay=1");
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy so playback stops; it must not be used
		// after this line.
		mVideoWebView.destroy();
		super.onDestroy();
	}
}
