/*
 * Sends one ad event to an ad server as an HTTP GET on its own thread. The static log methods
 * build a BannerEvent from the event fields and start it; run formats the query string, opens a
 * Firebase Performance–instrumented connection, sends the request and disconnects, printing any
 * exception. Only the status code of the reply is fetched.
 */
package com.calletec.android;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class BannerEvent extends Thread
{
    private String _apiKey = "";
    private int _pubID = 0;
    private int _adID = 0;
    private String _action = "";
    private int _view = 0;
    private int _deviceType = 0;
    private String _deviceID = "";
    private int _userID = 0;
    private int _appID = 0;

    public BannerEvent(){}
    public BannerEvent(String apiKey, int pubID, int adID, String action, int view, String deviceID, int userID, int appID)
    {this._apiKey = apiKey;
        this._pubID = pubID;
        this._adID = adID;
        this._action = action;
        this._view = view;
        // Every event built through this constructor reports device type 21; the no-argument
        // constructor leaves it at 0.
        this._deviceType = 21;
        this._deviceID = deviceID;
        this._userID = userID;
        this._appID = appID;
    }

    /**
     * Shortcut for log() with the action fixed to "log-click".
     */
    public static void logClick(String apiKey, int pubID, int adID, int view, String deviceID, int userID, int appID)
    {
        BannerEvent.log(apiKey, pubID, adID, "log-click", view, deviceID, userID, appID);
    }

    public static void log(String apiKey, int pubID, int adID, String action, int view, String deviceID, int userID, int appID)
    {
        BannerEvent eventToLog = new BannerEvent(apiKey, pubID, adID, action, view, deviceID, userID, appID);
        eventToLog.start();
    }
    /**
     * Overload without a user ID passes 0, which makes run() leave the userid parameter out of the
     * URL.
     */
    public static void log(String apiKey, int pubID, int adID, String action, int view, String deviceID, int appID)
    {
        BannerEvent eventToLog = new BannerEvent(apiKey, pubID, adID, action, view, deviceID, 0, appID);
        eventToLog.start();
    }

    @Override
    public void run()
    {
        HttpURLConnection urlConnection;
        String url = "";
        try
        {
            // A user ID of 0 means none, so the userid parameter is omitted; Locale.US keeps the
            // %d numbers in ASCII digits whatever the device locale.
            if (_userID == 0)
            {
                url = String.format(Locale.US,"%s?action=%s&adid=%d&deviceid=%s&devicetype=%d&view=%d&pubid=%d&key=%s&appid=%d", "https://api.adserver.example/api/ads/index.php", _action, _adID, _deviceID, _deviceType, _view, _pubID, _apiKey, _appID);
            }
            else
            {
                url = String.format(Locale.US,"%s?action=%s&adid=%d&userid=%d&deviceid=%s&devicetype=%d&view=%d&pubid=%d&key=%s&appid=%d", "https://api.adserver.example/api/ads/index.php", _action, _adID, _userID, _deviceID, _deviceType, _view, _pubID, _apiKey, _appID);
            }

            URL URL = new URL(url);


            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(URL.openConnection());
            // Gives up connecting after 5000 ms.
            urlConnection.setConnectTimeout(5000);

            urlConnection.setRequestMethod("GET");
            urlConnection.addRequestProperty("Cache-Control", "no-cache");
            urlConnection.connect();
            // getResponseCode() waits for the server's reply before the connection is closed.
            int responseCode = urlConnection.getResponseCode();
            urlConnection.disconnect();
        }
        catch(Exception ex){ex.printStackTrace();}

    }

}
