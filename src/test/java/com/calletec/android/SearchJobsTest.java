/*
 * Drives user flows on the home and results screens against the replacement server: typing into
 * search boxes, running a search, sorting, paging, picking a result, speaking a keyword, taking a
 * location fix and listing recent searches. Each test reads back what the screens' lists show. The
 * private helpers at the bottom do the typing, the Enter presses and the waiting. Work that may
 * finish off the main thread is awaited through AppHost.waitFor rather than by idling the looper
 * alone. Some tests change MyGlobalApp's static build switches, and restoreBuildSettings sets them
 * back after every test.
 */
package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import replacement.SearchApi;
import replacement.SettingsApi;

@RunWith(AppTestRunner.class)
public class SearchJobsTest {

	/**
	 * ONE_APP_SETTING and MY_PAGE_SIZE are statics that can outlive a test in the same sandbox.
	 * Resetting them to true and 20 keeps one test's build choice from reaching the next.
	 */
	@After
	public void restoreBuildSettings() {
		MyGlobalApp.ONE_APP_SETTING = true;
		MyGlobalApp.MY_PAGE_SIZE = 20;
	}

	@Test
	public void startupTakesGlobalSettingsFromServer() throws Exception {
		// The server gets this app's PUB_ID value before launch, so the settings fetched at
		// startup already carry 45.
		SettingsApi.set(String.valueOf(MyGlobalApp.PUB_ID), "dealrefreshfrequency", "45");
		AppHost.launch(null);
		// Runs main-looper tasks due within 5 seconds of the clock. waitFor then covers a reply
		// that lands later or on another thread.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		AppHost.waitFor(() -> MyGlobalApp.dealrefreshfrequency == 45);
		assertEquals(45, MyGlobalApp.dealrefreshfrequency);
	}

	@Test
	public void typingInHomeSearchListsServerSuggestions() {
		MainActivity home = home();
		type(home, R.id.search_keyword_textfield, "hot");
		assertEquals(Arrays.asList("Hotels", "Bay Gardens Hotel", "Piton View Hotel"),
				rows(home, R.id.keyword_listView, R.id.keywordSearchText, 3));
	}

	@Test
	public void choosingATownSetsTheSearchLocationAndSearchesThere() {
		MyGlobalApp.ONE_APP_SETTING = false; // the build with a free "where" box instead of the country spinner
		MainActivity home = home();
		search(home, "Restaurants");
		// The opened results screen is only awaited here; the location box typed into next is the
		// home screen's.
		AppHost.follow(home, ListMapActivity.class);
		type(home, R.id.search_location_textfield, "gros");
		assertEquals(Arrays.asList("Gros Islet, LC"), rows(home, R.id.location_listView, R.id.locationSecondEntryText, 1));
		((ListView) home.findViewById(R.id.location_listView)).performItemClick(null, 0, 0);
		assertEquals("Gros Islet, LC", MyGlobalApp.mSearchHomeLocationString);
		// E6 values are degrees times 1,000,000, so 14072200 is latitude 14.0722.
		assertEquals(14072200, MyGlobalApp.mSearchHomeLocationLatitudeE6);
		ListMapActivity results = results(home);
		assertEquals(Arrays.asList("Harbour View Restaurant", "Pigeon Point Grill"), rows(results, R.id.imprint_listView, R.id.imprint_title, 2));
		// Each listed address ending with the chosen town shows that the search ran there and not
		// at the start location.
		for (String address : rows(results, R.id.imprint_listView, R.id.imprint_address, 2))
			assertTrue(address, address.endsWith("Gros Islet, LC"));
	}

	@Test
	public void searchFromHomeListsServerMatchesAndLogsTheSearch() {
		MainActivity home = home();
		type(home, R.id.search_keyword_textfield, "rest");
		ListView suggestions = (ListView) home.findViewById(R.id.keyword_listView);
		assertEquals("Restaurants", rows(home, R.id.keyword_listView, R.id.keywordSearchText, 2).get(0));
		// No row view and id 0: position 0 picks the first suggestion, "Restaurants".
		suggestions.performItemClick(null, 0, 0);
		ListMapActivity results = results(home);
		assertEquals("Restaurants", ((TextView) results.findViewById(R.id.searchKeywordTextView)).getText().toString());
		// relevance: the premium listing first, then by profile level
		assertEquals(Arrays.asList("Harbour View Restaurant", "Sulphur Springs Cafe", "Pigeon Point Grill"),
				rows(results, R.id.imprint_listView, R.id.imprint_title, 3));
		// On failure the message prints every logged event. The newest one the server logged must
		// be this search, with its keyword and region.
		assertTrue(SearchApi.events().toString(), SearchApi.events().get(SearchApi.events().size() - 1).startsWith("search go=Restaurants pa=St-Lucia"));
	}

	@Test
	public void sortOptionAZAsksTheServerForNameOrder() {
		MainActivity home = home();
		search(home, "Restaurants");
		ListMapActivity results = results(home);
		// Opens the sort panel first; the A-Z button inside it then starts a new search, which is
		// why the results are awaited again.
		results.findViewById(R.id.StickyimageViewSort).performClick();
		results.findViewById(R.id.iSortAlphaButton).performClick();
		waitForResults(results);
		assertEquals(Arrays.asList("Harbour View Restaurant", "Pigeon Point Grill", "Sulphur Springs Cafe"),
				rows(results, R.id.imprint_listView, R.id.imprint_title, 3));
		assertTrue(SearchApi.events().get(SearchApi.events().size() - 1).endsWith("sort:a"));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		// With two rows per page the three restaurants split into a first page of two and a second
		// page of one.
		MyGlobalApp.MY_PAGE_SIZE = 2;
		MainActivity home = home();
		search(home, "Restaurants");
		final ListMapActivity results = results(home);
		assertEquals(2, results.imprintSearchListView.getAdapter().getCount());
		// Row 1 is the last of the two loaded rows. Selecting it brings the list's end into view,
		// which must fetch the second page.
		results.imprintSearchListView.setSelection(1);
		ShadowLooper.idleMainLooper();
		AppHost.waitFor(() -> results.imprintSearchListView.getAdapter().getCount() == 3);
		assertEquals("Pigeon Point Grill", rows(results, R.id.imprint_listView, R.id.imprint_title, 3).get(2));

		// a new search (A-Z) pages again from the same place
		results.findViewById(R.id.StickyimageViewSort).performClick();
		results.findViewById(R.id.iSortAlphaButton).performClick();
		waitForResults(results);
		assertEquals(2, results.imprintSearchListView.getAdapter().getCount());
		results.imprintSearchListView.setSelection(1);
		ShadowLooper.idleMainLooper();
		AppHost.waitFor(() -> results.imprintSearchListView.getAdapter().getCount() == 3);
		assertEquals("Sulphur Springs Cafe", rows(results, R.id.imprint_listView, R.id.imprint_title, 3).get(2));
	}

	@Test
	public void keywordWithoutMatchShowsNoResultMessage() {
		MainActivity home = home();
		search(home, "Submarines");
		ListMapActivity results = results(home);
		assertEquals(View.VISIBLE, results.mSearchNOResulttextView.getVisibility());
		assertEquals("No results found.", results.mSearchNOResulttextView.getText().toString());
		assertEquals(View.GONE, results.imprintSearchListView.getVisibility());
		// the map stays at the default centre: the home point
		assertEquals(MyGlobalApp.mDefaultHomeLocationLongitudeE6, results.mMapcenterLongitudeE6);
	}

	@Test
	public void pickedResultOpensItsProfile() {
		MainActivity home = home();
		search(home, "Hotels");
		ListMapActivity results = results(home);
		// Position 0 of the Hotels results is Bay Gardens Hotel, the profile expected below.
		results.imprintSearchListView.performItemClick(null, 0, 0);
		ProfileActivity profile = AppHost.follow(results, ProfileActivity.class);
		assertEquals("Bay Gardens Hotel", profile.myImprint.getName());
		// The profile's description text may show only after its data arrives, so this waits for
		// it instead of checking once.
		AppHost.waitFor(() -> shows(profile.getWindow().getDecorView(), "Boutique hotel at Rodney Bay"));
	}

	@Test
	public void spokenKeywordRunsTheSearch() {
		// Robolectric's package manager knows no activity for the speech action until this
		// ResolveInfo is added, so a lookup for it would find nothing.
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "com.google.android.voicesearch";
		recognizer.activityInfo.name = "RecognitionActivity";
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		MainActivity home = home();
		home.findViewById(R.id.mapmicbutton2).performClick();
		Intent asked = null;
		// Takes started-for-result intents off the home screen's queue until the speech request
		// turns up, skipping any other request started before it.
		while (asked == null || !RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(asked.getAction())) {
			AppHost.waitFor(() -> Shadows.shadowOf(home).peekNextStartedActivityForResult() != null);
			asked = Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
		}
		// Hands the recognizer's answer back as if it returned. The three spaces in "gas
		// stations" must arrive as the single-spaced keyword checked below.
		Shadows.shadowOf(home).receiveResult(asked, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("gas   stations"))));
		ListMapActivity results = results(home);
		assertEquals("gas stations", MyGlobalApp.mSearchKeyword);
		assertEquals(Arrays.asList("Rodney Bay Gas Station"), rows(results, R.id.imprint_listView, R.id.imprint_title, 1));
	}

	@Test
	public void locationFixOrdersNearbyResultsFromIt() {
		// The permission grant and the enabled provider let the app ask for location updates
		// before the fix is simulated.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Shadows.shadowOf(locations).setLocationEnabled(true);
		MainActivity home = home();
		ShadowLooper.idleMainLooper();
		Location soufriere = new Location(LocationManager.GPS_PROVIDER);
		soufriere.setLatitude(13.8565);
		soufriere.setLongitude(-61.0585);
		soufriere.setAccuracy(10);
		soufriere.setTime(System.currentTimeMillis());
		Shadows.shadowOf(locations).simulateLocation(soufriere);
		ShadowLooper.idleMainLooper();
		// 13.8565 degrees times 1,000,000 gives 13856500, so the simulated fix became the home
		// location.
		assertEquals(13856500, MyGlobalApp.mDefaultHomeLocationLatitudeE6);
		search(home, "Hotels");
		ListMapActivity results = results(home);
		results.findViewById(R.id.StickyimageViewSort).performClick();
		results.findViewById(R.id.iSortNearbyButton).performClick();
		waitForResults(results);
		// Nearby order is measured from the Soufriere fix: Piton View Hotel at 0.6 MI comes before
		// Bay Gardens Hotel at 17.0 MI.
		assertEquals(Arrays.asList("Piton View Hotel", "Bay Gardens Hotel"), rows(results, R.id.imprint_listView, R.id.imprint_title, 2));
		assertEquals(Arrays.asList("0.6 MI", "17.0 MI"), rows(results, R.id.imprint_listView, R.id.imprint_distance, 2));
	}

	@Test
	public void secondSearchListsTheFirstAmongRecentOnesAndKeywordSurvivesRestart() {
		MainActivity home = home();
		search(home, "Restaurants");
		ListMapActivity results = results(home);
		// Opens the results screen's own search bar; the Enter below runs a second search,
		// "Hotels", on the same screen.
		results.findViewById(R.id.StickyimageViewSearch).performClick();
		EditText box = (EditText) results.findViewById(R.id.search_keyword_textfield);
		box.setText("Hotels");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitForResults(results);
		results.findViewById(R.id.StickyimageViewSearch).performClick();
		// An empty box followed by the recent-search entry makes the keyword list show past
		// searches instead of suggestions.
		type(results, R.id.search_keyword_textfield, "");
		results.findViewById(R.id.recent_search_textview).performClick();
		ListView recent = (ListView) results.findViewById(R.id.keyword_listView);
		AppHost.waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("Restaurants", "Hotels"), rows(results, R.id.keyword_listView, R.id.keywordSearchText, 2));

		((MyGlobalApp) RuntimeEnvironment.getApplication()).onCreate(); // a new process reads what was saved
		home = home();
		// After the second onCreate the home box shows the last keyword searched, "Hotels", not
		// the first.
		assertEquals("Hotels", ((TextView) home.findViewById(R.id.search_keyword_textfield)).getText().toString());
	}

	// ---- steps a user takes

	private static MainActivity home() {
		// Launches the app anew on every call. The current tab is the home screen only because a
		// launch without an intent opens tab 0.
		AppHost.launch(null);
		return (MainActivity) AppHost.currentTab();
	}

	/** Focuses a search box and types into it; the box asks the server after 150 ms. */
	private static void type(Activity screen, int box, String text) {
		EditText edit = (EditText) screen.findViewById(box);
		edit.requestFocus();
		edit.setText(text);
		// Advances the clock 200 ms, past the box's 150 ms delay, so the server request has been
		// made before returning.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	/** Types a keyword in the home search and presses Enter. */
	private static void search(MainActivity home, String keyword) {
		EditText what = (EditText) home.findViewById(R.id.search_keyword_textfield);
		what.setText(keyword);
		// Only the key-down event is sent; the search starts from it.
		what.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ShadowLooper.idleMainLooper();
	}

	private static ListMapActivity results(Activity from) {
		// Waits for the results screen the search opened, then for its first load to end.
		ListMapActivity results = AppHost.follow(from, ListMapActivity.class);
		waitForResults(results);
		return results;
	}

	private static void waitForResults(final ListMapActivity results) {
		// Both the screen's loading flag must be off and its progress bar hidden before the rows
		// are read.
		AppHost.waitFor(() -> !results.isRetrievingData && results.mProgressbar.getVisibility() != View.VISIBLE);
	}

	/** The texts of a list's first rows, as its adapter shows them. */
	private static List<String> rows(Activity screen, int listId, int textId, int count) {
		final ListView list = (ListView) screen.findViewById(listId);
		// Waits for at least count rows but then reads every row the adapter has. Extra rows
		// therefore make a comparison with a fixed list fail.
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		return texts;
	}

	private static boolean shows(View view, String text) {
		// A matching text returns whether it is shown. A hidden match gives false only for its own
		// branch, so a shown match elsewhere still counts.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view.isShown();
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
		return false;
	}
}
