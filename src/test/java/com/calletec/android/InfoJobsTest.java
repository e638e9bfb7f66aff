/*
 * Robolectric tests cover the information features reached from the Links tab and the Settings
 * menu: news, movie times, flight status, the about, legal and contact entries, Around Me, and
 * Discover. Most tests get an intent from openShortcut or settingsEntry, which read the start
 * recorded by the shadow, then build that activity with Robolectric.buildActivity, since the
 * recorded start does not run it. Feeds load asynchronously from the replacement server and are
 * awaited with AppHost.waitFor. webPage resolves what a web screen shows. Static MyGlobalApp
 * fields (PUB_ID, SUB_SEARCH_LOCATION, the chosen market, the home coordinates) steer which feed
 * each screen asks for.
 */
package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.calletec.android.twoway.TwoWayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import replacement.ReplacementServer;

@RunWith(AppTestRunner.class)
public class InfoJobsTest {

	/** On the Links tab: the list's offer puts the shortcut on the ribbon in place of the first one; then it is tapped there. */
	private static Intent openShortcut(String label) {
		AppHost.launch(null);
		TabActivityMy.tabHost.setCurrentTab(1);
		QuickLinkActivity links = (QuickLinkActivity) AppHost.currentTab();
		// The loop has no bound: a label that is not in the list ends in an index exception rather
		// than a clear failure.
		int row = 0;
		while (!MyGlobalApp.mSettingShortcutList.get(row).getLabel().equals(label)) row++;
		((ListView) links.findViewById(R.id.allCategories_listView)).performItemClick(null, row, row);
		// With the spinner left at its default, the replacement takes ribbon slot 0, which the
		// next line taps.
		links.findViewById(R.id.iReplaceActionButton).performClick();
		((TwoWayView) links.findViewById(R.id.mTwoWayView)).performItemClick(null, 0, 0);
		// The intent is only recorded; callers build the activity from it themselves.
		return Shadows.shadowOf(links).getNextStartedActivity();
	}

	private static View row(ListView list, int position) {
		// Rendered with no view to reuse, so the result is independent of whether the list has
		// laid out its children.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Opens the web screen the intent names; its page: the URL it loads, or the HTML it shows. */
	private static String webPage(Intent intent) {
		// AppHost.activityClass resolves the intent's target; setup runs create, start and resume,
		// so the web view starts loading.
		Activity web = Robolectric.buildActivity(AppHost.activityClass(intent), intent).setup().get();
		final ShadowWebView view = Shadows.shadowOf((WebView) web.findViewById(R.id.websiteview_webview));
		AppHost.waitFor(() -> view.getLastLoadedUrl() != null || view.getLastLoadDataWithBaseURL() != null);
		// A URL passed to loadUrl takes precedence; otherwise the HTML given to
		// loadDataWithBaseURL is returned.
		return view.getLastLoadedUrl() != null ? view.getLastLoadedUrl() : view.getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void newsShortcutListsTheMarketsNewsNewestFirstAndOpensAnArticle() {
		Intent started = openShortcut("News");
		assertEquals(NewsActivity.class.getName(), started.getComponent().getClassName());
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, started).setup().get();
		final ListView list = (ListView) news.findViewById(R.id.news_listView);
		AppHost.waitFor(() -> list.getAdapter() != null);

		// The feed has four stories, newest first, so row 0 is the newest and row 3 the oldest.
		assertEquals(4, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("Jazz and Arts Festival line-up announced", text(first, R.id.NewsTitleText));
		assertEquals("St Lucia Times", text(first, R.id.NewsSourceText));
		assertTrue(text(first, R.id.newsDescriptionText).startsWith("Organisers named the acts"));
		assertEquals("Soufriere fishermen report a strong season", text(row(list, 3), R.id.NewsTitleText));

		list.performItemClick(first, 0, 0);
		// Tapping a story opens a web screen that loads that article's URL directly.
		assertEquals("http://apis.islandnews.example/App/News/StLucia/lc-102/", webPage(Shadows.shadowOf(news).getNextStartedActivity()));
	}

	@Test
	public void newsOfAnotherPublisherComesFromGoogleNewsRssForTheHomeLocation() {
		// Switching to another publisher makes the news screen use a different feed for the home
		// location.
		MyGlobalApp.PUB_ID = 1042;
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, openShortcut("News")).setup().get();
		final ListView list = (ListView) news.findViewById(R.id.news_listView);
		AppHost.waitFor(() -> list.getAdapter() != null);

		assertEquals(4, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("Jazz and Arts Festival line-up announced", text(first, R.id.NewsTitleText));
		assertTrue(text(first, R.id.newspubdateView).contains("May 03, 2024"));
		assertTrue(text(first, R.id.newsDescriptionText).endsWith("free community concerts in Gros Islet."));
	}

	@Test
	public void newsOfAnAreaWithoutNewsShowsTheNotice() {
		// The area set here has no stories: the notice overlay appears and no adapter is ever set.
		MyGlobalApp.SUB_SEARCH_LOCATION = "Soufriere";
		final NewsActivity news = Robolectric.buildActivity(NewsActivity.class, openShortcut("News")).setup().get();
		AppHost.waitFor(() -> news.findViewById(R.id.overlayNewsLayout).getVisibility() == View.VISIBLE);
		assertEquals(null, ((ListView) news.findViewById(R.id.news_listView)).getAdapter());
	}

	/** From the launcher: the home search's country picker set to that market. */
	private static void chooseMarket(String market) {
		AppHost.launch(null);
		MainActivity home = (MainActivity) AppHost.currentTab();
		home.findViewById(R.id.StickyOneapp_location_textview).performClick();
		((Spinner) home.findViewById(R.id.llocationSpinner)).setSelection(Arrays.asList(home.getResources().getStringArray(R.array.location_arrays)).indexOf(market));
		// Idling runs the spinner's selection handling before the label is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(market, text(home.getWindow().getDecorView(), R.id.StickyOneapp_location_textview));
	}

	@Test
	public void movieTimesAndNewsInAMarketChosenInThePickerFollowThatMarket() {
		// The market chosen on the home screen must carry over to the news and movie screens
		// opened afterwards.
		chooseMarket("Jamaica");
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, openShortcut("News")).setup().get();
		final ListView stories = (ListView) news.findViewById(R.id.news_listView);
		AppHost.waitFor(() -> stories.getAdapter() != null);
		assertEquals("Kingston waterfront promenade opens", text(row(stories, 0), R.id.NewsTitleText));

		// In this market, movie times open a list screen; in the default market the same shortcut
		// opens a cinema web page, as the next test checks.
		Intent started = openShortcut("Movie Times");
		MovieListActivity movies = Robolectric.buildActivity(MovieListActivity.class, started).setup().get();
		final ListView list = (ListView) movies.findViewById(R.id.movie_listView);
		AppHost.waitFor(() -> list.getAdapter() != null);

		assertEquals(4, list.getAdapter().getCount());
		View storm = row(list, 3);
		assertEquals("Storm Season", text(storm, R.id.movieTitleText));
		ViewGroup times = (ViewGroup) storm.findViewById(R.id.movieLocationContainer);
		assertEquals(2, times.getChildCount());
		// Each show line names the cinema, then the show date, then the times.
		assertTrue(((TextView) times.getChildAt(0)).getText().toString().matches("Carib 5, Cross Roads: Show Date: .+; Time: 5:00 PM, 8:20 PM"));
		// The second cinema also has a late show, added after the regular times.
		assertTrue(((TextView) times.getChildAt(1)).getText().toString().endsWith("Time: 6:15 PM, 9:00 PM; Late Time: 11:45 PM"));

		list.performItemClick(storm, 3, 3);
		Intent page = Shadows.shadowOf(movies).getNextStartedActivity();
		assertEquals(WebsiteViewWithRotationActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://apis.movie-feed.example/App/Movies/Jamaica/f-storm/", webPage(page));
	}

	@Test
	public void movieTimesInStLuciaOpenTheCinemasPage() {
		Intent started = openShortcut("Movie Times");
		assertEquals(ImprintWebsiteViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://caribbeancinemas.com/stlucia_en/now-showing/", ImprintAccessory.fromBundle(started.getExtras()).getAccssoryUrl());
	}

	/** The airport row's departure and arrival tables once its header was tapped and its flights shown. */
	private static TableLayout[] expandAirport(FlightStatusActivity flights, int position) {
		final ListView airports = (ListView) flights.findViewById(R.id.airport_listView);
		// Expanding swaps in a new adapter once the flights load, so the wait compares by identity
		// against this one.
		final ListAdapter before = airports.getAdapter();
		row(airports, position).findViewById(R.id.flightAirportHeaderLayout).performClick();
		AppHost.waitFor(() -> airports.getAdapter() != before);
		// The row is rendered again from the new adapter to get the tables it now holds.
		View expanded = row(airports, position);
		return new TableLayout[] { (TableLayout) expanded.findViewById(R.id.flight_departure_layout), (TableLayout) expanded.findViewById(R.id.flight_arrival_layout) };
	}

	private static List<String> flightStatusRequests() {
		List<String> requests = new ArrayList<String>();
		// LOG is copied under its own monitor so that the server's threads cannot change it during
		// the iteration.
		synchronized (ReplacementServer.LOG) {
			for (String request : ReplacementServer.LOG)
				if (request.contains("/flex/flightstatus/")) requests.add(request);
		}
		return requests;
	}

	@Test
	public void flightStatusShowsNearbyAirportsTheirFlightsAndKeepsThemAcrossARestart() {
		// LOG spans every request made so far, so a baseline count is taken and only growth is
		// checked.
		int before = flightStatusRequests().size();
		Intent started = openShortcut("Flight Times");
		FlightStatusActivity flights = Robolectric.buildActivity(FlightStatusActivity.class, started).setup().get();
		final ListView airports = (ListView) flights.findViewById(R.id.airport_listView);
		AppHost.waitFor(() -> airports.getAdapter() != null);
		assertEquals(3, airports.getAdapter().getCount());
		assertEquals("Hewanorra International Airport", text(row(airports, 0), R.id.flightAirportText));
		assertEquals("George F. L. Charles Airport", text(row(airports, 1), R.id.flightAirportText));
		assertEquals("Argyle International Airport", text(row(airports, 2), R.id.flightAirportText));

		TableLayout[] tables = expandAirport(flights, 0);
		// The row at index 1 is the first one read, so each table needs more than one child.
		assertTrue(tables[0].getChildCount() > 1 && tables[1].getChildCount() > 1);
		View departure = tables[0].getChildAt(1);
		String number = text(departure, R.id.flightNameText);
		// The flight number is an airline code from this set followed by digits.
		assertTrue(number, number.matches("(AA|B6|BA|BW|DL|LI|WS|AC)\\d+"));
		assertTrue(text(departure, R.id.airportNameText).matches(".+ \\([A-Z]{3}\\)"));
		assertTrue(text(tables[1].getChildAt(1), R.id.airportNameText).matches(".+ \\([A-Z]{3}\\)"));
		departure.findViewById(R.id.flightContainerLayout).performClick();
		String details = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The details dialog starts with the flight number on its own line and names the
		// destination.
		assertTrue(details, details.startsWith(number + "\n") && details.contains("\nDestination: "));
		// Listing and expanding the airport costs exactly two flight-status requests.
		assertEquals(before + 2, flightStatusRequests().size());

		// A restart: the app's state is read back from its preferences; within ten minutes the history answers.
		((MyGlobalApp) RuntimeEnvironment.getApplication()).onCreate();
		FlightStatusActivity again = Robolectric.buildActivity(FlightStatusActivity.class, started).setup().get();
		final ListView airportsAgain = (ListView) again.findViewById(R.id.airport_listView);
		AppHost.waitFor(() -> airportsAgain.getAdapter() != null);
		TableLayout[] kept = expandAirport(again, 0);
		assertEquals(tables[0].getChildCount(), kept[0].getChildCount());
		assertEquals(number, text(kept[0].getChildAt(1), R.id.flightNameText));
		// The count stays the same after the restart: the flights are answered from the kept
		// history without new requests.
		assertEquals(before + 2, flightStatusRequests().size());
	}

	/** The screen a Settings entry starts. */
	private static Intent settingsEntry(String label) {
		// Reads the start that tapping the Settings entry recorded.
		return Shadows.shadowOf(AppHost.tapSettings(label)).getNextStartedActivity();
	}

	@Test
	public void aboutTheAppShowsTheAboutTextAndSharesAndRatesTheApp() {
		AppHost.launch(null);
		Intent started = settingsEntry("About the App");
		AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class, started).setup().get();
		ListView list = (ListView) about.findViewById(R.id.about_listView);
		ShadowActivity shadow = Shadows.shadowOf(about);

		list.performItemClick(null, 0, 0);
		// The about text is shown as HTML, wrapped in a div.
		assertTrue(webPage(shadow.getNextStartedActivity()).contains(">" + MyGlobalApp.SETTING_ABOUT_TEXT + "</div>"));

		// Position 2 opens the share overlay; the email option starts a chooser whose wrapped
		// intent is the actual send.
		list.performItemClick(null, 2, 2);
		assertEquals(View.VISIBLE, about.findViewById(R.id.overlayShareLayout).getVisibility());
		about.findViewById(R.id.share_via_email).performClick();
		Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + about.getPackageName()));

		// Position 3 opens the store page directly through the market scheme.
		list.performItemClick(null, 3, 3);
		Intent rate = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=" + about.getPackageName(), rate.getDataString());
	}

	@Test
	public void menuInfoEntriesShowTheTextsAndContactUsWritesAnEmail() {
		AppHost.launch(null);
		MainContainerActivity contact = Robolectric.buildActivity(MainContainerActivity.class, settingsEntry("Contact Us")).setup().get();
		// The container activity immediately starts an email chooser for Contact Us.
		Intent chooser = Shadows.shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(MyGlobalApp.SETTING_CONTACT_EMAIL, email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// Each entry pairs a Settings label with a fragment its page must contain: a text inside a
		// div for the first two, a URL for the privacy policy.
		String[][] entries = { { "About Us", ">" + MyGlobalApp.SETTING_ABOUT_TEXT + "</div>" }, { "Legal", ">" + MyGlobalApp.SETTING_TERMS_AND_CONDITIONS + "</div>" },
				{ "Privacy Policy", "http://www.directory.example/privacy-policy?app=1" } };
		for (String[] entry : entries) {
			MainContainerActivity menu = Robolectric.buildActivity(MainContainerActivity.class, settingsEntry(entry[0])).setup().get();
			assertTrue(entry[0], webPage(Shadows.shadowOf(menu).getNextStartedActivity()).contains(entry[1]));
		}
	}

	private static ShadowLocationManager locationServices(boolean on) {
		ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
		// Both location permissions are granted first, so the app's location checks depend only on
		// whether location is enabled.
		app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ShadowLocationManager location = Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		location.setLocationEnabled(on);
		return location;
	}

	@Test
	public void aroundMeListsTheBusinessesNearTheDeviceNearestFirst() {
		ShadowLocationManager location = locationServices(true);
		AppHost.launch(null);
		Location rodneyBay = new Location(LocationManager.GPS_PROVIDER);
		rodneyBay.setLatitude(14.0760);
		rodneyBay.setLongitude(-60.9510);
		rodneyBay.setAccuracy(10);
		rodneyBay.setTime(System.currentTimeMillis());
		location.simulateLocation(rodneyBay);
		// The app stores the fix as degrees times a million, so 14.0760 becomes 14076000; the wait
		// ends once the simulated fix is recorded.
		AppHost.waitFor(() -> MyGlobalApp.mDefaultHomeLocationLatitudeE6 == 14076000);

		// The Settings entry starts the container activity, which in turn starts the Around Me
		// list.
		Intent aroundMe = Shadows.shadowOf(Robolectric.buildActivity(MainContainerActivity.class, settingsEntry("Around Me")).setup().get()).getNextStartedActivity();
		assertEquals(AroundmeListActivity.class.getName(), aroundMe.getComponent().getClassName());
		// the home ribbon's Around Me opens it too
		TabActivityMy.tabHost.setCurrentTab(0);
		MainActivity home = (MainActivity) AppHost.currentTab();
		ViewGroup ribbon = (ViewGroup) home.findViewById(R.id.ribbonLayout);
		// In the default home ribbon, cell 4 is Around Me.
		assertEquals("Around Me", text(ribbon.getChildAt(4), R.id.iGridItemLabel));
		ribbon.getChildAt(4).performClick();
		AroundmeListActivity screen = AppHost.follow(home, AroundmeListActivity.class);
		final ListView list = (ListView) screen.findViewById(R.id.imprint_listView);
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

		// The expected order runs from nearest to farthest from the simulated fix.
		String[] nearest = { "Pigeon Point Grill", "Harbour View Restaurant", "Rodney Bay Gas Station", "Bay Gardens Hotel" };
		assertEquals(nearest.length, list.getAdapter().getCount());
		for (int i = 0; i < nearest.length; i++)
			assertEquals(nearest[i], text(row(list, i), R.id.imprint_title));
	}

	@Test
	public void aroundMeWithLocationOffShowsTheAlertInstead() {
		locationServices(false);
		AppHost.launch(null);
		MainContainerActivity menu = Robolectric.buildActivity(MainContainerActivity.class, settingsEntry("Around Me")).setup().get();
		// No screen is started; the alert takes its place.
		assertEquals(null, Shadows.shadowOf(menu).getNextStartedActivity());
		assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Your location was not found."));
	}

	@Test
	public void discoverListsNearbyBusinessesAndThePublishersComingEventsAndOpensThem() throws Exception {
		AppHost.launch(null);
		final DiscoverListActivity discover = Robolectric.buildActivity(DiscoverListActivity.class, settingsEntry("Discover")).setup().get();
		// isRetrievingData is cleared once the first load ends, so the tab switch below does not
		// race it.
		AppHost.waitFor(() -> !discover.isRetrievingData);
		// the business tab: the listings within the app's radius; a row opens its profile
		discover.findViewById(R.id.business_discover_textview).performClick();
		final ListView businesses = (ListView) discover.findViewById(R.id.discover_business_listView);
		AppHost.waitFor(() -> businesses.getAdapter() != null && businesses.getAdapter().getCount() > 0);
		// sorted A-Z: the list comes again, by name
		Object nearest = businesses.getAdapter();
		discover.findViewById(R.id.StickyimageViewSort).performClick();
		discover.findViewById(R.id.iSortAlphaButton).performClick();
		AppHost.waitFor(() -> businesses.getAdapter() != nearest && businesses.getAdapter().getCount() > 1);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < businesses.getAdapter().getCount(); i++)
			names.add(text(row(businesses, i), R.id.imprint_Title_TextView));
		List<String> byName = new ArrayList<String>(names);
		// A copy is sorted case-insensitively and compared with the shown order, which must
		// already match.
		Collections.sort(byName, String.CASE_INSENSITIVE_ORDER);
		assertEquals(byName, names);
		String business = text(row(businesses, 0), R.id.imprint_Title_TextView);
		businesses.performItemClick(null, 0, 0);
		assertEquals(business, AppHost.follow(discover, ProfileActivity.class).myImprint.getName());

		discover.findViewById(R.id.event_discover_textview).performClick();
		final ListView events = (ListView) discover.findViewById(R.id.discover_event_listView);
		AppHost.waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() > 0);

		assertEquals(5, events.getAdapter().getCount());
		SimpleDateFormat shown = new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.US);
		// The end-date bound is set a day back from now, so an event that ends today still counts
		// as coming.
		long previous = 0, today = System.currentTimeMillis() - 24 * 3600 * 1000L;
		for (int i = 0; i < 5; i++) {
			String[] dates = text(row(events, i), R.id.event_date_TextView).split(" ~ ");
			// Start dates must not go backwards from row to row, and no event may have ended
			// before that bound.
			assertTrue(shown.parse(dates[0]).getTime() >= previous && shown.parse(dates[1]).getTime() >= today);
			previous = shown.parse(dates[0]).getTime();
		}

		View first = row(events, 0);
		first.findViewById(R.id.learnMore_layout).performClick();
		String page = webPage(Shadows.shadowOf(discover).getNextStartedActivity());
		// The event's learn-more page is generated HTML with its title as the heading.
		assertTrue(page, page.contains("<h1>" + text(first, R.id.event_Title_TextView) + "</h1>"));
	}
}
