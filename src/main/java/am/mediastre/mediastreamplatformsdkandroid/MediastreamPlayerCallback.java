/*
 * Listener for player playback events: play, pause, ready, end and errors.
 */
package am.mediastre.mediastreamplatformsdkandroid;

public interface MediastreamPlayerCallback {
    void onPlay();

    void onPause();

    void onReady();

    void onEnd();

    void onError(Exception e);
}
