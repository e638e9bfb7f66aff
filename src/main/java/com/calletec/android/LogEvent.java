/*
 * Sends one event as an HTTP GET to the server's callback path on its own thread. The static log
 * overloads build an instance, fill any missing data with empty strings and start it. run removes
 * pipes from the three data strings, joins them with pipes and URL-encodes the result. It then
 * builds either a location query or a section-number query, sends the request and ignores the
 * response. Any exception is printed and swallowed.
 */
package com.calletec.android;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

public class LogEvent extends Thread {



    private String _server = "";
    private String _id = "";


    /**
     * A value of 0 selects the location form of the query. The location constructors leave it at
     * 0.
     */
    private int _section = 0;

    private String _data1 = "";
    private String _data2 = "";
    private String _data3 = "";
    private String _location = "";
    private int _logType = 0;

    public LogEvent() {

    }

    /**
     * Leaves _location empty, so a section of 0 passed here produces the location form with an
     * empty location.
     */
    public LogEvent(String server, String id, int section, int logType, String data1, String data2, String data3) {
        _server = server;
        _id = id;
        _section = section;
        _logType = logType;
        _data1 = data1;
        _data2 = data2;
        _data3 = data3;

    }


    public LogEvent(String server, String id, String location, int logType, String data1, String data2, String data3) {
        _server = server;
        _id = id;
        _location = location;
        _logType = logType;
        _data1 = data1;
        _data2 = data2;
        _data3 = data3;

    }

    /**
     * Each call starts a new thread and returns at once; there is no queue or retry.
     */
    public static void log(String server, String id, String location, int logType, String data1, String data2, String data3) {
        new LogEvent(server, id, location, logType, data1, data2, data3).start();
    }

    public static void log(String server, String id, String location, int logType, String data1, String data2) {
        new LogEvent(server, id, location, logType, data1, data2, "").start();
    }

    public static void log(String server, String id, String location, int logType, String data1) {
        new LogEvent(server, id, location, logType, data1, "", "").start();
    }

    public static void log(String server, String id, String location, int logType) {
        new LogEvent(server, id, location, logType, "", "", "").start();
    }

    public static void log(String server, String id, int section, int logType, String data1, String data2, String data3) {
        new LogEvent(server, id, section, logType, data1, data2, data3).start();
    }

    public static void log(String server, String id, int section, int logType, String data1, String data2) {
        new LogEvent(server, id, section, logType, data1, data2, "").start();
    }

    public static void log(String server, String id, int section, int logType, String data1) {
        new LogEvent(server, id, section, logType, data1, "", "").start();
    }

    public static void log(String server, String id, int section, int logType) {
        new LogEvent(server, id, section, logType, "", "", "").start();
    }


    @Override
    public void run() {
        try {

            //remove any "|"
            _data1 = _data1.replace("|", "");
            _data2 = _data2.replace("|", "");
            _data3 = _data3.replace("|", "");

            // An empty data2 is kept when data3 is set so positions stay fixed. For example,
            // "a","","c" gives "a||c", "a","b","" gives "a|b", and "a","","" gives "a".
            String section = _data1;
            if (!_data2.isEmpty() || !_data3.isEmpty())
                section += "|" + _data2;
            if (!_data3.isEmpty())
                section += "|" + _data3;

            String log;
            if (_section == 0) {
                // URLEncoder uses form encoding, which turns spaces into "+", and these are
                // rewritten to "%20". A literal plus becomes "%2B" and is unaffected. The server
                // and id are inserted without encoding.
                log = String.format(Locale.US, "%s/callback?s=-20&gp=%s&pa=%s&f=e%d&go=%s", _server, _id, URLEncoder.encode(_location, "UTF-8").replaceAll("\\+", "%20"), _logType, URLEncoder.encode(section, "UTF-8").replaceAll("\\+", "%20"));
            } else {
                log = String.format(Locale.US, "%s/callback?s=-20&gp=%s&b=%d&f=e%d&go=%s", _server, _id, _section, _logType, URLEncoder.encode(section, "UTF-8").replaceAll("\\+", "%20"));
            }

            URL u = new URL(log);
            // Wraps the connection so Firebase Performance Monitoring records the request.
            HttpURLConnection c = (HttpURLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
            // Only the connect timeout is set, so reading the response uses the default read
            // timeout.
            c.setConnectTimeout(2000);
            c.setRequestMethod("GET");
            c.addRequestProperty("Cache-Control", "no-cache");
            c.connect();
            // Reading the status code forces the request to be sent and waits for a reply; the
            // code itself is discarded.
            c.getResponseCode();
            c.disconnect();
        } catch (Exception e) {
            // A null data string, a malformed URL or a network error all land here and are
            // printed, never rethrown, so the event is simply lost.
            e.printStackTrace();
        }
    }
}
