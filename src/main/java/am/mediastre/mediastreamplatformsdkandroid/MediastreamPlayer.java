/*
 * Builds a player from a config and drives playback through an ExoplayerWrapper. The constructor
 * picks the QA or production host, gets the install ID and builds the stream URL unless the config
 * supplies a video. It then hands the video, ad tag and DRM callback to the wrapper. The wrapper
 * calls back into this class as its listener: onReady starts play when autoPlay is set,
 * onBuffering counts waits, and onEnded and onError stop the tracker's ping before telling the
 * callback. play and pause start and stop the ping along with playback. Getters expose the session
 * ID, install ID, wait count and playback figures.
 */
package am.mediastre.mediastreamplatformsdkandroid;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import com.google.android.libraries.mediaframework.exoplayerextensions.ExoplayerWrapper;
import com.google.android.libraries.mediaframework.exoplayerextensions.Video;

import java.util.Date;
import java.util.UUID;

public class MediastreamPlayer implements ExoplayerWrapper.Listener {
    private static String HOST_PROD = "https://platform.example/";
    private static String HOST_QA = "https://staging.platform.example/";

    private MediastreamPlayerConfig config;
    private MediastreamPlayerCallback callback;
    private MediastreamLayerManager layerManager;
    private MediastreamPlayerTracker tracker;
    private ExoplayerWrapper exoplayerWrapper;
    private Video video;
    private String uniqueID;
    /**
     * A new random ID for each player instance, unlike uniqueID, which Installation keeps and
     * returns again across players.
     */
    private String sessionID = UUID.randomUUID().toString();
    private int waitingCount = 0;

    public MediastreamPlayer(Context context, FrameLayout container, MediastreamPlayerConfig config, MediastreamPlayerCallback callback) {
        this.config = config;
        this.callback = callback;
        this.layerManager = new MediastreamLayerManager(container);

        String host = config.environment == MediastreamPlayerConfig.Environment.QA ? HOST_QA : HOST_PROD;
        this.uniqueID = Installation.id(context, host);
        this.tracker = new MediastreamPlayerTracker(this, config);

        video = config.video;
        // For a VOD config with id vid, no token and default flags this gives the host followed by
        // "video/vid.m3u8?sdk=true&dnt=true", which MediastreamPlayerTest registers.
        if (video == null)
            video = new Video(host + config.type + "/" + config.id + ".m3u8" + config.getUrlQueryString(), config.videoType);

        String adTagUrl = null;
        // With no adURL the ad tag stays null; otherwise the ad query, at least "?mobile=true", is
        // appended.
        if (config.adURL != null) adTagUrl = config.adURL + config.getAdQueryString();

        MediastreamMediaDrmCallback drmCallback = null;
        if (config.drmData != null)
            drmCallback = new MediastreamMediaDrmCallback(config.drmData.drmUrl, config.drmData.drmHeaders);

        // Built last because the wrapper may call onError during construction, and that handler
        // uses tracker and callback, which are already set here.
        exoplayerWrapper = new ExoplayerWrapper(context, video, adTagUrl, drmCallback, this);
    }

    public void play() {
        exoplayerWrapper.setPlayWhenReady(true);
        tracker.startTrackPing();
        callback.onPlay();
    }

    public void pause() {
        exoplayerWrapper.setPlayWhenReady(false);
        tracker.stopTrackPing();
        callback.onPause();
    }

    public void addLayer(MediastreamLayer layer) {
        layerManager.addLayer(layer);
    }

    @Override
    public void onReady() {
        tracker.setCanPlayDate(new Date());
        callback.onReady();
        // Play runs right after the callback's onReady, so the callback sees ready and then play.
        if (config.autoPlay) play();
    }

    @Override
    public void onBuffering() {
        // Grows by one per buffering start until clearWaitingCount resets it; one underrun in
        // MediastreamPlayerTest reads as 1.
        waitingCount++;
    }

    @Override
    public void onEnded() {
        tracker.stopTrackPing();
        callback.onEnd();
    }

    @Override
    public void onError(Exception e) {
        tracker.stopTrackPing();
        callback.onError(e);
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public String getSessionID() {
        return sessionID;
    }

    public int getWaitingCount() {
        return waitingCount;
    }

    public void clearWaitingCount() {
        waitingCount = 0;
    }

    public Integer getHeight() {
        return exoplayerWrapper.getVideoHeight();
    }

    public Integer getBitrate() {
        return exoplayerWrapper.getBitrate();
    }

    public Long getBandwidth() {
        return exoplayerWrapper.getBandwidth();
    }

    public Integer getDuration() {
        return exoplayerWrapper.getDuration();
    }

    public long getCurrentPosition() {
        return exoplayerWrapper.getCurrentPosition();
    }

    /**
     * Host of the URL actually played, whether it was built above or given as config.video.
     */
    public String getHostname() {
        return Uri.parse(video.getUrl()).getHost();
    }

    @Override
    public String toString() {
        return "android";
    }
}
