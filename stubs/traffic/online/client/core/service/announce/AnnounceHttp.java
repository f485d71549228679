// Stand-in for the transport of the online traffic service's client SDK, which no registry serves.
// It sends a GET to the service at the host set by the system property "traffic.host" (this
// machine by default) and reads the JSON reply; a reply whose status is not 200 is an error.
package traffic.online.client.core.service.announce;

import app.map.core.APIStatus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

final class AnnounceHttp {

    /** Thrown with the status handed to the caller's onError. */
    static final class Failure extends Exception {
        final APIStatus status;

        Failure(int code, String message) {
            super(message);
            status = new APIStatus(code, message);
        }
    }

    private AnnounceHttp() {
    }

    static JSONObject get(String path, Map<String, String> params) throws Failure {
        StringBuilder url = new StringBuilder(System.getProperty("traffic.host", "http://127.0.0.1:8080")).append(path);
        char sep = '?';
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    url.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    sep = '&';
                }
            }
        } catch (IOException e) {
            throw new Failure(APIStatus.errBadParam, e.getMessage());
        }
        String body;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try {
                int code = conn.getResponseCode();
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                body = in == null ? "" : read(in);
                if (code != 200) {
                    throw new Failure(code, body);
                }
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            throw new Failure(APIStatus.errNetwork, String.valueOf(e.getMessage()));
        }
        try {
            JSONObject json = new JSONObject(body);
            int status = json.optInt("status", APIStatus.statusOk);
            if (status != APIStatus.statusOk) {
                throw new Failure(status, json.optString("message"));
            }
            return json;
        } catch (JSONException e) {
            throw new Failure(APIStatus.errParse, e.getMessage());
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
