package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import replacement.ReplacementServer;

@RunWith(AppTestRunner.class)
public class ProfileJobsTest {

	// ---- steps a user takes (FavoritesReviewsJobsTest uses them too)

	/** From the launcher: types the keyword in the home search, presses Enter and taps the result row. */
	static ProfileActivity openProfile(String keyword, int row) {
		AppHost.launch(null);
		MainActivity home = (MainActivity) AppHost.currentTab();
		EditText what = (EditText) home.findViewById(R.id.search_keyword_textfield);
		what.setText(keyword);
		what.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListMapActivity results = follow(home, ListMapActivity.class);
		AppHost.waitFor(() -> !results.isRetrievingData && results.imprintSearchListView.getAdapter() != null
				&& results.imprintSearchListView.getAdapter().getCount() > row);
		results.imprintSearchListView.performItemClick(null, row, row);
		return loaded(follow(results, ProfileActivity.class));
	}

	/** Waits until the profile has its listing data from the server and shows its fragments. */
	static <T extends ProfileActivity> T loaded(T profile) {
		AppHost.waitFor(() -> !profile.isRetrievingData
				&& profile.getSupportFragmentManager().findFragmentByTag("myFragmentReview") != null
				&& profile.getSupportFragmentManager().findFragmentByTag("myFragmentReview").getView() != null);
		return profile;
	}

	/** The screen of that class the app started last, started as the device would start it. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		ShadowLooper.idleMainLooper();
		Intent intent;
		do intent = Shadows.shadowOf(from).getNextStartedActivity();
		while (intent != null && !intent.getComponent().getClassName().equals(screen.getName()));
		assertTrue("no " + screen.getSimpleName() + " started", intent != null);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Every text under a view, shown or not. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void profileShowsTheBusinessFromServerDataAndItsDetails() {
		ProfileActivity profile = openProfile("Restaurants", 0);
		View screen = profile.getWindow().getDecorView();
		assertEquals("Harbour View Restaurant", text(screen, R.id.imprintExpandTitle));
		assertEquals("Fresh fish on the waterfront", text(screen, R.id.imprintExpandSlogan));
		assertEquals("12 Jeremie Street Castries, LC", text(screen, R.id.imprintExpandAddress));
		assertEquals("Creole and seafood dishes.\nOpen daily for lunch and dinner.", text(screen, R.id.imprint_description_textview));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imprint_logo_view).getVisibility());
		AppHost.waitFor(() -> ReplacementServer.LOG.toString().contains("/sys/logos%2Fharbour-view.png"));
		// two numbers: the phone action opens the list of both
		assertEquals("PHONE NUMBERS", texts(profile.mProfileActionFirstItem).get(0));
		profile.mProfileActionFirstItem.performClick();
		ListView phones = (ListView) screen.findViewById(R.id.phonenUmbers_listView);
		assertTrue(screen.findViewById(R.id.phoneControLayout).isShown());
		assertEquals(2, phones.getAdapter().getCount());
		assertEquals("758-452-1002", text(phones.getAdapter().getView(1, null, phones), R.id.phone_number_textview));

		screen.findViewById(R.id.profile_detail_textview).performClick();
		assertTrue(screen.findViewById(R.id.Profile_Detail_Container).isShown());
		View details = profile.getSupportFragmentManager().findFragmentByTag("myFragmentDetail").getView();
		assertTrue(details.isShown());
		List<String> detailTexts = texts(details);
		assertEquals("Restaurants\nSeafood\nBars", detailTexts.get(detailTexts.indexOf("Category") + 1));
	}

	@Test
	public void profileListsTheBusinessDealsAndOpensOne() {
		ProfileActivity profile = openProfile("Restaurants", 0);
		AppHost.waitFor(() -> profile.getSupportFragmentManager().findFragmentByTag("myFragmentDeal") != null
				&& profile.getSupportFragmentManager().findFragmentByTag("myFragmentDeal").getView() != null);
		LinearLayout deals = (LinearLayout) profile.findViewById(R.id.imprint_deal_layout);
		assertTrue(deals.isShown());
		// the expired happy hour is not among them
		assertEquals(1, deals.getChildCount());
		assertEquals("Two-for-one lunch", text(deals.getChildAt(0), R.id.coupon_headline));
		deals.getChildAt(0).performClick();
		DealRedeemActivity deal = follow(profile, DealRedeemActivity.class);
		assertEquals("Two-for-one lunch", text(deal.getWindow().getDecorView(), R.id.coupon_headline));
	}
}
