/*
 * Robolectric tests for the coupon lists, the deal screen, merchant redemption in the admin panel,
 * banner ads and background deal notifications. A @Before step gives every test a fixed device id,
 * location and storage permissions, enabled location and a 30-second clock budget. Helpers place
 * the device through the platform GPS provider (deviceAt) or a broadcast fused fix (fusedFix) and
 * read list rows only once a new adapter has replaced the old one. They also decode coupon QR
 * bitmaps with ZXing and call the ad server's endpoints directly to play the customer's or the
 * merchant's part. Effects on the server side are read from AdsApi.events and
 * ReplacementServer.LOG.
 */
package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.location.LocationResult;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ixsatro.IxsaTro;
import replacement.AdsApi;
import replacement.ReplacementServer;

@RunWith(AppTestRunner.class)
public class DealsJobsTest {
	/**
	 * deviceAt places the device at the first point for the coupon lists, and fusedFix sends the
	 * second as a background fix in the notification tests.
	 */
	private static final double RODNEY_BAY_LAT = 14.0765, RODNEY_BAY_LNG = -60.9505, SOUFRIERE_LAT = 13.8565, SOUFRIERE_LNG = -61.0575;

	/**
	 * The uptime deadline up to which later() moves the looper clock forward; it is set again for
	 * each test.
	 */
	private static long sClockLimit;

	@Before
	public void device() {
		// 30000 ms gives each test 30 s of simulated clock for animations.
		sClockLimit = SystemClock.uptimeMillis() + 30000;
		Context app = RuntimeEnvironment.getApplication();
		// A fixed ANDROID_ID, so device-bound requests carry the same id in every test.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// Granted up front so location and storage code runs without permission prompts.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
	}

	/** The device reports a place through the platform's GPS provider, the way TabActivityMy listens for it. */
	static void deviceAt(double lat, double lng) {
		// Idling before the fix lets pending work register its listener, and idling after it
		// processes the delivered update.
		ShadowLooper.idleMainLooper();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		here.setAccuracy(15);
		here.setTime(System.currentTimeMillis());
		Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		ShadowLooper.idleMainLooper();
	}

	/** The business names the list's rows show, top to bottom, once a new result replaced the old one. */
	static List<String> rowsAfter(ListView list, ListAdapter old) {
		// Waits for an adapter that differs by identity from the old one; passing null accepts the
		// first adapter set.
		AppHost.waitFor(() -> list.getAdapter() != old && list.getAdapter() != null);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.imprint_Title_TextView)).getText().toString());
		return names;
	}

	static DealListActivity couponsTab() {
		// Tab 3 hosts the coupons list, as the cast on the next line requires.
		TabActivityMy.tabHost.setCurrentTab(3);
		return (DealListActivity) AppHost.currentTab();
	}

	@Test
	public void couponsTabListsNearbyDealsSortsThemAndOpensOne() {
		AppHost.launch(null);
		deviceAt(RODNEY_BAY_LAT, RODNEY_BAY_LNG);
		DealListActivity coupons = couponsTab();
		ListView list = (ListView) coupons.findViewById(R.id.deal_listView);
		// The tab opens on saved deals, and with none saved the list is empty and the message is
		// shown.
		assertEquals(0, rowsAfter(list, null).size());
		assertEquals("No saved deals available.", ((TextView) coupons.findViewById(R.id.dealEmptyInfoTextView)).getText().toString());

		coupons.findViewById(R.id.nearby_deal_textview).performClick();
		// Nearby deals come sorted by distance from the device: six rows, with the nearest two
		// first.
		List<String> byDistance = rowsAfter(list, list.getAdapter());
		assertEquals("Pigeon Point Grill", byDistance.get(0));
		assertEquals("Bay Gardens Hotel", byDistance.get(1));
		assertEquals(6, byDistance.size());

		coupons.findViewById(R.id.StickyimageViewSort).performClick();
		coupons.findViewById(R.id.iSortNearbyButton).performClick();
		List<String> nearby = rowsAfter(list, list.getAdapter());
		// The nearby sort keeps only deals within its radius, so a farther business drops out
		// while the order of the rest matches the distance order.
		assertFalse(nearby.contains("Marigot Dive Shop"));
		assertEquals(byDistance.subList(0, nearby.size()), nearby);

		coupons.findViewById(R.id.StickyimageViewSort).performClick();
		coupons.findViewById(R.id.iSortAlphaButton).performClick();
		List<String> az = rowsAfter(list, list.getAdapter());
		assertEquals("Bay Gardens Hotel", az.get(0));
		// The A–Z sort orders by business name.
		assertEquals("Sulphur Springs Cafe", az.get(az.size() - 1));

		// The first row of the A–Z list opens the redeem screen with the coupon in its extras.
		list.performItemClick(null, 0, 0);
		Intent opened = Shadows.shadowOf(coupons).getNextStartedActivity();
		assertEquals(DealRedeemActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("20% off weekend stays", ImprintCoupon.fromBundle(opened.getExtras()).getHeadline());
	}

	/** From the launcher: the Coupons tab's nearby deals, and the deal of one business opened from them. */
	static DealRedeemActivity openDeal(String business) {
		AppHost.launch(null);
		deviceAt(RODNEY_BAY_LAT, RODNEY_BAY_LNG);
		DealListActivity coupons = couponsTab();
		ListView list = (ListView) coupons.findViewById(R.id.deal_listView);
		// Waiting for the first, saved-deals adapter makes sure the nearby tap replaces that
		// adapter and not an earlier one.
		rowsAfter(list, null);
		coupons.findViewById(R.id.nearby_deal_textview).performClick();
		int row = rowsAfter(list, list.getAdapter()).indexOf(business);
		list.performItemClick(null, row, row);
		// The redeem screen is built from the intent the list started for the tapped row.
		return Robolectric.buildActivity(DealRedeemActivity.class, Shadows.shadowOf(coupons).getNextStartedActivity()).setup().get();
	}

	@Test
	public void dealScreenAsksSignedOutUsersToSignInAndClosesWhenNoRedemptionComes() {
		DealRedeemActivity signedOut = openDeal("Sulphur Springs Cafe");
		// Signed out, the deal screen asks for an account, keeps the redeem button visible and
		// hides the QR code.
		assertEquals("User Account Required", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.VISIBLE, signedOut.findViewById(R.id.imprint_redeem_deal_button).getVisibility());
		assertEquals(View.GONE, signedOut.findViewById(R.id.imprint_redeem_QR_Image).getVisibility());

		// Setting the id directly counts as signed in for the deal screen, with no server login.
		MyGlobalApp.mLoginGlobalUser.setUserID(304);
		DealRedeemActivity waiting = openDeal("Sulphur Springs Cafe");
		ImageView qr = (ImageView) waiting.findViewById(R.id.imprint_redeem_QR_Image);
		AppHost.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
		// With no redemption arriving, the screen finishes on its own after showing the QR, and
		// the redeemed mark stays hidden.
		AppHost.waitFor(waiting::isFinishing);
		assertEquals(View.GONE, waiting.findViewById(R.id.imprint_redeemed_image).getVisibility());
	}

	static String decodeQr(Bitmap bitmap) throws Exception {
		// ARGB pixels of the whole bitmap, row by row, feed ZXing's luminance source.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		// decode throws when no QR code is found, which is why the method declares Exception.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	@Test
	public void dealShowsCouponSavesSharesAndLearnsOfItsRedemption() throws Exception {
		MyGlobalApp.mLoginGlobalUser.setUserID(301);
		DealRedeemActivity deal = openDeal("Harbour View Restaurant");
		DealListActivity coupons = (DealListActivity) AppHost.currentTab();
		ListView list = (ListView) coupons.findViewById(R.id.deal_listView);
		assertEquals("Two-for-one lunch", ((TextView) deal.findViewById(R.id.coupon_headline)).getText().toString());
		assertEquals("Expiration date: 2035-12-31", ((TextView) deal.findViewById(R.id.coupon_expiration_date)).getText().toString());

		ImageView qr = (ImageView) deal.findViewById(R.id.imprint_redeem_QR_Image);
		AppHost.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
		// The QR text is pipe-separated, with the pipe escaped because split takes a regex;
		// redeem() shows the order of the fields.
		String[] fields = decodeQr(((BitmapDrawable) qr.getDrawable()).getBitmap()).split("\\|");
		// Field 1 is the ad id and field 2 the signed-in user's id.
		assertEquals("5001", fields[1]);
		assertEquals("301", fields[2]);

		deal.findViewById(R.id.imprint_save_deal_button).performClick();
		assertEquals("Saved successfully!", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		deal.findViewById(R.id.share_title_TextView).performClick();
		// Sharing starts its chooser asynchronously, so the test waits for the intent before
		// reading it.
		AppHost.waitFor(() -> Shadows.shadowOf(deal).peekNextStartedActivity() != null);
		Intent share = Shadows.shadowOf(deal).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("Two-for-one lunch"));

		// The merchant redeems the coupon the customer shows: the deal screen hears of it through the long-poll.
		redeem(fields, "1001");
		AppHost.waitFor(() -> deal.findViewById(R.id.imprint_redeemed_image).getVisibility() == View.VISIBLE);
		// The flag tells the coupons list to refresh after a redemption.
		assertTrue(MyGlobalApp.REFRESH_REDEEM_DEAL);

		TabActivityMy.tabHost.setCurrentTab(3);
		coupons.findViewById(R.id.saved_deal_textview).performClick();
		// Only the saved deal is listed once the saved tab is chosen.
		assertEquals(java.util.Arrays.asList("Harbour View Restaurant"), rowsAfter(list, list.getAdapter()));
		Thread.sleep(1000); // the list's scroll paging must not bring the nearby deals back over the saved ones
		ShadowLooper.idleMainLooper();
		assertEquals(java.util.Arrays.asList("Harbour View Restaurant"), rowsAfter(list, null));
	}

	@Test
	public void savedDealOutsideTheNearbyRadiusShowsUnderAZWithoutTheEmptyMessage() {
		MyGlobalApp.mLoginGlobalUser.setUserID(302);
		// User 302 saves a deal that lies beyond the nearby radius from the device's position.
		DealRedeemActivity deal = openDeal("Sulphur Springs Cafe");
		deal.findViewById(R.id.imprint_save_deal_button).performClick();
		assertEquals("Saved successfully!", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		DealListActivity coupons = (DealListActivity) AppHost.currentTab();
		ListView list = (ListView) coupons.findViewById(R.id.deal_listView);
		View empty = coupons.findViewById(R.id.dealEmptyControLayout);

		// saved deals sorted nearby: the cafe is beyond the radius from home
		coupons.findViewById(R.id.saved_deal_textview).performClick();
		coupons.findViewById(R.id.StickyimageViewSort).performClick();
		coupons.findViewById(R.id.iSortNearbyButton).performClick();
		// Sorting saved deals by nearby leaves none, so the empty layout shows.
		AppHost.waitFor(() -> empty.getVisibility() == View.VISIBLE);
		coupons.findViewById(R.id.StickyimageViewSort).performClick();
		coupons.findViewById(R.id.iSortAlphaButton).performClick();
		assertEquals(java.util.Arrays.asList("Sulphur Springs Cafe"), rowsAfter(list, list.getAdapter()));
		// Switching to A–Z lists the saved deal again and hides the empty layout.
		assertEquals(View.GONE, empty.getVisibility());
	}

	/** A customer's coupon QR, as the deal screen fetches it, read back the way a scanner reads it. */
	static String customerQr(int adId, int userId) throws Exception {
		// Only the ad and user ids vary; the decoded text is what a merchant's scanner would read
		// from the customer's screen.
		InputStream in = new URL("https://api.coupons.example/api/ads/index.php?action=qr&pubid=1015&appid=23&adid=" + adId + "&userid=" + userId
				+ "&deviceid=f00dfeed&devicetype=21&key=k").openStream();
		return decodeQr(BitmapFactory.decodeStream(in));
	}

	static String settingsEntry(String label) {
		AppHost.launch(null);
		// Launches the app and taps the named Settings row; returning the label lets callers use
		// the call inline.
		AppHost.tapSettings(label);
		return label;
	}

	static Activity started(Activity from) {
		// Takes the next intent the given activity started off its queue and builds that screen.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(AppHost.activityClass(intent), intent).setup().get();
	}

	static String statsLine(AdminPanelActivity admin, String prefix) {
		ViewGroup stats = (ViewGroup) admin.findViewById(R.id.coupon_stat_container_layout);
		// Scans the stats rows for the first one with the prefix; null while the stats have not
		// loaded, which waitFor relies on.
		for (int i = 0; i < stats.getChildCount(); i++) {
			String text = ((TextView) stats.getChildAt(i)).getText().toString();
			if (text.startsWith(prefix)) return text;
		}
		return null;
	}

	/** A signed-in merchant of a business opens the admin panel from the Settings menu. */
	static ActivityController<AdminPanelActivity> adminPanel(int userId, int businessId) {
		MyGlobalApp.mLoginGlobalUser.setUserID(userId);
		// The business id ties the merchant to the coupons they may redeem; a coupon of another
		// business is refused.
		MyGlobalApp.mLoginGlobalUser.setBusinessID(businessId);
		settingsEntry("Admin");
		// The Admin row starts a container, which in turn starts the admin panel.
		Activity container = started((SettingsActivity) AppHost.currentTab());
		// The controller is returned so a test can pause and resume the panel.
		return Robolectric.buildActivity(AdminPanelActivity.class, Shadows.shadowOf(container).getNextStartedActivity()).setup();
	}

	/** Taps Redeem, hands the scan intent's result back as the scanner would, and gives the message shown. */
	static String scanned(AdminPanelActivity admin, String contents, String format) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		admin.findViewById(R.id.couponRedeemButton).performClick();
		ShadowActivity.IntentForResult scan = Shadows.shadowOf(admin).getNextStartedActivityForResult();
		// The scan is started as an activity for result with the action formed from the package
		// name plus ".SCAN".
		assertEquals(admin.getPackageName() + ".SCAN", scan.intent.getAction());
		// The result carries the scanned text and its format under the extras a barcode scanner
		// returns.
		Intent result = new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", format);
		Shadows.shadowOf(admin).receiveResult(scan.intent, Activity.RESULT_OK, result);
		// Any outcome, success or refusal, is reported as a new alert.
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static int served(String part) {
		int n = 0;
		synchronized (ReplacementServer.LOG) {
			// Counts every logged request whose address contains the given text, holding the log's
			// lock while reading.
			for (String request : ReplacementServer.LOG) if (request.contains(part)) n++;
		}
		return n;
	}

	@Test
	public void merchantRedeemRefusalsShowTheirReasons() throws Exception {
		AdminPanelActivity admin = adminPanel(202, 1001).get();
		String qr = customerQr(5001, 303);
		// The first redemption of a fresh QR is counted against the user's limit of 2.
		assertTrue(scanned(admin, qr, "QR_CODE").contains("User Redemption Count: 1 of 2"));
		// Scanning the same QR text again is refused even though the limit is not reached.
		assertEquals("This coupon has already been redeemed.", scanned(admin, qr, "QR_CODE"));
		// A newly fetched QR for the same user and ad redeems again, using up the limit.
		assertTrue(scanned(admin, customerQr(5001, 303), "QR_CODE").contains("User Redemption Count: 2 of 2\n(0 remaining)"));
		assertEquals("This coupon has reached its redemption limit.", scanned(admin, customerQr(5001, 303), "QR_CODE"));

		// The next three refusals are decided in the app: the check below proves that no redeem
		// request was sent for a coupon of another business, a non-QR format or text with too few
		// fields.
		int redeems = served("action=redeem");
		assertEquals("you do not have permission to redeem this coupon.", scanned(admin, customerQr(5003, 303), "QR_CODE"));
		assertEquals("This code is not a supported coupon QR code.", scanned(admin, qr, "EAN_13"));
		assertEquals("This code is not a supported coupon QR code.", scanned(admin, "5001|303", "QR_CODE"));
		assertEquals(redeems, served("action=redeem"));
	}

	@Test
	public void merchantScansCouponRedeemsItAndSeesTheCount() throws Exception {
		ActivityController<AdminPanelActivity> controller = adminPanel(201, 1001);
		AdminPanelActivity admin = controller.get();
		AppHost.waitFor(() -> statsLine(admin, "Total Redeemed: ") != null);
		// "Total Redeemed: " is 16 characters long, so substring(16) keeps only the number; for
		// example "Total Redeemed: 7" gives 7.
		int before = Integer.parseInt(statsLine(admin, "Total Redeemed: ").substring(16));
		assertEquals("Total Coupons: 2", statsLine(admin, "Total Coupons: "));
		assertEquals("Inactive: 1", statsLine(admin, "Inactive: "));

		String message = scanned(admin, customerQr(5001, 302), "QR_CODE");
		assertTrue(message, message.contains("User Redemption Count: 1 of 2\n(1 remaining)"));

		// Pausing and resuming the panel reloads the stats, which then show one more redemption in
		// the total and for today.
		controller.pause().resume();
		AppHost.waitFor(() -> ("Total Redeemed: " + (before + 1)).equals(statsLine(admin, "Total Redeemed: ")));
		assertEquals("Today: " + (before + 1), statsLine(admin, "Today: "));
	}

	@Test
	public void businessDealsListsDealsSearchesAndOpensOne() {
		settingsEntry("Business Deals");
		BusinessListsActivity lists = (BusinessListsActivity) started((SettingsActivity) AppHost.currentTab());
		ListView list = (ListView) lists.findViewById(R.id.list_listView);
		List<String> rows = rowsAfter(list, null);
		// The six businesses are listed alphabetically.
		assertEquals(java.util.Arrays.asList("Bay Gardens Hotel", "Castries Central Bank", "Harbour View Restaurant", "Marigot Dive Shop",
				"Pigeon Point Grill", "Sulphur Springs Cafe"), rows);

		// Row 3 opens that business's deal on the redeem screen.
		list.performItemClick(null, 3, 3);
		Intent opened = Shadows.shadowOf(lists).getNextStartedActivity();
		assertEquals(DealRedeemActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Second dive half price", ImprintCoupon.fromBundle(opened.getExtras()).getHeadline());

		lists.findViewById(R.id.StickyimageViewSearch).performClick();
		EditText keyword = (EditText) lists.findViewById(R.id.search_keyword_textfield);
		keyword.setText("Hotels");
		// Enter in the keyword field stores the search keyword and opens the listing screen.
		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ShadowLooper.idleMainLooper();
		assertEquals("Hotels", MyGlobalApp.mSearchKeyword);
		assertEquals(ListMapActivity.class.getName(), Shadows.shadowOf(lists).getNextStartedActivity().getComponent().getClassName());
	}

	/** Runs the main looper with its clock moved on (at most 30 s a test), so that posted animations finish. */
	static boolean later() {
		// Each call moves the clock 100 ms until the 30 s deadline, about 300 calls, then only
		// runs ready messages. It always returns true so it can lead an && inside waitFor.
		if (SystemClock.uptimeMillis() < sClockLimit) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		else ShadowLooper.idleMainLooper();
		return true;
	}

	/** Waits for a screen's banner, taps it and checks the tap was logged for that ad and opened it; gives its headline. */
	static String tapBanner(Activity screen, int panel, int headline, int image, int view) {
		// The banner appears only after its animation runs, hence later() in the condition.
		AppHost.waitFor(() -> later() && screen.findViewById(panel).getVisibility() == View.VISIBLE);
		String shown = ((TextView) screen.findViewById(headline)).getText().toString();
		// Event count before the tap, so the click's log entry can be read by its index.
		int logged = AdsApi.events().size();
		while (Shadows.shadowOf(screen).getNextStartedActivity() != null) ; // the first run's sign-in offer
		screen.findViewById(image).performClick();
		// Waits until the click is both logged on the server and has started a screen.
		AppHost.waitFor(() -> AdsApi.events().size() > logged && Shadows.shadowOf(screen).peekNextStartedActivity() != null);
		boolean spa = shown.equals("Weekend spa package");
		assertTrue(shown, spa || shown.equals("Airport transfers from $25"));
		// The log entry reads "log-click", the ad id, the view number passed in (1 for home, 2 for
		// listings) and 0.
		assertEquals("log-click " + (spa ? 5101 : 5102) + " " + view + " 0", AdsApi.events().get(logged));
		// One ad opens a business profile and the other opens a website view.
		Class<?> opens = spa ? ProfileActivity.class : ImprintWebsiteViewActivity.class;
		assertEquals(opens.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		return shown;
	}

	@Test
	public void homeAndListingBannersTakeTurnsAndATapOpensAndLogsTheAd() {
		// a device in Arabic: its own digits must not reach the ad server's ids
		Locale.setDefault(new Locale("ar"));
		AppHost.launch(null);
		MainActivity home = (MainActivity) AppHost.currentTab();
		String first = tapBanner(home, R.id.banner_bottom_panel_main, R.id.banner_bottom_main_headlinetext, R.id.banner_bottom_image_main, 1);
		ListMapActivity listing = Robolectric.buildActivity(ListMapActivity.class).setup().get();
		String second = tapBanner(listing, R.id.banner_bottom_panel_listings, R.id.banner_bottom_listings_headlinetext,
				R.id.banner_bottom_image_listings, 2);
		// The two screens show different ads, so the banners take turns.
		assertNotEquals(first, second);
	}

	/** A background location fix as the fused provider hands it to LocationReceiver's PendingIntent. */
	static void fusedFix(double lat, double lng) {
		Location fix = new Location("fused");
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		Context app = RuntimeEnvironment.getApplication();
		// Delivered as an explicit broadcast to LocationReceiver with the result under this extra
		// key, as a PendingIntent delivery would arrive.
		app.sendBroadcast(new Intent(app, LocationReceiver.class).putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT",
				LocationResult.create(Collections.singletonList(fix))));
		ShadowLooper.idleMainLooper();
	}

	static List<Notification> posted() {
		// All notifications currently posted through the shadowed NotificationManager.
		return Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The Settings menu's "Notifications:" entry, tapped once: gives the service it started, running. */
	static ServiceController<BackgroundLocationService> notificationsOn(Intent[] entry) {
		SettingsActivity settings = (SettingsActivity) AppHost.currentTab();
		// The entry intent goes back through the array so a caller can replay it to toggle
		// notifications off again.
		entry[0] = Shadows.shadowOf(settings).getNextStartedActivity();
		// Building the container toggles the setting and starts the service.
		Robolectric.buildActivity(MainContainerActivity.class, entry[0]).setup();
		Intent start = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BackgroundLocationService.STARTFOREGROUND_ACTION, start.getAction());
		// The first start command uses startId 1; a later command gets 2.
		ServiceController<BackgroundLocationService> service = Robolectric.buildService(BackgroundLocationService.class, start).create().startCommand(0, 1);
		assertNotNull(Shadows.shadowOf(service.get()).getLastForegroundNotification()); // runs in the foreground
		return service;
	}

	@Test
	public void dealNotificationForANearbyDealOpensTheCoupons() throws Exception {
		settingsEntry("Notifications: Off");
		MyGlobalApp.dealrefreshfrequency = 0; // deals an earlier test was offered may come again
		Notification running = Shadows.shadowOf(notificationsOn(new Intent[1]).get()).getLastForegroundNotification();
		assertTrue(MyGlobalApp.mHasNotificationPermission);
		// Back on the home tab, whose screen is created before the fix arrives.
		TabActivityMy.tabHost.setCurrentTab(0);
		AppHost.currentTab();
		fusedFix(SOUFRIERE_LAT, SOUFRIERE_LNG);
		// the deal's (the app clears the others first; a device keeps the service's own, this host does not)
		AppHost.waitFor(() -> !posted().isEmpty() && !posted().contains(running));
		Notification notification = posted().get(0);
		// A single nearby deal gives the title and a big text naming the business; either of the
		// two nearby businesses may be offered.
		assertEquals("1 New Notification!", notification.extras.getString(Notification.EXTRA_TITLE));
		String text = notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
		assertTrue(text, text.startsWith("1 Notification Nearby\n") && (text.contains("Sulphur Springs Cafe: ") || text.contains("Marigot Dive Shop: ")));

		// Sending the content intent opens the coupons list, which records that the notification
		// was clicked.
		notification.contentIntent.send();
		Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DealListActivity.class.getName(), opened.getComponent().getClassName());
		Robolectric.buildActivity(DealListActivity.class, opened).setup();
		assertTrue(MyGlobalApp.mDealNotificationClicked);
	}

	@Test
	public void notificationsOffStopTheServiceAndPostNothing() {
		settingsEntry("Notifications: Off");
		MyGlobalApp.dealrefreshfrequency = 0; // deals an earlier test was offered may come again
		Intent[] entry = new Intent[1];
		ServiceController<BackgroundLocationService> service = notificationsOn(entry);
		// Replaying the same Settings entry turns notifications off again.
		Robolectric.buildActivity(MainContainerActivity.class, entry[0]).setup();
		assertFalse(MyGlobalApp.mHasNotificationPermission);
		// The service gets the stop intent as start command 2 and stops itself.
		service.withIntent(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
		assertTrue(Shadows.shadowOf(service.get()).isStoppedBySelf());

		TabActivityMy.tabHost.setCurrentTab(0);
		MainActivity home = (MainActivity) AppHost.currentTab();
		View banner = home.findViewById(R.id.banner_bottom_panel_main);
		AppHost.waitFor(() -> later() && banner.getVisibility() == View.VISIBLE);
		// The banner is hidden and its disappearance awaited, so its return proves that it came
		// from the fix below.
		IxsaTro.hideBannerAnimation(home, (LinearLayout) banner);
		AppHost.waitFor(() -> later() && banner.getVisibility() == View.GONE);
		fusedFix(SOUFRIERE_LAT, SOUFRIERE_LNG);
		// The nearby deal still reaches the home banner, but no notification is posted for it.
		AppHost.waitFor(() -> later() && banner.getVisibility() == View.VISIBLE);
		String headline = ((TextView) home.findViewById(R.id.banner_bottom_main_headlinetext)).getText().toString();
		assertTrue(headline, headline.equals("Free pastry with cocoa tea") || headline.equals("Second dive half price"));
		// The deal reaches the banner, but with notifications off nothing is posted.
		assertTrue(posted().isEmpty());
	}

	static String redeem(String[] fields, String businessId) throws Exception {
		// Fields from the QR map to the parameters: 0 pubid, 1 ad id, 2 user id, 3 device id
		// (URL-encoded) and 5 pt; field 4 is not sent.
		InputStream in = new URL(String.format("https://apiv2.adsdirectory.example/api/ads/index.php?action=redeem&pubid=%s&key=k&adid=%s&userid=%s&deviceid=%s&devicetype=21&id=%s&pt=%s",
				fields[0], fields[1], fields[2], URLEncoder.encode(fields[3], "UTF-8"), businessId, fields[5])).openStream();
		// The server's reply body, read as UTF-8 text.
		return new String(in.readAllBytes(), "UTF-8");
	}
}
