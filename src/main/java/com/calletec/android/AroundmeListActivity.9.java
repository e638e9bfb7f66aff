package com.calletec.android;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;

public class AroundmeListActivity extends FragmentActivity
implements View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection, OnBackRestoreListener, OnMapReadyCallback
{
	private FirebaseAnalytics mFirebaseAnalytics;
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	
	ArrayList<Imprint> mImprintList;
	
	int mSelectedImprintIndex;
	int mSelectAnnotationIndex;
	
	ImprintSearchListAdapter islAdapter;
	ArrayList<Imprint> mAdapterImprintList;												// copy of mImprintList backing the adapter
	
	DisplayMetrics mScreenMetrics;
		
	RelativeLayout mOverlayProfileContainerLayout;
	RelativeLayout mOverlayHourContainerLayout;
	ImageView mProfilePhotoView;	
	ImageView mOverlayImprintLogoView;
	
	int dataAnnotationNumber;
	int fetchedAnnotationNumber;


	int mHeaderbannerheight = 0;		// top padding of the first row, reserved for the header banner
	
	
		/**
		 * Row adapter for the listing results. It also handles row taps, which open the profile
		 * screen for the tapped listing.
		 */
		class ImprintSearchListAdapter 
		extends BaseAdapter 
		implements AdapterView.OnItemClickListener {

		  
		    private final ArrayList<Imprint> mItems;
		    private final LayoutInflater mInflater;

		    public void onItemClick(AdapterView<?> parent, final View view, int position,  long id) 
		    {
				// Taps are ignored in search mode 1 when option 0 is set. In that case no banner
				// is hidden, no analytics event is sent and no profile is opened.
				if (1 == MyGlobalApp.mPageSearchOptionType &&
					0 == MyGlobalApp.mShowYellowWhiteOption) return;
				else 
				{
					// The banner post is left alone only when the banner position is 2 or more and
					// the top banner is not horizontal or vertical. Every other setting hides it
					// before the tap is handled.
					if (MyGlobalApp.mShowBannerPosition >= 2 &&
				        !MyGlobalApp.mShowTopBannerHorizontalOrVertical)
					{} else {
						HideBannerCircularPost();
					}
				}

		    	// mTracker is used only behind this flag, so it can stay null while analytics is
		    	// off.
		    	if (mEnableGoogleAnalytics) {
		    		mTracker.send(new HitBuilders.EventBuilder()
		         	.setCategory("AdapterView Category")
		         	.setAction("onItemClick")
		         	.setLabel("SearchListView")
		         	.build());
		    	}

		    	
		    	Imprint iselected = null;
				
				iselected = mItems.get(position);
				
		    	// The tapped row becomes the highlighted row the next time rows are bound. The
		    	// annotation index is reset to -1, so no map annotation stays selected.
		    	mSelectedImprintIndex = position;
		    	mSelectAnnotationIndex = -1;
		    
			    // The profile screen receives a one-element list with the tapped listing, so the
			    // current index passed below is always 0.
			    ArrayList<Imprint> loadingProfileImprintArrayList = new ArrayList<Imprint>();
			    loadingProfileImprintArrayList.add(iselected);
						    							    

				Intent intent = new Intent(AroundmeListActivity.this, ProfileActivity.class);
				Bundle extras = new Bundle();
											
				String loadingImprintCategoryListURL = MyGlobalApp.CreateImprintCategoryListURL(iselected.getName(), null, iselected.getImprintProfileID());
				extras.putString("LoadingImprintCategoryList", loadingImprintCategoryListURL);										 						    
				extras.putParcelableArrayList("LSImprintArrayList", loadingProfileImprintArrayList);	
				extras.putInt("LSImprintListCurrentIndex", 0);
				intent.putExtras(extras);
				startActivity(intent);

		      }

		    /**
		     * Row ids are plain positions. They change whenever alternates are inserted or removed
		     * above a row.
		     */
		    @Override
		    public long getItemId(int position) {
		      return position;
		    }


		    @Override
		    public View getView(final int position, View convertView, ViewGroup parent) {
		    	View view = convertView;
		        final IP_Classes.ViewListViewHolder holder;
		        // The holder is stored under R.id.tag_listview. R.id.tag_touch is set separately
		        // below, so the two tags must keep different keys.
		        if (view == null) {
		        	view = mInflater.inflate(R.layout.imprint_list_row, 
		        		null);
		        	holder = new IP_Classes.ViewListViewHolder();
		        	holder.listCellContainer = (LinearLayout) view.findViewById(R.id.iListCellContainer);
		        	holder.listEnhancedLayout = (LinearLayout) view.findViewById(R.id.iListEnhancedLayout);
		        	holder.logoView = (ImageView) view
		            .findViewById(R.id.imprint_image_logo);
		        	holder.titleView = (TextView) view
		            .findViewById(R.id.imprint_title);
		        	holder.imprintListSloganView = (TextView) view
		            .findViewById(R.id.imprint_list_slogan);
		            holder.addressView = (TextView) view
		            .findViewById(R.id.imprint_address);
		            holder.distanceView = (TextView) view
				    .findViewById(R.id.imprint_distance);
		            holder.expandView = (ImageView) view
		            .findViewById(R.id.imprint_expand);
		            holder.rateLayout = (LinearLayout) view
		            .findViewById(R.id.imprint_rate_layout);
		            holder.rateView = (ImageView) view
		            .findViewById(R.id.imprint_rate_image);
		            holder.reviewView = (TextView) view
		            .findViewById(R.id.imprint_review_text);
		            holder.phoneView = (ImageView) view
		            .findViewById(R.id.imprint_phone);
		            holder.drvingDirectionView = (ImageView) view
		            .findViewById(R.id.imprint_driving_imageview);
		            holder.ADView = (ImageView) view
		            .findViewById(R.id.imprint_ads);
		            holder.dealView = (ImageView) view
		            .findViewById(R.id.imprint_deal);
		            holder.globeView = (ImageView) view
		            .findViewById(R.id.imprint_globe);
		            holder.emailView = (ImageView) view
		            .findViewById(R.id.imprint_email);
		            holder.menuView = (ImageView) view
		            .findViewById(R.id.imprint_menu);
		            holder.videoView = (ImageView) view
		            .findViewById(R.id.imprint_video);
		            holder.facebookView = (ImageView) view
		              .findViewById(R.id.imprint_facebook);
		            holder.twitterView = (ImageView) view
		              .findViewById(R.id.imprint_twitter);
		            holder.linkedView = (ImageView) view
		                .findViewById(R.id.imprint_linkedin);
		            holder.googlePlusView = (ImageView) view
		                .findViewById(R.id.imprint_googleplus);
		            holder.instagramView = (ImageView) view
		                .findViewById(R.id.imprint_instagram);
		            holder.whatsappView = (ImageView) view
		                .findViewById(R.id.imprint_whatsapp);
		            holder.openNowLayout = (LinearLayout)view
		            .findViewById(R.id.openNow_layout);
		            holder.openNowView = (TextView) view
		            .findViewById(R.id.iOpenCloseButton);
		            holder.mobileLayout = (LinearLayout) view
		            .findViewById(R.id.imprint_mobile_layout);
		            holder.mobileADView = (TextView) view
			          .findViewById(R.id.imprint_mobile_AD);
		            holder.mobileSponsoredView = (TextView) view
		          	.findViewById(R.id.imprint_mobile_sponsored);
		            holder.toggleViewLayout = (LinearLayout)view
		            .findViewById(R.id.toggleview_layout);
		            holder.toggleTextView = (TextView)view
		            .findViewById(R.id.iToggleViewButton);
		            view.setTag(R.id.tag_listview, holder);
		        } else {
		        	holder = (IP_Classes.ViewListViewHolder) convertView.getTag(R.id.tag_listview);
		        }
		     
		        
		       	// A stale position returns the row unbound rather than throwing from mItems.get.
		       	if (position < 0 || position >= mItems.size())   return view;	
		        final Imprint cImprint = mItems.get(position);
		        // These metrics are read fresh for each bind. They size the logo border and the
		        // overlay photo's corner radius.
		        final DisplayMetrics metrics = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics( metrics);
		        
		        String iimage2 = cImprint.getImageLogo();
			    if (null != iimage2 && iimage2.length() > 0) { 
					holder.logoView.setVisibility(View.VISIBLE);
					try
					{
						// The border width is one density unit in pixels, e.g. density 2.75 gives
						// (int) 2.75 = 2 px.
						MyGlobalApp.circleImage(holder.logoView, iimage2, (int) (metrics.density * 1.0F), "#cccccc");	
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					catch (OutOfMemoryError ime) 
					{
						System.gc();
					}
						
				}	  
			    else {
					holder.logoView.setVisibility(View.GONE);
			    }	
			    
			    // The listener captures cImprint and metrics from this bind. Setting it again on
			    // every bind keeps a recycled row from opening the previous listing.
			    holder.expandView.setOnClickListener( new View.OnClickListener() 
		        {
		            public void onClick(View v) 
		            {           
		            	// Show detail profile in overlay 
						Bundle bundle = new Bundle();
						bundle.putString("business_name", cImprint.getName());
						mFirebaseAnalytics.logEvent("profile_views", bundle);
		            	
						mOverlayProfileContainerLayout.setVisibility(View.VISIBLE);
						ImprintBannerList cImprintBannerImageList = cImprint.getPhotoImageList();
						// Only the first photo of the listing is shown in the overlay. With no
						// photos the view is made INVISIBLE, not GONE, so the overlay layout keeps
						// its space.
						if (cImprintBannerImageList != null && cImprintBannerImageList.size() > 0) {
							try
							{
								String imgUrl = cImprintBannerImageList.get(0).getImageUrl();
								Glide.with(AroundmeListActivity.this)
										.load(imgUrl)
										.apply(new RequestOptions().transform(new RoundedCorners((int) (4 * metrics.density))))
										.transition(DrawableTransitionOptions.withCrossFade())
										.into(mProfilePhotoView);
								mProfilePhotoView.setVisibility(View.VISIBLE);
							} 
							catch (Exception e) 
							{
								mProfilePhotoView.setVisibility(View.INVISIBLE);
								e.printStackTrace();
							}
							catch (OutOfMemoryError ime) 
							{
								mProfilePhotoView.setVisibility(View.INVISIBLE);
								System.gc();
							}
						}
						else  {
							mProfilePhotoView.setVisibility(View.INVISIBLE);
						}
						
						String iimage3 = cImprint.getImageLogo();
					    if (null != iimage3 && iimage3.length() > 0) { 
							mOverlayImprintLogoView.setVisibility(View.VISIBLE);
							try
							{
								MyGlobalApp.circleImage(mOverlayImprintLogoView, iimage3, (int) (metrics.density * 1.0F), "#cccccc");	
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
							catch (OutOfMemoryError ime) 
							{
								System.gc();
							}
								
						}	  
					    else {
					    	mOverlayImprintLogoView.setVisibility(View.INVISIBLE);
					    }	
				      	
					    addControlsInprofileContainer(cImprint, position);

		            }
		        });
		        // Any premium level above 2 is capped at 3. Only whether it is above 0 matters
		        // here: premium rows get the shaded background and the enhanced section.
		        int premiumLevel = cImprint.getPremiumLevel();
		        if (premiumLevel > 2) premiumLevel = 3;
		        if (premiumLevel > 0) {
		        	// The selected row gets the same highlight whether it is premium or not.
		        	if (position == mSelectedImprintIndex)
		        		holder.listCellContainer.setBackgroundResource(R.drawable.yellow_select_round_corner);
		    		else 
		    			holder.listCellContainer.setBackgroundResource(R.drawable.yellow_shallow_round_corner);
		        	holder.listEnhancedLayout.setVisibility(View.VISIBLE);
		        }
		        else {
		        	if (position == mSelectedImprintIndex)
		        		holder.listCellContainer.setBackgroundResource(R.drawable.yellow_select_round_corner);
		    		else 
		    			holder.listCellContainer.setBackgroundResource(R.drawable.white_round_corner);
		        	holder.listEnhancedLayout.setVisibility(View.GONE);
		        }
		        
		        
		        holder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		        holder.imprintListSloganView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		        holder.addressView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		        holder.distanceView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		        holder.reviewView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		        holder.openNowView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		        
		 		String ititle = cImprint.getName();
			    holder.titleView.setText(ititle);
				
				holder.imprintListSloganView.setVisibility(View.GONE);
				String listingSlogan = cImprint.getListingSlogan();
				if(listingSlogan != null && listingSlogan.length() > 0) {
					holder.imprintListSloganView.setVisibility(View.VISIBLE);
					holder.imprintListSloganView.setText(listingSlogan);
				}
				
			    // The address is street plus city/state/zip when both are present. Otherwise it is
			    // whichever one exists, which may be null and gives an empty text.
			    String iaddr;
			    if ((cImprint.getStreet() != null) 
			    	&& 
			    	(cImprint.getStreet().length() != 0))
			    {
			    	iaddr = cImprint.getStreet();
			    	if ((null != cImprint.getCityStateZip()) 
			    	  && 
			    	  (cImprint.getCityStateZip().length() > 0))
			    		iaddr = String.format("%s %s", iaddr, cImprint.getCityStateZip());
			    }
			    else {
			    	iaddr = cImprint.getCityStateZip();
			    }
			    holder.addressView.setText(iaddr);			    
				
			    double idistance = cImprint.getDistance();
			    // A negative distance means there is no distance, and the label is hidden.
			    if (idistance >= 0) {
				    String distanceStr;
					if (MyGlobalApp.mShowDistanceMile) {
						double LIMITLIST = 5000;
						// Adding 0.05 before formatting to one decimal pushes values up, e.g. 2.34
						// becomes 2.39 and shows as "2.4 MI". Distances of 5000 or more show a
						// fixed "5000+" label.
						if (idistance < LIMITLIST)
							distanceStr = String.format("%.1f MI", (idistance + 0.05));
						else	
							distanceStr = "5000+ MI";
					}
					else {
						// 8046.72 km equals 5000 miles (5000 × 1.609344), so both units cap at the
						// same real distance.
						double LIMITLIST = 8046.72;
						if (idistance < LIMITLIST)
							distanceStr = String.format("%.1f KM", (idistance + 0.05));
						else	
							distanceStr = "8046+ KM";
					}
					holder.distanceView.setText(distanceStr);
					holder.distanceView.setVisibility(View.VISIBLE);
			    }
			    else {
			    	holder.distanceView.setVisibility(View.GONE);
			    }
			    
			   
			    
			    String iphone = cImprint.getPhone();
			    
			    final ViewGroup.LayoutParams phoneLayoutParams = holder.phoneView.getLayoutParams();
			    // A phone icon with no number is shrunk to 0×0 instead of GONE, and WRAP_CONTENT
			    // restores it. The other icon rows below follow the same rule.
			    if ((null != iphone) && (iphone.length() > 0)) {
			    	phoneLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			        phoneLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			    }
			    else {
			    	phoneLayoutParams.width = 0;
			        phoneLayoutParams.height = 0;
			    }
			    holder.phoneView.setLayoutParams(phoneLayoutParams);
				
				// Display review and rating stars
			    double rate = cImprint.getAverageRating();
			    int ratereview = cImprint.getRateReviewCount();
			    int rview = ratereview;
			    // The review count shows only when reviews are enabled and the count is positive,
			    // e.g. 7 gives "(7)".
			    if (MyGlobalApp.SETTING_DISABLE_RATE_REVIEW
			    ||  rview <= 0) {
			    	holder.reviewView.setText(null);
			    }
			    else {
			    	String str5 = String.format("(%d)", rview);
			    	holder.reviewView.setText(str5);
			    }
			    
			    int star;
			    star = R.drawable.star0;
			    // A rating within 0.1 of a whole number shows that whole star image. Anything
			    // between shows the half step below, e.g. 3.05 gives star3, 3.5 gives star3_5,
			    // 0.95 gives star1 and 0.5 gives star0_5.
			    if (rate > 0) {
				    if (rate < 0.9) 
				    	star = R.drawable.star0_5;
				    else if ( (rate >= 0.9) && (rate < 1.1) )
				    	star = R.drawable.star1;
				    else if ( (rate >= 1.1) && (rate < 1.9) )
				    	star = R.drawable.star1_5;
				    else if ( (rate >= 1.9) && (rate < 2.1) )
				    	star = R.drawable.star2;
				    else if ( (rate >= 2.1) && (rate < 2.9) )
				    	star = R.drawable.star2_5;
				    else if ( (rate >= 2.9) && (rate < 3.1) )
				    	star = R.drawable.star3;
				    else if ( (rate >= 3.1) && (rate < 3.9) )
				    	star = R.drawable.star3_5;
				    else if ( (rate >= 3.9) && (rate < 4.1) )
				    	star = R.drawable.star4;				    
				    else if ( (rate >= 4.1) && (rate < 4.9) )
				    	star = R.drawable.star4_5;				    
				    else if (rate >= 4.9)
				    	star = R.drawable.star5;
			    }
			    
			    try {
			    // The star image is hidden when reviews are disabled or there is no positive
			    // rating, even if a review count is shown.
			    if (MyGlobalApp.SETTING_DISABLE_RATE_REVIEW ||
			    	rate <= 0) {
			        holder.rateView.setVisibility(View.GONE);
			    }
			    else {
			    	holder.rateView.setVisibility(View.VISIBLE);
			    	holder.rateView.setImageResource(star);
			    }
			    }
			    catch (Exception e) {
			    	e.printStackTrace();
			    }
			    
		        // The whole rating row collapses only when there is no distance and there is also
		        // no rating or review to show. Distance alone keeps it visible.
		        if ((idistance < 0)
		        &&  (MyGlobalApp.SETTING_DISABLE_RATE_REVIEW
		        		||  ((rate <= 0) && (ratereview <= 0)))
			    ) {
			    	holder.rateLayout.setVisibility(View.GONE);
			    }
			    else {
			    	holder.rateLayout.setVisibility(View.VISIBLE);
			    }
			    
			    ViewGroup.LayoutParams directionLayoutParams = holder.drvingDirectionView.getLayoutParams(); 
			    ViewGroup.LayoutParams ADLayoutParams = holder.ADView.getLayoutParams(); 
			    ViewGroup.LayoutParams dealLayoutParams = holder.dealView.getLayoutParams(); 
			    ViewGroup.LayoutParams iconLayoutParams = holder.globeView.getLayoutParams();
			    ViewGroup.LayoutParams emailLayoutParams = holder.emailView.getLayoutParams();
			    ViewGroup.LayoutParams menuLayoutParams = holder.menuView.getLayoutParams();
			    ViewGroup.LayoutParams videoLayoutParams = holder.videoView.getLayoutParams();
			    
			    if (cImprint.isWebsite()){
			    	iconLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			    	iconLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			    }
			    else {
			    	iconLayoutParams.height = 0;
			    	iconLayoutParams.width = 0;
			    }
			    
			    if ((null != cImprint.getADImageList())
			    &&  (cImprint.getADImageList().size() > 0)) {        		
			    	ADLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			    	ADLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			    }
			    else {
			    	ADLayoutParams.height = 0;
			    	ADLayoutParams.width = 0;
			    }
			    if (cImprint.hasCoupon()) {
			    	dealLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			    	dealLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			    }
			    else {
			    	dealLayoutParams.height = 0;
			    	dealLayoutParams.width = 0;
			    }
			    ArrayList<String> menuList = cImprint.getMenuList();			    
			    if (menuList != null && menuList.size() > 0) {
			    	menuLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			    	menuLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			    }
			    else {
			    	menuLayoutParams.height = 0;
			    	menuLayoutParams.width = 0;
			    }
			    
			    String videoUrl = cImprint.getVideoUrl();
			    if (null != videoUrl && videoUrl.length() > 0) {
			    	videoLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			    	videoLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			    }
			    else {
			    	videoLayoutParams.height = 0;
			    	videoLayoutParams.width = 0;
			    }
		        
			    String email = cImprint.getEmailAddress();			    
			    if (null == email ||
			        email.length() == 0) {
			    	emailLayoutParams.height = 0;
			    	emailLayoutParams.width = 0;
			    }
			    else {        		
			    	emailLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			    	emailLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			    }
			    
			    // The directions icon starts hidden. It is shown when any location hint exists: a
			    // distance, a street, a city/state/zip, or a map annotation index of 0 or more.
			    directionLayoutParams.width = 0;
			    directionLayoutParams.height = 0;
			    if (idistance >= 0
			    	||  (null != cImprint.getStreet() 
			    	&&   cImprint.getStreet().length() > 0)
			    	||  (null != cImprint.getCityStateZip() 
			    	&&   cImprint.getCityStateZip().length() > 0)
			    	|| cImprint.getGeoLocationIndex() > -1)
			    {
			    	 directionLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				     directionLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			    }
			    	
			    holder.globeView.setLayoutParams(iconLayoutParams);
				holder.ADView.setLayoutParams(ADLayoutParams);
	            holder.dealView.setLayoutParams(dealLayoutParams);
			    holder.menuView.setLayoutParams(menuLayoutParams);
			    holder.videoView.setLayoutParams(videoLayoutParams);
			    holder.emailView.setLayoutParams(emailLayoutParams);
			    holder.drvingDirectionView.setLayoutParams(directionLayoutParams);
			    
			   
			    ViewGroup.LayoutParams facebookLayoutParams = holder.facebookView.getLayoutParams();
		        ViewGroup.LayoutParams twitterLayoutParams = holder.twitterView.getLayoutParams();
		        ViewGroup.LayoutParams linkedLayoutParams = holder.linkedView.getLayoutParams();
		        ViewGroup.LayoutParams instagramLayoutParams = holder.instagramView.getLayoutParams();
		        ViewGroup.LayoutParams googleLayoutParams = holder.googlePlusView.getLayoutParams();
		        ViewGroup.LayoutParams whatsappLayoutParams =  holder.whatsappView.getLayoutParams();
		        

		        // All social icons are reset to 0×0 first, because recycled rows keep the last
		        // listing's sizes. Only sites found in this listing's profile are turned back on.
		        facebookLayoutParams.height = 0;
		        facebookLayoutParams.width = 0;
		        twitterLayoutParams.height = 0;
		        twitterLayoutParams.width = 0;
		        linkedLayoutParams.height = 0;
		        linkedLayoutParams.width = 0;
		        instagramLayoutParams.height = 0;
		        instagramLayoutParams.width = 0;
		        googleLayoutParams.height = 0;
		        googleLayoutParams.width = 0;
		        whatsappLayoutParams.height = 0;
		        whatsappLayoutParams.width = 0;
		        
		        ArrayList<String> cProfileItemList = cImprint.getProfileList();
		        if (null != cProfileItemList && cProfileItemList.size() > 0) {
		        for(int i=0; i<cProfileItemList.size(); i++) {
		        	String cProfileItemStr = cProfileItemList.get(i).toString();
		        	// Profile entries have the form "label:value". Entries without a colon are
		        	// skipped, and only the first colon splits, so URLs after it stay whole.
		        	int k = cProfileItemStr.indexOf(":");
		        	if (k < 0)   continue;
		        	String valP = cProfileItemStr.substring(0, k).trim();
					String valV = cProfileItemStr.substring(k + 1).trim();	
				    // One trailing ";" is dropped, then the remaining ";" separators become " | ".
				    // For example "fb.com/x; twitter.com/y;" becomes "fb.com/x |  twitter.com/y",
				    // which the split below breaks on "|" or a newline.
				    if (valV.endsWith(";")) {
				    	valV = valV.substring(0, valV.length()-1).trim();
				    }
				    valV = valV.replaceAll(";", " | ");
				    
				    if (
			                (valV != null) && (valV.length() > 0)
			                &&
			                (valP.equalsIgnoreCase(
			                		getApplicationContext()
					                .getString(R.string.SocialMediaSites)
			                ))
			              )
				    {
				    		String[] parts = valV.split("[|\n]");
				    		for(int j=0; j<parts.length; j++) {
				    			String items = parts[j].toString();
				    			items = items.replaceAll("&nbsp;", " ").trim();
				    			if (null != items && items.length() > 0) {
				    			// The checks run in this order, and the first match wins for each
				    			// item. An item containing both "facebook" and "google" turns on
				    			// only the facebook icon.
				    			if (items.contains("facebook")) {
				    				// Social icons are a fixed 20 dp square, e.g. 60 px at density
				    				// 3.0.
				    				facebookLayoutParams.height = (int) ((float)  (20 * mScreenMetrics.density)); 
				    				facebookLayoutParams.width = (int) ((float)  (20 * mScreenMetrics.density));
						        }
						        else if (items.contains("twitter")) {
						        	twitterLayoutParams.height = (int) ((float) (20 * mScreenMetrics.density)); 
						        	twitterLayoutParams.width = (int) ((float) (20 * mScreenMetrics.density));
						        } 
						        else if (items.contains("linkedin")) {
						        	linkedLayoutParams.height = (int) ((float)  (20 * mScreenMetrics.density)); 
						        	linkedLayoutParams.width = (int) ((float)  (20 * mScreenMetrics.density));
					            }
						        else if (items.contains("instagram")) {
						        	instagramLayoutParams.height = (int) ((float)  (20 * mScreenMetrics.density)); 
						        	instagramLayoutParams.width = (int) ((float)  (20 * mScreenMetrics.density));
					            }
						        else if (items.contains("google")) {
						        	googleLayoutParams.height = (int) ((float)  (20 * mScreenMetrics.density)); 
						        	googleLayoutParams.width = (int) ((float)  (20 * mScreenMetrics.density));
					            }
						        else if (items.contains("wa.link") || items.contains("wa.me") || items.contains("whatsapp")) {
						        	whatsappLayoutParams.height = (int) ((float)  (20 * mScreenMetrics.density)); 
						        	whatsappLayoutParams.width = (int) ((float)  (20 * mScreenMetrics.density));
					            }
				    			}
				    		}
				    		
				    }
		        }
		        }
		    
		        holder.facebookView.setLayoutParams(facebookLayoutParams);
		        holder.twitterView.setLayoutParams(twitterLayoutParams);
		        holder.linkedView.setLayoutParams(linkedLayoutParams);
		        holder.instagramView.setLayoutParams(instagramLayoutParams);
		        holder.googlePlusView.setLayoutParams(googleLayoutParams);
		        holder.whatsappView.setLayoutParams(whatsappLayoutParams);
		
		        // show or hide toggle layout
		        ViewGroup.LayoutParams toggleViewLayoutParams = holder.toggleViewLayout.getLayoutParams();
		            
		    	// The number of alternates encodes the toggle state. A positive value n means n
		    	// alternates are collapsed ("View n"). A negative value -n means n are expanded
		    	// ("Hide n"). Zero on the last alternate shows "Close the List". Zero on any other
		    	// row hides the toggle.
		    	if (cImprint.getNumberAlternates() == 0 && !cImprint.isLastAlternate())
		    	{
			    	  toggleViewLayoutParams.width = 0;
			    	  toggleViewLayoutParams.height = 0;
		    	}
		    	else {
		    		  toggleViewLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			    	  toggleViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			    	  
			    	  
			    	  String htmlPlural = "";
			    	  String toggleViewText = "";
			    	  // The plural "s" is added for more than one alternate in either state, e.g.
			    	  // -1 gives "Hide 1 Other Listing".
			    	  if (Math.abs(cImprint.getNumberAlternates()) > 1)
			    	  {
			    		  htmlPlural = "s";
			    	  }
						if (cImprint.getNumberAlternates() > 0)
						{
							toggleViewText = String.format("View %d Other Listing%s", cImprint.getNumberAlternates(), htmlPlural);
						}
						else if (cImprint.getNumberAlternates() < 0)
						{
							toggleViewText = String.format("Hide %d Other Listing%s", Math.abs(cImprint.getNumberAlternates()), htmlPlural);
						}
						else if (cImprint.isLastAlternate())
						{
							toggleViewText = "Close the List";
						}
						
						
						holder.toggleTextView.setText(toggleViewText);
		    	}
		    	
		    	holder.toggleViewLayout.setLayoutParams(toggleViewLayoutParams);
		    	
		    	holder.toggleViewLayout.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v)
		            {
		            	// The listener captures this bind's position and listing, so it is set
		            	// again on every bind.
		            	int itemIndex = position;
		            	Imprint cLoadImprint = cImprint;
		            	// A tap on an alternate acts on its parent listing, found by the parent
		            	// index stored when the alternates were inserted.
		            	if (cImprint.getParentIndexAlternate() >= 0)
		            	{
		            		
		            		itemIndex = cImprint.getParentIndexAlternate();
		            		Imprint bImprint = mItems.get(itemIndex);
		            		cLoadImprint = bImprint;
		            	}
		            	
		            	// Expanding inserts each alternate right after the parent, in list order.
		            	// Each one records the parent index, and the last one is flagged so it
		            	// shows "Close the List".
		            	if (cLoadImprint.getNumberAlternates() > 0)
		            	{
		            		int locationIndex = itemIndex;
		            		for (int alternateIndex = 0; alternateIndex < cLoadImprint.getAlternativeListMutableArray().size(); alternateIndex++)
		            		{
		            			Imprint mImprint = (Imprint) cLoadImprint.getAlternativeListMutableArray().get(alternateIndex);
		            			mImprint.setParentIndexAlternate(itemIndex);
		            			if (alternateIndex == cLoadImprint.getAlternativeListMutableArray().size() - 1)
		            			{
		            				mImprint.setIsLastAlternate(true);
		            			}
		            			else
		            			{
		            				mImprint.setIsLastAlternate(false);
		            			}
		            			
		            			if (mImprint == null) continue;
		    		    		
		    		    		// Only alternates that have a distance get the next map annotation
		    		    		// index, which advances both annotation counters.
		    		    		if (mImprint.getDistance() >= 0)
		    		    		{
		    				        mImprint.setGeoLocationIndex(dataAnnotationNumber++);
		    				        fetchedAnnotationNumber++;
		    		    		}
		    			        locationIndex += 1;
		    			        mImprintList.add(locationIndex, mImprint);
		            		}
		            	}
		            	else if (cLoadImprint.getNumberAlternates() < 0)
		            	{
		            		// Collapsing walks the alternates backwards and removes them by
		            		// identity. Both annotation counters go down for each one that has a
		            		// distance, mirroring the expand step.
		            		for (int alternateIndex = cLoadImprint.getAlternativeListMutableArray().size(); alternateIndex > 0; alternateIndex--)
		            		{
		            			Imprint mImprint = (Imprint) cLoadImprint.getAlternativeListMutableArray().get(alternateIndex - 1);
		            			//delete the imprint and set the annotaion and decrese the number
		            			if (mImprint == null) continue;
		    		    		
		    		    		if (mImprint.getDistance() >= 0)
		    		    		{
		    				              fetchedAnnotationNumber--;
		    				        
		    				              dataAnnotationNumber--;
		    		    		}
		    		    		mImprintList.remove(mImprint);
		            		}
		            	}
		            	//update button text
		            	cLoadImprint.setNumberAlternates(-cLoadImprint.getNumberAlternates());
		            	//display the alternative listings
		            	boolean showIconLogo = false;
		            	// The logo column flag is true when icons are enabled and at least one
		            	// listing in the updated list has a logo.
		            	if (MyGlobalApp.mShowIconInList) {
		            	for (Imprint imprint:mImprintList) 
		            	{
				    		   if (imprint.getImageLogo() != null &&
				    				   imprint.getImageLogo().length() > 0)  {
				    			   showIconLogo = true;
				    			   break;
				    		   }
		            	}
		            	}
		            	// The adapter list is rebuilt as a fresh copy of mImprintList after the
		            	// inserts or removals, and a new adapter is created around it.
		            	mAdapterImprintList.clear();
		            	mAdapterImprintList = new ArrayList<Imprint> (mImprintList);
		            	islAdapter = new ImprintSearchListAdapter (mAdapterImprintList,showIconLogo);
		            	islAdapter.notifyDataSetChanged();
		            	
		            }
		        });
		        
		        ViewGroup.LayoutParams openNowLayoutParams = holder.openNowLayout.getLayoutParams();
		        // A positive value shows "OPEN NOW", zero shows "CLOSED NOW", and a negative value
		        // (hours unknown) collapses the badge.
		        int openNow = cImprint.getOpenNow();
		        if (openNow > 0) {
		        	holder.openNowLayout.setBackgroundResource(R.drawable.yellow_round_corner);
		        	holder.openNowView.setText("OPEN NOW");
		        	openNowLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				    openNowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		        }
		        else if (openNow == 0) {
		        	holder.openNowLayout.setBackgroundResource(R.drawable.white_gray_round_corner);
		        	holder.openNowView.setText("CLOSED NOW");
		        	openNowLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				    openNowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		        }
		        else { // openNow < 0
		        	openNowLayoutParams.width = 0;
				    openNowLayoutParams.height = 0;
		        }

		        holder.openNowLayout.setLayoutParams(openNowLayoutParams);
		        
		        // Tapping the open/closed badge shows the hours overlay for this row's listing.
		        holder.openNowLayout.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View v)
		            {
		            	mOverlayHourContainerLayout.setVisibility(View.VISIBLE);
		            	addControlsInHourContainer(cImprint);
		            }
		        });
		        
		        // Only the first row is padded, by the header banner height. Other rows get an
		        // explicit 0 because a recycled first row would otherwise keep its padding.
		        int headerPadding = 0;
		        if (position == 0)
		        {
		        	headerPadding += mHeaderbannerheight;
		        	
		        }
		        view.setPadding(0, headerPadding, 0, 0);
		        
		        
		     	view.setOnTouchListener(AroundmeListActivity.this); 	              
		        // The touch tag is "q" followed by the position, e.g. "q4". The activity's touch
		        // listener receives every row, and this tag identifies which row was touched.
		        view.setTag(R.id.tag_touch, "q" + position);	        
		       
		        return view;
		    }

		  }
	
   	
	
}
