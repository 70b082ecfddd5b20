/*
 * Carries the settings for one player and builds two query strings from them, one for the media
 * request and one for the ad request. Each constructor chains to the previous one and adds one
 * argument.
 */
package am.mediastre.mediastreamplatformsdkandroid;

import com.google.android.libraries.mediaframework.exoplayerextensions.Video;

import java.util.ArrayList;

public class MediastreamPlayerConfig {

    public enum Environment {
        QA, PRODUCTION
    }

    /**
     * Each type overrides toString, so string concatenation yields "live-stream-playlist" or
     * "video" rather than the constant name.
     */
    public enum PlayerType {
        LIVE {
            @Override
            public String toString() {
                return "live-stream-playlist";
            }
        },
        VOD {
            @Override
            public String toString() {
                return "video";
            }
        }
    }

    public Environment environment = Environment.PRODUCTION;
    public PlayerType type = PlayerType.VOD;

    public boolean autoPlay = false;

    public String id;
    public String accountID;
    public String customerID;
    public String accessToken;

    public String analyticsCustom;
    public String adURL;

    public String maxProfile;

    /**
     * These are boxed flags; the tracker skips pinging only when dnt is non-null and true.
     */
    public Boolean dnt = false;
    public Boolean debug = false;
    public String referer;

    public Video video;
    public Video.VideoType videoType = Video.VideoType.HLS;

    public DrmData drmData;

    public MediastreamPlayerConfig(String id) {
        this.id = id;
    }

    public MediastreamPlayerConfig(String id, PlayerType type, String accountID) {
        this(id);
        this.type = type;
        this.accountID = accountID;
    }

    public MediastreamPlayerConfig(String id, PlayerType type, String accountID, String adURL) {
        this(id, type, accountID);
        this.adURL = adURL;
    }

    public MediastreamPlayerConfig(String id, PlayerType type, String accountID, String adURL, String analyticsCustom) {
        this(id, type, accountID, adURL);
        this.analyticsCustom = analyticsCustom;
    }


    private class AdParameter {
        public String key;
        public String value;

        public AdParameter(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Kept in insertion order; duplicate keys are kept, not replaced.
     */
    private ArrayList<AdParameter> adCustomParameters = new ArrayList<>();

    public void addAdCustomParameter(String key, String value) {
        adCustomParameters.add(new AdParameter(key, value));
    }

    public String getUrlQueryString() {
        // The dnt field does not change this string. Values are appended without URL encoding:
        // with accessToken "t" and maxProfile "720" the result is
        // "?sdk=true&dnt=true&access_token=t&max_profile=720".
        String querystring = "?sdk=true&dnt=true";

        if (accessToken != null) querystring += "&access_token=" + accessToken;
        if (customerID != null) querystring += "&c=" + customerID;
        if (maxProfile != null) querystring += "&max_profile=" + maxProfile;

        return querystring;
    }

    public String getAdQueryString() {
        String querystring = "?mobile=true";

        // Each pair is appended unencoded, so adding ("a","1") and then ("b","2") gives
        // "?mobile=true&a=1&b=2".
        for (AdParameter adCustomParameter : adCustomParameters) {
            querystring += "&" + adCustomParameter.key;
            querystring += "=" + adCustomParameter.value;
        }

        return querystring;
    }
}
