/*
 * Robolectric end-to-end tests that drive the app from the home search into a business profile,
 * then exercise its tabs, actions, menu, reviews, favorites and banner ad. Each test checks both
 * the screens and the state of the replacement server, queried through ReviewsApi, FavoritesApi,
 * AdsApi and the server log. The static helpers are the user steps: openProfile runs a search and
 * opens a result, loaded waits for the profile's data, and reviewRow, pickMenu and pressInDialog
 * act on parts of an open profile. Tests that need a signed-in owner call signInOwner before
 * openProfile, because the global user and MyGlobalApp's call setting are static state shared by
 * every screen.
 */
package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import replacement.AdsApi;
import replacement.FavoritesApi;
import replacement.ReplacementServer;
import replacement.ReviewsApi;

@RunWith(AppTestRunner.class)
public class ProfileJobsTest {

	// ---- steps a user takes (FavoritesReviewsJobsTest uses them too)

	/** From the launcher: types the keyword in the home search, presses Enter and taps the result row. */
	static ProfileActivity openProfile(String keyword, int row) {
		// Starts the app anew so the current tab is the home screen; the cast on the next line
		// relies on that.
		AppHost.launch(null);
		MainActivity home = (MainActivity) AppHost.currentTab();
		EditText what = (EditText) home.findViewById(R.id.search_keyword_textfield);
		what.setText(keyword);
		// Only a key-down Enter is sent; that alone is what starts the search here.
		what.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// follow hands back the screen that the home screen started, which must be the result
		// list.
		ListMapActivity results = AppHost.follow(home, ListMapActivity.class);
		// The count must exceed row so the click below hits an existing result; row 1, for
		// example, needs at least two results.
		AppHost.waitFor(() -> !results.isRetrievingData && results.imprintSearchListView.getAdapter() != null
				&& results.imprintSearchListView.getAdapter().getCount() > row);
		// Position and id are both the row, so the list's click listener sees the tapped result.
		results.imprintSearchListView.performItemClick(null, row, row);
		// The profile fetches its listing after it opens, so it is only returned once loaded says
		// its data is in.
		return loaded(AppHost.follow(results, ProfileActivity.class));
	}

	/** Waits until the profile has its listing data from the server and shows its fragments. */
	static <T extends ProfileActivity> T loaded(T profile) {
		// Readiness is judged by the review fragment's view alone; tests that need other
		// fragments, such as the deals, wait for them on their own.
		AppHost.waitFor(() -> !profile.isRetrievingData
				&& profile.getSupportFragmentManager().findFragmentByTag("myFragmentReview") != null
				&& profile.getSupportFragmentManager().findFragmentByTag("myFragmentReview").getView() != null);
		return profile;
	}

	/** Every text under a view, shown or not. */
	static List<String> texts(View view) {
		// Walks the tree depth first and keeps children in order, so a label's value comes right
		// after the label; empty texts are dropped.
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}

	static String text(View screen, int id) {
		// Fails with a null pointer error if the id is absent under the given view, which ends the
		// test.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void profileShowsTheBusinessFromServerDataAndItsDetails() {
		ProfileActivity profile = openProfile("Restaurants", 0);
		View screen = profile.getWindow().getDecorView();
		// All expected values come from the listing data that the replacement server returns for
		// the first restaurant result.
		assertEquals("Harbour View Restaurant", text(screen, R.id.imprintExpandTitle));
		assertEquals("Fresh fish on the waterfront", text(screen, R.id.imprintExpandSlogan));
		assertEquals("12 Jeremie Street Castries, LC", text(screen, R.id.imprintExpandAddress));
		assertEquals("Creole and seafood dishes.\nOpen daily for lunch and dinner.", text(screen, R.id.imprint_description_textview));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imprint_logo_view).getVisibility());
		// The logo loads asynchronously, so the test waits for its request; the slash in the
		// logo's path arrives URL-encoded as %2F.
		AppHost.waitFor(() -> ReplacementServer.LOG.toString().contains("/sys/logos%2Fharbour-view.png"));
		// two numbers: the phone action opens the list of both
		assertEquals("PHONE NUMBERS", texts(profile.mProfileActionFirstItem).get(0));
		// Tapping the first action shows the in-page phone list instead of dialling, because the
		// listing has two numbers.
		profile.mProfileActionFirstItem.performClick();
		ListView phones = (ListView) screen.findViewById(R.id.phonenUmbers_listView);
		assertTrue(screen.findViewById(R.id.phoneControLayout).isShown());
		assertEquals(2, phones.getAdapter().getCount());
		// Position 1 is the second number; the row view is built directly from the adapter.
		assertEquals("758-452-1002", text(phones.getAdapter().getView(1, null, phones), R.id.phone_number_textview));

		// The details tab must be shown before its fragment's view counts as shown.
		screen.findViewById(R.id.profile_detail_textview).performClick();
		assertTrue(screen.findViewById(R.id.Profile_Detail_Container).isShown());
		View details = profile.getSupportFragmentManager().findFragmentByTag("myFragmentDetail").getView();
		assertTrue(details.isShown());
		List<String> detailTexts = texts(details);
		// Reads the value that follows the Category label; the listing's categories are joined by
		// newlines.
		assertEquals("Restaurants\nSeafood\nBars", detailTexts.get(detailTexts.indexOf("Category") + 1));
	}

	@Test
	public void profileListsTheBusinessDealsAndOpensOne() {
		ProfileActivity profile = openProfile("Restaurants", 0);
		// The deals fragment fills in separately from the review fragment that loaded waits for,
		// so it needs its own wait.
		AppHost.waitFor(() -> profile.getSupportFragmentManager().findFragmentByTag("myFragmentDeal") != null
				&& profile.getSupportFragmentManager().findFragmentByTag("myFragmentDeal").getView() != null);
		LinearLayout deals = (LinearLayout) profile.findViewById(R.id.imprint_deal_layout);
		assertTrue(deals.isShown());
		// the expired happy hour is not among them
		assertEquals(1, deals.getChildCount());
		assertEquals("Two-for-one lunch", text(deals.getChildAt(0), R.id.coupon_headline));
		// Tapping a deal row opens the redeem screen, which shows the same headline.
		deals.getChildAt(0).performClick();
		DealRedeemActivity deal = AppHost.follow(profile, DealRedeemActivity.class);
		assertEquals("Two-for-one lunch", text(deal.getWindow().getDecorView(), R.id.coupon_headline));
	}

	/** The Ratings tab's row of a reviewer's review. */
	static View reviewRow(ProfileActivity profile, String reviewer) {
		// Matches rows by the reviewer name text and returns the first match.
		LinearLayout rows = (LinearLayout) profile.findViewById(R.id.imprint_reviews_List_layout);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (text(rows.getChildAt(i), R.id.review_user_name).equals(reviewer)) return rows.getChildAt(i);
		// The error message lists every text in the review list, so a failing lookup shows which
		// reviewers were there.
		throw new AssertionError("no review by " + reviewer + " in " + texts(rows));
	}

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives an empty string when no dialog has appeared yet, so the waitFor predicates can
		// call startsWith or equals on it at any time.
		return dialog == null ? "" : String.valueOf(Shadows.shadowOf(dialog).getMessage());
	}

	@Test
	public void ratingsTabShowsTheReviewsFromServerAndFlagsAndVotes() {
		ProfileActivity profile = openProfile("Restaurants", 0);
		profile.findViewById(R.id.profile_rating_review_textview).performClick();
		assertTrue(profile.findViewById(R.id.Profile_Review_Container).isShown());
		View paul = reviewRow(profile, "Paul T");
		assertEquals("Good food but we waited an hour.", text(paul, R.id.review_text));
		assertEquals("Slow service", text(paul, R.id.review_summary));
		View marcia = reviewRow(profile, "Marcia J");
		assertEquals("Grilled snapper was perfect.\nLovely view of the harbour.", text(marcia, R.id.review_text));

		TextView flag = (TextView) paul.findViewById(R.id.imprint_review_flag);
		// The label changes to Flagged at once; the thank-you dialog and the server record follow
		// after the request.
		flag.performClick();
		assertEquals("Flagged", flag.getText().toString());
		AppHost.waitFor(() -> dialogMessage().startsWith("Thank you, we rely on Global community members"));
		// Server reviews are pipe-separated records; the message argument prints them all if the
		// flagged record is missing.
		assertTrue(ReviewsApi.reviews("Harbour View Restaurant").toString(), ReviewsApi.reviews("Harbour View Restaurant").contains(
				"Paul T|3.0|Slow service|Good food but we waited an hour.|0|4|0|1"));

		TextView agree = (TextView) marcia.findViewById(R.id.imprint_review_agree);
		assertEquals("(3) Agree", agree.getText().toString());
		agree.performClick();
		// The count only changes after the vote reaches the server, so the test waits for the new
		// label instead of asserting it.
		AppHost.waitFor(() -> agree.getText().toString().equals("(4) Agree"));
		TextView disagree = (TextView) paul.findViewById(R.id.imprint_review_disagree);
		disagree.performClick();
		AppHost.waitFor(() -> disagree.getText().toString().equals("(2) Disagree"));
		// A disagree vote also asks the user whether to write a review of their own.
		assertEquals("Do you want to leave your own review ?", dialogMessage());
		// A newline in review text is stored on the server as a br tag, as comparing the shown
		// text above with this record shows.
		assertTrue(ReviewsApi.reviews("Harbour View Restaurant").contains(
				"Marcia J|5.0|Best fish in town|Grilled snapper was perfect.<br>Lovely view of the harbour.|0|1|4|0"));
	}

	/** Signs in the owner of Harbour View Restaurant (user 102) the way the app's sign-in code stores a user. */
	static void signInOwner() {
		// Sets the global user directly, skipping the sign-in screen; it has to happen before the
		// profile opens so that owner-only options appear.
		GlobalLoginUser owner = new GlobalLoginUser();
		owner.setUserID(102);
		owner.setName("Marie Joseph");
		owner.setDisplayName("Marie Joseph");
		owner.setEmail("info@harbourview.example");
		owner.setBusinessID(1001);
		// The user owns one listing: the id list and the name list each hold one matching entry.
		owner.setUserImprintIDList(new ArrayList<String>(java.util.Arrays.asList("1001")));
		owner.setUserImprintNameList(new ArrayList<String>(java.util.Arrays.asList("HarbourViewRestaurant")));
		// The global user stays set for later screens in the same test.
		MyGlobalApp.setGlobalUser(owner);
	}

	@Test
	public void ownersTopReviewComesFirstAndTheScreenScrollsToTheReviews() {
		signInOwner();
		ProfileActivity profile = openProfile("Restaurants", 0);
		profile.findViewById(R.id.profile_rating_review_textview).performClick();
		// Runs the posted main-thread work so the ratings tab is built before its rows are
		// searched.
		ShadowLooper.idleMainLooper();
		// The row is looked up again after expanding instead of reusing the earlier reference.
		reviewRow(profile, "Marcia J").findViewById(R.id.expand_user_review_image).performClick();
		View marcia = reviewRow(profile, "Marcia J");
		assertTrue(marcia.findViewById(R.id.owner_menu_option_container).isShown());
		marcia.findViewById(R.id.imprint_review_replay_owner).performClick();
		ShadowLooper.idleMainLooper();
		// Robolectric only records the request for a result; the owner sign-in screen is built
		// from that recorded intent by hand.
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = Shadows.shadowOf(profile).getNextStartedActivityForResult();
		OwnerSigninActivity owner = Robolectric.buildActivity(OwnerSigninActivity.class, asked.intent).setup().get();
		((EditText) owner.findViewById(R.id.owner_username_textfield)).setText("harbourview");
		((EditText) owner.findViewById(R.id.owner_password_textfield)).setText("Snapper#2024");
		owner.findViewById(R.id.imprint_owner_login).performClick();
		// The response panel becomes visible only after the server accepts the owner's login.
		AppHost.waitFor(() -> owner.findViewById(R.id.responseScrollView).getVisibility() == View.VISIBLE);
		owner.findViewById(R.id.btn_response_top_review).performClick();
		// Picking the top-review response finishes the owner screen with a result.
		AppHost.waitFor(() -> owner.isFinishing());
		// Starting from scroll 0 makes any later scroll offset come from handling the result.
		profile.mProfiletScrollView.scrollTo(0, 0);
		// Delivers the owner screen's result intent back to the profile as if that screen had
		// returned.
		Shadows.shadowOf(profile).receiveResult(asked.intent, Activity.RESULT_OK, Shadows.shadowOf(owner).getResultIntent());
		LinearLayout rows = (LinearLayout) profile.findViewById(R.id.imprint_reviews_List_layout);
		// Once the result is handled, the chosen review is moved to the first row.
		assertEquals("Marcia J", text(rows.getChildAt(0), R.id.review_user_name));
		// the scroll starts half a second later and runs over the next frames
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		View screen = profile.getWindow().getDecorView();
		// Drawing onto a screen-sized bitmap lays out and sizes the views, so the offsets read
		// below are real.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		Rect reviews = new Rect();
		// Converts an empty rect at the review list's origin into the scroll view's coordinates,
		// so top becomes the list's offset in the scrolled content.
		profile.mProfiletScrollView.offsetDescendantRectToMyCoords(rows, reviews);
		assertTrue(reviews.top > 0);
		// The scroll must stop exactly at the reviews, not merely move down.
		assertEquals(reviews.top, profile.mProfiletScrollView.getScrollY());
		// The server also orders the chosen review first.
		assertTrue(ReviewsApi.reviews("Harbour View Restaurant").get(0).startsWith("Marcia J|"));
	}

	/** Taps the dialog's button and returns the screen the app started from it. */
	static Intent pressInDialog(Activity screen, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Clearing earlier started screens makes the returned intent belong to this button press;
		// it is null if the press starts nothing.
		Shadows.shadowOf(screen).clearNextStartedActivities();
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		return Shadows.shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void profileActionsCallDirectWebVideoAndAlternates() {
		ProfileActivity profile = openProfile("Restaurants", 0);
		// call a number of the phone list, as dialled locally and with the international prefix
		profile.mProfileActionFirstItem.performClick();
		ListView phones = (ListView) profile.findViewById(R.id.phonenUmbers_listView);
		phones.performItemClick(null, 1, 1);
		assertEquals("758-452-1002", dialogMessage());
		// Dashes are dropped and a leading 1 is added, so 758-452-1002 is dialled as
		// tel:17584521002.
		assertEquals("tel:17584521002", pressInDialog(profile, AlertDialog.BUTTON_POSITIVE).getDataString());
		// The international setting adds a plus sign in front; the flag is static, so the finally
		// block puts it back even when an assertion fails.
		MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL = true;
		try {
			profile.mProfileActionFirstItem.performClick();
			phones.performItemClick(null, 1, 1);
			assertEquals("tel:+17584521002", pressInDialog(profile, AlertDialog.BUTTON_POSITIVE).getDataString());
		} finally {
			MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL = false;
		}

		profile.mProfileActionSecondItem.performClick();
		// The second action starts a directions intent aimed at the Google Maps package.
		Intent directions = Shadows.shadowOf(profile).getNextStartedActivity();
		assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());
		// The destination is the URL-encoded address followed by the listing's latitude and
		// longitude.
		assertTrue(directions.getDataString(), directions.getDataString().startsWith("http://maps.google.com/maps?saddr=Current%20Location@")
				&& directions.getDataString().endsWith("&daddr=12%20Jeremie%20Street%2C%20Castries%2C%20LC@14.011200,-60.989100&dirflg=d"));

		profile.mProfileActionFourthItem.performClick();
		ImprintWebsiteViewActivity web = AppHost.follow(profile, ImprintWebsiteViewActivity.class);
		// Lets the website screen load its URL into the WebView before the last loaded URL is
		// read.
		ShadowLooper.idleMainLooper();
		assertEquals("https://www.listings.example/harbour-view",
				Shadows.shadowOf((android.webkit.WebView) web.findViewById(R.id.websiteview_webview)).getLastLoadedUrl());

		profile.findViewById(R.id.social_media_site_video_imageview).performClick();
		Intent video = Shadows.shadowOf(profile).getNextStartedActivity();
		assertEquals(WebsiteViewWithRotationActivity.class.getName(), video.getComponent().getClassName());
		// The video screen receives the accessory as bundle extras, read back through
		// ImprintAccessory.fromBundle.
		assertEquals("http://m.youtube.com/watch?v=hv0001", ImprintAccessory.fromBundle(video.getExtras()).getAccssoryUrl());

		// the other listing of the same business opens in its own profile
		LinearLayout alternates = (LinearLayout) profile.findViewById(R.id.imprint_alternates_layout);
		// Child 0 is the header label; the other listings start at child 1.
		assertEquals("Harbour View Restaurant other Listing(s)", ((TextView) alternates.getChildAt(0)).getText().toString());
		alternates.getChildAt(1).performClick();
		// loaded is generic, so the subclass screen is returned with its own type.
		ProfileOtherActivity other = loaded(AppHost.follow(profile, ProfileOtherActivity.class));
		assertEquals("Rodney Bay Mall Gros Islet, LC", text(other.getWindow().getDecorView(), R.id.imprintExpandAddress));
	}

	@Test
	public void profileSharesTheBusinessAndItsOwnerSharesAReview() {
		signInOwner();
		ProfileActivity profile = openProfile("Restaurants", 0);
		profile.findViewById(R.id.imageMenuOption).performClick();
		ListView menu = (ListView) profile.findViewById(R.id.profile_menu_listView);
		// Picks the menu entry by position instead of by label through pickMenu.
		menu.performItemClick(null, 2, 2);
		ShadowLooper.idleMainLooper();
		Intent chooser = Shadows.shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent in its EXTRA_INTENT extra.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).startsWith(
				"Harbour View Restaurant\n12 Jeremie Street, Castries, LC\n758-452-1001\n758-452-1002\ninfo@harbourview.example"));

		profile.findViewById(R.id.profile_rating_review_textview).performClick();
		reviewRow(profile, "Marcia J").findViewById(R.id.expand_user_review_image).performClick();
		reviewRow(profile, "Marcia J").findViewById(R.id.imprint_review_share).performClick();
		SocialShareActivity reviewShare = AppHost.follow(profile, SocialShareActivity.class);
		reviewShare.findViewById(R.id.share_via_face_book).performClick();
		// The logo URL already contains %2F, so encoding it again as a query value turns that into
		// %252F.
		assertEquals("https://www.facebook.com/sharer/sharer.php?u=http%3A%2F%2Fapi.sharehub.example%2Freviews%2Fshare%2Fsocialmedia.php%3Freviewid%3D1"
				+ "&profileimage=https%3A%2F%2Fimages.listings.example%2Fsys%2Flogos%252Fharbour-view.png",
				Shadows.shadowOf(reviewShare).getNextStartedActivity().getDataString());
	}

	@Test
	public void businessAddedToFavoritesFromItsProfileShowsInTheFavoritesTab() throws Exception {
		signInOwner();
		// Row 1 of the hotel results is the second hotel.
		ProfileActivity profile = openProfile("Hotels", 1);
		assertEquals("Piton View Hotel", profile.myImprint.getName());
		profile.findViewById(R.id.imageMenuOption).performClick();
		((ListView) profile.findViewById(R.id.profile_menu_listView)).performItemClick(null, 1, 1);
		// Menu entry 1 adds the listing to favorites; the dialog only appears once the server has
		// answered.
		AppHost.waitFor(() -> dialogMessage().equals("Inserted successfully!"));
		assertEquals("Piton View Hotel", FavoritesApi.names(102).get(0));

		// Tab index 2 is the favorites tab, as the cast on the next line expects.
		TabActivityMy.tabHost.setCurrentTab(2);
		FavoriteActivity favorites = (FavoriteActivity) AppHost.currentTab();
		ListView list = (ListView) favorites.findViewById(R.id.favorite_listView);
		// Waits until the tab's list holds exactly as many entries as the server has for user 102.
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == FavoritesApi.names(102).size());
		assertEquals("Piton View Hotel", text(list.getAdapter().getView(0, null, list), R.id.imprint_title));

		// removed again from the tab: gone on the server too
		list.getAdapter().getView(0, null, list).findViewById(R.id.favorite_delete).performClick();
		// The delete mark on the row only selects it; the action button performs the removal,
		// which the server must reflect.
		favorites.findViewById(R.id.iUnFavoriteActionButton).performClick();
		AppHost.waitFor(() -> !FavoritesApi.names(102).contains("Piton View Hotel"));
	}

	@Test
	public void profileBannerShowsAnAdWhoseClickIsLoggedAndOpensTheAdvertiser() {
		ProfileActivity profile = openProfile("Restaurants", 0);
		View banner = profile.findViewById(R.id.banner_bottom_panel_profile);
		// The banner only becomes visible once an ad has been fetched for the place.
		AppHost.waitFor(() -> banner.getVisibility() == View.VISIBLE);
		// the ad server takes turns between its two banners for the place: Bay Gardens' (opens its profile)
		// and Island Taxi's (opens its web link)
		boolean spa = text(banner, R.id.banner_bottom_profile_headlinetext).equals("Weekend spa package");
		// Either of the two banners is accepted, but no other headline.
		if (!spa) assertEquals("Airport transfers from $25", text(banner, R.id.banner_bottom_profile_headlinetext));
		profile.findViewById(R.id.banner_bottom_image_profile).performClick();
		// view 4: the profile screen
		AppHost.waitFor(() -> AdsApi.events().contains("log-click " + (spa ? 5101 : 5102) + " 4 0"));
		if (spa) {
			ProfileActivity advertiser = loaded(AppHost.follow(profile, ProfileActivity.class));
			assertEquals("Bay Gardens Hotel", text(advertiser.getWindow().getDecorView(), R.id.imprintExpandTitle));
		} else {
			ImprintWebsiteViewActivity link = AppHost.follow(profile, ImprintWebsiteViewActivity.class);
			assertEquals("https://www.listings.example/island-taxi", ImprintAccessory.fromBundle(link.getIntent().getExtras()).getAccssoryUrl());
		}
	}

	/** Opens the profile's menu and taps its entry of that label; returns the labels the menu showed. */
	static List<String> pickMenu(ProfileActivity profile, String label) {
		profile.findViewById(R.id.imageMenuOption).performClick();
		ListView menu = (ListView) profile.findViewById(R.id.profile_menu_listView);
		List<String> labels = new ArrayList<String>();
		// Labels are read by building each row view from the adapter, in menu order.
		for (int i = 0; i < menu.getAdapter().getCount(); i++) labels.add(text(menu.getAdapter().getView(i, null, menu), R.id.menuEntryText));
		// Taps the row at the label's index, using it as both position and id.
		menu.performItemClick(null, labels.indexOf(label), labels.indexOf(label));
		return labels;
	}

	@Test
	public void profileMenuOpensThePhoneListWhoseNumberIsDialled() {
		ProfileActivity profile = openProfile("Restaurants", 0);
		// not signed in: no owner's form
		assertEquals("[ADD CONTACT, FAVORITE, SHARE, SMS TEXT, PHONE NUMBERS]", pickMenu(profile, "PHONE NUMBERS").toString());
		PhoneNumberActivity phones = AppHost.follow(profile, PhoneNumberActivity.class);
		View screen = phones.getWindow().getDecorView();
		assertEquals("Harbour View Restaurant: Phone Numbers", text(screen, R.id.business_phone_textview));
		android.widget.GridView grid = (android.widget.GridView) screen.findViewById(R.id.shortcutgridview);
		assertEquals(2, grid.getAdapter().getCount());
		// The phone screen's grid lists the same two numbers as the profile's in-page list.
		assertEquals("758-452-1002", text(grid.getAdapter().getView(1, null, grid), R.id.phone_number_textview));
		grid.performItemClick(null, 1, 1);
		assertEquals("758-452-1002", dialogMessage());
		assertEquals("tel:17584521002", pressInDialog(phones, AlertDialog.BUTTON_POSITIVE).getDataString());

		// a listing whose data labels none of its numbers
		ProfileActivity hotel = openProfile("Hotels", 0);
		pickMenu(hotel, "PHONE NUMBERS");
		PhoneNumberActivity hotelPhones = AppHost.follow(hotel, PhoneNumberActivity.class);
		android.widget.GridView hotelGrid = (android.widget.GridView) hotelPhones.findViewById(R.id.shortcutgridview);
		assertEquals("PRIMARY PHONE", text(hotelGrid.getAdapter().getView(0, null, hotelGrid), R.id.phone_tag_textview));
		hotelGrid.performItemClick(null, 0, 0);
		// The hotel's number is turned into a tel URI the same way as the restaurant's.
		assertEquals("tel:17584574004", pressInDialog(hotelPhones, AlertDialog.BUTTON_POSITIVE).getDataString());
	}

	@Test
	public void ownerPostsAReviewFromTheProfileMenu() throws Exception {
		signInOwner();
		ProfileActivity profile = openProfile("Restaurants", 0);
		// This entry only appears for a signed-in owner of the listing.
		pickMenu(profile, "OWNER REVIEW");
		BusinessManagement form = AppHost.follow(profile, BusinessManagement.class);
		// The form fills the reviewer name from the global user.
		assertEquals("Marie Joseph", ((EditText) form.findViewById(R.id.review_name_textfield)).getText().toString());
		((android.widget.RatingBar) form.findViewById(R.id.imprint_ratingbar)).setRating(4);
		((EditText) form.findViewById(R.id.review_subject_textfield)).setText("New terrace");
		((EditText) form.findViewById(R.id.search_review_textfield)).setText("Our terrace opens on Friday.\nBook a table.");
		((android.widget.CheckBox) form.findViewById(R.id.cbverifygenuine)).setChecked(true);
		// the chosen photo is gone when the review is sent: the app says so and keeps the form
		java.io.File photo = new java.io.File("target/terrace.jpg").getAbsoluteFile();
		// Deleting first ensures the file is missing when the form is first submitted.
		photo.delete();
		form.findViewById(R.id.imprint_choose_file1).performClick();
		// Answers the file picker request with a file URI, as if the user had chosen that file.
		Shadows.shadowOf(form).receiveResult(Shadows.shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.fromFile(photo)));
		form.findViewById(R.id.imprint_review_submit).performClick();
		// A missing file gives an error dialog and leaves the form open.
		AppHost.waitFor(() -> dialogMessage().equals("Error in processing data. please try it again."));
		// Writes a small file at the same path so that the second submit can read the photo.
		java.nio.file.Files.write(photo.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
		form.findViewById(R.id.imprint_review_submit).performClick();
		AppHost.waitFor(() -> dialogMessage().equals("Thank you for your review."));
		// The server record keeps the chosen rating, the subject and the text with its newline
		// stored as a br tag.
		assertTrue(ReviewsApi.reviews("Harbour View Restaurant").contains(
				"Marie Joseph|4.0|New terrace|Our terrace opens on Friday.<br>Book a table.|1|1|0|0"));
		// Confirming the thank-you dialog closes the form.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(form.isFinishing());
	}
}
