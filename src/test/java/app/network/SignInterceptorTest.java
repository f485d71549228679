package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.quatevik.nglp.core.NGLPApi;

import java.io.IOException;
import java.util.Base64;
import java.util.Locale;

import nativestub.ShadowNativeInterface;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Requests to the gateway are signed; without a key they are never sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {"com.quatevik", "com.quatetix"}, shadows = {ShadowNativeInterface.class})
public class SignInterceptorTest {

    private static Request send(String url) throws IOException {
        final Request[] sent = new Request[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new SignInterceptor())
                .addInterceptor(chain -> {
                    sent[0] = chain.request();
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "")).build();
                })
                .build();
        client.newCall(new Request.Builder().url(url).build()).execute();
        return sent[0];
    }

    @Test
    public void gatewayRequestsAreSignedOnlyWithAnInstalledKey() throws Exception {
        System.setProperty("nglp.time.host", "http://127.0.0.1:9");
        try {
            send("https://gateway.example/place/v1/nearby?kw=a");
            fail("an unsigned request was sent");
        } catch (IOException expected) {
            // NGLPApi is not set up: no signature, no request.
        }

        // Set up on a phone whose language writes other digits (Persian); the time sent stays ASCII.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("fa"));
        try {
            NGLPApi.init(RuntimeEnvironment.getApplication(), "test-api-key", "test-serial");
        } finally {
            Locale.setDefault(locale);
        }
        Request first = send("https://gateway.example/place/v1/nearby?kw=a");
        assertTrue(first.header("x-ts").matches("[0-9]{14}"));
        assertEquals("test-api-key", first.header("x-apikey"));
        assertEquals(32, Base64.getDecoder().decode(first.header("x-sign")).length);
        Request second = send("https://gateway.example/place/v1/nearby?kw=b");
        assertNotEquals(first.header("x-sign"), second.header("x-sign"));

        // Other hosts get the API key as a parameter instead of a signature.
        Request other = send("http://127.0.0.1:9/a");
        assertNull(other.header("x-sign"));
        assertEquals("test-api-key", other.url().queryParameter("apiKey"));
    }
}
