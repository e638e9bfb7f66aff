package com.calletec.android;
import android.location.Location;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class ProfileActivity extends FragmentActivity implements View.OnTouchListener,
		OnBackRestoreListener, OnMapReadyCallback {

	ImprintElementList currentImprintElementList = null;

	GoogleMap googleMapView = null;
	LatLng gMapCenterPosition = null;
	Imprint myImprint = null;

	int mMapcenterLatitudeE6;
	int mMapcenterLongitudeE6;

	private void initilizeMap() {
		try {
			if (googleMapView == null) {
				SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.googlemapview));

				if (mapFragment != null) {
					// Transparency is set on the fragment's views before the map is requested
					// asynchronously; onMapReady receives it later.
					setMapTransparent((ViewGroup) mapFragment.getView());

					mapFragment.getMapAsync(this);
				}

			}

		} catch (Error e) {

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void createMap() {

		try {
			googleMapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			googleMapView.clear();

			googleMapView.setMyLocationEnabled(true);
			googleMapView.getUiSettings().setZoomControlsEnabled(false);
			googleMapView.getUiSettings().setMyLocationButtonEnabled(false);
			googleMapView.getUiSettings().setCompassEnabled(true);
			googleMapView.getUiSettings().setRotateGesturesEnabled(false);
			googleMapView.getUiSettings().setZoomGesturesEnabled(true);

			// Stored centre coordinates are degrees times one million, e.g. 43651070 becomes
			// 43.65107.
			CameraPosition cp = new CameraPosition.Builder()
					.target(new LatLng(mMapcenterLatitudeE6 / 1000000d,
							mMapcenterLongitudeE6 / 1000000d))
					.zoom(MyGlobalApp.Map_ZOoom_Default_Level).build();

			googleMapView.animateCamera(CameraUpdateFactory
					.newCameraPosition(cp));

			googleMapView.setOnCameraChangeListener(getCameraChangeListener());

			googleMapView
					.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

						@Override
						public boolean onMarkerClick(Marker marker) {
							// Returning true consumes the click, so the default info window and
							// camera move on marker tap do not happen.
							return true;
						}

					});

			googleMapView
					.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

						@Override
						public void onInfoWindowClick(Marker marker) {
						}

					});

		} catch (Error e) {

		} catch (Exception e) {

			e.printStackTrace();
			return;
		}

	}

	private void createMapView() {

		if (googleMapView == null || currentImprintElementList == null) {
			return;
		}
		try {

			googleMapView.clear();

			LatLngBounds regionBounds = null;

			for (int i = 0; i < currentImprintElementList.size(); i++) {
				ImprintElement currentElement = currentImprintElementList.get(i);
				// The element is dereferenced here before the null test below, so a null entry in
				// the list throws rather than being skipped; the null check only guards the later
				// uses.
				int currentIdx = currentElement.getGeoLocationIndex();
				// An element is kept if it has a positive distance or a geolocation index of 0 or
				// more; only elements with neither are skipped.
				if (currentElement == null
						|| (!(currentElement.getDistance() > 0) && currentIdx <= -1)) {
					continue;
				}

				String memoCityZip = currentElement.getCityStateZip();
				String memoStreet = currentElement.getStreet();
				if (memoStreet != null && memoStreet.length() != 0) {
					if (memoCityZip != null && memoCityZip.length() != 0) {

						memoStreet = String.format("%s\n%s", memoStreet,
								memoCityZip);
					}
				} else {
					memoStreet = memoCityZip;
				}

				try {

					MarkerOptions markerOptions = new MarkerOptions()
							.position(
									new LatLng(currentElement.getLat(),
											currentElement.getLng()))
							.title(currentElement.getName())
							.snippet(memoStreet);

					// Premium entries use the map_pin icon with the default anchor; others use
					// map_pin_free anchored at its centre.
					if (myImprint.getPremiumLevel() > 0) {
						markerOptions.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.map_pin));
					} else {
						markerOptions.icon(
								BitmapDescriptorFactory
										.fromResource(R.drawable.map_pin_free))
								.anchor(0.5f, 0.5f);
					}

					googleMapView.addMarker(markerOptions);
				} catch (Exception e) {

					e.printStackTrace();
				} catch (OutOfMemoryError oe) {

					// An out-of-memory while building a marker skips only that marker; the element
					// still extends the bounds below.
					System.gc();
				}
				// The bounds start as a single point at the first plotted element and grow with
				// each later one, so one element gives zero-size bounds.
				if (regionBounds == null) {
					regionBounds = new LatLngBounds(new LatLng(
							currentElement.getLat(), currentElement.getLng()),
							new LatLng(currentElement.getLat(), currentElement
									.getLng()));
				} else {
					regionBounds = regionBounds.including(new LatLng(
							currentElement.getLat(), currentElement.getLng()));
				}
			}

			if (regionBounds != null) {

				final LatLngBounds bounds = regionBounds;

				// The camera move waits for the map to finish loading, because fitting bounds
				// needs the map's laid-out size.
				googleMapView
						.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

							@Override
							public void onMapLoaded() {
								CameraUpdate cUpdate = null;

								// Diagonal distance in metres from the northeast to the southwest
								// corner; a single element gives 0 and so takes the fixed zoom 15
								// branch.
								float[] dist = new float[1];
								Location.distanceBetween(
										bounds.northeast.latitude,
										bounds.northeast.longitude,
										bounds.southwest.latitude,
										bounds.southwest.longitude, dist);

								// Markers close together get a fixed zoom instead of fitting the bounds
								if (dist[0] < 1000) {

									cUpdate = CameraUpdateFactory
											.newLatLngZoom(bounds.getCenter(),
													15);

								} else {

									// Fits all markers with 50 pixels of padding on each side.
									cUpdate = CameraUpdateFactory
											.newLatLngBounds(bounds, 50);

								}

								if (cUpdate != null) {
									googleMapView.moveCamera(cUpdate);
								}

							}
						});

			}

		} catch (Error e) {

		} catch (Exception e) {

			e.printStackTrace();
			return;
		}

	}

	/**
	 * Recurses through the fragment's view tree and clears the background of every SurfaceView
	 * found.
	 */
	private void setMapTransparent(ViewGroup group) {

		if (group == null)
			return;

		int childcount = group.getChildCount();
		for (int i = 0; i < childcount; i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				setMapTransparent((ViewGroup) child);
			} else if (child instanceof SurfaceView) {
				child.setBackgroundColor(0x00000000);
			}
		}
	}

	public GoogleMap.OnCameraChangeListener getCameraChangeListener() {
		return new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition position) {

				// Camera changes are ignored when either global flag is set.
				if (MyGlobalApp.ONE_APP_SETTING)
					return;

				if (MyGlobalApp.mIsSearchLocationFixed)
					return;

				try {

					// The first camera change after startup only records the centre and returns.
					if (gMapCenterPosition == null) {

						gMapCenterPosition = googleMapView.getCameraPosition().target;
						return;
					}

					Projection projection = googleMapView.getProjection();
					projection
							.toScreenLocation(googleMapView.getCameraPosition().target);
					projection
							.toScreenLocation(gMapCenterPosition);

				} catch (Error e) {

				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		};
	}

}
