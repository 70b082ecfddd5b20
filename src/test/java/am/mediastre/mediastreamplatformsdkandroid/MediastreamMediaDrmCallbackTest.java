/*
 * Checks MediastreamMediaDrmCallback. A key request posts its data to the licence URL with the
 * configured headers. A provision request posts to the request's own default URL with the signed
 * data added as signedRequest and no headers. Each returns the response body.
 */
package am.mediastre.mediastreamplatformsdkandroid;

import static org.junit.Assert.assertEquals;

import android.media.MediaDrm;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MediastreamMediaDrmCallbackTest {

    /**
     * MediaDrm requests have no public constructor, so this builds one by reflection and fills its
     * data and default URL fields.
     */
    private static <T> T request(Class<T> type, String data, String defaultUrl) {
        T request = ReflectionHelpers.callConstructor(type);
        ReflectionHelpers.setField(request, "mData", data.getBytes());
        ReflectionHelpers.setField(request, "mDefaultUrl", defaultUrl);
        return request;
    }

    @Test
    public void keyRequestsGoToLicenceUrlAndProvisionRequestsToDefaultUrl() throws Exception {
        LocalServer server = new LocalServer("licence");
        DrmData drmData = new DrmData(server.url + "license", Collections.singletonMap("X-Token", "secret"));
        MediastreamMediaDrmCallback callback = new MediastreamMediaDrmCallback(drmData.drmUrl, drmData.drmHeaders);

        // Key requests ignore the default URL, hence an address nothing answers.
        byte[] key = callback.executeKeyRequest(null, request(MediaDrm.KeyRequest.class, "challenge", "http://unused/"));
        assertEquals("licence", new String(key));
        assertEquals("POST /license header:secret challenge", server.requests.take());

        server.response = "cert";
        byte[] cert = callback.executeProvisionRequest(null,
                request(MediaDrm.ProvisionRequest.class, "signed", server.url + "provision?k=1"));
        assertEquals("cert", new String(cert));
        // signedRequest is joined with & because the default URL already carries "?k=1".
        assertEquals("POST /provision?k=1&signedRequest=signed header:null ", server.requests.take());
        server.server.stop(0);
    }
}
