package app.poi.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.map.core.APIStatus;
import app.map.core.GeoPoint;
import app.map.model.PoiSearchResult;
import app.network.NglpConfig;

/** The online nearby search: request building, the API envelope and the result parser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {"com.quatevik", "com.quatetix"})
public class NearbySearchTest {

    private static HttpServer server;
    private static volatile String reply;
    private static volatile String query;
    private static volatile String inGbHeader;

    @BeforeClass
    public static void startServer() throws Exception {
        // The API's host is a setting read once per run: reuse its port when it is already set.
        String host = System.getProperty("nglp.host");
        int port = host == null ? 0 : Integer.parseInt(host.substring(host.lastIndexOf(':') + 1));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
            inGbHeader = exchange.getRequestHeaders().getFirst("inGb");
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("nglp.host", "http://127.0.0.1:" + server.getAddress().getPort());
        // As at the program's start: the settings register the request defaults.
        NglpConfig.setDebug(false);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static Object search() throws InterruptedException {
        final Object[] outcome = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        NearbySearch search = new NearbySearch();
        NearbySearch.SearchOptions options = NearbySearch.SearchOptions.ofKeywordAt("加油站", new GeoPoint(116.39, 39.9), 1000);
        options.setPageNum(1);
        search.setOptions(options);
        search.setCallback(new NearbySearch.SearchCallback() {
            @Override
            public void onSuccess(PoiSearchResult result) {
                outcome[0] = result;
                done.countDown();
            }

            @Override
            public void onFailure(APIStatus err) {
                outcome[0] = err;
                done.countDown();
            }
        });
        search.execute();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return outcome[0];
    }

    @Test
    public void findsPlacesNearAPoint() throws Exception {
        reply = "{\"status\":200,\"data\":{\"total\":2,\"pnum\":1,\"city\":\"北京市\","
                + "\"pois\":[{\"pid\":\"p1\",\"nm\":\"加油站A\",\"lonlat\":\"116.4,39.91\",\"addr\":\"东城区\",\"dis\":\"120\"}],"
                + "\"dists\":[{\"nm\":\"东城区\",\"adcode\":\"110101\",\"lv\":3,\"lonlat\":\"116.41,39.93\"}]}}";
        PoiSearchResult result = (PoiSearchResult) search();

        assertEquals(2, result.total);
        assertEquals(1, result.pageIndex);
        assertEquals("加油站A", result.pois[0].name);
        assertEquals(39.91, result.pois[0].lonLat.y, 1e-9);
        assertEquals("110101", result.districts[0].adcode);

        assertTrue(query, query.contains("kw=加油站") && query.contains("lonlat=116.39,39.9")
                && query.contains("radius=1000") && query.contains("pnum=1"));
        // Unset values (null, "null", Integer.MIN_VALUE) are not sent.
        assertFalse(query, query.contains("city=") || query.contains("aswitch=") || query.contains("zoom="));
        assertEquals("g02", inGbHeader);
    }

    @Test
    public void anErrorStatusInTheReplyIsReportedAsAFailure() throws Exception {
        reply = "{\"status\":1009,\"msg\":\"no data\"}";
        APIStatus status = (APIStatus) search();
        assertEquals(1009, status.getStatus());
        assertEquals("no data", status.getMessage());
    }
}
