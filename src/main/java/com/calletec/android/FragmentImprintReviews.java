/*
 * Shows a business's reviews as expandable rows that an inner BaseAdapter builds and adds straight
 * into a LinearLayout, so every change rebuilds all rows instead of notifying a ListView. onCreate
 * restores the Imprint and ImprintRateAndReview from the arguments that newInstance packed into
 * one bundle, and onCreateView then either fills the rows or shows a prompt to write the first
 * review. The Agree, Disagree and Flag clicks run AsyncTasks that send a GET request and count the
 * exact reply "1" as success, then update the shared element and its label. Owner reply clicks
 * first store mRateElementIndex and then start OwnerSigninActivity with request 8901.
 * onActivityResult uses that index and the returned actionMode to clear, move to the top or update
 * the chosen element, while request 7890 resumes writing a review after login.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class FragmentImprintReviews extends Fragment {
	/**
	 * Business whose reviews are shown; set in onCreate from the arguments, and used for the
	 * prompt text, analytics events and the extras given to WriteAReviewActivity.
	 */
	Imprint myImprint=null;
	/**
	 * Holds the element list shared as the model by every adapter, click handler, task and
	 * onActivityResult; elements are changed in place and the rows are then rebuilt from this same
	 * list.
	 */
	ImprintRateAndReview myImprintRate=null;
	LinearLayout	mImprintReviewContainerLayout;
	/**
	 * Receives the row views; every rebuild calls removeAllViews on it first, so rows are replaced
	 * rather than appended a second time.
	 */
	LinearLayout	mImprintReviewListLayout;
	TextView	imprintWriteReviewTextView;
	TextView	imprintReviewIndicatorTextView;
	boolean[]  isExpandableRateElement;
	/**
	 * Index into the element list of the review whose owner reply or edit was last launched; stays
	 * -1 until such a click, and onActivityResult ignores results for request 8901 while it is
	 * negative.
	 */
	int			mRateElementIndex=-1;
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Writes both objects into one bundle: the Imprint creates it and the rate object appends its
	 * own keys, which onCreate reads back with the matching fromBundle calls. Both arguments are
	 * dereferenced, so neither may be null.
	 */
	public static FragmentImprintReviews newInstance(Imprint lImprint, ImprintRateAndReview lImprintRate){
        FragmentImprintReviews mFragmentImprintReviews = new FragmentImprintReviews();
        Bundle mBundle = lImprint.toBundle();

        lImprintRate.toBundle(mBundle);
        mFragmentImprintReviews.setArguments(mBundle);
        return mFragmentImprintReviews;
    }

	/**
	 * Runs before onCreateView, so both model fields are ready when the rows are built; without
	 * arguments both stay null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	   	super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle!=null){
        	myImprint=Imprint.fromBundle(bundle);
        	myImprintRate=ImprintRateAndReview.fromBundle(bundle);
        }

	}//End of onCreate

	/**
	 * Inflates the layout, wires the write-review button, and builds one row per review element,
	 * or shows the first-review prompt when the total is zero.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
	        Bundle savedInstanceState) {

		// Created here because the click handlers, onActivityResult and the disagree task all log
		// through this instance, and all of them run only after the view exists.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
	    // Inflate the layout
		View viewRate = inflater.inflate(R.layout.fragment_imprint_review, container, false);

		mImprintReviewContainerLayout= (LinearLayout) viewRate.findViewById(R.id.imprint_review_container_layout);
		mImprintReviewListLayout = (LinearLayout) viewRate.findViewById(R.id.imprint_reviews_List_layout);

		imprintWriteReviewTextView = (TextView) viewRate.findViewById(R.id.imprint_reviews_textview);
		imprintWriteReviewTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

		imprintReviewIndicatorTextView = (TextView) viewRate.findViewById(R.id.imprint_review_indicator);
		imprintReviewIndicatorTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

		// Writing a review needs a logged-in user; otherwise a dialog offers Login, whose result
		// comes back as request 7890.
		imprintWriteReviewTextView.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				try
				{
					// A user ID above zero counts as logged in; the same test gates the owner menu
					// and the login result handling.
					if(MyGlobalApp.mLoginGlobalUser.getUserID()>0){

						if(getActivity()!=null)
						{
							Bundle bundle = new Bundle();
							bundle.putString("business_name", myImprint.getName());
							mFirebaseAnalytics.logEvent("ratings_views", bundle);
							Intent intent = new Intent(getActivity(), WriteAReviewActivity.class);
							intent.putExtras(myImprint.toBundle());
							getActivity().startActivity(intent);
						}
					}else{

		    			// The dialog is built only while the host activity is not finishing,
		    			// because showing a dialog on a finishing activity would fail.
		    			if(!getActivity().isFinishing())
		    			{
		    				AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT).create();
		    				alertDialog.setMessage("User Account Required");
		    				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
		    				{
		    				public void onClick(DialogInterface dialog, int which)
		    				{
		    				  dialog.dismiss();

		    				}
		    				});

		    				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Login", new DialogInterface.OnClickListener()
		    				{
		    				public void onClick(DialogInterface dialog, int which)
		    				{
		    					dialog.dismiss();
		    					try{

		    						Intent intent = new Intent(getActivity(), SigninActivity.class);
		    						// Started from the fragment rather than the activity so the
		    						// result reaches this fragment's onActivityResult, where
		    						// request 7890 opens the review screen if the user is now
		    						// logged in.
		    						startActivityForResult(intent, 7890);

								} catch(Exception ex){
									ex.printStackTrace();
								}
		    				}
		    				});

		    				alertDialog.show();
		    				// Must call show() prior to fetching text view
		    				TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
		    				if(messageView != null){
		    					messageView.setGravity(Gravity.CENTER);
		    					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
		    					// Top margin of 10 density-independent pixels converted to pixels;
		    					// for example a density of 2.0 gives a margin of 20 px.
		    					lp.topMargin = (int)(10.0f * MyGlobalApp.mScreenDensity);
		    					messageView.setLayoutParams(lp);
		    				}

		    				// The title view is found by its framework resource name, and the
		    				// lookup can return no view, which is why it is null-checked before
		    				// use.
		    				TextView alertTitle = (TextView) alertDialog.findViewById(getActivity().getResources().getIdentifier("alertTitle", "id", "android"));
		    				if(alertTitle != null)
		    					alertTitle.setGravity(Gravity.CENTER);

		    			}
					}

				} catch(Exception ex){
					ex.printStackTrace();
				}

			}//end onClick method

		});
		// Cleared first so that a second onCreateView on the same fragment does not leave the old
		// rows in place.
		mImprintReviewListLayout.removeAllViews();
		// The list branch needs a positive total; if the total is positive but the element list is
		// null or empty, neither rows nor the prompt are shown.
		if(myImprintRate!=null &&  myImprintRate.getTotal() > 0)
		{
			imprintReviewIndicatorTextView.setVisibility(TextView.GONE);
			if(myImprintRate.getElementList()!=null && myImprintRate.getElementList().size()>0)
			{
                // One flag per element, sized to the element list at view creation.
                isExpandableRateElement = new boolean[myImprintRate.getElementList().size()];
				RateReviewElementListAdapter mListAdapter = new RateReviewElementListAdapter(myImprintRate.getElementList());
				// Each row is inflated fresh by passing a null convertView, because the rows are
				// added as child views and no ListView recycles them.
				for (int i = 0; i < mListAdapter.getCount(); i++) {
				   View listItem = mListAdapter.getView(i, null, mImprintReviewListLayout);
				   mImprintReviewListLayout.addView(listItem);
				}//end for loop
			}
		}else{
			imprintReviewIndicatorTextView.setVisibility(TextView.VISIBLE);
			// The prompt embeds the business name; it needs myImprint, so this branch also assumes
			// the arguments were present.
			String reviewMessage=String.format(Locale.getDefault(),"Be the first to review %s!",myImprint.getName());
			imprintReviewIndicatorTextView.setText(reviewMessage);
		}

		return viewRate;
	}//end onCreateView

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}//end onConfigurationChanged

	/**
	 * Only RESULT_OK results are handled: 8901 returns from the owner sign-in screen with an
	 * actionMode extra, and 7890 returns from the login screen.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){

        if (resultCode == Activity.RESULT_OK) {
			if(requestCode == 8901){

				// actionMode decides the change: "delete" clears the owner response, "top" moves
				// the review to index 0, and "edit" stores the returned response text and date;
				// the comparisons ignore case.
				String actionMode= data.getStringExtra("actionMode");
				if(actionMode.equalsIgnoreCase("delete"))
				{

					// Clearing both response fields makes the rebuilt row label the button "Reply
					// as owner" and hide the response container.
					if(mRateElementIndex>=0){
						ImprintRateElement mCurrentRateElement= myImprintRate.getElementList().get(mRateElementIndex);
						mCurrentRateElement.setOwnerResponseDate(null);
						mCurrentRateElement.setOwnerResponseText(null);

						mImprintReviewListLayout.removeAllViews();
						if(myImprintRate.getElementList()!=null && myImprintRate.getElementList().size()>0)
				       {
							RateReviewElementListAdapter mListAdapter = new RateReviewElementListAdapter(myImprintRate.getElementList());
							for (int i = 0; i < mListAdapter.getCount(); i++) {
							   View listItem = mListAdapter.getView(i, null, mImprintReviewListLayout);
							   mImprintReviewListLayout.addView(listItem);
							}//end for loop
				       }
		           }

				}else if(actionMode.equalsIgnoreCase("top")){

					// Index 0 is skipped because it is already first. Removing and reinserting
					// shifts the elements that were above it down by one; for example [A, B, C]
					// with index 2 becomes [C, A, B]. mRateElementIndex is not updated, so it now
					// points at whichever element moved into that slot.
					if(mRateElementIndex>0){
						ImprintRateElement mCurrentRateElement= myImprintRate.getElementList().remove(mRateElementIndex);
						myImprintRate.getElementList().add(0,mCurrentRateElement);

						mImprintReviewListLayout.removeAllViews();
						if(myImprintRate.getElementList()!=null && myImprintRate.getElementList().size()>0)
				       {
							RateReviewElementListAdapter mListAdapter = new RateReviewElementListAdapter(myImprintRate.getElementList());
							for (int i = 0; i < mListAdapter.getCount(); i++) {
							   View listItem = mListAdapter.getView(i, null, mImprintReviewListLayout);
							   mImprintReviewListLayout.addView(listItem);
							}//end for loop
				       }
						// Scrolling only happens when hosted by ProfileActivity; other hosts keep
						// their scroll position. The list's top is taken in the scroll view's content.
						if(getActivity() instanceof ProfileActivity){
							// An empty Rect is offset into the scroll view's coordinates, so
							// afterwards its top is the list container's vertical offset inside
							// the scrolled content.
							Rect listRect = new Rect();
							((ProfileActivity)getActivity()).mProfiletScrollView.offsetDescendantRectToMyCoords(mImprintReviewListLayout, listRect);
				       	((ProfileActivity)getActivity()).moveScrollTopPosition(listRect.top);
						}
		           }
				}else if(actionMode.equalsIgnoreCase("edit")){

					// The two extra keys differ in case ("ownerText" versus "ownerdate"); each
					// must match the key the owner screen writes.
					String ownerText= data.getStringExtra("ownerText");
					String ownerDate=data.getStringExtra("ownerdate");
					if(mRateElementIndex>=0){
						ImprintRateElement mCurrentRateElement= myImprintRate.getElementList().get(mRateElementIndex);
						mCurrentRateElement.setOwnerResponseDate(ownerDate);
						mCurrentRateElement.setOwnerResponseText(ownerText);

						mImprintReviewListLayout.removeAllViews();
						if(myImprintRate.getElementList()!=null && myImprintRate.getElementList().size()>0)
				       {
							RateReviewElementListAdapter mListAdapter = new RateReviewElementListAdapter(myImprintRate.getElementList());
							for (int i = 0; i < mListAdapter.getCount(); i++) {
							   View listItem = mListAdapter.getView(i, null, mImprintReviewListLayout);
							   mImprintReviewListLayout.addView(listItem);
							}//end for loop
				       }
		           }

				}
			}else if(requestCode == 7890){
				if(getActivity() != null){
					if(MyGlobalApp.mLoginGlobalUser.getUserID()>0){
						Bundle bundle = new Bundle();
						bundle.putString("business_name", myImprint.getName());
						mFirebaseAnalytics.logEvent("ratings_views", bundle);
						Intent intent = new Intent(getActivity(), WriteAReviewActivity.class);
						intent.putExtras(myImprint.toBundle());
						getActivity().startActivity(intent);
					}
				}
			}
        }
        // The superclass is called for every request code and result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
	}


	//Rating List Adapter Class
	class RateReviewElementListAdapter extends BaseAdapter {
    	/**
    	 * Holds the same list object it was given, so toggles and flags made through its rows
    	 * change myImprintRate's elements directly.
    	 */
    	private final ArrayList<ImprintRateElement> mItems;
    	private final LayoutInflater mInflater;
    	public RateReviewElementListAdapter(ArrayList<ImprintRateElement> items) {
    		this.mItems = items;
    		// Uses the fragment's activity, so an adapter can be built only while the fragment is
    		// attached.
    		mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	}

    	@Override
    	public int getCount() {
    		// A null list counts as zero rows, so the build loops simply add nothing.
    		if(this.mItems==null)
    			return 0;
    		else
    			return this.mItems.size();
    	}

    	@Override
    	public Object getItem(int position) {
    		// Returns the position itself rather than the element; the id is the position as well.
    		return position;
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}

    	/**
    	 * Binds one review row. A new view stores its holder under the R.id.tag_review tag, and a
    	 * reused view reads the holder back from that tag.
    	 */
    	@Override
    	public View getView(final int currentImprintRateIndex, View convertView, ViewGroup parent) {
    		IP_Classes.ViewReviewListHolder holder;
    		View view = convertView;
    		if(convertView == null)
    		{
    			view = mInflater.inflate(R.layout.rate_review_view_item, null);
    			holder = new IP_Classes.ViewReviewListHolder();
    			holder.userView=(TextView)view.findViewById(R.id.review_user_name);
    			holder.cityView= (TextView)view.findViewById(R.id.review_city);
    			holder.dateView= (TextView)view.findViewById(R.id.review_date);
    			holder.summaryView= (TextView)view.findViewById(R.id.review_summary);
    			holder.reviewTextView= (TextView)view.findViewById(R.id.review_text);
    			holder.rateImageView= (ImageView)view.findViewById(R.id.review_rate_image);
    			holder.reviewerImageView= (ImageView)view.findViewById(R.id.review_user_image);
    			holder.reviewExpandImageView= (ImageView)view.findViewById(R.id.expand_user_review_image);
    			holder.reviewActionContainer= (LinearLayout)view.findViewById(R.id.review_action_layout);
    			holder.ownerMenuContainer= (LinearLayout)view.findViewById(R.id.owner_menu_option_container);

    			holder.replyOwnerView= (TextView)view.findViewById(R.id.imprint_review_replay_owner);
    			holder.ownerResponseContainer= (LinearLayout)view.findViewById(R.id.owner_response_container);
    			holder.ownerView= (TextView)view.findViewById(R.id.review_owner_indicator);
    			holder.ownerResponseTitleView= (TextView)view.findViewById(R.id.review_owner_response_indicator);
    			holder.ownerResponseDateView= (TextView)view.findViewById(R.id.review_owner_response_date);
    			holder.ownerResponseTextView= (TextView)view.findViewById(R.id.review_owner_response_text);

    			view.setTag(R.id.tag_review, holder);
    		}else{
    			holder = (IP_Classes.ViewReviewListHolder) convertView.getTag(R.id.tag_review);
    		}

    		final int currentIndex = currentImprintRateIndex;

    		// An index outside the list returns the inflated view with no data bound to it.
    		if (currentIndex >= 0 && currentIndex < mItems.size())
    		{
    			holder.userView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
    			holder.cityView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
    			holder.dateView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
    			holder.summaryView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
    			holder.reviewTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
    			holder.replyOwnerView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
    			holder.ownerView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

    			holder.ownerResponseTitleView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
    			holder.ownerResponseDateView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
    			holder.ownerResponseTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

    			final ImprintRateElement cImprintRateReview=mItems.get(currentIndex);

    			holder.reviewExpandImageView=(ImageView) view.findViewById(R.id.expand_user_review_image);

    			// The expanded state lives on the element, so it survives the full rebuilds.
    			// Collapsed rows show two lines ending in an ellipsis and hide the action, owner
    			// menu and response areas.
    			if(cImprintRateReview.isExpanded())
    			{
    				holder.reviewExpandImageView.setImageResource(R.drawable.arrow_up);
        			holder.reviewActionContainer.setVisibility(TextView.VISIBLE);
        			holder.ownerMenuContainer.setVisibility(TextView.VISIBLE);
        			holder.ownerResponseContainer.setVisibility(TextView.VISIBLE);
                    holder.reviewTextView.setMaxLines(Integer.MAX_VALUE);
                    holder.reviewTextView.setEllipsize(null);
    			}else{
    				holder.reviewExpandImageView.setImageResource(R.drawable.arrow_down);
        			holder.reviewActionContainer.setVisibility(TextView.GONE);
        			holder.ownerMenuContainer.setVisibility(TextView.GONE);
        			holder.ownerResponseContainer.setVisibility(TextView.GONE);
                    holder.reviewTextView.setMaxLines(2);
                    holder.reviewTextView.setEllipsize(TextUtils.TruncateAt.END);
    			}

    			// Flips the element's expanded flag and rebuilds every row from myImprintRate's
    			// list, since these rows have no adapter notification to refresh them; errors are
    			// swallowed.
    			holder.reviewExpandImageView.setOnClickListener(new OnClickListener() {

    				public void onClick(View v)
    				{
    				  try{
    					  cImprintRateReview.setExpanded(!cImprintRateReview.isExpanded());

	                         mImprintReviewListLayout.removeAllViews();
	                         RateReviewElementListAdapter mListAdapter = new RateReviewElementListAdapter(myImprintRate.getElementList());
	                         for (int i = 0; i < mListAdapter.getCount(); i++) {
	                            View listItem = mListAdapter.getView(i, null, mImprintReviewListLayout);
	                            mImprintReviewListLayout.addView(listItem);
	                         }
	                     } catch (Exception ex) {

	                     }
    				}
    			});


    			String userName = cImprintRateReview.getReviewer();
			  	holder.userView.setText(userName);

			  	// The date line starts as "From <city>" only when a city exists; with no city but
			  	// a date, the line becomes " on <date>" with a leading space.
			  	String cityReviewer="";
			  	String userCity = cImprintRateReview.getCity();
			  	if(userCity!=null && userCity.length()>0)
			  		cityReviewer = String.format("From %s",userCity);

			  	String reviewDate = cImprintRateReview.getSubmitDate();
			  	if(reviewDate!=null && reviewDate.length()>0)
			  	{
			  		// The submit date is expected as year-month-day and shown as abbreviated
			  		// month, two-digit day and year, in the device's default locale.
			  		SimpleDateFormat sdf1= new SimpleDateFormat("yyyy-MM-dd");
			  		SimpleDateFormat sdf2= new SimpleDateFormat("MMM dd, yyyy");
			  		java.util.Date UtilDate = null;
			  		try {
			              UtilDate = sdf1.parse(reviewDate);
			              reviewDate= sdf2.format(UtilDate);
			              cityReviewer=String.format("%s on %s",cityReviewer,reviewDate);
			  	    } catch (Exception ex) {
			  	    	// If parsing fails, the raw submit date string is shown unchanged after
			  	    	// "on".
			  	    	cityReviewer=String.format("%s on %s",cityReviewer,reviewDate);
			  	    }

			  	}

			  	holder.dateView.setText(cityReviewer);

			  	String reviewSummary = cImprintRateReview.getSummary();
			        // An empty summary gets a height of 0 rather than GONE, so the view keeps its
			        // place in the layout but takes no space.
			        ViewGroup.LayoutParams params = holder.summaryView.getLayoutParams();
			        if(reviewSummary!=null && reviewSummary.length()>0)
			        {
			        	holder.summaryView.setText(reviewSummary);
			  		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			        }else
			  		params.height = 0;
			        holder.summaryView.setLayoutParams(params);

			        // Turns <br> tags into line breaks and &nbsp; into spaces before trimming;
			        // getText() must not be null or the row binding stops here.
			        String reviewText = cImprintRateReview.getText().replaceAll("<[Bb][Rr]>", "\n");
			        reviewText = reviewText.replaceAll("&nbsp;", " ");
			        reviewText = reviewText.trim();

			        // Review text that is empty after trimming is collapsed to a height of 0 in
			        // the same way as the summary.
			        params = holder.reviewTextView.getLayoutParams();
			        if(reviewText!=null && reviewText.length()>0)
			        {
			        	holder.reviewTextView.setText(reviewText);
			  		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			        }else
			  		params.height = 0;
			        holder.reviewTextView.setLayoutParams(params);

			        // Maps the rate to a star image in half-star steps, with a band of plus or
			        // minus 0.1 around each whole number. For example, 3.0 gives star3, 3.5 gives
			        // star3_5, 0.95 gives star1 and 1.9 gives star2; 4.9 and above give star5, and
			        // zero or negative values keep star0.
			        double rate= cImprintRateReview.getRate();
			        int rateResourceId= R.drawable.star0;
			        if(rate > 0.0 && rate<0.9)
			  		rateResourceId= R.drawable.star0_5;
			        else if (rate >= 0.9 && rate < 1.1)
			        	rateResourceId= R.drawable.star1;
			        else if (rate>=1.1 && rate<1.9)
			        	rateResourceId= R.drawable.star1_5;
			        else if (rate>=1.9 && rate<2.1)
			        	rateResourceId= R.drawable.star2;
			        else if (rate>=2.1 && rate<2.9)
			        	rateResourceId= R.drawable.star2_5;
			        else if (rate>=2.9 && rate<3.1)
			        	rateResourceId= R.drawable.star3;
			        else if (rate>=3.1 && rate<3.9)
			        	rateResourceId= R.drawable.star3_5;
			        else if (rate>=3.9 && rate<4.1)
			        	rateResourceId= R.drawable.star4;
			        else if (rate>=4.1 && rate<4.9)
			        	rateResourceId= R.drawable.star4_5;
			        else if (rate>=4.9)
			        	rateResourceId= R.drawable.star5;

			        holder.rateImageView.setImageResource(rateResourceId);

			        // The reviewer's linked account is chosen in this order: Facebook ID, then
			        // Twitter ID, then Google ID. Only the Facebook branch loads a remote picture,
			        // and a row with none of the three has its click listener cleared.
			        if(cImprintRateReview.getFacebookUserID() != null && cImprintRateReview.getFacebookUserID().length()>0)
			        {
			        	// Tapping the avatar opens the reviewer's profile page through an
			        	// ACTION_VIEW intent; failures such as a missing handler are swallowed.
			        	holder.reviewerImageView.setOnClickListener(new OnClickListener() {

				 				public void onClick(View v)
				 				{
				 					try{
				 					  String facbookUrl = String.format("https://www.facebook.com/%s", cImprintRateReview.getFacebookUserID());
			    					  Intent viewFacebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facbookUrl));
			    					  getActivity().startActivity(viewFacebookIntent);

			 			        } catch (Exception ex) {

			 	                }
				 				}
			 			});

			        	try{
			        		DisplayMetrics metrics = new DisplayMetrics();
		                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

			                String imageUrl = String.format("https://graph.facebook.com/%s/picture?type=small", cImprintRateReview.getFacebookUserID());
				            // Requests a 24-dp square image; for example a density of 3.0 gives 72
				            // by 72 px. The review_user drawable is decoded as the placeholder
				            // bitmap.
				            BitmapManager.INSTANCE.loadBitmap(imageUrl, holder.reviewerImageView, (int)(24*metrics.density), (int)(24*metrics.density), false, BitmapFactory.decodeResource(getActivity().getBaseContext().getResources(), R.drawable.review_user));
			        	} catch(Exception e){
			            	e.printStackTrace();
			            } catch(OutOfMemoryError e){
			                // Running out of memory while decoding only asks for a garbage
			                // collection, and the row keeps its default image.
			                System.gc();
			            }
			        }else if(cImprintRateReview.getTwitterUserID() != null && cImprintRateReview.getTwitterUserID().length()>0)
		        {
			        	holder.reviewerImageView.setOnClickListener(new OnClickListener() {

				 				public void onClick(View v)
				 				{
				 					try{
				 					  String facbookUrl = String.format("https://twitter.com/intent/user?user_id=%s",cImprintRateReview.getTwitterUserID());
			    					  Intent viewTwitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facbookUrl));
			    					  getActivity().startActivity(viewTwitterIntent);

			 			        } catch (Exception ex) {

			 	                }
				 				}
			 			});

			        }else if(cImprintRateReview.getGoogleUserID() != null && cImprintRateReview.getGoogleUserID().length()>0)
		        {
			        	holder.reviewerImageView.setOnClickListener(new OnClickListener() {

				 				public void onClick(View v)
				 				{
				 					try{
				 					  String facbookUrl = String.format("https://plus.google.com/%s/posts",cImprintRateReview.getGoogleUserID());
			    					  Intent viewTwitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facbookUrl));
			    					  getActivity().startActivity(viewTwitterIntent);

			 			        } catch (Exception ex) {

			 	                }
				 				}
			 			});

			        }else
			        {
			        	holder.reviewerImageView.setOnClickListener(null);
			        }


    			final TextView   rateFlagView=(TextView)view.findViewById(R.id.imprint_review_flag);
		      	rateFlagView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		      	// A stateID of 1 means the review can still be flagged; any other value shows
		      	// "Flagged" and a disabled control with no click listener.
		      	if(cImprintRateReview.getStateID()==1){
		      		rateFlagView.setText("Flag");
		      		rateFlagView.setEnabled(true);
		      		rateFlagView.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							try{

								// The local state changes right away, before the server replies.
								// cImprintRateReview and the list element at this index are the
								// same object here, because mItems is the element list, so both
								// updates set the same field.
								cImprintRateReview.setStateID(4);
                                rateFlagView.setText("Flagged");
                                rateFlagView.setEnabled(false);
                                myImprintRate.getElementList().get(currentImprintRateIndex).setStateID(4);

							  	// Formatted with Locale.US so the %d identifiers are written with
							  	// ASCII digits whatever the device locale.
							  	String formatURL="%sflag-review.php?pubid=%d&appid=%d&reviewid=%d";
								String getRequestURL = String.format(Locale.US, formatURL,"https://api.reviewsite.example/wyldreviews/",MyGlobalApp.PUB_ID,MyGlobalApp.SEARCH_APP_ID,cImprintRateReview.getReviewID());
								new mReviewFlagTask().execute(getRequestURL);
						    } catch (Exception ex) {

				            }

						}//end onClick method

					});

		      	}else{
		      		rateFlagView.setText("Flagged");
		      		rateFlagView.setOnClickListener(null);
		      		rateFlagView.setEnabled(false);
		      	}

			        final TextView   rateAgreeView=(TextView)view.findViewById(R.id.imprint_review_agree);
		      	rateAgreeView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		      	// The shown count comes from the element and goes up only after the server answers
		      	// "1" to the thumbs-up request.
		      	rateAgreeView.setText(String.format("(%d) Agree", cImprintRateReview.getThumbUps()));
		      	rateAgreeView.setOnClickListener(new OnClickListener()
		      	{
		      		public void onClick(View v)
		      		{
		      			try{
		      			  String formatURL="%sthumbs.php?pubid=%d&appid=%d&reviewid=%d&t=thumbsup";
		      			  String getRequestURL = String.format(Locale.US, formatURL,"https://api.reviewsite.example/wyldreviews/",MyGlobalApp.PUB_ID,MyGlobalApp.SEARCH_APP_ID,cImprintRateReview.getReviewID());
		      			  // The task receives both the label and the element, so on success it can
		      			  // update the displayed count and the stored count together.
		      			  new mReviewAgreeTask(rateAgreeView, cImprintRateReview).execute(getRequestURL);
					    } catch (Exception ex) {

			            }

		      		}//end onClick method

		      	});
		      	final TextView   rateDisaAgreeView=(TextView)view.findViewById(R.id.imprint_review_disagree);
		      	rateDisaAgreeView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		      	rateDisaAgreeView.setText(String.format("(%d) Disagree", cImprintRateReview.getThumbDowns()));
		      	rateDisaAgreeView.setOnClickListener(new OnClickListener()
		      	{
		      		public void onClick(View v)
		      		{
		      			try{
		      			   String formatURL="%sthumbs.php?pubid=%d&appid=%d&reviewid=%d&t=thumbsdown";
		      			   String getRequestURL = String.format(Locale.US, formatURL,"https://api.reviewsite.example/wyldreviews/",MyGlobalApp.PUB_ID,MyGlobalApp.SEARCH_APP_ID,cImprintRateReview.getReviewID());
		      			   new mReviewDisaAgreeTask(rateDisaAgreeView, cImprintRateReview).execute(getRequestURL);

					     } catch (Exception ex) {

		                 }

		      		}//end onClick method

		      	});

			        // Owner detection strips every non-alphanumeric character from the review's
			        // business name and compares the result, ignoring case, with each name in the
			        // logged-in user's list. For example "A&B Shop" becomes "ABShop"; the names in
			        // the user's list are not stripped, so they match only if they are already in
			        // that form.
			        boolean bOwnerMenuVisible= false;

			        LinearLayout ownerMenuOptionContainer= (LinearLayout) view.findViewById(R.id.owner_menu_option_container);
			        String creatorBusinessName=cImprintRateReview.getBusinessName();
			        if(creatorBusinessName!=null && creatorBusinessName.length()>0)
			        {
			        	creatorBusinessName=creatorBusinessName.replaceAll("[^a-zA-Z0-9]", "");
			        	if(MyGlobalApp.mLoginGlobalUser.getUserID()>0)
			        	{
			        		for(int i=0; i < MyGlobalApp.mLoginGlobalUser.getUserImprintNameList().size(); i++)
			        		{
			        			String cBusinessName= MyGlobalApp.mLoginGlobalUser.getUserImprintNameList().get(i);
			        			if(creatorBusinessName.equalsIgnoreCase(cBusinessName))
			        			{
			        				bOwnerMenuVisible=true;
			        				break;
			        			}
			        		}
			        	}
			        }

			        // For owners, the owner menu is shown even on collapsed rows; the response
			        // container is shown only if a response exists, which the check further down
			        // decides.
			        if(bOwnerMenuVisible==true)
			        {
			        	ownerMenuOptionContainer.setVisibility(TextView.VISIBLE);
			        	holder.ownerResponseContainer.setVisibility(TextView.VISIBLE);

                         TextView   shareView=(TextView)view.findViewById(R.id.imprint_review_share);
    			      	shareView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
    			      	shareView.setOnClickListener(new OnClickListener()
    			      	{
    			      		public void onClick(View v)
    			      		{
    			      			try{
    			      				Intent socialShareActivity= new Intent(getActivity(), SocialShareActivity.class);
        							socialShareActivity.putExtras(cImprintRateReview.toBundle());
        							getActivity().startActivity(socialShareActivity);

        						} catch (Exception ex) {

        			            }

    			      		}

    			      	});

                         // Either a response text or a response date counts as an existing reply,
                         // which switches the label to "Edit as owner".
                         if( (cImprintRateReview.getOwnerResponseText() != null && cImprintRateReview.getOwnerResponseText().length()>0 ) ||
							 (cImprintRateReview.getOwnerResponseDate() != null && cImprintRateReview.getOwnerResponseDate().length()>0))
                         {
                        	 holder.replyOwnerView.setText("Edit as owner");
                         }else
                         {
                        	 holder.replyOwnerView.setText("Reply as owner");

                         }

    			         holder.replyOwnerView.setOnClickListener(new OnClickListener()
			      		{
			      			public void onClick(View v)
			      			{
			      				try{

			      					// The index is stored before launching because
			      					// onActivityResult reads it to find the element that the
			      					// returned actionMode applies to.
			      					mRateElementIndex=currentImprintRateIndex;

			      					Intent ownerSigninActivity= new Intent(getActivity(), OwnerSigninActivity.class);
			      					ownerSigninActivity.putExtras(cImprintRateReview.toBundle());
			      					startActivityForResult(ownerSigninActivity, 8901);
	        					} catch (Exception ex) {

				            }

			      			}//end onClick method

			      		});

                     if( (cImprintRateReview.getOwnerResponseText() != null && cImprintRateReview.getOwnerResponseText().length()>0) ||
							(cImprintRateReview.getOwnerResponseDate() != null && cImprintRateReview.getOwnerResponseDate().length()>0))

                     {
	                  	  holder.ownerResponseContainer.setVisibility(View.VISIBLE);
	                  	  // Tapping an existing response opens the same owner screen with request
	                  	  // 8901, just as the reply button does.
	                  	  holder.ownerResponseContainer.setOnClickListener(new OnClickListener() {

	          	 				public void onClick(View v)
	          	 				{
	          	 					try{

	          	 						mRateElementIndex=currentImprintRateIndex;
	          	 						Intent ownerSigninActivity= new Intent(getActivity(), OwnerSigninActivity.class);
	          	 						ownerSigninActivity.putExtras(cImprintRateReview.toBundle());
	          	 						startActivityForResult(ownerSigninActivity, 8901);

	          	 			        } catch (Exception ex) {

	          	 	                }
	          	 				}
	          	 		 });

	                  	if(cImprintRateReview.getOwnerResponseDate() != null && cImprintRateReview.getOwnerResponseDate().length()>0){


	                        holder.ownerResponseDateView.setVisibility(View.VISIBLE);
	                        String responseDate = String.format("Owner posted this on %s",cImprintRateReview.getOwnerResponseDate());
	                        SpannableString ss = new SpannableString(responseDate);
	                        // "Owner" covers characters 0 to 5 and gets the fixed colour;
	                        // everything from index 6, just after the space, is grey.
	                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#20409a")), 0, 5, 0);// set color
	                        ss.setSpan(new ForegroundColorSpan(Color.GRAY ), 6, responseDate.length(), 0);// set color

	                        holder.ownerResponseDateView.setText(ss, TextView.BufferType.SPANNABLE);
	                  	    holder.ownerResponseDateView.setFocusable(false);

	                  	}else{
	                  		holder.ownerResponseDateView.setVisibility(View.GONE);
	                  	}

	                  	holder.ownerResponseTextView.setText(cImprintRateReview.getOwnerResponseText());

                     }else
                     {
                    	 holder.ownerResponseContainer.setVisibility(View.GONE);
                     }

			        }else{
			        	// Non-owners never see the owner menu or the response container, whatever
			        	// the row's expanded state.
			        	ownerMenuOptionContainer.setVisibility(TextView.GONE);
			        	holder.ownerResponseContainer.setVisibility(TextView.GONE);
			        }//end bOwnerMenuVisible=true
    		}//end if(currentIndex)

    		return view;
    	}
    }//End RateReviewElementListAdapter

	//Send Like to server
	public class mReviewAgreeTask extends AsyncTask<String,Void, String>
	{
		TextView mRateAgreeView;
		ImprintRateElement  mImprintRateReview;

		public mReviewAgreeTask(TextView rateAgreeView, ImprintRateElement imprintRateReview) {
			super();
			mRateAgreeView = rateAgreeView;
			mImprintRateReview= imprintRateReview;
		}

		/**
		 * Any exception, including a timeout or a bad URL, returns null, which onPostExecute
		 * treats as failure.
		 */
		@Override
		protected String doInBackground(String... url)
		{
			try {

				URL mURL= new URL(url[0]);
				URLConnection urlConnection=(URLConnection) FirebasePerfUrlConnection.instrument(mURL.openConnection());
				urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

			  	// Newlines are removed from the body so that a reply of "1" followed by a line
			  	// break still equals "1".
			  	return IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\n", "");

		     }catch(Exception ex){
		    	return null;
		     }

		}//end doInBackground


		@Override
        protected void onPostExecute(String result)
		{
        	try
        	{
        		if(result != null && result.equals("1"))
				{

        			// The label is built from the count plus one before the setter runs, so the
        			// label and the stored count agree; for example 4 becomes "(5) Agree" and a
        			// stored 5.
        			mRateAgreeView.setText(String.format("(%d) Agree", (mImprintRateReview.getThumbUps()+1)));
        			mImprintRateReview.setThumbUps(mImprintRateReview.getThumbUps()+1);

				}

        	}catch(Exception ex){

            }

        }//end onPostExecute

	}

	//Send Dislike to server
	public class mReviewDisaAgreeTask extends AsyncTask<String,Void, String>
	{
		TextView mRateDisagreeAgreeView;
		ImprintRateElement  mImprintRateReview;

		public mReviewDisaAgreeTask(TextView rateDisagreeView, ImprintRateElement imprintRateReview) {
			super();
			mRateDisagreeAgreeView = rateDisagreeView;
			mImprintRateReview= imprintRateReview;
		}

		@Override
		protected String doInBackground(String... url)
		{
			try {

				URL mURL= new URL(url[0]);
				URLConnection urlConnection=(URLConnection) FirebasePerfUrlConnection.instrument(mURL.openConnection());
				urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

			  	return IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\n", "");

		     }catch(Exception ex){
		    	return null;
		     }

		}//end doInBackground


		@Override
        protected void onPostExecute(String result)
		{
        	try
        	{
        		if(result != null && result.equals("1"))
				{

        			// Repeats the outer test, so inside this block it is always true.
        			if(result != null && result.equals("1"))
       				 {
       					mRateDisagreeAgreeView.setText(String.format("(%d) Disagree", (mImprintRateReview.getThumbDowns()+1)));
       					mImprintRateReview.setThumbDowns(mImprintRateReview.getThumbDowns()+1);
       				 }

					// The prompt's OK button follows the same path as the write-review button: it
					// logs the analytics event and opens WriteAReviewActivity with the business's
					// bundle.
					if(!getActivity().isFinishing())
		        	{

		        		AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT).create();
		        		alertDialog.setMessage("Do you want to leave your own review ?");
		        		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
		        		{
		        		public void onClick(DialogInterface dialog, int which)
		        		{
		        			if(getActivity() != null){
		    					Bundle bundle = new Bundle();
		    					bundle.putString("business_name", myImprint.getName());
		    					mFirebaseAnalytics.logEvent("ratings_views", bundle);
		    					Intent intent = new Intent(getActivity(), WriteAReviewActivity.class);
		    					intent.putExtras(myImprint.toBundle());
		    					getActivity().startActivity(intent);
		    				}
		        		  dialog.dismiss();

		        		}
		        		});

		        		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
		        		{
		        		public void onClick(DialogInterface dialog, int which)
		        		{
		        		  dialog.dismiss();

		        		}
		        		});

		        		alertDialog.show();
		        		// Must call show() prior to fetching text view
		        		TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
		        		if(messageView != null){
		        			messageView.setGravity(Gravity.CENTER);
		        			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
		        			lp.topMargin = (int)(10.0f * MyGlobalApp.mScreenDensity);
		        			messageView.setLayoutParams(lp);
		        		}

		        		TextView alertTitle = (TextView) alertDialog.findViewById(getActivity().getResources().getIdentifier("alertTitle", "id", "android"));
		        		if(alertTitle != null)
		        			alertTitle.setGravity(Gravity.CENTER);

		        	}

        		}
        	}catch(Exception ex){

            }

        }//end onPostExecute

	}
	//review flag
	private class mReviewFlagTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... url)
		{
			try {

				URL mURL= new URL(url[0]);
				URLConnection urlConnection=(URLConnection) FirebasePerfUrlConnection.instrument(mURL.openConnection());
				urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

			  	return IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\n", "");

		     }catch(Exception ex){
		    	return null;
		     }

		}//end doInBackground


		@Override
        protected void onPostExecute(String result)
		{
        	try{

        		// The thank-you text is the default and is replaced by the error text whenever the
        		// reply is null or anything other than "1".
        		String viewText= "Thank you, we rely on Global community members to flag content that they find " +
						 "inappropriate. Global staff will investigate if this review is inappropriate " +
						 "or if it violates our guidelines.";
        		if(result==null || !result.equals("1"))
				{
					viewText= "Flag Error. please try it again later.";
				}

        		if(!getActivity().isFinishing())
	        	{

	        		AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT).create();
	        		alertDialog.setMessage(viewText);
	        		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
	        		{
	        		public void onClick(DialogInterface dialog, int which)
	        		{
	        		  dialog.dismiss();

	        		}
	        		});

	        		alertDialog.show();
	        		// Must call show() prior to fetching text view
	        		TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
	        		if(messageView != null){
	        			messageView.setGravity(Gravity.CENTER);
	        			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
	        			lp.topMargin = (int)(10.0f * MyGlobalApp.mScreenDensity);
	        			messageView.setLayoutParams(lp);
	        		}

	        		TextView alertTitle = (TextView) alertDialog.findViewById(getActivity().getResources().getIdentifier("alertTitle", "id", "android"));
	        		if(alertTitle != null)
	        			alertTitle.setGravity(Gravity.CENTER);

	        	}


        	}catch(Exception ex){

            }

        }//end onPostExecute

	}
}
