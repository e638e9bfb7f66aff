package com.calletec.android;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Profile screen for one Imprint: updateWithCurrentImprint fills the view fields declared below
 * from myImprint, so those fields must be set before it runs.
 */
public class ProfileActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener, OnMapReadyCallback {
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;
    private FirebaseAnalytics mFirebaseAnalytics;

    ProgressBar mProgressbar = null;

    LinearLayout overlayPhoneControLayout = null;
    ListView overlayPhoneListView = null;
    RelativeLayout mOverlayMainLayout = null;
    LinearLayout mMenuControLayout = null;
    TextView mBusinessPhoneTitleTextView = null;

    LayoutInflater mAppInflater = null;
    LinearLayout mProfileActionFirstLayout = null;
    LinearLayout mProfileActionSecondLayout = null;
    LinearLayout mProfileActionFirstItem = null;
    LinearLayout mProfileActionSecondItem = null;
    LinearLayout mProfileActionThirdItem = null;
    LinearLayout mProfileActionFourthItem = null;

    boolean isImprintDescriptionExapanded = false;
    TextView imprintBusinessDescTextView = null;
    TextView imprintDescReadMoreTextView = null;

    int mMapcenterLatitudeE6;
    int mMapcenterLongitudeE6;

    Imprint myImprint = null;
    ImprintElementList currentImprintElementList = null;

    int loadingCategoryPageNumber = 0;

    /**
     * Rebuilds the profile UI from myImprint and returns at once when it is null. Each call resets
     * the description and the four action slots first, so calling it again for another imprint
     * does not leave stale views or click handlers.
     */
    void updateWithCurrentImprint() {
        if (null == myImprint) return;

        // get element list
        currentImprintElementList = myImprint.getElementList();

        // A NaN on either axis, or a zero on either axis, keeps the previous map centre, so
        // mMapcenterLatitudeE6 and mMapcenterLongitudeE6 may still hold the last imprint's values.
        Double mapLatitude = myImprint.getLat();
        Double mapLongtidue = myImprint.getLng();
        if (!Double.isNaN(mapLatitude) && !Double.isNaN(mapLongtidue)) {
            if (0 != mapLatitude && 0 != mapLongtidue) {
                // E6 fixed point: a latitude of 43.651070 becomes 43651070. The cast truncates
                // toward zero and does not round, and the range of a latitude or longitude fits in
                // an int.
                int tmpMapcenterLatitudeE6 = (int) (myImprint.getLat() * 1e6);
                int tmpMapcenterLongitudeE6 = (int) (myImprint.getLng() * 1e6);
                mMapcenterLatitudeE6 = tmpMapcenterLatitudeE6;
                mMapcenterLongitudeE6 = tmpMapcenterLongitudeE6;
            }
        }

        // description
        isImprintDescriptionExapanded = false;
        // The description always starts collapsed at three lines with an ending ellipsis, so the
        // "Read more" label must match that state.
        imprintDescReadMoreTextView.setText("Read more");
        imprintBusinessDescTextView.setMaxLines(3);
        imprintBusinessDescTextView.setEllipsize(TextUtils.TruncateAt.END);

        // reset action item layout
        mProfileActionFirstItem.removeAllViews();
        // The listeners are cleared along with the child views. A slot left without an action this
        // time would otherwise keep the handler from the previous imprint.
        mProfileActionFirstItem.setOnClickListener(null);
        mProfileActionSecondItem.removeAllViews();
        mProfileActionSecondItem.setOnClickListener(null);
        mProfileActionThirdItem.removeAllViews();
        mProfileActionThirdItem.setOnClickListener(null);
        mProfileActionFourthItem.removeAllViews();
        mProfileActionFourthItem.setOnClickListener(null);

        // add action item
        final String imprintPhone = myImprint.getPhone();
        // actionItemCnt counts the actions added so far. Each action takes the slot that matches
        // its running count, so phone, directions, email and web fill the slots from the first one
        // in that order, with no gaps.
        int actionItemCnt = 0;
        if (null != imprintPhone && imprintPhone.length() > 0) {
            View phoneTextLayout = mAppInflater.inflate(R.layout.profile_action_item, null);
            ImageView phoneImageView = (ImageView) phoneTextLayout.findViewById(R.id.imprint_expand_image);
            phoneImageView.setImageResource(R.drawable.profile_phone);

            TextView phoneTextView = (TextView) phoneTextLayout.findViewById(R.id.imprintExpandTextView);
            phoneTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
            // Reads element 0 without a size check, so a non-empty phone here assumes the element
            // list holds at least one element.
            ImprintElement myElement = myImprint.getElementList().get(0);
            // With no phone list, or one number or fewer, the single phone is shown and tapping it
            // asks to call. With several numbers the overlay list is shown instead.
            if(null == myElement.getPhoneList() || myElement.getPhoneList().size() <= 1) {
                phoneTextView.setText(imprintPhone);
            }
            else {
                phoneTextView.setText("PHONE NUMBERS");
            }

            mProfileActionFirstItem.addView(phoneTextLayout);
            mProfileActionFirstItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phone list is read again on each click from myImprint at that moment,
                    // not from the values captured when the views were built.
                    ImprintElement myElement = myImprint.getElementList().get(0);
                    if(null == myElement.getPhoneList() || myElement.getPhoneList().size() <= 1) {
                        // Hides the progress bar before the dialog opens, so a spinner left
                        // visible does not stay behind the dialog.
                        mProgressbar.setVisibility(View.INVISIBLE);
                        try {
                            if(mEnableGoogleAnalytics) mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Phone Call").build());

                            // Showing a dialog on a finishing activity can throw a window leak or
                            // a bad token error, so the dialog is skipped in that case.
                            if(isFinishing()) return;

                            AlertDialog myQuittingDialogBox = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                            myQuittingDialogBox.setTitle("Do you want to call ?");
                            myQuittingDialogBox.setMessage(imprintPhone);
                            myQuittingDialogBox.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            // This publisher and app pair gets two buttons, Local and
                            // International. All other builds get a single Call button.
                            if (1015 == MyGlobalApp.PUB_ID && MyGlobalApp.APP_ID == 16) {
                                myQuittingDialogBox.setButton(DialogInterface.BUTTON_POSITIVE, "Local", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        try {
                                            // Digits and letters are kept and everything else is
                                            // removed, after the literal "Mobile" is dropped. For
                                            // example "(416) 555-0123 Mobile" becomes
                                            // "4165550123".
                                            String tempPhoneNum = imprintPhone.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
                                            // Local dialling strips the leading country code only
                                            // when the cleaned number is exactly 10 characters
                                            // long and starts with that code. In every other case
                                            // the number is dialled as it is.
                                            String phoneUrl = String.format("tel:%s", (null != MyGlobalApp.SETTING_CALL_COUNTRY_CODE && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 && tempPhoneNum.length() == 10 && tempPhoneNum.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE))?(tempPhoneNum.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length())):tempPhoneNum);
                                            // The request code 3456 is passed along with each call
                                            // intent in this method.
                                            startActivityForResult(Intent.parseUri(phoneUrl, 0), 3456);

                                            // Analytics are sent only after the call intent
                                            // starts, so an exception from parseUri or
                                            // startActivityForResult skips the logging. That
                                            // exception is then dropped silently.
                                            Bundle params = new Bundle();
                                            params.putString("business_name", myImprint.getName());
                                            params.putString("phone_number", myImprint.getPhone());
                                            mFirebaseAnalytics.logEvent("click_to_call", params);

                                            // The LogEvent type "8" is logged with the raw,
                                            // uncleaned phone string, not the number that was
                                            // dialled.
                                            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), imprintPhone);
                                        } catch (Exception ex) {
                                        }
                                    }
                                });

                                myQuittingDialogBox.setButton(DialogInterface.BUTTON_NEUTRAL, "International", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        try {
                                            String tempPhoneNum = imprintPhone.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
                                            String internationalPhoneNum = tempPhoneNum;
                                            if(MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0) {
                                                // The country code is prepended only to numbers
                                                // shorter than 9 characters that do not already
                                                // start with it. Longer numbers are taken to already
                                                // carry it.
                                                if(internationalPhoneNum.length() < 9) {
                                                    if(!internationalPhoneNum.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                        internationalPhoneNum = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, internationalPhoneNum);
                                                    }
                                                }
                                            }
                                            // The international prefix is put in front
                                            // unconditionally. If that prefix is null,
                                            // String.format writes the text "null" into the URL.
                                            String phoneUrl = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, internationalPhoneNum);
                                            startActivityForResult(Intent.parseUri(phoneUrl, 0), 3456);

                                            Bundle params = new Bundle();
                                            params.putString("business_name", myImprint.getName());
                                            params.putString("phone_number", myImprint.getPhone());
                                            mFirebaseAnalytics.logEvent("click_to_call", params);

                                            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), imprintPhone);
                                        } catch (Exception ex) {
                                        }
                                    }
                                });
                            }
                            else {
                                myQuittingDialogBox.setButton(DialogInterface.BUTTON_POSITIVE, "Call", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        try {
                                            String tempPhoneNum = imprintPhone.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
                                            // Apps other than 2, 5, 18 and 19 treat a 10-character
                                            // number as national and prefix it with "1". For
                                            // example "4165550123" becomes "14165550123".
                                            if(5 != MyGlobalApp.APP_ID && 2 != MyGlobalApp.APP_ID && 18 != MyGlobalApp.APP_ID && 19 != MyGlobalApp.APP_ID && tempPhoneNum.length() == 10) {
                                                tempPhoneNum = String.format("1%s", tempPhoneNum);
                                            }

                                            // phoneUrl keeps the plain tel: form unless
                                            // international dialling is enabled and the number has
                                            // at least 10 characters.
                                            String phoneNumberStr = tempPhoneNum;

                                            String phoneUrl = String.format("tel:%s", phoneNumberStr);
                                            if(MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && tempPhoneNum.length() >= 10) {
                                                // App 19 drops a single leading trunk "0" before
                                                // adding the international prefix.
                                                if(MyGlobalApp.APP_ID == 19) {
                                                    if(tempPhoneNum.startsWith("0")) {
                                                        tempPhoneNum = tempPhoneNum.substring(1);
                                                    }
                                                }

                                                phoneNumberStr = tempPhoneNum;
                                                phoneUrl = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, phoneNumberStr);
                                            }
                                            startActivityForResult(Intent.parseUri(phoneUrl, 0), 3456);

                                            Bundle params = new Bundle();
                                            params.putString("business_name", myImprint.getName());
                                            params.putString("phone_number", myImprint.getPhone());
                                            mFirebaseAnalytics.logEvent("click_to_call", params);

                                            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), imprintPhone);
                                        } catch (Exception ex) {
                                        }
                                    }
                                });
                            }
                            // The dialog views only exist after show(), so the message and title
                            // lookups below must stay after this call.
                            myQuittingDialogBox.show();

                            TextView msgTextView = (TextView) myQuittingDialogBox.findViewById(android.R.id.message);
                            if (null != msgTextView) {
                                msgTextView.setGravity(Gravity.CENTER);
                                // The cast assumes the message view sits in a FrameLayout. Any
                                // exception is caught by the outer catch, but it also stops the
                                // title from being centred. The margin is 10 dp converted to
                                // pixels.
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) msgTextView.getLayoutParams();
                                params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                                msgTextView.setLayoutParams(params);
                            }
                            // The title view is found by its framework id name "alertTitle". It
                            // may not exist, which is why it is null-checked.
                            int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                            TextView titleTextView = (TextView) myQuittingDialogBox.findViewById(titleId);
                            if (null != titleTextView) {
                                titleTextView.setGravity(Gravity.CENTER);
                            }
                        } catch (Exception ex) {
                        }
                    }
                    else {
                        // Multi-number path: the overlay is shown with the menu hidden, and the
                        // title reads the business name, a newline, then "Phone Numbers:".
                        mOverlayMainLayout.setVisibility(View.VISIBLE);
                        mMenuControLayout.setVisibility(View.GONE);

                        overlayPhoneControLayout.setVisibility(View.VISIBLE);
                        String separateString = "\n";
                        String business_phone_title = String.format("%s%s%s", myImprint.getName(), separateString, "Phone Numbers:");
                        mBusinessPhoneTitleTextView.setText(business_phone_title);

                        // The same adapter instance handles item clicks and supplies the rows.
                        PhoneListAdapter adapter = new PhoneListAdapter();
                        adapter.notifyDataSetChanged();
                        overlayPhoneListView.setOnItemClickListener(adapter);
                        overlayPhoneListView.setAdapter(adapter);
                        overlayPhoneListView.requestLayout();
                    }
                }
            });
            actionItemCnt ++;
        }

        // A directions action is offered when there is any location hint: a positive distance, a
        // geo index of 0 or more, a street, or a city/state/zip.
        if (myImprint.getDistance() > 0 || myImprint.getGeoLocationIndex() >= 0 || (null != myImprint.getStreet() && myImprint.getStreet().length() > 0) || (null != myImprint.getCityStateZip() && myImprint.getCityStateZip().length() > 0)) {
            // direction
            actionItemCnt ++;
            LinearLayout tmpActionLayoutItem = mProfileActionSecondItem;
            // Directions goes in the first slot when no phone was added, and in the second slot
            // otherwise.
            if(1 == actionItemCnt) tmpActionLayoutItem = mProfileActionFirstItem;

            View profileActionLayout = mAppInflater.inflate(R.layout.profile_action_item, null);

            ImageView profileActionImage = (ImageView) profileActionLayout.findViewById(R.id.imprint_expand_image);
            profileActionImage.setImageResource(R.drawable.profile_direction);

            TextView profileActionTextView = (TextView) profileActionLayout.findViewById(R.id.imprintExpandTextView);
            profileActionTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
            profileActionTextView.setText("GET DIRECTIONS");

            tmpActionLayoutItem.addView(profileActionLayout);
            tmpActionLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mEnableGoogleAnalytics) mTracker.send(new HitBuilders.EventBuilder().setCategory("Button").setAction("Click").setLabel("Driving Directions").build());

                    String directionString = "";

                    String tmpStreet = myImprint.getStreet();
                    String tmpCityStateZip = myImprint.getCityStateZip();
                    if(null == tmpStreet) tmpStreet = "";
                    // A single trailing comma is removed from a trimmed street so that joining
                    // does not produce ",,". For example "12 Main St," plus "Toronto ON" becomes
                    // "12 Main St, Toronto ON".
                    if(tmpStreet.trim().length() != 0) {
                        String addressString = tmpStreet.trim();
                        if(addressString.contains(",")) {
                            int lastIndex = addressString.lastIndexOf(",");
                            if(lastIndex == addressString.length() - 1) {
                                addressString = addressString.substring(0, lastIndex);
                            }
                        }
                        tmpStreet = addressString;
                        if(null == tmpCityStateZip) tmpCityStateZip = "";
                        if(tmpCityStateZip.length() > 0) {
                            directionString = String.format("%s, %s", tmpStreet, tmpCityStateZip);
                        }
                        else {
                            directionString = tmpStreet;
                        }
                    }
                    else {
                        // With a blank street, only city/state/zip is used. An empty result is
                        // still sent as the destination text.
                        if(null == tmpCityStateZip) tmpCityStateZip = "";
                        directionString = tmpCityStateZip;
                    }

                    String fromLocationString = MyGlobalApp.mDefaultHomeLocationString;
                    // The origin text is only used for the street prefix here. The URL's start
                    // point uses the E6 home coordinates below.
                    if (null != MyGlobalApp.mDefaultStreetLocationString) {
                        fromLocationString = String.format("%s, %s", MyGlobalApp.mDefaultStreetLocationString, fromLocationString);
                    }

                    try {
                        // URLEncoder writes spaces as "+", so these are replaced with "%20" to
                        // keep them as spaces in the maps query. If the encoding fails, the raw
                        // strings are kept.
                        fromLocationString = URLEncoder.encode(fromLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                        directionString = URLEncoder.encode(directionString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                    } catch (Exception ex) {
                    }

                    // Locale.US forces a dot as the decimal separator, so the coordinates parse in
                    // any user locale. For example 43651070 gives "@43.651070".
                    String myLocationString = String.format(Locale.US, "@%f,%f", (double) MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1E6, (double) MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1E6);
                    // "%%20" produces a literal "%20", so the start text reads "Current Location"
                    // followed by the coordinates.
                    String mapURL = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s&dirflg=d", myLocationString, directionString);

                    // When the imprint has coordinates, they are added after the address text in
                    // daddr. A 0,0 pair is not filtered out here.
                    if (! Double.isNaN(myImprint.getLat()) && ! Double.isNaN(myImprint.getLng())) {
                        String destAddress = String.format(Locale.US, "@%f,%f", myImprint.getLat(), myImprint.getLng());
                        mapURL = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s%s&dirflg=d", myLocationString, directionString, destAddress);
                    }

                    Bundle params = new Bundle();
                    params.putString("business_name", myImprint.getName());
                    params.putString("url", mapURL);
                    mFirebaseAnalytics.logEvent("web_clicks", params);

                    Bundle notificationParams = new Bundle();
                    notificationParams.putString("business_name", myImprint.getName());
                    mFirebaseAnalytics.logEvent("get_directions", notificationParams);


                    // Directions either open in the in-app web view or hand off to the Google Maps
                    // app.
                    if(MyGlobalApp.mShowGoogleDirectionInside) {
                        ImprintAccessory tmpAccessory = new ImprintAccessory("Online", "Driving Directions", 0, "profile_web", "profile_option_bg", mapURL);
                        Intent webFileviewIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                        Bundle bundle = tmpAccessory.toBundle();
                        bundle.putStringArrayList("WebFileURLList", null);
                        webFileviewIntent.putExtras(bundle);
                        startActivity(webFileviewIntent);
                    }
                    else {
                        try {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(mapURL));
                            // Targeting the Maps activity explicitly throws when Maps is not
                            // installed. That exception leads to the install prompt.
                            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                            startActivity(intent);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();

                            if(!isFinishing()) {
                                AlertDialog myQuittingDialogBox = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                                myQuittingDialogBox.setMessage("Google Maps is missing and you have to install it.");
                                myQuittingDialogBox.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                myQuittingDialogBox.show();

                                TextView msgTextView = (TextView)myQuittingDialogBox.findViewById(android.R.id.message);
                                if(null != msgTextView) {
                                    msgTextView.setGravity(Gravity.CENTER);
                                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) msgTextView.getLayoutParams();
                                    params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                                    msgTextView.setLayoutParams(params);
                                }
                                int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                                TextView titleTextView = (TextView) myQuittingDialogBox.findViewById(titleId);
                                if(null != titleTextView) {
                                    titleTextView.setGravity(Gravity.CENTER);
                                }
                            }
                        }
                    }
                    // The event is logged whichever way the directions were opened, with the
                    // encoded spaces turned back into spaces.
                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "3", Integer.toString(myImprint.getImprintID()), directionString.replace("%20", " "));
                }
            });
        }

        if (null != myImprint.getEmailAddress() && myImprint.getEmailAddress().length() > 0) {
            actionItemCnt ++;
            LinearLayout tmpActionLayoutItem = mProfileActionThirdItem;
            // Email takes the first free slot in order, up to the third slot.
            if(1 == actionItemCnt) tmpActionLayoutItem = mProfileActionFirstItem;
            else if(2 == actionItemCnt) tmpActionLayoutItem = mProfileActionSecondItem;

            View profileEmailLayout = mAppInflater.inflate(R.layout.profile_action_item, null);

            ImageView profileActionEmailImage = (ImageView) profileEmailLayout.findViewById(R.id.imprint_expand_image);
            profileActionEmailImage.setImageResource(R.drawable.profile_email);

            TextView profileActionEmailTextView = (TextView) profileEmailLayout.findViewById(R.id.imprintExpandTextView);
            profileActionEmailTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
            profileActionEmailTextView.setText("EMAIL ADDRESS");

            tmpActionLayoutItem.addView(profileEmailLayout);
            tmpActionLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mEnableGoogleAnalytics) mTracker.send(new HitBuilders.EventBuilder().setCategory("Button").setAction("Click").setLabel("Email").build());

                    Bundle params = new Bundle();
                    params.putString("business_name", myImprint.getName());
                    params.putString("address", myImprint.getEmailAddress());
                    mFirebaseAnalytics.logEvent("email_clicks", params);

                    // "text/html" with ACTION_SEND goes through a chooser, so any app that accepts
                    // the type can handle it, not only mail apps.
                    Intent mEmailIntent = new Intent(Intent.ACTION_SEND);
                    mEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { myImprint.getEmailAddress() });
                    mEmailIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject));
                    mEmailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\nSent from the Yellow Pages App");
                    mEmailIntent.setType("text/html");
                    startActivity(Intent.createChooser(mEmailIntent, getApplicationContext().getString(R.string.emailSend)));

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "15", Integer.toString(myImprint.getImprintID()), myImprint.getEmailAddress());
                }
            });
        }

        if(null != myImprint.getWebSiteUrl() && myImprint.getWebSiteUrl().length() > 0) {
            actionItemCnt ++;
            // Web takes the first free slot, which is the fourth only when all three earlier
            // actions were added.
            LinearLayout tmpActionLayoutItem = mProfileActionFourthItem;
            if(1 == actionItemCnt) tmpActionLayoutItem = mProfileActionFirstItem;
            else if(2 == actionItemCnt) tmpActionLayoutItem = mProfileActionSecondItem;
            else if(3 == actionItemCnt) tmpActionLayoutItem = mProfileActionThirdItem;

            View profileWebLayout = mAppInflater.inflate(R.layout.profile_action_item, null);

            ImageView profileActionWebImage = (ImageView) profileWebLayout.findViewById(R.id.imprint_expand_image);
            profileActionWebImage.setImageResource(R.drawable.profile_web);

            TextView profileActionWebTextView = (TextView) profileWebLayout.findViewById(R.id.imprintExpandTextView);
            profileActionWebTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
            profileActionWebTextView.setText("WEB");

            tmpActionLayoutItem.addView(profileWebLayout);
            tmpActionLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mEnableGoogleAnalytics) mTracker.send(new HitBuilders.EventBuilder().setCategory("Button").setAction("Click").setLabel("Web").build());


                    Bundle params = new Bundle();
                    params.putString("business_name", myImprint.getName());
                    params.putString("url", myImprint.getWebSiteUrl());
                    mFirebaseAnalytics.logEvent("web_clicks", params);

                    // The website URL serves as both the title and the address of the accessory
                    // opened in the in-app web view.
                    ImprintAccessory tmpAccessory = new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0, "profile_web", "profile_option_bg", myImprint.getWebSiteUrl());
                    Intent webFileviewIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                    Bundle bundle = tmpAccessory.toBundle();
                    bundle.putStringArrayList("WebFileURLList", null);
                    webFileviewIntent.putExtras(bundle);
                    startActivity(webFileviewIntent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "16", Integer.toString(myImprint.getImprintID()), myImprint.getWebSiteUrl());
                }
            });
        }

        // Row layout: 1 or 2 actions use only the first row, and 3 or 4 actions use both rows.
        // Slots beyond the count are set to GONE so that empty cells take no space.
        if(0 == actionItemCnt) {
            mProfileActionFirstLayout.setVisibility(View.GONE);
            mProfileActionSecondLayout.setVisibility(View.GONE);
        }
        else if(1 == actionItemCnt) {
            mProfileActionFirstLayout.setVisibility(View.VISIBLE);
            mProfileActionSecondLayout.setVisibility(View.GONE);

            mProfileActionFirstItem.setVisibility(View.VISIBLE);
            mProfileActionSecondItem.setVisibility(View.GONE);
            mProfileActionThirdItem.setVisibility(View.GONE);
            mProfileActionFourthItem.setVisibility(View.GONE);
        }
        else if(2 == actionItemCnt) {
            mProfileActionFirstLayout.setVisibility(View.VISIBLE);
            mProfileActionSecondLayout.setVisibility(View.GONE);

            mProfileActionFirstItem.setVisibility(View.VISIBLE);
            mProfileActionSecondItem.setVisibility(View.VISIBLE);
            mProfileActionThirdItem.setVisibility(View.GONE);
            mProfileActionFourthItem.setVisibility(View.GONE);
        }
        else if(3 == actionItemCnt) {
            mProfileActionFirstLayout.setVisibility(View.VISIBLE);
            mProfileActionSecondLayout.setVisibility(View.VISIBLE);

            mProfileActionFirstItem.setVisibility(View.VISIBLE);
            mProfileActionSecondItem.setVisibility(View.VISIBLE);
            mProfileActionThirdItem.setVisibility(View.VISIBLE);
            mProfileActionFourthItem.setVisibility(View.GONE);
        }
        else {
            mProfileActionFirstLayout.setVisibility(View.VISIBLE);
            mProfileActionSecondLayout.setVisibility(View.VISIBLE);

            mProfileActionFirstItem.setVisibility(View.VISIBLE);
            mProfileActionSecondItem.setVisibility(View.VISIBLE);
            mProfileActionThirdItem.setVisibility(View.VISIBLE);
            mProfileActionFourthItem.setVisibility(View.VISIBLE);
        }

        {
            // load the category list from the first page
            loadingCategoryPageNumber = 0;
            searchImprintCategoryList();
        }
    }
}
