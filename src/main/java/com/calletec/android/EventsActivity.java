/*
 * An activity whose creation does only the base setup, and which requests portrait orientation on
 * every configuration change before passing that change on.
 */
package com.calletec.android;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

public class EventsActivity extends Activity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
       // Only the base setup runs here, and no content view is set.
       super.onCreate(savedInstanceState);
    }
	
	@Override
	public void onConfigurationChanged(Configuration config)
	{
		// keep the screen locked to portrait
		setRequestedOrientation(1);
		super.onConfigurationChanged(config);
	}

}
