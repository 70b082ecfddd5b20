/*
 * Answers MediaDrm provisioning and license key requests for ExoPlayer's DRM session by posting
 * them over HTTP.
 */
package am.mediastre.mediastreamplatformsdkandroid;

import android.annotation.TargetApi;
import android.media.MediaDrm;
import android.os.Build;

import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.util.Util;
import com.google.android.libraries.mediaframework.exoplayerextensions.ExoplayerUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.ClientProtocolException;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MediastreamMediaDrmCallback implements MediaDrmCallback {

        private final String defaultUri;
        private final Map<String, String> drmHeaders;

        public MediastreamMediaDrmCallback(String defaultUri, Map<String, String> drmHeaders) {
            this.defaultUri = defaultUri;
            this.drmHeaders=drmHeaders;
        }

        /**
         * Default form, with an empty license URL and no extra headers.
         */
        public MediastreamMediaDrmCallback() {
            this.defaultUri = "";
            this.drmHeaders = new HashMap<String, String>();
        }

        @Override
        public byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws
                ClientProtocolException, IOException {
            // Provisioning sends no body or headers. The request data is decoded with the default
            // charset and appended, not URL-encoded, as a signedRequest query parameter to the
            // default URL.
            String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
            return ExoplayerUtil.executePost(url, null, null);
        }

    @Override
    public byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws IOException {
        // Key requests post the raw request bytes to the configured license URL with the
        // configured headers. The response bytes are returned as the license.
        return Util.executePost(defaultUri, request.getData(), drmHeaders);
    }
}
