/*
 * Runs as an Android service that keeps fused location updates flowing to LocationReceiver while
 * shown as a foreground notification. onCreate builds the LocationRequest, checks Google Play
 * services and creates the notification channel on Android O and later. onStartCommand with the
 * start action connects the shared static GoogleApiClient and calls startForeground, and the stop
 * action ends the service. Once the client connects, onConnected requests updates through a
 * broadcast PendingIntent with request code 147182, and onDestroy removes updates for a matching
 * PendingIntent. The static client is built lazily by setUpLocationClientIfNeeded and set back to
 * null on suspension or teardown.
 */
package com.calletec.android;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class BackgroundLocationService extends Service

        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener
{
    //Variables
    public static final String TAG = "GlobalJamaicaBackgroundLocationServiceTag";
    /**
     * Static, so it outlives a single service instance; setUpLocationClientIfNeeded only builds a
     * new one while it is null, and onConnectionSuspended and onDestroy clear it.
     */
    public static GoogleApiClient mLocationClient;
    private LocationRequest mLocationRequest;
    private static final int FOREGROUND_SERVICE_TAG = 1015;
    /**
     * True while a connect() started by onStartCommand is pending; onConnectionFailed,
     * onConnectionSuspended and onDestroy reset it.
     */
    private boolean mInProgress;
    IBinder mBinder = new LocalBinder();
    /**
     * Result of the Play services check made once in onCreate; when false, onStartCommand never
     * connects and onDestroy skips removing updates.
     */
    private Boolean servicesAvailable = false;
    public static String STARTFOREGROUND_ACTION = "com.calletec.android.startforeground";
    public static String STOPFOREGROUND_ACTION = "com.calletec.android.stopforeground";
    public static String NOTIFICATION_CHANNEL_ID = "com.calletec.android.channel";
    public static String Service_Channel_Name = "Notification Service Channel";

    @Override
    public void onCreate() {
        super.onCreate();

        mInProgress = false;

        // Balanced power accuracy, with the interval taken from MyGlobalApp.gpspollingfrequency
        // but updates never delivered more often than every 10000 ms.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Set the update interval
        mLocationRequest.setInterval(MyGlobalApp.gpspollingfrequency);

        // Set the fastest update interval to ten seconds
        mLocationRequest.setFastestInterval(10000);

        servicesAvailable = servicesConnected();


        // Channels exist only from API 26; on those versions the start notification in
        // onStartCommand is built against this channel ID.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, Service_Channel_Name, NotificationManager.IMPORTANCE_DEFAULT);

            // Configure the notification channel.
            notificationChannel.setLightColor(Color.BLUE);

            //Set the notification content visibility for lock screen.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            notificationChannel.enableLights(true);

            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(notificationChannel);
        }




        setUpLocationClientIfNeeded();

    }


    /**
     * Returns true only when GoogleApiAvailability reports SUCCESS; any other result code gives
     * false.
     */
    private boolean servicesConnected() {
        int resultCode =
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (ConnectionResult.SUCCESS == resultCode) {
            Log.e("debug ===== Service", "Google Service Connected");
            return true;
        } else {
            Log.e("debug ========= Service", "Google Service not Connected");
            return false;
        }
    }

    /**
     * Dispatches on the intent's action; any exception, including a null intent when the system
     * recreates the sticky service, is swallowed, and START_STICKY asks the system to recreate the
     * service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);

        try {

            if (intent.getAction().equals(STARTFOREGROUND_ACTION))
            {
                setUpLocationClientIfNeeded();

                // Connects only when Play services are available and no connection exists or is
                // pending; the outcome arrives in onConnected or onConnectionFailed.
                if (servicesAvailable && !mLocationClient.isConnected() && !mInProgress) {

                    if (!mLocationClient.isConnected() ||
                            !mLocationClient.isConnecting() &&!mInProgress){
                        mInProgress = true;
                        mLocationClient.connect();
                    }

                }

                // A service started for the foreground must show its notification as one, or
                // Android O and later stop it; it goes on the channel made in onCreate.
                Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? new Notification.Builder(this, NOTIFICATION_CHANNEL_ID) : new Notification.Builder(this);
                startForeground(FOREGROUND_SERVICE_TAG, builder.setSmallIcon(R.mipmap.icon)
                        .setContentTitle(getString(R.string.app_pub_name)).build());

            } else if (intent.getAction().equals(STOPFOREGROUND_ACTION))
            {
                // Removes the foreground notification, then stops the service, which leads to
                // onDestroy.
                stopForeground(true);
                stopSelf();
            }

        } catch (Exception ex) {
        }
        return START_STICKY;
    }

    /**
     * Builds the client with the location API and this service as both connection callback and
     * failure listener; later calls reuse the existing client.
     */
    private void setUpLocationClientIfNeeded() {
        if (mLocationClient == null) {
            mLocationClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }

    }

    @Override
    public void onLocationChanged(Location current) {
        Log.e("debug ======= Location", Double.toString(current.getLatitude()) + "," + Double.toString(current.getLongitude()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;

    }

    /**
     * Lets a bound client in the same process get this service instance directly.
     */
    public class LocalBinder extends Binder {
        public BackgroundLocationService getServerInstance() {
            return BackgroundLocationService.this;
        }
    }


    @Override
    public void onDestroy() {
        {
            mInProgress = false;

            try {
                // Removes updates only while the client is connected, then drops the client so a
                // later start builds a fresh one.
                if (servicesAvailable &&  mLocationClient != null)
                {

                    if (mLocationClient.isConnected()) {
                        // Updates were requested for LocationReceiver's PendingIntent, so they are
                        // removed for the same one (request code, intent and flags as requested).
                        LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, PendingIntent.getBroadcast(getApplicationContext(), 147182,
                                new Intent(this, LocationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_MUTABLE : 0)));
                        mLocationClient = null;
                        Log.e("Destroy Location", "=======================================");
                    }


                }
            } catch (Exception ex) {

            }

            // Cancels all notifications the app has posted, using the application context.
            NotificationManager mNotificationManager = (NotificationManager) MyGlobalApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();

            super.onDestroy();


        }
    }


    @Override
    public void onConnected(Bundle bundle)
    {

        try
        {
            setUpLocationClientIfNeeded();
            if(mLocationClient!=null && mLocationClient.isConnected())
            {
                Log.e("onConnected = Location", "Background Service");
                requestLocationPermission();
            }
            else
            {
                mLocationClient.connect();
            }
        }
        catch (Exception ex)
        {

        }



    }

    /**
     * Requests location updates, not a permission: on Android M and later it does so only if
     * ACCESS_FINE_LOCATION is already granted, and otherwise does nothing. The broadcast
     * PendingIntent uses request code 147182 with FLAG_CANCEL_CURRENT, replacing any earlier one,
     * plus FLAG_MUTABLE on M and later so the location result can be added to the delivered
     * intent.
     */
    void requestLocationPermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {

            if (ContextCompat.checkSelfPermission(BackgroundLocationService.this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                Intent mIntent = new Intent(BackgroundLocationService.this, LocationReceiver.class);
                PendingIntent broadcast = PendingIntent.getBroadcast(getApplicationContext(),147182,mIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
                LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, broadcast);
            }

        }
        else
        {
            Intent mIntent = new Intent(this, LocationReceiver.class);
            PendingIntent broadcast = PendingIntent.getBroadcast(getApplicationContext(),147182,mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest,broadcast);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        mInProgress = false;
        Log.e("Failed = Location","Service");
        connectionResult.hasResolution();

        try
        {
            setUpLocationClientIfNeeded();
            mLocationClient.connect();

        }
        catch (Exception ex)
        {

        }
    }

    @Override
    public void onConnectionSuspended(int i)
    {
        mInProgress = false;
        mLocationClient=null;
    }
}
