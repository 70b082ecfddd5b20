/*
 * Gives each app installation a persistent id, stored in a file named INSTALLATION in the app's
 * files directory and cached in a static field. On the first run the id comes from a session
 * request to the given host, with a random UUID as fallback, and is written to that file. Later
 * calls read it back. Because id() is static and synchronized, callers run one at a time.
 */
package am.mediastre.mediastreamplatformsdkandroid;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Installation {
    private static String uniqueID = null;
    private static final String INSTALLATION = "INSTALLATION";

    public synchronized static String id(Context context, String host) {
        if (uniqueID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists())
                    return writeInstallationFile(installation, host);
                uniqueID = readInstallationFile(installation);
            } catch (Exception e) {
                // Any I/O, network or interruption failure reaches the caller unchecked, wrapped
                // in a RuntimeException.
                throw new RuntimeException(e);
            }

        }

        return uniqueID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file, with its length cast to int, and decodes the bytes with the
        // platform default charset.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static String writeInstallationFile(File installation, String host) throws IOException, ExecutionException, InterruptedException {
        FileOutputStream out = new FileOutputStream(installation);
        // get() blocks the calling thread until the background request finishes. The id is written
        // with the default charset, which matches readInstallationFile.
        String id = new GetUniqueIDTask().execute(host).get();
        out.write(id.getBytes());
        out.close();
        return id;
    }

    /**
     * Gets a unique ID
     */
    private static class GetUniqueIDTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            InputStream inStream = null;
            String mdstrmuid = UUID.randomUUID().toString();

            try {
                // The host is joined directly with "api/session", so it needs a trailing slash.
                // Only a JSON object whose status is "ok" replaces the random UUID, taking
                // data.MDSTRMUID; any other reply or exception keeps the UUID.
                URL url = new URL(params[0] + "api/session");
                urlConnection = (HttpURLConnection) url.openConnection();
                BufferedReader bReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String temp, response = "";
                while ((temp = bReader.readLine()) != null) {
                    response += temp;
                }
                JSONObject obj = (JSONObject) new JSONTokener(response).nextValue();
                String status = obj.getString("status");
                if (status.equals("ok")) {
                    JSONObject data = obj.getJSONObject("data");
                    mdstrmuid = data.getString("MDSTRMUID");
                }
            } catch (Exception e) {
                // keep the locally generated id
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

            return mdstrmuid;
        }

    }

}
