/*
 * Stand-in for the media framework's ExoplayerUtil, which no registry here serves: only
 * executePost, handed on to ExoPlayer's Util.
 */
package com.google.android.libraries.mediaframework.exoplayerextensions;

import com.google.android.exoplayer.util.Util;

import java.io.IOException;
import java.util.Map;

public final class ExoplayerUtil {

    private ExoplayerUtil() {
    }

    public static byte[] executePost(String url, byte[] data, Map<String, String> requestProperties)
            throws IOException {
        return Util.executePost(url, data, requestProperties);
    }
}
