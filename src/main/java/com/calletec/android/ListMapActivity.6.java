package com.calletec.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class ListMapActivity extends FragmentActivity implements
		View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection,
		OnBackRestoreListener,OnMapReadyCallback {

	/**
	 * Search Result List View definition
	 */
	ListView imprintSearchListView;
	ArrayList<Imprint> mImprintList;
	ArrayList<Imprint> mAdapterImprintList;

	ImprintSearchListAdapter islAdapter;
	int mSelectAnnotationIndex;
	int mSelectedImprintIndex;
	
	GoogleMap googleMapView = null;

	boolean mIsBoxSearch;

	HashMap<Marker, Integer> marker2ImprintMap;
	SparseArray<Marker> imprintIndexMarkerMap;

	int dataAnnotationNumber;
	int currentPageNumber;

	TextView mSearchNOResulttextView;
	ProgressBar mProgressbar;
	String mDataRetrievedURL;
	boolean isRetrievingData;

	int mSearchLocationLatitudeE6, mSearchLocationLongitudeE6;
	int mMapcenterLatitudeE6, mMapcenterLongitudeE6;
	boolean mIsListAnimating;

	private FirebaseAnalytics mFirebaseAnalytics;

	Marker lastOpened;

	// New Search result by Box(window)
	public void searchImprintResultForBox(int bottomLeftLangitude,
			int bottomLeftLongitude, int topRightLangitude,
			int topRightLongitude) {
		// Box searches are ignored in the single-app setting or when the search location is fixed.
		if (!MyGlobalApp.ONE_APP_SETTING && !MyGlobalApp.mIsSearchLocationFixed) {
			try {
				currentPageNumber = 0;
				dataAnnotationNumber = 0;
				mIsBoxSearch = true;
				mIsListAnimating = false;

				mProgressbar.setVisibility(View.VISIBLE);

				if (mImprintList != null) {
					mImprintList.clear();
				}
				// Resetting page and count to 0 plus a fresh list means each box search replaces
				// earlier results rather than paging onto them.
				mImprintList = new ArrayList<Imprint>();

				// With no keyword, nothing is requested; the list is rebuilt empty and the
				// no-result text is shown.
				if (MyGlobalApp.mSearchKeyword == null
						|| MyGlobalApp.mSearchKeyword.length() == 0) {

					imprintSearchListView.setEnabled(false);
					mAdapterImprintList.clear();
					islAdapter = new ImprintSearchListAdapter(
							mAdapterImprintList, false);

					islAdapter.notifyDataSetChanged();

					imprintSearchListView.setOnItemClickListener(islAdapter);
					imprintSearchListView.setAdapter(islAdapter);
					imprintSearchListView.setOnTouchListener(this);
					imprintSearchListView.requestLayout();
					imprintSearchListView.setEnabled(true);

					// mImprintList was just replaced with an empty list, so this branch always
					// shows the no-result text.
					if (mImprintList.size() > 0) {
						imprintSearchListView.setVisibility(View.VISIBLE);
						mSearchNOResulttextView.setVisibility(View.GONE);
					} else {
						imprintSearchListView.setVisibility(View.GONE);
						mSearchNOResulttextView.setVisibility(View.VISIBLE);
					}

					// 4 is View.INVISIBLE.
					mProgressbar.setVisibility(4);
					return;
				}

				imprintSearchListView.setVisibility(View.INVISIBLE);

				String addString = "";
				// Option type 1 selects white-pages or residential by mShowYellowWhiteOption, type
				// 2 government; anything else uses APP_SEARCH_SECTION when it is set.
				if (1 == MyGlobalApp.mPageSearchOptionType) {
					if (1 == MyGlobalApp.mShowYellowWhiteOption) {
						addString = "/White-Pages";
					} else {
						addString = "/Residential";
					}
				} else if (2 == MyGlobalApp.mPageSearchOptionType) {
					addString = "/Government";
				} else {
					if (MyGlobalApp.APP_SEARCH_SECTION != null
							&& MyGlobalApp.APP_SEARCH_SECTION.length() > 0) {
						addString = "/" + MyGlobalApp.APP_SEARCH_SECTION;
					}
				}
				int sourceLatitude_E6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
				int sourceLongitude_E6 = MyGlobalApp.mDefaultHomeLocationLongitudeE6;

				// The three URLs differ only in the sort suffix: 1 adds sort:d, 2 adds sort:a,
				// otherwise no sort is sent.
				if (1 == MyGlobalApp.mSortOptionIndex) {
					mDataRetrievedURL = String
							.format("%s/callback?gp=%s&f=ps%d&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;box:%d,%d,%d,%d;ver:%d;sort:d",
									MyGlobalApp.SearchServerURL,
									MyGlobalApp.DomainDeviceID,
									MyGlobalApp.MY_PAGE_SIZE,
									addString,
									mSearchLocationLatitudeE6,
									mSearchLocationLongitudeE6,
									URLEncoder
											.encode(MyGlobalApp.mSearchKeyword,
													MyGlobalApp.ENCODING_CHARSET)
											.replaceAll("\\+", "%20"),
									sourceLatitude_E6, sourceLongitude_E6,
									bottomLeftLangitude, bottomLeftLongitude,
									topRightLangitude,
									topRightLongitude,
									MyGlobalApp.API_DATA_VERSION);
				} else if (2 == MyGlobalApp.mSortOptionIndex) {
					mDataRetrievedURL = String
							.format("%s/callback?gp=%s&f=ps%d&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;box:%d,%d,%d,%d;ver:%d;sort:a",
									MyGlobalApp.SearchServerURL,
									MyGlobalApp.DomainDeviceID,
									MyGlobalApp.MY_PAGE_SIZE,
									addString,
									mSearchLocationLatitudeE6,
									mSearchLocationLongitudeE6,
									URLEncoder
											.encode(MyGlobalApp.mSearchKeyword,
													MyGlobalApp.ENCODING_CHARSET)
											.replaceAll("\\+", "%20"),
									sourceLatitude_E6, sourceLongitude_E6,
									bottomLeftLangitude, bottomLeftLongitude,
									topRightLangitude,
									topRightLongitude,
									MyGlobalApp.API_DATA_VERSION);
				} else {
					mDataRetrievedURL = String
							.format("%s/callback?gp=%s&f=ps%d&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;box:%d,%d,%d,%d;ver:%d;",
									MyGlobalApp.SearchServerURL,
									MyGlobalApp.DomainDeviceID,
									MyGlobalApp.MY_PAGE_SIZE,
									addString,
									mSearchLocationLatitudeE6,
									mSearchLocationLongitudeE6,
									URLEncoder
											.encode(MyGlobalApp.mSearchKeyword,
													MyGlobalApp.ENCODING_CHARSET)
											.replaceAll("\\+", "%20"),
									sourceLatitude_E6, sourceLongitude_E6,
									bottomLeftLangitude, bottomLeftLongitude,
									topRightLangitude,
									topRightLongitude,
									MyGlobalApp.API_DATA_VERSION);
				}

				// log the search keyword to analytics
				if (MyGlobalApp.mSearchKeyword != null
						&& MyGlobalApp.mSearchKeyword.length() > 0) {
					Bundle bundle = new Bundle();

					bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM,
							MyGlobalApp.mSearchKeyword);
					mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
				}
				// Only one request runs at a time; if one is in flight, the URL is still stored
				// but no new fetch starts.
				if (!isRetrievingData) {
					imprintSearchListView.setEnabled(false);
					updateResponseSearchResultDataAsyn(mDataRetrievedURL);
				} else {
					mProgressbar.setVisibility(4);
				}

			} catch (Exception ex) {
				mProgressbar.setVisibility(4);
			}
		}

	}


	// It will check whether network is connected or not.
	private boolean checkInternetConnection() {

		NetworkInfo info = null;
		ConnectivityManager conn = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			info = conn.getActiveNetworkInfo();

			// Connected means an active network that is both available and connected; no network
			// at all returns false.
			if (info != null && info.isAvailable() && info.isConnected()) {
				return true;
			}
		} catch (NullPointerException e) {

		}
		return false;
	}

	private void createMap() {
		try {
			googleMapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			// Clearing the map removes every marker, so both lookup maps are cleared with it to
			// hold no stale markers.
			googleMapView.clear();
			marker2ImprintMap.clear();
			imprintIndexMarkerMap.clear();

			googleMapView.setMyLocationEnabled(true);
			googleMapView.getUiSettings().setZoomControlsEnabled(false);
			// UI Settings
			googleMapView.getUiSettings().setMyLocationButtonEnabled(false);
			googleMapView.getUiSettings().setCompassEnabled(true);
			googleMapView.getUiSettings().setRotateGesturesEnabled(false);
			googleMapView.getUiSettings().setZoomGesturesEnabled(true);

			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(mMapcenterLatitudeE6 / 1E6,
							mMapcenterLongitudeE6 / 1E6))
					// Sets the center of the map to
					// mMapcenterLatitudeE6/1e6,
					// mMapcenterLongitudeE6/1e6
					.zoom(MyGlobalApp.Map_ZOoom_Default_Level)
					.build(); // Creates a CameraPosition from the builder

			googleMapView.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));

			googleMapView.setOnCameraChangeListener(getCameraChangeListener());

			// MarkerView
			googleMapView
					.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

						@Override
						public boolean onMarkerClick(Marker marker) {

							// Tapping the marker whose window is open closes it and clears
							// lastOpened; any other tap closes the old window first.
							if (lastOpened != null) {
								// Close the info window
								lastOpened.hideInfoWindow();

								// Is the marker the same marker that was
								// already open
								if (lastOpened.equals(marker)) {
									// Nullify the lastOpened object
									lastOpened = null;
									// Return so that the info window isn't
									// opened again
									return true;
								}
							}

							// Sub-markers and main markers both map to a list index; an unmapped
							// marker leaves the previous selection.
							if (null != marker2ImprintMap.get(marker)) {
								mSelectedImprintIndex = marker2ImprintMap
										.get(marker);
							}

							Log.e("googleMapView OnMarker",
									"mSelectedImprintIndex: "
											+ mSelectedImprintIndex);

							toggleExpandToDisplayRow();
							lastOpened = marker;
							// Returning true stops the default behaviour, so the map does not
							// centre on the marker or open its window itself.
							return true;
						}
					});

			googleMapView
					.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

						@Override
						public void onInfoWindowClick(Marker marker) {
							// Residential results in this mode do not open a profile.
							if (1 == MyGlobalApp.mPageSearchOptionType
									&& MyGlobalApp.mShowYellowWhiteOption == 0) {

								return;
							}

							// Unboxing throws if the marker is not in marker2ImprintMap.
							mSelectedImprintIndex = marker2ImprintMap
									.get(marker);

							Imprint imprint = mImprintList
									.get(mSelectedImprintIndex);

							mSelectAnnotationIndex = -1;

							if (MyGlobalApp.mShowBannerPosition >= 2
									&& !MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
							} else
								HideBannerCircularPost();

							ArrayList<Imprint> arrayImprintList = new ArrayList<Imprint>();
							arrayImprintList.add(imprint);

							String urlPathString = null;
							urlPathString = MyGlobalApp.CreateImprintCategoryListURL(imprint
									.getName(), null, imprint.getImprintProfileID());

							Intent intent = new Intent(ListMapActivity.this, ProfileActivity.class);

							Bundle extras = new Bundle();
							extras.putString("LoadingImprintCategoryList",
									urlPathString);
							extras.putParcelableArrayList(
									"LSImprintArrayList", arrayImprintList);
							extras.putInt("LSImprintListCurrentIndex", 0);
							intent.putExtras(extras);

							startActivity(intent);
						}
					});

		} catch (Error e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initilizeMap() {
		try {
			if (googleMapView == null) {
				SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googlemapview));

				if (null != mapFragment) {
					// The SurfaceViews inside the map fragment are made transparent before the map
					// loads.
					setMapTransparent((ViewGroup) mapFragment.getView());

					mapFragment.getMapAsync(this);
				}
			}
		} catch (Error e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing until onMapReady has set googleMapView.
	 */
	private void createMapView(ArrayList<Imprint> imprintList, int selectedIndex) {
		if (googleMapView == null)
			return;

		try {

			LatLngBounds bounds = null;

			// Display 20 Imprint on Map View
			int startIndexOfImprintList = selectedIndex - 10;
			// The window is centred on selectedIndex: with 50 items and index 30 it covers 20..39;
			// near the start it is clamped to 0..19.
			if (startIndexOfImprintList < 0) {
				startIndexOfImprintList = 0;
			}

			int endIndextOfImprintList = startIndexOfImprintList + 20;

			// Adjust Imprint list to show 20 imprint in the list
			int alertRemainingCount = 0;
			if (endIndextOfImprintList > imprintList.size()) {
				alertRemainingCount = endIndextOfImprintList - imprintList.size();
			}
			// Near the end the window slides back so up to 20 items still show: with 25 items and
			// index 22, start 12 gives end 32, 7 past the list, so start becomes 5 (5..24). Lists
			// shorter than 20 start at 0.
			startIndexOfImprintList -= alertRemainingCount;
			if (startIndexOfImprintList < 0) {
				startIndexOfImprintList = 0;
			}

			int showImpirntCount = 0;

			googleMapView.clear();
			marker2ImprintMap.clear();
			imprintIndexMarkerMap.clear();

			// Add Details Markers
			for (int listCounter = startIndexOfImprintList; showImpirntCount < 20
					&& listCounter < imprintList.size(); listCounter++) {
				Imprint imprint = imprintList.get(listCounter);
				int geoLocationIndex = imprint.getGeoLocationIndex();

				// getGeoLocationIndex() has already been called on imprint, so the null check here
				// cannot prevent a null dereference; a negative index means the item gets no
				// marker.
				if (null != imprint && geoLocationIndex > -1) {

					showImpirntCount++;

					// Get Address
					String imprintAddressString = imprint.getStreet();
					String cityStateZipString = imprint.getCityStateZip();

					if (null != imprintAddressString
							&& imprintAddressString.length() != 0) {
						if (null != cityStateZipString
								&& cityStateZipString.length() != 0) {
							imprintAddressString = String.format("%s\n%s",
									imprintAddressString, cityStateZipString);
						}
					} else {
						imprintAddressString = cityStateZipString;
					}

					try {
						// Main Imprint
						MarkerOptions markerOptions = new MarkerOptions()
								.position(
										new LatLng(imprint
												.getLat(), imprint.getLng()))
								.title(imprint.getName())
								.snippet(imprintAddressString);

						if (imprint.getPremiumLevel() > 0) {
							markerOptions
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.map_pin));
						} else {
							markerOptions
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.map_pin_free));
							markerOptions.anchor(0.5f, 0.5f);
						}

						// This leaves mSelectedImprintIndex at the last item that got a marker,
						// overwriting any earlier selection.
						mSelectedImprintIndex = listCounter;

						Marker markerCur = googleMapView
								.addMarker(markerOptions);

						// Both maps are filled only here and in the sub-marker loop, and are
						// cleared together with the map above, so markers and list indexes stay in
						// step.
						marker2ImprintMap.put(markerCur,
								Integer.valueOf(listCounter));
						imprintIndexMarkerMap.put(listCounter, markerCur);

					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						System.gc();
					}

					// Get map bounds
					if (bounds == null) {
						bounds = new LatLngBounds(new LatLng(imprint.getLat(),
								imprint.getLng()), new LatLng(imprint.getLat(),
								imprint.getLng()));
					} else {
						bounds = bounds.including(new LatLng(
								imprint.getLat(), imprint.getLng()));
					}

					// Add Geo Locations
					ImprintElementList elementList = imprint
							.getElementList();
					// Counting down to 1 skips element 0; only elements 1..size-1 get sub-markers.
					for (int elementCounter = elementList.size() - 1; elementCounter > 0; elementCounter--) {
						ImprintElement imprintElement = elementList
								.get(elementCounter);

						// Show imprint Element only with valid distance
						if (imprintElement.getDistance() > -1) {
							// Get Address
							imprintAddressString = imprintElement.getStreet();
							cityStateZipString = imprintElement.getCityStateZip();

							if (null != imprintAddressString
									&& imprintAddressString.length() != 0) {
								if (null != cityStateZipString
										&& cityStateZipString.length() != 0) {
									imprintAddressString = String.format("%s\n%s",
											imprintAddressString, cityStateZipString);
								}
							} else {
								imprintAddressString = cityStateZipString;
							}

							try {
								// Add Marker for Imprint
								MarkerOptions markerOptions = new MarkerOptions()
										.position(
												new LatLng(imprintElement
														.getLat(),
														imprintElement
																.getLng()))
										.title(imprintElement.getName())
										.snippet(imprintAddressString)
										.anchor(0.5f, 0.5f);

								markerOptions
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.map_pin_free));

								Marker markerSub = googleMapView
										.addMarker(markerOptions);

								// Sub-markers map back to their parent list index but are not put
								// in imprintIndexMarkerMap, which holds one marker per index.
								marker2ImprintMap.put(markerSub,
										Integer.valueOf(listCounter));
							} catch (Exception e) {
								e.printStackTrace();
							} catch (OutOfMemoryError e) {
								System.gc();
							}
						}
					}
				}
			}

			// A box search comes from the user's own map viewport, so the camera is not refitted
			// to the results there.
			if (!mIsBoxSearch && bounds != null) {
				final LatLngBounds mapBounds = bounds;

				googleMapView
						.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

							@Override
							public void onMapLoaded() {
								CameraUpdate cameraUpdate = null;
								float results[] = new float[1];

								Location.distanceBetween(
										mapBounds.northeast.latitude,
										mapBounds.northeast.longitude,
										mapBounds.southwest.latitude,
										mapBounds.southwest.longitude, results);

								// A span under 1000 metres, including a single point where the
								// bounds have zero size, would zoom in too far with
								// newLatLngBounds, so a fixed zoom of 15 on the centre is used
								// instead.
								if (results[0] < 1000) {
									cameraUpdate = CameraUpdateFactory
											.newLatLngZoom(mapBounds.getCenter(),
													15);
								} else {
									cameraUpdate = CameraUpdateFactory
											.newLatLngBounds(mapBounds, 50);
								}

								if (cameraUpdate != null) {
									googleMapView.moveCamera(cameraUpdate);
								}
							}
						});
			}
		} catch (Error e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setMapTransparent(ViewGroup group) {
		if (group == null)
			return;
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				setMapTransparent((ViewGroup) child);
			} else if (child instanceof SurfaceView) {
				child.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

}
