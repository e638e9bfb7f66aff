package com.calletec.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Settings tab: a list of the menu titles MainContainerActivity.replaceFragments handles (a tap
 * starts it with that title as DefaultFragmentMode), plus the screens that have no other way in.
 */
public class SettingsActivity extends Activity implements AdapterView.OnItemClickListener {
	ListView mSettingsListView;
	ArrayList<String> mLabels = new ArrayList<String>();
	// per row: a menu title (String) or the screen to start (Class)
	ArrayList<Object> mTargets = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settings);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The header colour is optional. If it is missing or empty, the layout's colour stays, and
		// if parseColor rejects it, the catch leaves the colour unchanged.
		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
			try {
				findViewById(R.id.StickyheaderLayout).setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch (Exception e) {}
		}
		((TextView) findViewById(R.id.mainTitleTextView)).setTypeface(MyGlobalApp.mSquareSerifDemitf);
		mSettingsListView = (ListView) findViewById(R.id.settings_listView);
		mSettingsListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on each visit: the sign-in and notification state may have changed.
		mLabels.clear();
		mTargets.clear();
		// Any user ID above 0 counts as signed in. After logout the ID is 0.
		boolean signedIn = MyGlobalApp.mLoginGlobalUser.getUserID() > 0;
		addRow("Home", "Home");
		addRow("Search", "Search");
		// Only the label follows the sign-in state. Both labels send "Log In", so the same
		// fragment mode handles signing in and out.
		addRow(signedIn ? "Log Out" : "Log In", "Log In");
		if (signedIn)
			addRow("Edit Profile", EditProfileActivity.class);
		// This target ends with a colon, so it differs from the next row's "Notifications" and
		// opens another mode.
		addRow(MyGlobalApp.mHasNotificationPermission ? "Notifications: On" : "Notifications: Off", "Notifications:");
		addRow("Notifications", "Notifications");
		addRow("Around Me", "Around Me");
		addRow("Favourites", "Favourites");
		addRow("My Reviews", RateReviewListActivity.class);
		addRow("Business Deals", BusinessListsActivity.class);
		addRow("Discover", DiscoverListActivity.class);
		// For these rows the label doubles as the fragment mode.
		for (String title : new String[] { "Facebook", "Twitter", "YouTube", "Pinterest", "Instagram", "Hot Guys!", "Pet Forum",
				"Wedding Forum", "GLPages Things To Do", "Gay Events", "About Us", "Contact Us", "Legal", "Privacy Policy" })
			addRow(title, title);
		addRow("About the App", AboutAppActivity.class);
		addRow("Admin", "Admin");
		addRow("Exit", "Exit");
		// A new adapter is set on every resume over the rebuilt mLabels. Row i shows mLabels[i],
		// and onItemClick reads mTargets[i], so both lists must stay in step.
		mSettingsListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mLabels) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				row.setTextColor(Color.parseColor("#333333"));
				return row;
			}
		});
	}

	/**
	 * This is the only place rows are added. It appends to both lists, which keeps labels and
	 * targets aligned by index.
	 */
	void addRow(String label, Object target) {
		mLabels.add(label);
		mTargets.add(target);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Targets are only ever a String or a Class, so the cast below holds.
		Object target = mTargets.get(position);
		// Screens given as a class start directly, with no extras.
		if (target instanceof Class) {
			startActivity(new Intent(this, (Class<?>) target));
			return;
		}
		// String targets become MainContainerActivity's DefaultFragmentMode.
		Intent intent = new Intent(this, MainContainerActivity.class);
		intent.putExtra("DefaultFragmentMode", (String) target);
		// The social and info entries log their event against the profile imprint; outside a
		// profile an empty one stands in (section 0, id 0, as Contact Us logs by e-mail).
		intent.putExtra("ProfileCurrentImprint", new Imprint().toBundle());
		startActivity(intent);
	}
}
