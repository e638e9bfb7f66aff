/*
 * Handles fused-location broadcasts. A fix that is accurate enough updates the shared
 * home-location state in MyGlobalApp and may trigger an IxsaTro ad load. A fix is dropped if the
 * broadcast has no result or its accuracy radius is too large. Otherwise the receiver picks the
 * publisher, app and search key and mirrors the notification permission into IxsaTro. Only when
 * IxsaTro reports a screen set does it compare the fix with the stored home, overwrite that home
 * and then apply speed, radius and time-gap checks before loading.
 */
package com.calletec.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.LocationResult;

import ixsatro.IxsaTro;

public class LocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast sent to this receiver may not carry a LocationResult, so it is ignored.
        if (!LocationResult.hasResult(intent)) {
            return;
        }

        // getLastLocation is the newest fix in the batch and can be null, which ends processing
        // silently.
        Location result = LocationResult.extractResult(intent).getLastLocation();
        if (result != null) {
            // getAccuracy is a radius in metres, so a larger value means a less precise fix.
            if (result.getAccuracy() > MyGlobalApp.locationMaxCoarseAccuracy)
            {
                // ignore low accuracy locations
                return;
            }

            // Converts degrees to microdegrees, for example 48.137154 becomes 48137154.0. It is
            // cast to int later, which truncates toward zero.
            double locationlatitudeE6 = result.getLatitude() * 1e6;
            double locationlongitudeE6 = result.getLongitude() * 1e6;

            MyGlobalApp.mHasShownNoLocationAlert = false;
            boolean isNearHome = false;
            int[] planIDS = {3, 13, 2};
            int pubID = MyGlobalApp.PUB_ID;
            int appID = MyGlobalApp.SEARCH_APP_ID;
            String searchkey = MyGlobalApp.mDealSearchKey;

            // these publisher/app combinations search with a fixed publisher, app and search key
            if (1042 == MyGlobalApp.PUB_ID || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID)))
            {
                pubID = 1042;
                searchkey = "YOUR_DEAL_SEARCH_KEY";
                appID = 1;
            }

            IxsaTro wads = new IxsaTro(planIDS, pubID, appID, searchkey, result.getLatitude(), result.getLongitude(), MyGlobalApp.dealssearchradius, MyGlobalApp.SETTING_BANNER_DISPLAY_TIME_LIMIT, MyGlobalApp.SETTING_BANNER_MAPVIEW_POSITION);
            if (MyGlobalApp.mHasNotificationPermission == false) {
                IxsaTro.setDoShowNotifications(false);

            } else {
                IxsaTro.setDoShowNotifications(true);

            }
            if (IxsaTro.hasScreenSet()) {

                Log.e("Location Receiver:", "BackgroundLocationService" + result);
                long currentTime = System.currentTimeMillis();

                // The first accepted fix only sets the flag, so isNearHome stays false and the
                // next fix gets compared.
                if (MyGlobalApp.mRetriveHomeLovcationBefore) {//if a home location was retrieved before
                    double lat1 = result.getLatitude();
                    double lon1 = result.getLongitude();
                    // The stored home is kept in microdegrees and is divided back into degrees for
                    // the distance call.
                    double lat2 = MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1E6;
                    double lon2 = MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1E6;
                    double distance = IP_Methods.calculateDistance(lat1, lon1, lat2, lon2, 1.0);
                    isNearHome = distance < MyGlobalApp.dealsdistanceminthreshold;

                } else { // don't know whether home or not
                    MyGlobalApp.mRetriveHomeLovcationBefore = true;
                }

                //after calculate the distance, replace the default home location with latest home location
                MyGlobalApp.mDefaultHomeLocationLatitudeE6 = (int) locationlatitudeE6;
                MyGlobalApp.mDefaultHomeLocationLongitudeE6 = (int) locationlongitudeE6;
                MyGlobalApp.setCurrentHomeLocation();
                MyGlobalApp.mCurrentDefaultBestLocation = result;

                //check criterion
                if (result.getSpeed() > MyGlobalApp.dealsspeedmaxthreshold) return;

                // A negative search radius turns off loading, though the home location has already
                // been updated.
                if (MyGlobalApp.dealssearchradius < 0) return;

                // The delay is in minutes. Near home it is the smaller of the max delay and the
                // refresh frequency, and away it is the smaller of the min delay and the refresh
                // frequency. For example, with max 30, min 5 and frequency 15, the delay is 15
                // near home and 5 away.
                int dealspollingdelay = 0;
                if (isNearHome) {
                    dealspollingdelay = Math.min(MyGlobalApp.dealspollingmaxdelay, MyGlobalApp.dealrefreshfrequency);
                } else {
                    dealspollingdelay = Math.min(MyGlobalApp.dealspollingmindelay, MyGlobalApp.dealrefreshfrequency);
                }

                // With a 5-minute delay and a last notification at time T, loading is skipped
                // until T plus 300000 ms.
                if ((MyGlobalApp.NOTIFICATION_LAST_DATE + dealspollingdelay * 60 * 1000) > currentTime) return;

                // The time is recorded before loading, so the next window counts from this
                // request.
                MyGlobalApp.NOTIFICATION_LAST_DATE = currentTime;
                wads.loadAds();

            }

        }
    }

}
