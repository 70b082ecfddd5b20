/*
 * Plain stand-in for the media framework's ExoplayerWrapper, which no registry here serves. It
 * plays the video's URL through android.media.MediaPlayer; it keeps the ad tag and the DRM
 * callback but shows no ad and decrypts nothing (no renderer or ad service is rebuilt).
 */
package com.google.android.libraries.mediaframework.exoplayerextensions;

import android.content.Context;
import android.media.MediaPlayer;

import com.google.android.exoplayer.drm.MediaDrmCallback;

import java.io.IOException;

public class ExoplayerWrapper {

    public interface Listener {
        void onReady();

        void onBuffering();

        void onEnded();

        void onError(Exception e);
    }

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final String adTagUrl;
    private final MediaDrmCallback drmCallback;

    public ExoplayerWrapper(Context context, Video video, String adTagUrl, MediaDrmCallback drmCallback,
                            final Listener listener) {
        this.adTagUrl = adTagUrl;
        this.drmCallback = drmCallback;
        mediaPlayer.setOnPreparedListener(mp -> listener.onReady());
        mediaPlayer.setOnCompletionListener(mp -> listener.onEnded());
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) listener.onBuffering();
            return false;
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            listener.onError(new IOException("MediaPlayer error " + what + ", " + extra));
            return true;
        });
        try {
            mediaPlayer.setDataSource(video.getUrl());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            listener.onError(e);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Calling MediaPlayer.start before preparation finishes is an error, unlike ExoPlayer's
        // setPlayWhenReady, which waits for ready.
        if (playWhenReady)
            mediaPlayer.start();
        else
            mediaPlayer.pause();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    /** MediaPlayer can't tell the bitrate. */
    public int getBitrate() {
        return 0;
    }

    /** MediaPlayer can't tell the bandwidth. */
    public long getBandwidth() {
        return 0;
    }
}
