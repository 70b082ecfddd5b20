/*
 * Holds a DRM license server URL and the HTTP headers to send with each license request.
 */
package am.mediastre.mediastreamplatformsdkandroid;

import java.util.Map;

public class DrmData {
    public String drmUrl;
    public Map<String, String> drmHeaders;

    public DrmData(String drmUrl, Map<String, String> drmHeaders) {
        this.drmUrl = drmUrl;
        this.drmHeaders = drmHeaders;
    }
}
