/*
 * Tests AppUtils.fetch against a local HTTP server from the JDK, and the column count at a fixed
 * screen width.
 */
package com.attribute.contris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private static final String BODY = "{\"kalbe\":[]}";
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = BODY.getBytes(StandardCharsets.UTF_8);
            // Only /movies gets 200; any other path gets 500 with the same body, so fetch has to
            // throw on the status alone.
            int status = exchange.getRequestURI().getPath().equals("/movies") ? 200 : 500;
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void fetchReturnsTheBodyAndThrowsOnErrorStatusOrBadAddress() throws IOException {
        assertEquals(BODY, AppUtils.fetch(base + "/movies"));
        assertThrows(IOException.class, () -> AppUtils.fetch(base + "/broken"));
        // An address with no scheme cannot form a URL, so fetch throws before any connection is
        // made.
        assertThrows(IOException.class, () -> AppUtils.fetch("1api-configapi-key2"));
    }

    @Test
    @Config(qualifiers = "w400dp")
    public void columnsAreTheWholeColumnsThatFitTheScreenWidth() {
        // At 400 dp, 400 / 120 is 3.33, which truncates to 3 whole columns.
        assertEquals(3, AppUtils.calculateNoOfColumns(RuntimeEnvironment.getApplication(), 120));
    }
}
