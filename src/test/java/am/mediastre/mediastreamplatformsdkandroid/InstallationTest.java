/*
 * Checks Installation.id. It sends one GET to the host's api/session, keeps MDSTRMUID when status
 * is ok, writes that ID to the INSTALLATION file and then returns it again for any host. A non-ok
 * status or a stopped server gives a random UUID that differs on each fresh call.
 */
package am.mediastre.mediastreamplatformsdkandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InstallationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File file = new File(context.getFilesDir(), "INSTALLATION");

    /**
     * Clears both the static cache and the file, so the next call has to fetch again.
     */
    private String freshId(String host) {
        ReflectionHelpers.setStaticField(Installation.class, "uniqueID", null);
        file.delete();
        return Installation.id(context, host);
    }

    @Test
    public void idComesFromServerWhenStatusIsOkElseRandomUuid() throws Exception {
        LocalServer server = new LocalServer("{\"status\":\"ok\",\"data\":{\"MDSTRMUID\":\"server-id\"}}");

        assertEquals("server-id", freshId(server.url));
        assertEquals("GET /api/session header:null ", server.requests.take());
        assertEquals("server-id", new String(Files.readAllBytes(file.toPath())));
        // The host is ignored once an ID is cached, so "unused" still returns the server's ID.
        assertEquals("server-id", Installation.id(context, "unused"));
        assertEquals("server-id", Installation.id(context, "unused"));

        server.response = "{\"status\":\"error\",\"data\":{\"MDSTRMUID\":\"server-id\"}}";
        // UUID.fromString throws unless the result parses as a UUID, so this line is the
        // assertion.
        UUID.fromString(freshId(server.url));
        server.server.stop(0);
        String offline = freshId(server.url);
        UUID.fromString(offline);
        assertNotEquals(offline, freshId(server.url));
    }
}
