package com.calletec.android;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Profile screen for one Imprint: builds its menu, map, favorites and sharing, and fetches
 * alternate listings for the same name.
 */
public class ProfileActivity extends FragmentActivity
        implements View.OnTouchListener, OnMapReadyCallback, OnBackRestoreListener {
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;
    GoogleMap googleMapView = null;

    Imprint myImprint = null;
    ArrayList<Imprint> mAlternativeListMutableArray;

    private ImprintElement mImprintElement = null;
    private ArrayList<ImprintAccessory> mAccessoryList;
    private ImprintAccessory mImprintAccessory = null;
    private Handler mAppDataHandler;
    ProgressBar mProgressbar;
    RelativeLayout mOverlayMainLayout;
    ImprintElement mTempImprintElement;

    /**
     * Runs a blocking HTTP GET, so it must be called off the main thread. On any failure,
     * including a missing JSON key, it prints the stack trace and leaves
     * mAlternativeListMutableArray as it was.
     */
    public void getAlternativeListForCurrentImprint() {
        if (myImprint == null) return;
        // Only fetch when the imprint has alternates or is itself an alternate of a parent. A
        // parent index of -1 or lower means it has no parent.
        boolean hasAlternatives = (myImprint.getNumberAlternates() != 0 || myImprint.getParentIndexAlternate() >= 0);
        if (!hasAlternatives) return;

        try {
            int lat_microDegrees = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
            int lon_microDegrees = MyGlobalApp.mDefaultHomeLocationLongitudeE6;
            String startLocationString = "Jamaica";
            // Location precedence: SUB_SEARCH_LOCATION wins over START_SEARCH_LOCATION, and
            // "Jamaica" is used only when START is empty. SUB is ignored if START is empty.
            if (MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.length() > 0) {
                startLocationString = MyGlobalApp.START_SEARCH_LOCATION;
                if (MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0)
                    startLocationString = MyGlobalApp.SUB_SEARCH_LOCATION;
                if (startLocationString.equals("Cayman")) startLocationString = "Cayman-Islands";
            }

            // The name is form-encoded and then "+" is rewritten to "%20", so "A B" goes out as
            // "A%20B". Spaces in the location become hyphens, so "Cayman-Islands" and "Some Town"
            // become "Some-Town".
            String caller_url_string = String.format(Locale.getDefault(),
                "%s/callback?gp=%s&pa=%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:%d;&f=ps1",
                new Object[] {
                    MyGlobalApp.SearchServerProfileURL,
                    MyGlobalApp.DomainDeviceID,
                    startLocationString.replace(" ", "-"),
                    URLEncoder.encode(myImprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                    lat_microDegrees,
                    lon_microDegrees,
                    MyGlobalApp.API_DATA_VERSION
                });

            URL callcarURL = new URL(caller_url_string);
            HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(callcarURL.openConnection());
            urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            String resultString = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
            JSONObject jsonObject = new JSONObject(resultString);

            // A present, non-null "notfound" key means there is no match, and the method returns
            // before touching the list.
            if (!jsonObject.isNull("notfound")) return;

            int listArrayCount = jsonObject.getInt("lct");
            if (listArrayCount <= 0) return;

            JSONArray listArray = jsonObject.getJSONArray("l");
            if (listArray == null || listArray.length() <= 0) return;

            int findNameInListArray = -1;
            for (int i = 0; i < listArray.length(); i++) {
                JSONObject firstObject = listArray.getJSONObject(i);
                // Names are compared after turning "&nbsp;" into spaces and trimming, and the
                // match ignores case. Only the first match is used.
                String listingItemName = firstObject.getString("n").replaceAll("&nbsp;", " ").trim();
                if (listingItemName.equalsIgnoreCase(myImprint.getName())) {
                    findNameInListArray = i;
                    break;
                }
            }
            if (findNameInListArray < 0) return;

            // The list is replaced only once a matching entry exists. Every earlier return keeps
            // the previous list, which may still be null.
            mAlternativeListMutableArray = new ArrayList<>();

            JSONObject firstObject = listArray.getJSONObject(findNameInListArray);
            String listingItemName = firstObject.getString("n").replaceAll("&nbsp;", " ").trim();
            String listingItemAddr = firstObject.getString("h").replaceAll("&nbsp;", " ").trim();

            Imprint altEntry = MyGlobalApp.parse2Imprint(firstObject, listingItemName, listingItemAddr);
            // Skip any entry whose profile ID equals the current one, so the screen never lists
            // itself as its own alternative.
            if (!altEntry.getImprintProfileID().equals(myImprint.getImprintProfileID())) {
                mAlternativeListMutableArray.add(altEntry);
            }

            if (altEntry.getAlternativeListMutableArray() != null && altEntry.getAlternativeListMutableArray().size() > 0) {
                for (int i = 0; i < altEntry.getAlternativeListMutableArray().size(); i++) {
                    Imprint tempImprint = (Imprint) altEntry.getAlternativeListMutableArray().get(i);
                    if (!tempImprint.getImprintProfileID().equals(myImprint.getImprintProfileID())) {
                        mAlternativeListMutableArray.add(tempImprint);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the map is null the toast is shown, but createMap and createMapView still run afterwards.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMapView = googleMap;

        if (googleMapView == null) {
            Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        }

        createMap();
        createMapView();
    }
    // --------------------------------------------------------------------------
    void saveImprintFavorite() {
        try {
            // Also skipped while the activity is finishing, because showing a dialog on a
            // finishing activity is not allowed. In that case the code falls through to the later
            // branches.
            if (MyGlobalApp.mLoginGlobalUser.getUserID() <= 0 && !isFinishing()) {
                AlertDialog theDialog = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                theDialog.setMessage("User Account Required");
                theDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                theDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Intent intent = new Intent(ProfileActivity.this, SigninActivity.class);
                        // 7891 is the request code the result handler must check to resume after
                        // sign-in.
                        startActivityForResult(intent, 7891);
                    }
                });
                theDialog.show();

                // The message view is only found after show(), because the dialog creates its
                // views at that point.
                TextView textView = theDialog.findViewById(android.R.id.message);
                if (textView != null) {
                    textView.setGravity(Gravity.CENTER);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textView.getLayoutParams();
                    lp.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                    textView.setLayoutParams(lp);
                }
                // Looks up the platform's "alertTitle" view by name, since no public constant
                // exists. If it is not found the lookup returns 0 and the view stays null, so the
                // null check covers it.
                int dividerId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                textView = theDialog.findViewById(dividerId);
                if (textView != null) {
                    textView.setGravity(Gravity.CENTER);
                }
                return;
            }
            if (!MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES) {
                // The flag is set before the async fetch starts, so repeated taps do not queue
                // duplicate GETs. A failed fetch is not retried.
                MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES = true;
                MyGlobalApp.mFavoriteList = new FavoritesList();

                String favListURL = String.format("%s?action=get&pubid=%d&appid=%d&userid=%d",
                        "https://api.listings.example/ywusers/favorites.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, MyGlobalApp.mLoginGlobalUser.getUserID());
                mFavoriteGetTask get_favorites  = new mFavoriteGetTask();
                get_favorites.execute(favListURL);
                return;
            }
            String favoriteProfile;
            favoriteProfile = MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null, myImprint.getImprintProfileID());
            // The profile string gets encoded here and again when the URL is built, so it travels
            // double-encoded. The server must decode it twice.
            favoriteProfile = URLEncoder.encode(favoriteProfile, MyGlobalApp.ENCODING_CHARSET);
            // The user ID was already checked to be positive above, so on this path
            // modifyFavoriteList is reached only when that check was skipped because the activity
            // is finishing.
            if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {//Post favorites to the cloud
                String street = (myImprint.getStreet() == null) ? "" : myImprint.getStreet();
                String address = street;
                if (myImprint.getCityStateZip() != null && myImprint.getCityStateZip().length() > 0) {
                    // Address format is "street | cityStateZip". It is just the street when
                    // cityStateZip is empty.
                    address = String.format("%s | %s", street, myImprint.getCityStateZip());
                }
                String thePhone = (myImprint.getPhone() == null) ? "" : myImprint.getPhone();

                String postURLStr = String.format("%s?action=add&userid=%d&name=%s&address=%s&phone=%s&pubid=%d&appid=%d&profile=%s",
                        "https://api.listings.example/ywusers/favorites.php", MyGlobalApp.mLoginGlobalUser.getUserID(),
                        URLEncoder.encode(myImprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                        URLEncoder.encode(address, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                        URLEncoder.encode(thePhone, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                        MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID,
                        URLEncoder.encode(favoriteProfile, MyGlobalApp.ENCODING_CHARSET));
                mFavoriteSubmitTask submitFavorite = new mFavoriteSubmitTask();
                submitFavorite.execute(postURLStr);
                return;
            }
            modifyFavoriteList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void modifyFavoriteList() {
        try {
            String favoriteProfile;
            favoriteProfile = MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null, myImprint.getImprintProfileID());
            favoriteProfile = URLEncoder.encode(favoriteProfile, MyGlobalApp.ENCODING_CHARSET);
            // Iterates backwards so that removing index i does not shift the entries still to be
            // visited. Every earlier copy of this business for this user is dropped before
            // re-adding it.
            for (int i = MyGlobalApp.mFavoriteList.size() - 1; i >= 0; i--) {
                String thePhone = (myImprint.getPhone() == null) ? "" : myImprint.getPhone();
                FavoriteItem _favorite = MyGlobalApp.mFavoriteList.get(i);
                if (_favorite.getName().equalsIgnoreCase(myImprint.getName()) &&
                        _favorite.getPhone().equalsIgnoreCase(thePhone) &&
                        _favorite.getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID()) {
                    MyGlobalApp.mFavoriteList.remove(i);
                }
            }
            Date theDate = new Date();
            // Publications 1015 and 1016 follow the ONE_APP_SETTING location rule, using the start
            // or sub search location instead of the home location string.
            String search_street_location = 
                (MyGlobalApp.ONE_APP_SETTING == true || 1015 == MyGlobalApp.PUB_ID || 1016 == MyGlobalApp.PUB_ID) ?
                    MyGlobalApp.START_SEARCH_LOCATION :
                    MyGlobalApp.mSearchHomeLocationString;
            if ((MyGlobalApp.ONE_APP_SETTING == true || 1015 == MyGlobalApp.PUB_ID || 1016 == MyGlobalApp.PUB_ID) &&
                MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0
            ) {
                search_street_location = MyGlobalApp.SUB_SEARCH_LOCATION;
            }
            String thePhoneString = (myImprint.getPhone() == null) ? "" : myImprint.getPhone();
            FavoriteItem _imprint = new FavoriteItem(myImprint.getName(), myImprint.getStreet(),
                    myImprint.getCityStateZip(), thePhoneString, myImprint.getDistance(), search_street_location, 0, null, theDate.getTime(),
                    MyGlobalApp.mLoginGlobalUser.getUserID(), 0, favoriteProfile);
            // New favorites go to the front, so the list stays newest-first, and it is saved right
            // away.
            MyGlobalApp.mFavoriteList.add(0, _imprint);
            MyGlobalApp.saveFavoriteList(MyGlobalApp.mFavoriteList);

            if (!isFinishing()) {
                AlertDialog theDialog = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                theDialog.setTitle("Business Favorites");
                theDialog.setMessage("Inserted successfully!");
                theDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                theDialog.show();

                TextView textView = (TextView) theDialog.findViewById(android.R.id.message);
                if (textView != null) {
                    textView.setGravity(Gravity.CENTER);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textView.getLayoutParams();
                    lp.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                    textView.setLayoutParams(lp);
                }
                int dividerId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                textView = (TextView) theDialog.findViewById(dividerId);
                if (textView != null) {
                    textView.setGravity(Gravity.CENTER);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // --------------------------------------------------------------------------
    void shareImprintFirstElement() {
        mImprintElement = myImprint.getElementList().get(0);

        if ((myImprint.getADImageList() == null) || myImprint.getADImageList().size() <= 0) {
            mAppDataHandler.post(mSendingEmailUpdateTask);
            return;
        }

        ImprintAccessory _ad_imprint_accessory = new ImprintAccessory();
        // Picks the accessory titled as the advertisement. If none matches, the last accessory is
        // kept, and if the list is empty a fresh ImprintAccessory is used.
        for (int i = 0; i < mAccessoryList.size(); i++) {
            _ad_imprint_accessory = mAccessoryList.get(i);
            if (_ad_imprint_accessory.getTitle().equalsIgnoreCase(
                    getApplicationContext().getString(R.string.Advertisement))
            ) {
                break;
            }
        }
        mImprintAccessory = _ad_imprint_accessory;

        // Without storage permission the share is abandoned and the user must tap again after
        // granting it. Both branches send the same request, code 42.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
        ) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        42
                );
                return;
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    42
            );
            return;
        }
        if (mImprintAccessory.getBitmap() == null) {
            mProgressbar.setVisibility(View.VISIBLE);
            Thread sendAD_Thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // A two-item list means an ad URL plus a caption URL. Any other count
                        // downloads each URL in turn, and only the last bitmap is kept.
                        if (myImprint.getADImageList().size() == 2) {
                            String ad_urlString = URLDecoder.decode(
                                    (String) myImprint.getADImageList().get(0), MyGlobalApp.ENCODING_CHARSET);
                            String caption_urlString = URLDecoder.decode(
                                    (String) myImprint.getADImageList().get(1), MyGlobalApp.ENCODING_CHARSET);
                            String fileName = "advertisement.png";
                            // The file extension follows the URL, so ".../x.JPG" is saved as
                            // advertisement.jpg and anything else as .png.
                            if (ad_urlString.toLowerCase(Locale.getDefault()).endsWith(".jpg")) {
                                fileName = "advertisement.jpg";
                            }
                            mImprintAccessory.setPhysicalPath(MyGlobalApp.mFilePhysicalDir + "/" + fileName);
                            mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(ad_urlString, caption_urlString, fileName, MyGlobalApp.mFilePhysicalDir));
                        } else {
                            for (int i = 0; i < myImprint.getADImageList().size(); i++) {
                                String urlString = URLDecoder.decode((String) myImprint.getADImageList().get(i), MyGlobalApp.ENCODING_CHARSET);
                                // lastIndexOf returns -1 when there is no slash, which gives 0
                                // here, so the whole string becomes the file name.
                                int nam_begin_backslash = urlString.lastIndexOf("/") + 1;
                                if (nam_begin_backslash < 0) nam_begin_backslash = 0;
                                String fileName = urlString.substring(nam_begin_backslash);
                                mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage((String) myImprint.getADImageList().get(i), fileName, MyGlobalApp.mFilePhysicalDir));
                            }
                        }
                        // Posted through the handler so the share task runs on the handler's
                        // thread rather than the download thread. If the download throws, the task
                        // is never posted and the progress bar stays visible.
                        mAppDataHandler.post(mSendingEmailUpdateTask);
                    } catch (Exception e) {
                    }
                }
            };
            sendAD_Thread.start();
        } else {
            mAppDataHandler.post(mSendingEmailUpdateTask);
        }
    }

    /**
     * Profile menu that is also its click listener. Actions are chosen by matching the item title,
     * ignoring case.
     */
    class MenuListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private final ArrayList<ProfileMenuItem> mItems;
        private final LayoutInflater mInflater;

        public MenuListAdapter(ArrayList<ProfileMenuItem> items) {
            mItems = items;
            mInflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        }

        @Override public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override public Object getItem( int position ) {
            return mItems.get(position);
        }

        @Override public long getItemId( int position ) {
            return position;
        }

        @Override public View getView( int position, View convertView, ViewGroup parent ) {
            View view = convertView;

            // check if the view already exists
            // if so, no need to inflate and findViewById again!
            IP_Classes.ShortcutGridHolder holder;
            if ( view == null ) {
                // Inflate the custom row layout from XML.
                view = mInflater.inflate( R.layout.menu_list_row, null );

                // create a new "Holder" with subviews
                holder = new IP_Classes.ShortcutGridHolder();

                holder.gridItemLabel = view.findViewById( R.id.menuEntryText );
                holder.gridItemImage = view.findViewById( R.id.itemImageView );

                // hang onto this holder for future recycling
                view.setTag( R.id.tag_shortcut, holder );
            } else {

                // skip all the expensive inflation/findViewById
                // and just get the holder already made
                holder = (IP_Classes.ShortcutGridHolder) view.getTag( R.id.tag_shortcut );
            }

            // Guards against a position past the end, in which case the recycled row keeps its old
            // contents.
            if ((position >= 0) && (position < mItems.size())) {
                ProfileMenuItem mItem = mItems.get(position);
                holder.gridItemImage.setImageResource(mItem.getImageResourceID());
                holder.gridItemLabel.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                holder.gridItemLabel.setText(mItem.getTitle());
            }

            return (view);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mOverlayMainLayout.setVisibility( View.GONE );
            ProfileMenuItem mItem = mItems.get(position);
            if (mEnableGoogleAnalytics) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Category")
                        .setAction("Menu Item Click")
                        .setLabel(mItem.getTitle())
                        .build());
            }
            if ("ADD CONTACT".equalsIgnoreCase(mItem.getTitle())) {
                // Stored in a field so the permission result callback (request code 45) can create
                // the contact after permission is granted.
                mTempImprintElement = myImprint.getElementList().get(0);
                if (checkAndRequestContactPermissions()) {
                    createContactEntry(mTempImprintElement);
                } else {
                    ActivityCompat
                            .requestPermissions(ProfileActivity.this,
                                    new String[]{
                                            Manifest.permission.WRITE_CONTACTS,
                                            Manifest.permission.READ_CONTACTS
                                    }, 45);
                }
            } else if ("FAVORITE".equalsIgnoreCase(mItem.getTitle())) {
                saveImprintFavorite();
            } else if ("SHARE".equalsIgnoreCase(mItem.getTitle())) {
                shareImprintFirstElement();
            } else if ("SMS TEXT".equalsIgnoreCase(mItem.getTitle())) {
                shareImprintFirstElement();
            }
        }
    }

    /**
     * Checks only the last laid-out line for an ellipsis. It returns false before the first layout
     * pass, when getLayout() is still null, and the text argument is used only for the null check.
     */
    public static boolean isTextEndTruncated(String text, TextView textView) {
        if (textView == null || text == null) {
            return false;
        }
        final Layout layout = textView.getLayout();
        if (layout == null) {
            return false;
        }
        int lineCount = layout.getLineCount();
        if (lineCount > 0) {
            int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
            if (ellipsisCount > 0) {
                return (true);
            }
        }
        return (false);
    }

    /**
     * Returns false so the touch is not consumed and normal view handling goes on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
