/*
 * Shows a collapsible deals section that lists the coupons of one imprint. newInstance packs the
 * imprint and its coupon list into the fragment arguments, onCreate unpacks them into fields, and
 * onCreateView builds one row per coupon through the inner adapter and stacks the rows in a
 * LinearLayout. Tapping the header shows or hides the rows. Tapping a row logs analytics and opens
 * either a web page or the deal redemption screen, and a row's save icon stores the coupon in the
 * app-wide favorites list and persists it. The inner adapter reads the outer fragment's activity,
 * so it must be created while the fragment is attached.
 */
package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FragmentImprintDeals extends  Fragment

{

    /**
     * Filled in onCreate from the arguments and stays null when no arguments were set; row clicks
     * read its section and imprint ids for the server log.
     */
    Imprint myImprint=null;
    /**
     * The coupons shown as rows. A row's click handler looks up its coupon here by the row's
     * index, so this list's order must match the order in which the rows were built.
     */
    ArrayList<ImprintCoupon> myImprintCoupons;
    /**
     * The container wraps the whole section and is hidden when there are no coupons, the header is
     * the tap target, and the deal layout holds the coupon rows that the header shows or hides.
     */
    LinearLayout mImprintDealContainerLayout, mImprintDealHeaderLayout, mImprintDealLayout;
    ImageView imprintDealOpenImageView;
    TextView        imprintDealTextView;

    /**
     * Create a new instance showing the deals of the given imprint.
     */
    public static FragmentImprintDeals newInstance(Imprint lImprint, ArrayList<ImprintCoupon>  lImprintCoupons) {
        FragmentImprintDeals f = new FragmentImprintDeals();

        // The imprint's own bundle becomes the arguments, so the coupon list key shares a
        // namespace with the imprint's keys; onCreate reads the list back under the same key.
        Bundle b = lImprint.toBundle();
        b.putParcelableArrayList("imprintDealCouponList", lImprintCoupons);
        f.setArguments(b);

        return f;
    }

    /**
     * When creating, retrieve the imprint and its coupons from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both fields keep their defaults, and onCreateView then hides the
        // section because the coupon list is null.
        Bundle b = getArguments();
        if (b != null)
        {
            myImprint = Imprint.fromBundle(b);
            myImprintCoupons = b.getParcelableArrayList("imprintDealCouponList");
        }
    }

    /**
     * Builds a collapsible list with one row per coupon.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_imprint_deal, container, false);

        mImprintDealContainerLayout         = (LinearLayout)v.findViewById(R.id.imprint_deal_container_layout);
        mImprintDealHeaderLayout         = (LinearLayout)v.findViewById(R.id.imprint_deal_header_layout);
        mImprintDealLayout = (LinearLayout) v.findViewById(R.id.imprint_deal_layout);
        imprintDealOpenImageView = (ImageView) v.findViewById(R.id.imprintDealOpenButton);
        imprintDealTextView = (TextView)v.findViewById(R.id.imprintDealText);
        imprintDealTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        // The deal list starts expanded, so the header starts with the close icon and the
        // top-rounded background that joins it to the open list below.
        mImprintDealLayout.setVisibility(View.VISIBLE);
        if (mImprintDealLayout.getVisibility() == View.VISIBLE){
            imprintDealOpenImageView.setImageResource(R.drawable.profile_tab_close);
            mImprintDealHeaderLayout.setBackgroundResource(R.drawable.gray_top_round_corner);
        }
        else {
            imprintDealOpenImageView.setImageResource(R.drawable.profile_tab_open);
            mImprintDealHeaderLayout.setBackgroundResource(R.drawable.gray_round_corner);
        }
        // Each tap flips between two states whose three parts must stay in step: a hidden list
        // with a fully rounded header and the open icon, or a visible list with a top-rounded
        // header and the close icon.
        mImprintDealHeaderLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                if (mImprintDealLayout.getVisibility() == View.VISIBLE){
                    mImprintDealLayout.setVisibility(View.GONE);
                    mImprintDealHeaderLayout.setBackgroundResource(R.drawable.gray_round_corner);
                    imprintDealOpenImageView.setImageResource(R.drawable.profile_tab_open);
                }
                else {
                    mImprintDealLayout.setVisibility(View.VISIBLE);
                    mImprintDealHeaderLayout.setBackgroundResource(R.drawable.gray_top_round_corner);
                    imprintDealOpenImageView.setImageResource(R.drawable.profile_tab_close);
                }

            }

        });

        // Empties the row container before the loop fills it, so only coupon rows end up inside.
        mImprintDealLayout.removeAllViews();
        // A null or empty coupon list hides the whole section, header included.
        if (myImprintCoupons != null && myImprintCoupons.size() >0){
            mImprintDealContainerLayout.setVisibility(View.VISIBLE);
            // The adapter is not attached to any list view. It only builds each row's view, and
            // every row is then kept in the layout, so all coupons are inflated at once.
            CouponSearchListAdapter couponListAdapter = new CouponSearchListAdapter( myImprintCoupons);
            for(int i = 0; i < couponListAdapter.getCount(); i++){
                // Passing null as the recycled view makes getView inflate a new row on every call.
                View item = couponListAdapter.getView(i, null, mImprintDealLayout);
                // Copied into a final local so the anonymous listener captures this row's own
                // index.
                final int indexOFElement = i;
                item.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        try{
                            // Reads from the same list the adapter rendered, so index i maps to
                            // row i.
                            ImprintCoupon selImprintCoupon = (ImprintCoupon)myImprintCoupons.get(indexOFElement);
                            FirebaseAnalytics mFirebaseAnalytics  = FirebaseAnalytics.getInstance(getActivity());

                            Bundle bundleSelectSearchCuponItem = new Bundle();
                            // Reports the tap to Firebase Analytics as a banner_clicks event
                            // carrying the coupon name.
                            bundleSelectSearchCuponItem.putString("banner_clicks", selImprintCoupon.getName());
                            mFirebaseAnalytics.logEvent("banner_clicks", bundleSelectSearchCuponItem);

                            // Also sends a click record to the app's search server with the
                            // imprint's section id, the imprint id and the coupon name.
                            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(),
                                    7, "191", Integer.toString(myImprint.getImprintID()), selImprintCoupon.getName());
                            // A web page opens only when the action equals "Go to URL", ignoring
                            // case, and the weblink is non-empty. Any other action, or that action
                            // without a link, opens the coupon in DealRedeemActivity.
                            if (selImprintCoupon.getAction() != null && selImprintCoupon.getAction().equalsIgnoreCase("Go to URL") ){
                                if (selImprintCoupon.getWeblink() != null && selImprintCoupon.getWeblink().length() > 0){
                                    Bundle bWeb = new Bundle();
                                    bWeb.putString("business_name", selImprintCoupon.getName());
                                    bWeb.putString("url", selImprintCoupon.getWeblink());
                                    mFirebaseAnalytics.logEvent("web_clicks", bWeb);

                                    // An app-wide setting chooses between the in-app website
                                    // viewer and handing the link to the system.
                                    if (MyGlobalApp.SETTING_SHOW_BANNER_WEBLINK_IN_FRAME ){
                                        // The title falls back from name to headline to the link
                                        // itself. For example, an empty name and the headline
                                        // "Spring sale" give the title "Spring sale".
                                        String titleWeb = selImprintCoupon.getName();
                                        if (titleWeb == null || titleWeb.length() == 0)
                                            titleWeb = selImprintCoupon.getHeadline();
                                        if (titleWeb == null || titleWeb.length() == 0)
                                            titleWeb = selImprintCoupon.getWeblink();

                                        // Wraps the link in an ImprintAccessory so the viewer
                                        // activity receives it through the accessory's bundle.
                                        ImprintAccessory webAccessory = new ImprintAccessory("Online",
                                                titleWeb, 0, "profile_web", "profile_option_bg", selImprintCoupon.getWeblink());
                                        Intent intentWeb = new Intent(getActivity(), ImprintWebsiteViewActivity.class);
                                        Bundle celBundledWeb = webAccessory.toBundle();
                                        celBundledWeb.putStringArrayList("WebFileURLList", null);
                                        intentWeb.putExtras(celBundledWeb);
                                        getActivity().startActivity(intentWeb);
                                    }
                                    else{
                                        // Opens the link in whatever app handles ACTION_VIEW for
                                        // its scheme. If no app does, startActivity throws, and
                                        // the catch below absorbs the exception.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(selImprintCoupon.getWeblink()));
                                        getActivity().startActivity(intent);
                                    }

                                }
                                else{
                                    // show the coupon's details
                                    Intent intent = new Intent(getActivity(), DealRedeemActivity.class);
                                    // The whole coupon travels to the redemption screen as extras
                                    // through its own bundle.
                                    Bundle targetBundle  = selImprintCoupon.toBundle();
                                    intent.putExtras(targetBundle);
                                    getActivity().startActivity(intent);
                                }
                            }
                            else{
                                // show the coupon's details
                                Intent intent = new Intent(getActivity(), DealRedeemActivity.class);
                                Bundle targetBundle  = selImprintCoupon.toBundle();
                                intent.putExtras(targetBundle);
                                getActivity().startActivity(intent);
                            }

                        }catch (Exception e){
                            // Any failure in the handler is printed and dropped. The tap then does
                            // nothing further, although the analytics events sent before the
                            // failure remain logged.
                            e.printStackTrace();
                        }
                    }

                });
                mImprintDealLayout.addView(item);
            }
        }
        else{
            mImprintDealContainerLayout.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Only delegates to the base class, so nothing is rebuilt here on a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Fills one coupon row with its title, headline, description, expiry, category and distance,
     * and wires the row's save icon to the favorites list.
     */
    class CouponSearchListAdapter extends BaseAdapter {

        private final LayoutInflater                        mInflater;
        private final ArrayList<ImprintCoupon>                        mItems;

        public CouponSearchListAdapter(ArrayList<ImprintCoupon> items)
        {
            mItems = items;
            // Getting the inflater from getActivity requires the fragment to be attached when the
            // adapter is built, which holds in onCreateView.
            mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * A null list counts as zero rows, so the row loop does not run.
         */
        public int getCount() {
            if (mItems == null)
                return 0;
            else
                return mItems.size();
        }

        /**
         * Returns the position itself, not the coupon; the code here reads coupons from the list
         * directly.
         */
        public Object getItem(int vPosition)
        {
            return vPosition;
        }

        public long getItemId(int vPosition)
        {
            return vPosition;
        }

        public View getView(int vPosition, View vView, ViewGroup vParent)
        {

            IP_Classes.ViewCouponListHolder viewHolder;
            // A new row is inflated, and its child views are looked up once and cached in a holder
            // under the tag_coupon key. A reused row gets that holder back from the same key and
            // skips the lookups.
            if(vView == null) {
                vView = mInflater.inflate(R.layout.deal_list_row, null);
                viewHolder = new IP_Classes.ViewCouponListHolder();
                viewHolder.titleView = (TextView) vView.findViewById(R.id.imprint_Title_TextView);
                viewHolder.headlineView = (TextView) vView.findViewById(R.id.coupon_headline);
                viewHolder.descriptionView = (TextView) vView.findViewById(R.id.coupon_description);
                viewHolder.expirationDateView = (TextView) vView.findViewById(R.id.coupon_expirationdate);

                viewHolder.imprintDistanceView = (TextView) vView.findViewById(R.id.imprint_Distance_TextView);
                viewHolder.categoryView = (TextView) vView.findViewById(R.id.imprint_category);
                viewHolder.couponView = (ImageView) vView.findViewById(R.id.imprint_coupon);
                viewHolder.saveButton = (ImageView) vView.findViewById(R.id.imprint_coupon_save);

                vView.setTag(R.id.tag_coupon, viewHolder);
            }else {
                viewHolder = (IP_Classes.ViewCouponListHolder) vView.getTag(R.id.tag_coupon);
            }

            // For a position outside the list the row is returned without being filled.
            if(vPosition >= 0 && vPosition < mItems.size())
            {
                final ImprintCoupon cImprintCoupon = mItems.get(vPosition);

                viewHolder.headlineView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                String itemHeadlineText = cImprintCoupon.getHeadline();
                ViewGroup.LayoutParams headlineParam     = viewHolder.headlineView.getLayoutParams();
                // An empty headline collapses the view to zero height instead of GONE, so it keeps
                // its place in the layout but takes no space.
                if (itemHeadlineText != null && itemHeadlineText.length() > 0){
                    viewHolder.headlineView.setText(itemHeadlineText);
                    headlineParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else{
                    headlineParam.height = 0;
                }
                viewHolder.headlineView.setLayoutParams(headlineParam);

                viewHolder.descriptionView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                String itemDescription = cImprintCoupon.getDescription();
                // The description, unlike the headline, is removed from the layout with GONE when
                // it is empty.
                if (itemDescription != null && itemDescription.length() > 0){
                    viewHolder.descriptionView.setText(itemDescription);
                    viewHolder.descriptionView.setVisibility(View.VISIBLE);
                    viewHolder.descriptionView.requestLayout();
                }else{
                    viewHolder.descriptionView.setVisibility(View.GONE);

                }

                viewHolder.expirationDateView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                String itemExpirationDate = cImprintCoupon.getExpireDate();
                // A value in yyyy-MM-dd form is shown as "Expires " plus the date in MMM dd, yyyy
                // form, with month names from the default locale. If parsing fails, the raw string
                // is shown without the prefix.
                if (itemExpirationDate != null && itemExpirationDate.length() > 0){
                    try{
                        SimpleDateFormat input_format = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat out_format    = new SimpleDateFormat("MMM dd, yyyy");
                        Date dateDate  = input_format.parse(itemExpirationDate);
                        itemExpirationDate = String.format("Expires %s", out_format.format(dateDate));
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    viewHolder.expirationDateView.setText(itemExpirationDate);
                    viewHolder.expirationDateView.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.expirationDateView.setVisibility(View.GONE);
                }

                viewHolder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                if (cImprintCoupon.getName() != null && cImprintCoupon.getName().length() > 0 ){
                    viewHolder.titleView.setVisibility(View.VISIBLE);
                    viewHolder.titleView.setText(cImprintCoupon.getName());
                }else{
                    viewHolder.titleView.setVisibility(View.GONE);

                }

                // The category label shows the coupon's heading and uses the same zero-height rule
                // as the headline.
                String categoryString = cImprintCoupon.getHeading();
                viewHolder.categoryView.setTypeface( MyGlobalApp.mSofiaProRegulartf);
                ViewGroup.LayoutParams catgoryParam     = viewHolder.categoryView.getLayoutParams();
                if (categoryString != null && categoryString.length() > 0){
                    viewHolder.categoryView.setText(categoryString);
                    catgoryParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else{
                    catgoryParam.height = 0;
                }
                viewHolder.categoryView.setLayoutParams(catgoryParam);

                viewHolder.imprintDistanceView.setTypeface( MyGlobalApp.mSofiaProBoldtf);

                double imprintDistance = cImprintCoupon.getDistance();
                // A negative distance hides the label.
                if (imprintDistance >= 0){
                    String distanceStr = "";
                    // Adding 0.005 before %.2f pushes values upward: 1.234 becomes 1.239 and shows
                    // as "1.24", where plain %.2f would show "1.23". Values at or above the cap
                    // get a fixed label instead.
                    if (MyGlobalApp.mShowDistanceMile){
                        if (imprintDistance < 5000 )
                            distanceStr = String.format("%.2f mi", imprintDistance + 0.005);
                        else
                            distanceStr = "5000+ mi";
                    }
                    else{
                        // 8046.72 is 5000 × 1.609344, so this kilometre cap is the same length as
                        // the 5000 mile cap above.
                        if (imprintDistance < 8046.72)
                            distanceStr = String.format("%.2f km", imprintDistance + 0.005);
                        else
                            distanceStr = "8046+ km";
                    }
                    viewHolder.imprintDistanceView.setText(distanceStr);
                    viewHolder.imprintDistanceView.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.imprintDistanceView.setVisibility(View.GONE);
                }

                viewHolder.saveButton.setVisibility(View.VISIBLE);
                // The listener captures this row's coupon, so each row's icon saves its own
                // coupon.
                viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // drop earlier copies of this coupon saved by the same user
                        for (int i = MyGlobalApp.mFavoriteImprintCouponList.size() -1; i >=0; i--){
                            // Walking from the end means remove(i) shifts only entries already
                            // checked, so every match is removed, duplicates included.
                            FavoriteImprintCoupon tmpSendMessage = MyGlobalApp.mFavoriteImprintCouponList.get(i);
                            // An entry matches only when both the coupon id and the current user's
                            // id match, so the same coupon saved by another user stays. A
                            // logged-in user must be set, because its id is read here.
                            if (tmpSendMessage.getCouponID() == cImprintCoupon.getCouponID() && tmpSendMessage.getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID()) {
                                MyGlobalApp.mFavoriteImprintCouponList.remove(i);
                            }
                        }
                        // Copies the coupon's fields, together with the app id and the current
                        // user's id, into a new favorite record.
                        FavoriteImprintCoupon newFavoriteImprintCoupon = new FavoriteImprintCoupon(cImprintCoupon.getName(),
                                cImprintCoupon.getHeading(),
                                cImprintCoupon.getPhone(),
                                cImprintCoupon.getStreet(),
                                cImprintCoupon.getCityState(),
                                cImprintCoupon.getGeoLocation(),
                                cImprintCoupon.getCouponID(),
                                cImprintCoupon.getCoupontypeID(),
                                cImprintCoupon.getHeadline(),
                                cImprintCoupon.getDescription(),
                                cImprintCoupon.getStartDate(),
                                cImprintCoupon.getExpireDate(),
                                cImprintCoupon.getWidth(),
                                cImprintCoupon.getHeight(),
                                cImprintCoupon.getCouponURL(),
                                cImprintCoupon.getCouponType(),
                                cImprintCoupon.isHasQR(),
                                cImprintCoupon.getSearchcity(),
                                cImprintCoupon.getLastmodified(),
                                cImprintCoupon.isSponsored(),

                                cImprintCoupon.getDistance(),
                                cImprintCoupon.getSubLevel(),
                                cImprintCoupon.isLoginRequired(),
                                cImprintCoupon.getRedeemedLevel(),
                                cImprintCoupon.getLatitude(),
                                cImprintCoupon.getLongitude(),

                                cImprintCoupon.getGeoLocationIndex(),
                                cImprintCoupon.getAction(),
                                cImprintCoupon.getWeblink(),
                                MyGlobalApp.APP_ID,
                                MyGlobalApp.mLoginGlobalUser.getUserID(),
                                cImprintCoupon.getAverage(),
                                cImprintCoupon.getTotal(),
                                cImprintCoupon.getBusinessID(),
                                cImprintCoupon.getHeadingID(),
                                cImprintCoupon.getBookID()
                        );

                        // The newest favorite goes to the front, and then the whole list is
                        // persisted.
                        MyGlobalApp.mFavoriteImprintCouponList.add(0, newFavoriteImprintCoupon);
                        MyGlobalApp.saveFavoriteCouponList(MyGlobalApp.mFavoriteImprintCouponList);

                        // No dialog is shown when the activity is already finishing.
                        if (!getActivity().isFinishing()) {
                            AlertDialog alert= new AlertDialog.Builder(getActivity(),
                                    AlertDialog.THEME_HOLO_LIGHT).create();
                            alert.setMessage("Saved successfully!");

                            alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            // The message and title views exist only after show(), so they are
                            // styled afterwards.
                            alert.show();
                            TextView textView = (TextView)alert.findViewById(android.R.id.message);
                            if (textView != null){
                                textView.setGravity(Gravity.CENTER);
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)textView.getLayoutParams();
                                // Sets a 10 dp top margin in pixels; for example, a density of 2.0
                                // gives 20 px.
                                params.topMargin = (int)(10.f * MyGlobalApp.mScreenDensity);
                                textView.setLayoutParams(params);
                            }

                            // Finds the platform's alertTitle view by name at run time; when it is
                            // not found, the title is left as it is.
                            textView = (TextView)alert.findViewById(getActivity().getResources().getIdentifier("alertTitle", "id", "android"));
                            if (textView != null){
                                textView.setGravity(Gravity.CENTER);
                            }
                        }
                    }
                });

            }
            // The view is returned even when it was not filled, so the caller always gets a row.
            return vView;
        }

    }


}
