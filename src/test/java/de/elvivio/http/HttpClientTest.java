/*
 * Runs HttpClient against a JDK HttpServer in this process. The handler records each request's
 * method, Content-Type and body in one string, then answers JSON with status 404 for the path
 * /missing and 200 for any other path. The tests cover GET content, PUT bodies taken from a string
 * and from a stream sent twice, an error status, and a server that is no longer listening.
 */
package de.elvivio.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import de.elvivio.http.entity.HttpEntityBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private HttpServer server;
    /**
     * This holds only the latest request, because each request the handler sees overwrites it, so
     * the asserts check the last call made.
     */
    private String received;
    private final HttpClient client = new HttpClient(RuntimeEnvironment.getApplication());

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and url() reads the chosen port back from the
        // server address.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The recorded form is "METHOD content-type body", for example "PUT application/json
            // {...}", which is what the PUT tests compare against.
            received = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            final boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            final byte[] body = (missing ? "{\"error\":\"unknown\"}" : "{\"name\":\"Birke\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            // The declared length equals the body's byte count, so the response is sent with a
            // fixed length and the client reads exactly these bytes.
            exchange.sendResponseHeaders(missing ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    @Test
    public void getAndPutReachTheServer() {
        final HttpResult get = client.sendGet(new HttpRequest(url("/pollen")));
        assertEquals(200, get.statusCode);
        assertNull(get.error);
        assertEquals("{\"name\":\"Birke\"}", get.content);

        final HttpWriteRequest put = new HttpWriteRequest(url("/subscription"));
        put.entity = new HttpEntityBuilder().setContent("{\"locations\":[\"01067\"]}").setContentType("application/json").build();
        assertTrue(client.sendPut(put).isStatusOK());
        assertEquals("PUT application/json {\"locations\":[\"01067\"]}", received);
    }

    @Test
    public void aRequestOverAStreamWithoutMarkSendsItsBodyAgain() {
        final HttpWriteRequest put = new HttpWriteRequest(url("/subscription"));
        final byte[] body = "{\"locations\":[\"01067\"]}".getBytes(StandardCharsets.UTF_8);
        // A SequenceInputStream does not support mark, so the client cannot rewind this entity by
        // resetting it, yet the second PUT below must still carry the full body.
        put.entity = new HttpEntityBuilder().setContent(new SequenceInputStream(
                Collections.enumeration(List.of(new ByteArrayInputStream(body))))).setContentType("application/json").build();

        assertTrue(client.sendPut(put).isStatusOK());
        assertTrue(client.sendPut(put).isStatusOK());
        // The string holds the second PUT, so this shows that the body was sent again in full and
        // not as an empty stream.
        assertEquals("PUT application/json {\"locations\":[\"01067\"]}", received);
    }

    @Test
    public void errorStatusAndUnreachableServerAreFailures() {
        final HttpResult missing = client.sendGet(new HttpRequest(url("/missing")));
        assertEquals(404, missing.statusCode);
        assertNotNull(missing.error);
        assertEquals("{\"error\":\"unknown\"}", missing.content);

        // The URL is built while the server is still up, and then the port is closed, so the GET
        // below finds nothing listening.
        final String gone = url("/pollen");
        server.stop(0);
        final HttpResult offline = client.sendGet(new HttpRequest(gone));
        // Status 0 stands for "no response at all", as opposed to the 404 above, which still
        // carries content.
        assertEquals(0, offline.statusCode);
        assertNotNull(offline.error);
        // a read without any answer is repeated, asking the cache
        assertTrue(offline.retry);
        assertTrue(offline.request.useCache);
    }
}
