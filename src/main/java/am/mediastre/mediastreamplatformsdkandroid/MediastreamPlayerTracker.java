/*
 * Reports playback analytics for a player by requesting tracking URLs on a timer. Each ping builds
 * a URL from the config and the player's current metrics and sends it on a background task. The
 * first ping also sends a start request under the "s/" path. After every ping the player's waiting
 * count is reset, so each report covers one interval. The pings continue until stopTrackPing is
 * called.
 */
package am.mediastre.mediastreamplatformsdkandroid;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MediastreamPlayerTracker {
    /**
     * Set per instance in the constructor from the config environment: QA uses the staging host,
     * and any other value uses production.
     */
    private String TRACK_HOST = "";

    private static String TRACK_HOST_PROD = "https://analytics.example/";
    private static String TRACK_HOST_QA = "https://staging.analytics.example/";

    private static Integer PING_INTERVAL_SECONDS = 30;

    private MediastreamPlayer player;
    private MediastreamPlayerConfig config;
    private Timer pingTimer;
    private boolean firstStart;
    private String uniqueID;
    /**
     * Set by the player. While the first ping is pending, it yields the Du value, the milliseconds
     * from this date to the request.
     */
    private Date canPlayDate;

    public MediastreamPlayerTracker(MediastreamPlayer player, MediastreamPlayerConfig config) {
        this.player = player;
        this.config = config;
        this.firstStart = true;

        if (config.environment == MediastreamPlayerConfig.Environment.QA)
            TRACK_HOST = TRACK_HOST_QA;
        else
            TRACK_HOST = TRACK_HOST_PROD;

        this.uniqueID = player.getUniqueID();
    }

    public void setCanPlayDate(Date canPlayDate) {
        this.canPlayDate = canPlayDate;
    }

    public void startTrackPing() {
        if (config.dnt != null && config.dnt)
            return;

        pingTimer = new Timer();
        // The first run fires at once, then every 30 × 1000 = 30000 ms on the timer's own thread.
        pingTimer.schedule(new PingTask(), 0, PING_INTERVAL_SECONDS * 1000);
    }

    public void stopTrackPing() {
        if (config.dnt != null && config.dnt)
            return;

        if (pingTimer != null) {
            pingTimer.cancel();
            // Cancelling, purging and nulling the timer lets a later startTrackPing build a new
            // one, since a cancelled Timer cannot schedule again.
            pingTimer.purge();
            pingTimer = null;
        }
    }

    private class PingTask extends TimerTask {
        @Override
        public void run() {
            // On the first run both calls still see firstStart as true, so both carry Du;
            // track(true) then clears the flag.
            track(false);
            if (firstStart)
                track(true);

            // Resetting here makes Vv the waiting count since the previous ping.
            player.clearWaitingCount();
        }
    }

    private final void track(boolean firstStart) {
        String querystring = getUrlQueryString();

        String type = "media";
        if (config.type == MediastreamPlayerConfig.PlayerType.LIVE) type = "live";

        String trackUrl = TRACK_HOST;
        if (firstStart) {
            trackUrl += "s/";
        }
        // For session "abc", a LIVE config with id "42" on first start yields TRACK_HOST +
        // "s/track/abc/live/42?LE=...". On other calls the "s/" is left out, and VOD uses "media".
        trackUrl += "track/" + player.getSessionID() + "/" + type + "/" + this.config.id + querystring;

        if (firstStart) this.firstStart = false;

        if (this.config.debug)
            System.out.println("Tracking on: " + trackUrl);

        new SendTrackDataTask().execute(trackUrl);
    }

    private String getUrlQueryString() {
        String querystring = "?LE=" + config.accountID;

        if (config.customerID != null) querystring += "&YB=" + config.customerID;
        if (config.analyticsCustom != null) querystring += "&CU=" + config.analyticsCustom;

        querystring += "&Wo=" + player.getSessionID();
        querystring += "&iG=" + uniqueID;
        querystring += "&jE=" + PING_INTERVAL_SECONDS;
        querystring += "&Vv=" + player.getWaitingCount();

        // Only the referer is URL-encoded; every other value is appended as it is.
        if (config.referer != null) querystring += "&ref=" + Uri.encode(config.referer);


        Integer height = player.getHeight();
        Integer bitrate = player.getBitrate();
        Long bandwidth = player.getBandwidth();
        Integer duration = player.getDuration();
        long currentTime = player.getCurrentPosition();
        String hostname = player.getHostname();

        // Metrics of zero or less are left out, so a player with no height or duration yet omits
        // VH and mD.
        if (height > 0) querystring += "&VH=" + height;
        if (bitrate > 0) querystring += "&cP=" + bitrate;
        if (bandwidth > 0) querystring += "&bw=" + bandwidth;
        if (duration > 0) querystring += "&mD=" + duration;
        if (currentTime > 0) querystring += "&CT=" + currentTime;

        if (player != null) querystring += "&pt=" + player;
        if (hostname != null) querystring += "&es=" + hostname;


        if (this.firstStart && canPlayDate != null)
            querystring += "&Du=" + (new Date().getTime() - canPlayDate.getTime());

        // The current time makes every tracking URL unique, so with caching off each ping reaches
        // the server.
        querystring += "&_=" + new Date().getTime();


        return querystring;
    }

    private class SendTrackDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String trackUrl = params[0];
            HttpURLConnection urlConnection = null;
            InputStream inStream = null;

            try {
                URL url = new URL(trackUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("User-Agent", "android-sdk-client");

                // Reading the response code sends the GET request; the body is never read.
                // Failures are printed, not rethrown, so a failed ping does not stop the timer.
                int responseCode = urlConnection.getResponseCode();
                if (config.debug) {
                    if (responseCode == HttpURLConnection.HTTP_OK)
                        System.out.println("Tracking response : " + urlConnection.getResponseMessage());
                    else
                        System.out.println("Tracking response code: " + responseCode + "response message: " + urlConnection.getResponseMessage());
                }
            } catch (Exception e) {
                System.out.println("Error on tracking: " + e);
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return null;
        }
    }
}
