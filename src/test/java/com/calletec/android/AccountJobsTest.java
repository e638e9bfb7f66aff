/*
 * Robolectric tests that drive the app's account flows end to end: onboarding, sign-up, sign-in,
 * Settings log in and log out, forgotten password, profile editing and deletion, Google and
 * Twitter sign-in, owner replies to reviews, business claims and the Facebook button. Each test
 * reaches a screen from the launcher through AppHost and builds the next activity from the intent
 * the previous one started. It waits on asynchronous work with AppHost.waitFor and reads the
 * outcome from MyGlobalApp's static user, alert and toast text, AccountsApi and
 * ReplacementServer.LOG. The static helpers below are shared by the tests, and some are called
 * from other test classes. Because started() drains the application's whole started-activity
 * queue, the order in which screens are opened and intents are read matters.
 */
package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import replacement.AccountsApi;
import replacement.ReplacementServer;

@RunWith(AppTestRunner.class)
public class AccountJobsTest {
	/**
	 * An account that already exists on the server. Signing in with it gives user id 101, and its
	 * e-mail is reused as an address that sign-up must refuse.
	 */
	static final String JANE = "jane.doe@example.com", JANE_PASSWORD = "Sunshine#2024";

	@Test
	public void firstRunOnboardingSkipIsRememberedAndDisclosureChoiceKept() {
		// Clearing the static flag makes the next launch behave as a first run, so the launcher
		// starts the onboarding LoginActivity.
		MainActivity.mOnboardingShown = false;
		AppHost.launch(null);
		AppHost.currentTab();
		// started() returns the last LoginActivity intent and empties the queue, so the later
		// started(MainActivity) sees only what the skip starts.
		Intent onboarding = started(LoginActivity.class);
		assertNotNull(onboarding);
		// The screen is built from the started intent so it gets that intent's extras, as a real
		// start would.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, onboarding).setup().get();
		// Remember-me is ticked before skipping, so the choice is stored and the restart below
		// does not show onboarding again.
		login.chkRememberMe.setChecked(true);
		login.mSkipButton.performClick();
		// Skipping first asks about deal notifications instead of closing at once; only the answer
		// finishes the screen.
		assertEquals(View.VISIBLE, login.dealNotificationLayout.getVisibility());
		login.dealNotificationYesButton.performClick();
		assertTrue(login.isFinishing());
		assertNotNull(started(MainActivity.class));

		// After the restart, onboarding is not started, and the "Yes" answer survives as the
		// notification permission with the notification view turned off.
		restart();
		assertNull(started(LoginActivity.class));
		assertTrue(MyGlobalApp.mHasNotificationPermission);
		assertFalse(MyGlobalApp.mShowNotificationView);
	}

	@Test
	public void signUpCreatesAccountOnServerAndSignsIn() throws Exception {
		SignupActivity signup = openSignup();
		// System.nanoTime makes the address new on every run, so the server's "already exists"
		// check never fires for it.
		String email = "ann.lee" + System.nanoTime() + "@example.com";
		signup.mSignupFirstNameTxtField.setText("Ann");
		signup.mSignupLastNameTxtField.setText("Lee");
		fillSignup(signup, "annlee" + System.nanoTime(), email, "Blue#Sky2024");
		// awaitAlert clicks, then waits for a new alert and returns its message, because sign-up
		// completes asynchronously.
		assertEquals("Signup Success !", awaitAlert(signup.mLoginSignupButton::performClick));
		assertTrue(signup.isFinishing());
		Map<String, String> stored = AccountsApi.user(email);
		// The server stores first and last name joined with one space as the display name, for
		// example "Ann" and "Lee" become "Ann Lee".
		assertEquals("Ann Lee", stored.get("displayname"));
		assertEquals("Ann Lee", MyGlobalApp.mLoginGlobalUser.getDisplayName());
		// The app's int user id is compared as text with the server's stored "userid" value.
		assertEquals(stored.get("userid"), String.valueOf(MyGlobalApp.mLoginGlobalUser.getUserID()));
		// The server maps the app's login token back to the same id, which proves the app kept the
		// token that sign-up issued.
		assertEquals(MyGlobalApp.mLoginGlobalUser.getUserID(), AccountsApi.tokenUser(MyGlobalApp.mLoginGlobalUser.getLoginToken()));
		assertNoPasswordInAnAddress();
	}

	@Test
	public void signUpRefusesEmptyFieldBadEmailWeakPasswordAndUsedEmail() {
		SignupActivity signup = openSignup();
		// Request count before the three invalid attempts; the check below proves that they were
		// refused without contacting the server.
		int requests = ReplacementServer.LOG.size();
		fillSignup(signup, "", "ann@example.com", "Blue#Sky2024");
		assertEquals("USERNAME or EMAIL are empty", awaitAlert(signup.mLoginSignupButton::performClick));
		fillSignup(signup, "annlee", "ann@example", "Blue#Sky2024");
		assertEquals("Invalid Email", awaitAlert(signup.mLoginSignupButton::performClick));
		fillSignup(signup, "annlee", "ann@example.com", "bluesky2024");
		// Only the start of the message is compared, so the wording of the rest of the password
		// rule can change without breaking this test.
		assertTrue(awaitAlert(signup.mLoginSignupButton::performClick).startsWith("The password should have at least 8 characters"));
		assertEquals(requests, ReplacementServer.LOG.size());

		// JANE's e-mail passes every local check, so this attempt reaches the server and the
		// server's error text is shown.
		fillSignup(signup, "annlee", JANE, "Blue#Sky2024");
		assertEquals("An account with this e-mail address already exists.", awaitAlert(signup.mLoginSignupButton::performClick));
		// A refused sign-up leaves the app's user at id 0, meaning nobody is signed in.
		assertEquals(0, MyGlobalApp.mLoginGlobalUser.getUserID());
	}

	@Test
	public void signInKeepsUserAfterRestartAndWrongPasswordShowsServerError() {
		SigninActivity signin = openSignin();
		// The message is the server's, and the failed attempt must not sign anyone in.
		assertEquals("Invalid user name/email or password.", awaitAlert(() -> signIn(signin, JANE, "Wrong#Pass1")));
		assertEquals(0, MyGlobalApp.mLoginGlobalUser.getUserID());

		signIn(signin, JANE, JANE_PASSWORD);
		// Sign-in completes asynchronously; the screen finishing marks the point at which the user
		// is set.
		AppHost.waitFor(signin::isFinishing);
		assertEquals(101, MyGlobalApp.mLoginGlobalUser.getUserID());
		// restart reruns Application.onCreate, so the id and name asserted next must have been
		// read back from what the app stored.
		restart();
		assertEquals(101, MyGlobalApp.mLoginGlobalUser.getUserID());
		assertEquals("Jane Doe", MyGlobalApp.mLoginGlobalUser.getDisplayName());
		assertNoPasswordInAnAddress();
	}

	@Test
	public void settingsLogInSignsInThroughFragmentLoginAndLogsOutWhenSignedIn() {
		// A user name instead of an e-mail works here too; the helper waits until the login
		// container finishes.
		signInFromSettings("janedoe", JANE_PASSWORD);
		assertEquals("Login successful!", ShadowToast.getTextOfLatestToast());
		assertEquals(101, MyGlobalApp.mLoginGlobalUser.getUserID());

		// While signed in, the same Settings row reads "Log Out", and opening it logs out right
		// away.
		Activity logout = openSettingsRow("Log Out");
		assertEquals("Logout successful!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, MyGlobalApp.mLoginGlobalUser.getUserID());
		assertTrue(logout.isFinishing()); // back on the Settings list, not on an empty screen
		assertNoPasswordInAnAddress();
	}

	@Test
	public void forgotPasswordSendsForKnownEmailAndShowsServerErrorForUnknown() {
		SigninActivity signin = openSignin();
		signin.mForgotPasswordTextView.performClick();
		// The forgotten-password screen is built from the intent that the link on the sign-in
		// screen started.
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, started(ForgotPasswordActivity.class)).setup().get();
		forgot.mSigninEmailTxtField.setText("nobody@example.com");
		assertEquals("No account is registered with this e-mail address.", awaitAlert(forgot.mSendEmailButton::performClick));
		// An error alert leaves the screen open so the address can be corrected.
		assertFalse(forgot.isFinishing());

		forgot.mSigninEmailTxtField.setText(JANE);
		assertEquals("Sent sucessfully!", awaitAlert(forgot.mSendEmailButton::performClick));
		assertFalse(forgot.isFinishing());
		// Success also keeps the screen open until the alert's positive button is pressed, and
		// idling the looper lets the resulting finish run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(forgot.isFinishing());
		// The server records the e-mail it sent, keyed by recipient.
		assertTrue(AccountsApi.sentMails().contains(JANE));
		assertNoPasswordInAnAddress();
	}

	@Test
	public void editProfileChangesNameResetsPasswordAndDeletesAccount() throws Exception {
		String email = "kim" + System.nanoTime() + "@example.com";
		// The account is created directly on the server with an old display name, so the edit
		// screen has known values to show and change.
		AccountsApi.addUser("kim" + System.nanoTime(), email, "Kim Old", "First#Pass1");
		signInFromSettings(email, "First#Pass1");
		EditProfileActivity edit = openSettingsRow("Edit Profile");
		// The edit screen is preloaded from the signed-in user.
		assertEquals("Kim Old", edit.mDisplayNameTxtField.getText().toString());

		String username = "kimnew" + System.nanoTime();
		edit.mDisplayNameTxtField.setText("Kim New");
		edit.mUsernameTxtField.setText(username);
		assertEquals("Update Success!", awaitAlert(edit.mSaveChangesButton::performClick));
		assertEquals("Kim New", AccountsApi.user(email).get("displayname"));
		// the app's user took the new names: the screen shows them again and the reset sends the new user name
		edit = openSettingsRow("Edit Profile");
		assertEquals("Kim New", edit.mDisplayNameTxtField.getText().toString());
		assertEquals(username, edit.mUsernameTxtField.getText().toString());

		edit.mOldPasswordField.setText("First#Pass1");
		edit.mPasswordField.setText("Second#Pass2");
		edit.mConfirmPasswordField.setText("Second#Pass2");
		assertEquals("Reset Password Success!", awaitAlert(edit.mResetPasswordButton::performClick));
		// Checked on the server: the new password is the one now stored.
		assertTrue(AccountsApi.passwordMatches(email, "Second#Pass2"));

		// Kept so the new sign-up below can be compared with the deleted account's id.
		int deletedId = MyGlobalApp.mLoginGlobalUser.getUserID();
		// Deleting first asks for confirmation; only the dialog's positive button sends the
		// request.
		edit.mDeleteMeButton.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The user has been deleted successfully!", awaitAlert(confirm.getButton(AlertDialog.BUTTON_POSITIVE)::performClick));
		assertNull(AccountsApi.user(email));
		assertEquals(0, MyGlobalApp.mLoginGlobalUser.getUserID());

		// signing up again makes a new account, not the deleted one's id (and its favourites and reviews)
		SignupActivity signup = openSignup();
		fillSignup(signup, username, email, "Third#Pass3");
		assertEquals("Signup Success !", awaitAlert(signup.mLoginSignupButton::performClick));
		// Ids only grow: the new account gets an id above the deleted one, so none of the old
		// account's data can attach to it.
		assertTrue(MyGlobalApp.mLoginGlobalUser.getUserID() > deletedId);
		assertNoPasswordInAnAddress();
	}

	@Test
	public void googleSignInRunsThroughTokenAndUserInfoToOwnLogin() {
		SigninActivity signin = openSignin();
		signin.mGoogleLoginButton.performClick();
		// Google's sign-in page, shown in the dialog's WebView, ends by redirecting with the account's code
		WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webv);
		// The code parameter carries the account's e-mail URL-encoded, and the app completes the
		// sign-in from it, giving login type "google" and the decoded address.
		Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, "http://localhost/?code=sam.lee%40example.com");
		AppHost.waitFor(signin::isFinishing);
		assertEquals("google", MyGlobalApp.mLoginGlobalUser.getLoginType());
		assertEquals("Sam Lee", MyGlobalApp.mLoginGlobalUser.getDisplayName());
		assertEquals("sam.lee@example.com", MyGlobalApp.mLoginGlobalUser.getEmail());
	}

	@Test
	public void twitterSignInRunsThroughTwitterWebviewToOwnLogin() {
		SigninActivity signin = openSignin();
		signin.mTwitterLoginButton.performClick();
		// A one-element array lets the waitFor lambda hand the matching request back to the test.
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		// Each poll takes one started-for-result intent off the queue, and the wait ends at the
		// Twitter screen's intent, because the app starts it after asynchronous work.
		AppHost.waitFor(() -> (request[0] = Shadows.shadowOf(signin).getNextStartedActivityForResult()) != null
				&& request[0].intent.getComponent() != null && request[0].intent.getComponent().getClassName().equals(TwitterWebviewActivity.class.getName()));
		TwitterWebviewActivity twitter = Robolectric.buildActivity(TwitterWebviewActivity.class, request[0].intent).setup().get();
		// Twitter's sign-in page ends by redirecting to the app's callback with the verifier
		WebView page = (WebView) ((ViewGroup) twitter.findViewById(android.R.id.content)).getChildAt(0);
		// The verifier parameter holds the account's e-mail; overriding this URL makes the Twitter
		// screen set its result and finish.
		Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "calletec://twitter-callback?oauth_token=t&oauth_verifier=tia.brown%40example.com");
		assertTrue(twitter.isFinishing());
		// The Twitter screen's result code and intent are handed back to the sign-in screen, as
		// the framework would do after the finish.
		Shadows.shadowOf(signin).receiveResult(request[0].intent, Shadows.shadowOf(twitter).getResultCode(), Shadows.shadowOf(twitter).getResultIntent());
		AppHost.waitFor(signin::isFinishing);
		assertEquals("twitter", MyGlobalApp.mLoginGlobalUser.getLoginType());
		assertEquals("tia.brown@example.com", MyGlobalApp.mLoginGlobalUser.getEmail());
	}

	@Test
	public void ownerSignsInRepliesToAReviewAndDeletesTheReply() {
		// A regular sign-in first; the owner screen then asks separately for the business's own
		// password.
		signInFromSettings("harbourview", "Harbour#1001");
		ProfileActivity profile = openRatings();
		// askOwner opens the review's owner menu and returns the intent of the owner screen it
		// started for a result.
		ShadowActivity.IntentForResult asked = askOwner(profile, "Paul T");
		OwnerSigninActivity owner = Robolectric.buildActivity(OwnerSigninActivity.class, asked.intent).setup().get();
		owner.mUsernameTxtField.setText("harbourview");
		owner.mPasswordTxtField.setText("Wrong#Pass1");
		// The account password is not the business password, and the refusal names the business.
		assertEquals("The user name or password is not right for this business.", awaitAlert(owner.findViewById(R.id.imprint_owner_login)::performClick));
		owner.mPasswordTxtField.setText("Snapper#2024");
		owner.findViewById(R.id.imprint_owner_login).performClick();
		// With the right business password, the reply area is shown once the asynchronous sign-in
		// returns.
		AppHost.waitFor(() -> owner.findViewById(R.id.responseScrollView).getVisibility() == View.VISIBLE);
		owner.mResponseReplyTxtField.setText("Sorry for the wait, Paul.");
		owner.findViewById(R.id.btn_response_reply).performClick();
		AppHost.waitFor(owner::isFinishing);
		// The owner screen's result is passed back so the profile updates the review row without
		// reloading.
		Shadows.shadowOf(profile).receiveResult(asked.intent, Activity.RESULT_OK, Shadows.shadowOf(owner).getResultIntent());
		assertEquals("Sorry for the wait, Paul.", ProfileJobsTest.text(ProfileJobsTest.reviewRow(profile, "Paul T"), R.id.review_owner_response_text));

		// Ratings opened again load from the server, which proves the reply was stored there.
		ProfileActivity again = openRatings();
		assertEquals("Sorry for the wait, Paul.", ProfileJobsTest.text(ProfileJobsTest.reviewRow(again, "Paul T"), R.id.review_owner_response_text));
		asked = askOwner(again, "Paul T");
		// Opened a second time, the owner screen goes straight to the reply area without asking
		// for the password again.
		OwnerSigninActivity signedIn = Robolectric.buildActivity(OwnerSigninActivity.class, asked.intent).setup().get();
		assertEquals(View.VISIBLE, signedIn.findViewById(R.id.responseScrollView).getVisibility());
		signedIn.findViewById(R.id.btn_response_delete).performClick();
		// Deleting a reply asks for confirmation first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(signedIn::isFinishing);
		Shadows.shadowOf(again).receiveResult(asked.intent, Activity.RESULT_OK, Shadows.shadowOf(signedIn).getResultIntent());
		assertFalse(ProfileJobsTest.reviewRow(again, "Paul T").findViewById(R.id.owner_response_container).isShown());
		// Checked both on the screen that got the result and on freshly loaded ratings.
		assertFalse(ProfileJobsTest.reviewRow(openRatings(), "Paul T").findViewById(R.id.owner_response_container).isShown());
		assertNoPasswordInAnAddress();
	}

	/** Passwords go out in form bodies: no address the server was asked for holds one. */
	static void assertNoPasswordInAnAddress() {
		// The whole loop holds the LOG monitor, the same lock served() takes, and each failure
		// message is the address that held a password.
		synchronized (ReplacementServer.LOG) {
			for (String request : ReplacementServer.LOG)
				assertFalse(request, request.contains("password="));
		}
	}

	static ProfileActivity openRatings() {
		// The first business under "Restaurants" is the one whose reviews these tests use.
		ProfileActivity profile = ProfileJobsTest.openProfile("Restaurants", 0);
		profile.findViewById(R.id.profile_rating_review_textview).performClick();
		// Idling runs the posted work that fills the review rows before anyone reads them.
		ShadowLooper.idleMainLooper();
		return profile;
	}

	/** The owner's "Reply as owner" (or "Edit as owner") on a review; returns the owner screen's start. */
	static ShadowActivity.IntentForResult askOwner(ProfileActivity profile, String reviewer) {
		// The row is expanded first so that its owner control can be tapped, and it is looked up
		// again for each tap.
		ProfileJobsTest.reviewRow(profile, reviewer).findViewById(R.id.expand_user_review_image).performClick();
		ProfileJobsTest.reviewRow(profile, reviewer).findViewById(R.id.imprint_review_replay_owner).performClick();
		ShadowActivity.IntentForResult asked;
		// Every started-for-result intent is taken off the queue until the owner screen's intent
		// appears, so the helper relies on the tap having started it.
		do asked = Shadows.shadowOf(profile).getNextStartedActivityForResult();
		while (asked.intent.getComponent() == null || !asked.intent.getComponent().getClassName().equals(OwnerSigninActivity.class.getName()));
		return asked;
	}

	@Test
	public void claimOpensTheFormForTheChosenBusinessAndMailsTheClaim() {
		ProfileActivity profile = ProfileJobsTest.openProfile("Restaurants", 0);
		profile.imprintClaimBusinessTextView.performClick();
		// follow() builds the container that the claim tap started.
		MainContainerActivity container = AppHost.follow(profile, MainContainerActivity.class);
		View form = container.findViewById(R.id.fragment_container);
		// The form shows the chosen business's name and its two-line address.
		assertEquals("Harbour View Restaurant", ProfileJobsTest.text(form, R.id.claim_business_name));
		assertEquals("12 Jeremie Street\nCastries, LC", ProfileJobsTest.text(form, R.id.claim_business_address));

		((EditText) form.findViewById(R.id.claim_name_textfield)).setText("Marie Joseph");
		((EditText) form.findViewById(R.id.claim_email_textfield)).setText("marie@example");
		form.findViewById(R.id.claim_submit_button).performClick();
		// An address without a domain ending is refused locally with a toast, and no mail is
		// started.
		assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.claim_email_textfield)).setText("marie@harbourview.example");
		form.findViewById(R.id.claim_submit_button).performClick();
		// The claim goes out as a chooser whose EXTRA_INTENT holds the actual e-mail intent.
		Intent mail = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		// The recipient is the app's configured contact address, not the claimant's.
		assertEquals(MyGlobalApp.SETTING_CONTACT_EMAIL, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Claim business: Harbour View Restaurant", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Claimed by: Marie Joseph\nE-mail: marie@harbourview.example"));
	}

	@Test
	public void facebookSignInStopsAtTheStandInWithoutSigningIn() {
		SigninActivity signin = openSignin();
		// Request count before the tap; the button must send nothing.
		int requests = ReplacementServer.LOG.size();
		signin.mFacebookLoginButton.performClick();
		ShadowLooper.idleMainLooper();
		// The sign-in screen stays open and the user stays at id 0.
		assertFalse(signin.isFinishing());
		assertEquals(0, MyGlobalApp.mLoginGlobalUser.getUserID());
		assertEquals(requests, ReplacementServer.LOG.size());
	}

	/** From the launcher: a business's Ratings, "Write a review" while nobody is signed in, then "Login". */
	static SigninActivity openSignin() {
		ProfileActivity profile = ProfileJobsTest.openProfile("Restaurants", 0);
		// A signed-out user tapping "Write a review" gets the account-required dialog instead of
		// the review form.
		profile.findViewById(R.id.profile_rating_review_textview).performClick();
		profile.findViewById(R.id.imprint_reviews_textview).performClick();
		AlertDialog required = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("User Account Required", String.valueOf(Shadows.shadowOf(required).getMessage()));
		// The positive button leads to the sign-in screen, which follow() builds from the
		// profile's started intent.
		required.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return AppHost.follow(profile, SigninActivity.class);
	}

	static SignupActivity openSignup() {
		SigninActivity signin = openSignin();
		TextView option = signin.mSignupOptionTextView;
		((Spanned) option.getText()).getSpans(0, option.length(), ClickableSpan.class)[0].onClick(option);
		return Robolectric.buildActivity(SignupActivity.class, started(SignupActivity.class)).setup().get();
	}

	static void fillSignup(SignupActivity signup, String username, String email, String password) {
		// Both password fields get the same value, so no test here can fail on a confirmation
		// mismatch.
		signup.mSignupUsernameTxtField.setText(username);
		signup.mSignupEmailTxtField.setText(email);
		signup.mSignupPasswordField.setText(password);
		signup.mSignupConfirmPasswordField.setText(password);
	}

	static void signInFromSettings(String name, String password) {
		// While signed out, the Settings row reads "Log In" and opens a container holding the
		// login fragment.
		MainContainerActivity container = openSettingsRow("Log In");
		View login = container.findViewById(R.id.fragment_container);
		// The fragment first shows a choice of options; this button reveals the e-mail and
		// password fields filled next.
		login.findViewById(R.id.login_signin_button).performClick();
		((EditText) login.findViewById(R.id.signin_email_textfield)).setText(name);
		((EditText) login.findViewById(R.id.signin_password_textfield)).setText(password);
		login.findViewById(R.id.signin_button).performClick();
		// The container finishes once the login succeeds, which is the only signal this helper
		// waits for.
		AppHost.waitFor(container::isFinishing);
	}

	/** Opens the Settings tab from the launcher and taps the row; returns the screen it starts. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T openSettingsRow(String label) {
		AppHost.launch(null);
		// tapSettings returns the activity whose next started intent is the screen of the tapped
		// row.
		Intent started = Shadows.shadowOf(AppHost.tapSettings(label)).getNextStartedActivity();
		// The unchecked cast lets callers name the screen type; a wrong type fails with
		// ClassCastException at the caller.
		return (T) Robolectric.buildActivity(AppHost.activityClass(started), started).setup().get();
	}

	static void signIn(SigninActivity signin, String name, String password) {
		signin.mSigninEmailTxtField.setText(name);
		signin.mSigninpasswordField.setText(password);
		// It only taps; callers either wait for the screen to finish or wrap the call in
		// awaitAlert.
		signin.mLoginSigninButton.performClick();
	}

	/** The last intent started for that screen, of those started since the last call; null if none. */
	static Intent started(Class<? extends Activity> screen) {
		Intent found = null;
		// The loop empties the queue, so intents for other screens are thrown away as well. For
		// example, if A, B and then A were started, the second A is returned and a later call sees
		// none of them.
		for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
			if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found = i;
		return found;
	}

	/** The last intent started with that action, of those started since the last call; null if none. */
	static Intent started(String action) {
		Intent found = null;
		for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
			if (action.equals(i.getAction())) found = i;
		return found;
	}

	/** A restart: the app is created again from what it stored, and the launcher opens. */
	static void restart() {
		// The flag is reset so onboarding is decided again as on a fresh start, from the stored
		// preferences only.
		MainActivity.mOnboardingShown = false;
		// Running onCreate again rebuilds the app's static state from what it stored.
		RuntimeEnvironment.getApplication().onCreate();
		AppHost.launch(null);
		AppHost.currentTab();
	}

	/** Runs the action and waits for the alert it leads to; returns the alert's message. */
	static String awaitAlert(Runnable action) {
		// The latest alert is compared by identity, so a new alert counts even if it repeats the
		// old message.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		// String.valueOf turns a missing message into the text "null" instead of throwing.
		return String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
