/*
 * Robolectric tests drive the favourites tab, the Links tab and its home-ribbon shortcuts, the
 * rate-the-app prompt, and the write-a-review and My Reviews screens through real activities. Each
 * test launches the app with AppHost and switches TabActivityMy.tabHost to the tab it needs. Where
 * a user is needed, it is stored in MyGlobalApp the way sign-in does. Loads from the FavoritesApi
 * and ReviewsApi servers run asynchronously, so results are polled with AppHost.waitFor. Static
 * MyGlobalApp state (the favourite list, the shortcut lists, the rate timestamp) carries across
 * steps. A restart is simulated by running the application's onCreate again, which must read that
 * state back.
 */
package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import replacement.FavoritesApi;
import replacement.ReviewsApi;

@RunWith(AppTestRunner.class)
public class FavoritesReviewsJobsTest {

	/** Signs a user in the way the app's sign-in code stores one. */
	private static void signIn(int userId, String name) {
		GlobalLoginUser user = new GlobalLoginUser();
		user.setUserID(userId);
		user.setDisplayName(name);
		user.setName(name);
		user.setEmail(name.toLowerCase().replace(' ', '.') + "@mail.example");
		user.setLoginType("");
		MyGlobalApp.setGlobalUser(user);
	}

	/**
	 * The row is built through the adapter's getView with no view to reuse, so the title is what
	 * the adapter renders for that position, whether or not the ListView has laid out children.
	 */
	private static String rowTitle(ListView list, int row) {
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(R.id.imprint_title)).getText().toString();
	}

	@Test
	public void favoritesTabListsTheUsersFavoritesFromServerAndRemovesOne() {
		AppHost.launch(null);
		// The user is stored after launch but before the favourites tab opens, so the tab's fetch
		// asks the server for user 101's list.
		signIn(101, "Jane Doe");
		TabActivityMy.tabHost.setCurrentTab(2);
		FavoriteActivity favorites = (FavoriteActivity) AppHost.currentTab();
		ListView list = (ListView) favorites.findViewById(R.id.favorite_listView);
		// The favourites arrive asynchronously; the wait ends only once the adapter holds both
		// server entries.
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("Marigot Dive Shop", rowTitle(list, 0));
		assertEquals("Bay Gardens Hotel", rowTitle(list, 1));

		// The row's delete control only marks the entry; the action button then commits it. The
		// count drops locally at once, while the server-side removal is awaited separately.
		list.getAdapter().getView(1, null, list).findViewById(R.id.favorite_delete).performClick();
		favorites.findViewById(R.id.iUnFavoriteActionButton).performClick();
		assertEquals(1, list.getAdapter().getCount());
		AppHost.waitFor(() -> FavoritesApi.names(101).size() == 1);
		assertEquals(Arrays.asList("Marigot Dive Shop"), FavoritesApi.names(101));

		// The item click passes a null view; position 0 is the one entry left after the removal.
		list.performItemClick(null, 0, 0);
		ProfileActivity profile = ProfileJobsTest.loaded(AppHost.follow(favorites, ProfileActivity.class));
		assertEquals("Marigot Dive Shop", ProfileJobsTest.text(profile.getWindow().getDecorView(), R.id.imprintExpandTitle));
		// its reviews come with the listing data the profile loads from the favourite's stored query
		assertEquals("The reef was full of life.", ProfileJobsTest.text(ProfileJobsTest.reviewRow(profile, "Luc D"), R.id.review_text));
	}

	@Test
	public void favoritesTabShowsWhatTheAppKeptWhenServerIsUnreachable() throws Exception {
		AppHost.launch(null);
		signIn(502, "Lee Park");
		// kept with the query of a profile the directory no longer has
		String gone = "https://profile.listings.example/callback?gp=1015.1&f=ps20&pa=St-Lucia&s=-20&go=Island%20Taxi%20Service&pid=P1099&p=0&k=lat:14010100;lon:-60987500;ver:1;";
		// The favourite keeps its profile query URL-encoded, so opening it later must decode it
		// and query the directory.
		MyGlobalApp.mFavoriteList.add(new FavoriteItem("Island Taxi Service", "Derek Walcott Square", "Castries, LC", "758-452-7007",
				-1, null, 0, null, 1715000000000L, 502, 7, java.net.URLEncoder.encode(gone, "UTF-8")));
		// The list is saved before the tab opens, so the tab has something kept to fall back on
		// when the server cannot be reached.
		MyGlobalApp.saveFavoriteList(MyGlobalApp.mFavoriteList);
		// Reachability is static state of the replacement server; the finally block restores it so
		// later tests are not left offline.
		FavoritesApi.setReachable(false);
		try {
			TabActivityMy.tabHost.setCurrentTab(2);
			FavoriteActivity favorites = (FavoriteActivity) AppHost.currentTab();
			ListView list = (ListView) favorites.findViewById(R.id.favorite_listView);
			AppHost.waitFor(() -> list.getAdapter() != null);
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("Island Taxi Service", rowTitle(list, 0));
			list.performItemClick(null, 0, 0);
			// The favourite is still listed from local storage, but the profile query it carries
			// no longer matches a listing, so the app answers with this dialog.
			AppHost.waitFor(() -> ProfileJobsTest.dialogMessage().equals("This Imprint does not exist any more!"));
		} finally {
			FavoritesApi.setReachable(true);
		}
	}

	/**
	 * A linear search by label. A missing label throws an AssertionError that names it, rather
	 * than returning an index that would fail later and less clearly.
	 */
	private static int shortcutIndex(String label) {
		for (int i = 0; i < MyGlobalApp.mSettingShortcutList.size(); i++)
			if (MyGlobalApp.mSettingShortcutList.get(i).getLabel().equals(label)) return i;
		throw new AssertionError(label);
	}

	/**
	 * Reads the label text of one cell in the home ribbon layout.
	 */
	private static String label(LinearLayout ribbon, int cell) {
		return ((TextView) ribbon.getChildAt(cell).findViewById(R.id.iGridItemLabel)).getText().toString();
	}

	/**
	 * Pops the next recorded start from the shadow's queue, so consecutive calls see successive
	 * starts.
	 */
	private static String started(android.app.Activity from) {
		return Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void linksTabReplacesAHomeShortcutThatHomeShowsAfterRestartAndRuns() {
		AppHost.launch(null);
		TabActivityMy.tabHost.setCurrentTab(1);
		QuickLinkActivity links = (QuickLinkActivity) AppHost.currentTab();
		// The shortcut's index serves as both the position and the id of the item click.
		int news = shortcutIndex("News");
		((ListView) links.findViewById(R.id.allCategories_listView)).performItemClick(null, news, news);
		// the ribbon already holds HOME_QUICK_LINK_NUMBER shortcuts: News can only replace one of them
		assertEquals(MyGlobalApp.HOME_QUICK_LINK_NUMBER, MyGlobalApp.mSettingRibbonShortcutList.size());
		// The add controls stay hidden because the ribbon is already full; only the replace path
		// is offered.
		assertEquals(View.GONE, links.findViewById(R.id.addControLayout).getVisibility());
		((Spinner) links.findViewById(R.id.homeLinkSpinner)).setSelection(3);
		// Spinner selection 3 picks the ribbon slot that News replaces; the check after the
		// restart reads that same cell.
		links.findViewById(R.id.iReplaceActionButton).performClick();

		// Re-running onCreate reloads MyGlobalApp from its preferences, so the replacement must
		// have been persisted rather than only held in memory.
		RuntimeEnvironment.getApplication().onCreate();
		AppHost.launch(null);
		MainActivity home = (MainActivity) AppHost.currentTab();
		LinearLayout ribbon = (LinearLayout) home.findViewById(R.id.ribbonLayout);
		assertEquals(MyGlobalApp.HOME_QUICK_LINK_NUMBER, ribbon.getChildCount());
		assertEquals("News", label(ribbon, 3));
		// Earlier starts are cleared so that started() reports only the clicks below.
		Shadows.shadowOf(home).clearNextStartedActivities();
		ribbon.getChildAt(3).performClick();
		assertEquals(NewsActivity.class.getName(), started(home));
		// Cell 1 still opens the listing map with its own keyword, which shows that the
		// replacement touched only slot 3.
		ribbon.getChildAt(1).performClick();
		assertEquals(ListMapActivity.class.getName(), started(home));
		assertEquals("Hotels", MyGlobalApp.mSearchKeyword);
	}

	@Test
	public void backClosesTheLinksSearchPanelThoughNothingHasFocus() {
		AppHost.launch(null);
		TabActivityMy.tabHost.setCurrentTab(1);
		QuickLinkActivity links = (QuickLinkActivity) AppHost.currentTab();
		// Tapping the sticky header opens the search panel.
		links.mStickyHeaderSearch.performClick();
		assertEquals(View.VISIBLE, links.mSearchContainerLayout.getVisibility());
		// Focus is cleared on purpose, so the back key must close the panel without a focused view
		// to route through.
		if (links.getCurrentFocus() != null) links.getCurrentFocus().clearFocus();
		assertEquals(null, links.getCurrentFocus());
		// onKeyDown returning true means the back press was consumed to close the panel instead of
		// leaving the screen.
		assertTrue(links.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.INVISIBLE, links.mSearchContainerLayout.getVisibility());
	}

	@Test
	public void linksRibbonShortcutsOpenTheirFeatures() {
		AppHost.launch(null);
		// The ribbon is rebuilt with exactly three known shortcuts, so positions 0 to 2 map to
		// movie times, flight times and Around Me.
		MyGlobalApp.mSettingRibbonShortcutList.clear();
		for (String label : new String[] { "Movie Times", "Flight Times", "Around Me" })
			MyGlobalApp.mSettingRibbonShortcutList.add(MyGlobalApp.mSettingShortcutList.get(shortcutIndex(label)));
		TabActivityMy.tabHost.setCurrentTab(1);
		QuickLinkActivity links = (QuickLinkActivity) AppHost.currentTab();
		AdapterView<?> ribbon = (AdapterView<?>) links.findViewById(R.id.mTwoWayView);

		ribbon.performItemClick(null, 0, 0);
		Intent movies = Shadows.shadowOf(links).getNextStartedActivity();
		assertEquals(ImprintWebsiteViewActivity.class.getName(), movies.getComponent().getClassName());
		assertEquals("http://caribbeancinemas.com/stlucia_en/now-showing/", ImprintAccessory.fromBundle(movies.getExtras()).getAccssoryUrl());
		ribbon.performItemClick(null, 1, 1);
		assertEquals(FlightStatusActivity.class.getName(), started(links));
		// Location is turned off just before the third click, so Around Me shows its alert instead
		// of starting a screen.
		Shadows.shadowOf((LocationManager) links.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		ribbon.performItemClick(null, 2, 2);
		assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Your location was not found"));
	}

	@Test
	public void linksTabAsksToRateTheAppAWeekAfterTheFirstVisitEvenAcrossRestarts() {
		AppHost.launch(null);
		TabActivityMy.tabHost.setCurrentTab(1);
		AppHost.currentTab();
		// The first visit to the tab records the rate timestamp; the restart that follows must
		// keep it rather than reset it.
		long firstVisit = MyGlobalApp.appStoreRateTimeStamp;
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(firstVisit, MyGlobalApp.appStoreRateTimeStamp);
		// Moving the timestamp back eight days makes it more than a week old, so the next visit
		// must show the prompt.
		MyGlobalApp.appStoreRateTimeStamp -= Duration.ofDays(8).toMillis();

		AppHost.launch(null);
		TabActivityMy.tabHost.setCurrentTab(1);
		QuickLinkActivity links = (QuickLinkActivity) AppHost.currentTab();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Shadows.shadowOf(prompt).getMessage().toString().startsWith("We hope you enjoy our app"));
		Shadows.shadowOf(links).clearNextStartedActivities();
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work posted by the button's click before the started intent
		// is read.
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=" + links.getPackageName(), Shadows.shadowOf(links).getNextStartedActivity().getDataString());
	}

	@Test
	public void reviewWithRatingTextAndPhotoIsPostedAndShowsAmongTheBusinessReviews() throws Exception {
		signIn(101, "Jane Doe");
		// The second search result for Hotels is the profile under test; at this point it has no
		// reviews.
		ProfileActivity profile = ProfileJobsTest.openProfile("Hotels", 1);
		assertEquals("Piton View Hotel", profile.myImprint.getName());
		// This opens the profile's rating and review section, where the indicator invites a first
		// review.
		profile.findViewById(R.id.profile_rating_review_textview).performClick();
		assertEquals("Be the first to review Piton View Hotel!", ProfileJobsTest.text(profile.getWindow().getDecorView(), R.id.imprint_review_indicator));
		profile.findViewById(R.id.imprint_reviews_textview).performClick();
		WriteAReviewActivity write = AppHost.follow(profile, WriteAReviewActivity.class);
		((EditText) write.findViewById(R.id.review_name_textfield)).setText("Jane Doe");
		((EditText) write.findViewById(R.id.review_subject_textfield)).setText("Lovely view");
		((CheckBox) write.findViewById(R.id.cbverifygenuine)).setChecked(true);

		// no rating: the app refuses it
		write.findViewById(R.id.imprint_review_submit).performClick();
		// The client-side check runs before anything is sent: the name and title are set, but the
		// rating is still zero.
		assertEquals("Name or review title or rating star is empty", ProfileJobsTest.dialogMessage());
		// a rating without a text: the server refuses it and the app shows why
		((RatingBar) write.findViewById(R.id.imprint_ratingbar)).setRating(4);
		write.findViewById(R.id.imprint_review_submit).performClick();
		// With a rating but no text, the server's refusal is shown, and the empty list on the next
		// line confirms nothing was stored.
		AppHost.waitFor(() -> ProfileJobsTest.dialogMessage().equals("Please write your review."));
		assertTrue(ReviewsApi.reviews("Piton View Hotel").isEmpty());

		((EditText) write.findViewById(R.id.search_review_textfield)).setText("Quiet rooms and a view of both Pitons – très calme.");
		// This reveals the second image chooser, whose button and file-name label are used below.
		write.findViewById(R.id.imprint_add_another_Image).performClick();
		// a first photo, then another chosen for the same place: only the second goes
		for (String name : new String[] { "beach.jpg", "pitons.jpg" }) {
			File photo = new File("target/" + name);
			// A small file is written under target/ so the picker result can point at a real file
			// URI.
			Files.write(photo.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
			write.findViewById(R.id.imprint_choose_file2).performClick();
			// The chooser's recorded intent is answered with the file's URI, as if a picker had
			// returned it. The second pass replaces the first choice, which is why only the second
			// name is shown.
			Shadows.shadowOf(write).receiveResult(Shadows.shadowOf(write).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(photo.getAbsoluteFile())));
		}
		assertEquals("pitons.jpg", ProfileJobsTest.text(write.getWindow().getDecorView(), R.id.imprint_choose_file_name2));
		// the photo is gone when the review is sent: the app says so and keeps the form
		byte[] pitons = Files.readAllBytes(new File("target/pitons.jpg").toPath());
		// The chosen file is removed before submitting, so reading it fails. The error dialog
		// appears and the form stays open; the bytes are then written back for the retry.
		new File("target/pitons.jpg").delete();
		write.findViewById(R.id.imprint_review_submit).performClick();
		AppHost.waitFor(() -> ProfileJobsTest.dialogMessage().equals("Error in processing data. please try it again."));
		Files.write(new File("target/pitons.jpg").toPath(), pitons);
		write.findViewById(R.id.imprint_review_submit).performClick();
		// Finishing the write screen is the sign that the post succeeded.
		AppHost.waitFor(() -> write.isFinishing());
		// The server keeps exactly one pipe-joined entry, with the name, the rating 4.0, the
		// subject and the text as typed.
		assertEquals(Arrays.asList("Jane Doe|4.0|Lovely view|Quiet rooms and a view of both Pitons – très calme.|1|1|0|0"), ReviewsApi.reviews("Piton View Hotel"));

		ProfileActivity again = ProfileJobsTest.openProfile("Hotels", 1);
		// The profile is reopened from the search so the review is read back from the server, not
		// from the form.
		assertEquals("Quiet rooms and a view of both Pitons – très calme.", ProfileJobsTest.text(ProfileJobsTest.reviewRow(again, "Jane Doe"), R.id.review_text));
	}

	@Test
	public void myReviewsListsTheRatedBusinessesAndOpensOne() {
		// a device has an id of its own
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "5eed5eed5eed5eed");
		signIn(101, "Jane Doe");
		AppHost.launch(null);
		// My Reviews is reached through the Settings menu; follow builds the activity from the
		// intent that the tap started.
		RateReviewListActivity rated = AppHost.follow(AppHost.tapSettings("My Reviews"), RateReviewListActivity.class);
		ListView list = (ListView) rated.findViewById(R.id.rateReview_listView);
		// The list is enabled only once loading is over, so the wait covers that as well as the
		// rows.
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.isEnabled());
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View cell = list.getAdapter().getView(i, null, list);
			// Each row is read as its title, a space, then the review text; a business without
			// reviews therefore ends in a bare space, as for the third name checked.
			rows.add(ProfileJobsTest.text(cell, R.id.imprint_Title_TextView) + " " + ProfileJobsTest.text(cell, R.id.imprint_review_text));
		}
		// the deals around the user, each business with its average rating and review count from the reviews service
		assertTrue(rows.toString(), rows.contains("Harbour View Restaurant (2)") && rows.contains("Bay Gardens Hotel (1)"));
		assertTrue(rows.toString(), rows.contains("Pigeon Point Grill "));

		int harbour = rows.indexOf("Harbour View Restaurant (2)");
		// Tapping the content area opens an overlay profile card within the same activity; tapping
		// the row itself starts a deal screen.
		list.getAdapter().getView(harbour, null, list).findViewById(R.id.imprint_content_layout).performClick();
		assertTrue(rated.findViewById(R.id.overlayProfileLayout).isShown());
		View card = rated.findViewById(R.id.profileControLayout);
		assertEquals("Harbour View Restaurant", ProfileJobsTest.text(card, R.id.imprintExpandTitle));
		assertEquals("(2)", ProfileJobsTest.text(card, R.id.imprint_expand_review_text));
		// the row itself opens the business's deal
		list.performItemClick(null, harbour, harbour);
		DealRedeemActivity deal = AppHost.follow(rated, DealRedeemActivity.class);
		assertEquals("Two-for-one lunch", ProfileJobsTest.text(deal.getWindow().getDecorView(), R.id.coupon_headline));
	}
}
