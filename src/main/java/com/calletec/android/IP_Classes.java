/*
 * Declares plain container types, each holding public references to the Android widgets of one
 * kind of row, cell, card or header: ImageView, TextView and Button slots plus the LinearLayout,
 * RelativeLayout or TableLayout that groups them. None of the types has a constructor or method,
 * so a caller creates one with the default constructor, gets every field as null, and then assigns
 * and reads the fields directly. The types share no state and no supertype other than Object, so
 * holders with matching field lists are still independent copies.
 */
package com.calletec.android;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

/**
 * IP_Classes has no members besides nested types, and each nested type is static, so it is created
 * as new IP_Classes.PhoneGridHolder() without any IP_Classes instance.
 */
public class IP_Classes {
    /**
     * Nothing here fills the five slots; a slot the caller never assigns stays null and has to be
     * checked before use.
     */
    public static class DrawerMenuHolder {
        public ImageView ItemImage;
        public ImageView ItemDividorImage;
        public TextView ItemLabel;
        public TextView ItemCityLabel;
        public ImageView ItemExtraImage;
    }

    public static class RefineGridHolder {
        public TextView gridItemLabel;
    }

    public static class PhoneGridHolder {
        public RelativeLayout phoneContainer;
        public TextView phoneTagLabel;
        public TextView phoneNumberLabel;
    }

    /**
     * Field names mix a leading capital (CellContainer) with lower-case ones, and Java matches
     * names exactly, so references must use the declared spelling.
     */
    public static class QuickLinkHolder {
        public RelativeLayout CellContainer;
        public ImageView iconImage;
        public TextView titleLabel;
        public ImageView indicatorImage;
    }

    /**
     * Shares gridItemBackgroundImage, gridItemImage and gridItemLabel with ShortcutGridHolder and
     * adds only the LinearLayout gridCellContainer. Being unrelated classes, neither can be passed
     * where the other is expected, and a field added to one does not appear in the other.
     */
    public static class TwoWayGridHolder {
        public LinearLayout gridCellContainer;
        public ImageView gridItemBackgroundImage;
        public ImageView gridItemImage;
        public TextView gridItemLabel;
    }

    public static class ShortcutGridHolder {
        public ImageView gridItemBackgroundImage;
        public ImageView gridItemImage;
        public TextView gridItemLabel;
    }

    public static class ViewKeywordHolder {
        public TextView st;
    }

    public static class ViewLocationHolder {
        public TextView st;
        public TextView tt;
        public ImageView ccimage;
    }

    /**
     * deleteButton and expandButton are typed ImageView, not Button, so only an ImageView or a
     * subclass can be stored in them.
     */
    public static class ViewFavoriteListHolder {
        public ImageView deleteButton;
        public TextView titleView;
        public TextView addressView;
        public TextView phoneView;
        public ImageView expandButton;
    }

    public static class ViewHistoryListHolder {
        public TextView keywordView;
        public TextView dateView;
        public TextView addressView;
    }

    public static class ViewAboutListHolder {
        public TextView titleTextView;
        public ImageView rightActionButton;
    }

    /**
     * ViewSearchListHolder, ViewRecommListHolder and ViewAlternateListHolder declare the same 34
     * fields with the same names and types in the same order. They remain three separate classes,
     * so code written against one does not compile against another, and a change to one field list
     * leaves the other two as they were.
     */
    public static class ViewSearchListHolder {
        public LinearLayout mobileLayout;
        /**
         * imprintPhoneButton is the only Button among the 34 fields; every other slot is a
         * TextView, ImageView or LinearLayout.
         */
        public Button imprintPhoneButton;
        public LinearLayout ImprintAnnotationContainer;
        public ImageView imprintAnnotationView;
        public TextView imprintExtralineView;
        public TextView imprintStreetView;
        public TextView imprintCityView;
        public TextView mobileSponsoredView;
        public ImageView couponView;
        public ImageView adView;
        public ImageView iconView;
        /**
         * Spelled drvingDirectionView here and in every holder that declares it, so references
         * must use that exact name.
         */
        public ImageView drvingDirectionView;
        public TextView firstLineDescription;
        public TextView decalView;
        public ImageView dailySpecialView;
        public ImageView verifiedView;
        public TextView titleView;
        public TextView imprintListSloganView;
        public ImageView happyHourView;
        public ImageView rateView;
        public TextView imprintMoreView;
        public TextView mobileADView;
        public TextView imprintDistanceView;
        public ImageView menuView;
        public ImageView emailView;
        public ImageView linkedView;
        public ImageView facebookView;
        public ImageView twitterView;
        public ImageView googlePlusView;
        public ImageView instagramView;
        public ImageView whatsappView;
        public ImageView myspaceView;
        public ImageView videoView;
        public ImageView globeView;
    }

    public static class ViewRecommListHolder {
        public LinearLayout mobileLayout;
        public Button imprintPhoneButton;
        public LinearLayout ImprintAnnotationContainer;
        public ImageView imprintAnnotationView;
        public TextView imprintExtralineView;
        public TextView imprintStreetView;
        public TextView imprintCityView;
        public TextView mobileSponsoredView;
        public ImageView couponView;
        public ImageView adView;
        public ImageView iconView;
        public ImageView drvingDirectionView;
        public TextView firstLineDescription;
        public TextView decalView;
        public ImageView dailySpecialView;
        public ImageView verifiedView;
        public TextView titleView;
        public TextView imprintListSloganView;
        public ImageView happyHourView;
        public ImageView rateView;
        public TextView imprintMoreView;
        public TextView mobileADView;
        public TextView imprintDistanceView;
        public ImageView menuView;
        public ImageView emailView;
        public ImageView linkedView;
        public ImageView facebookView;
        public ImageView twitterView;
        public ImageView googlePlusView;
        public ImageView instagramView;
        public ImageView whatsappView;
        public ImageView myspaceView;
        public ImageView videoView;
        public ImageView globeView;
    }

    public static class ViewAlternateListHolder {
        public LinearLayout mobileLayout;
        public Button imprintPhoneButton;
        public LinearLayout ImprintAnnotationContainer;
        public ImageView imprintAnnotationView;
        public TextView imprintExtralineView;
        public TextView imprintStreetView;
        public TextView imprintCityView;
        public TextView mobileSponsoredView;
        public ImageView couponView;
        public ImageView adView;
        public ImageView iconView;
        public ImageView drvingDirectionView;
        public TextView firstLineDescription;
        public TextView decalView;
        public ImageView dailySpecialView;
        public ImageView verifiedView;
        public TextView titleView;
        public TextView imprintListSloganView;
        public ImageView happyHourView;
        public ImageView rateView;
        public TextView imprintMoreView;
        public TextView mobileADView;
        public TextView imprintDistanceView;
        public ImageView menuView;
        public ImageView emailView;
        public ImageView linkedView;
        public ImageView facebookView;
        public ImageView twitterView;
        public ImageView googlePlusView;
        public ImageView instagramView;
        public ImageView whatsappView;
        public ImageView myspaceView;
        public ImageView videoView;
        public ImageView globeView;
    }

    /**
     * Shares titleView, headlineView, couponView and imprintDistanceView with
     * ViewCouponListHolder. This type adds layout containers, a rate image and a review count,
     * while that one adds expiration date, category, description and save and delete images.
     */
    public static class ViewCouponListCellHolder {
        public LinearLayout listCellContainer;
        public TextView titleView;
        public TextView headlineView;
        public ImageView couponView;
        public RelativeLayout imprintContentLayout;
        public LinearLayout imprintRateLayout;
        public ImageView rateImageView;
        public TextView reviewCountView;
        public TextView imprintDistanceView;
    }

    public static class ViewCouponListHolder {
        public TextView titleView;
        public TextView expirationDateView;
        public TextView headlineView;
        public ImageView couponView;
        public ImageView saveButton;
        public TextView categoryView;
        public TextView descriptionView;
        public ImageView deleteButton;
        public TextView imprintDistanceView;
    }

    /**
     * Sixteen slots, among them a separate owner-response group (ownerResponseContainer with its
     * own title, date and text views) next to the review's own date and text views.
     */
    public static class ViewReviewListHolder {
        public ImageView reviewerImageView;
        public ImageView rateImageView;
        public TextView dateView;
        public TextView userView;
        public TextView cityView;
        public TextView summaryView;
        public TextView reviewTextView;
        public ImageView reviewExpandImageView;
        public LinearLayout reviewActionContainer;
        public TextView ownerView;
        public LinearLayout ownerMenuContainer;
        public LinearLayout ownerResponseContainer;
        public TextView ownerResponseTitleView;
        public TextView ownerResponseDateView;
        public TextView ownerResponseTextView;
        public TextView replyOwnerView;
    }

    /**
     * Every field here also exists with the same type in ViewMovieListHolder, which declares nine
     * more; the two are still unrelated classes.
     */
    public static class ViewNewsListHolder {
        public TextView pubDateTextView;
        public ImageView logoView;
        public TextView sourceTextView;
        public TextView titleTextView;
        public TextView descriptionView;
        public ImageView nextActionButton;
    }

    public static class ViewMovieListHolder {
        public TextView pubDateTextView;
        public ImageView logoView;
        public TextView sourceTextView;
        public TextView titleTextView;
        public ImageView nextActionButton;
        public TextView genrerView;
        public TextView ratingView;
        public TextView posterTitleView;
        public LinearLayout posterContainer;
        /**
         * posterView, like trailerView, is typed TextView, so it accepts only a TextView or
         * subclass whatever the name suggests; genrerView is spelled as declared.
         */
        public TextView posterView;
        public LinearLayout trailerContainer;
        public TextView trailerView;
        public TextView trailerTitleView;
        public TextView descriptionView;
        public LinearLayout locationShowContainer;
    }

    /**
     * Close to the three search-list holders but not interchangeable with them: it spells ADView
     * with capitals, has no myspaceView, declares phoneView as an ImageView where they declare
     * imprintPhoneButton as a Button, and adds containers such as toggleViewLayout,
     * listEnhancedLayout, openNowLayout and rateLayout.
     */
    public static class ViewListViewHolder {
        public LinearLayout listCellContainer;
        public LinearLayout toggleViewLayout;
        public LinearLayout mobileLayout;
        public ImageView logoView;
        public ImageView dealView;
        public TextView titleView;
        public TextView mobileSponsoredView;
        public ImageView ADView;
        public ImageView rateView;
        public TextView mobileADView;
        public ImageView menuView;
        public LinearLayout listEnhancedLayout;
        public TextView toggleTextView;
        public ImageView expandView;
        public TextView addressView;
        public ImageView emailView;
        public ImageView linkedView;
        public ImageView facebookView;
        public ImageView twitterView;
        public ImageView googlePlusView;
        public ImageView instagramView;
        public ImageView whatsappView;
        public ImageView videoView;
        public ImageView globeView;
        public TextView imprintListSloganView;
        public LinearLayout openNowLayout;
        public TextView openNowView;
        public TextView reviewView;
        public LinearLayout rateLayout;
        public TextView distanceView;
        public ImageView phoneView;
        public ImageView drvingDirectionView;
    }

    /**
     * Splits a header (container, airport name, toggle image) from a detail container with
     * departure and arrival sections, each a title TextView plus a TableLayout; the table rows
     * themselves have no fields here.
     */
    public static class FlightStatusViewHolder {
        public LinearLayout headerContainerView;
        public TextView airportNameView;
        public ImageView toggleAction;
        public LinearLayout detailContainerView;
        public TextView departureTitleText;
        public TableLayout departureTableLayout;
        public TextView arrivalTitleText;
        public TableLayout arrivalTableLayout;
    }

    /**
     * listCellContainer is a RelativeLayout here but a LinearLayout in ViewCouponListCellHolder
     * and ViewListViewHolder, so code moved between these holders needs its types adjusted.
     */
    public static class EventListViewHolder {
        public LinearLayout learnMoreLayout;
        public TextView titleView;
        public TextView learnMoreView;
        public RelativeLayout listCellContainer;
        public ImageView backgroundView;
        public TextView timeView;
    }

    /**
     * A search result card: profile image, title, latest message, slogan area and a video button.
     */
    public static class ImprintSearchViewHolder {
        public ImageView imgProfile;
        public TextView txtTitle;
        public TextView txtLatestMessage;
        /**
         * txtProfile_Title is a TextView separate from txtTitle, and its underscore spelling must
         * be used exactly.
         */
        public TextView txtProfile_Title;
        public TextView txtView_more;
        public LinearLayout layoutSlogan;
        public ImageView profileVideoImage;
    }
}
