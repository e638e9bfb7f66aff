package com.calletec.android;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * ImprintWebsiteViewActivity (same extras) for videos and movie pages, which may rotate: the
 * parent locks portrait at the end of onCreate and in onConfigurationChanged, so both are undone.
 */
public class WebsiteViewWithRotationActivity extends ImprintWebsiteViewActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must follow super.onCreate, which locks portrait at its end. Set earlier, it would
		// be overwritten.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The parent locks portrait again on every configuration change, so it is undone here each
		// time.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
}
