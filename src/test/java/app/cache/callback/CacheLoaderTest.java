package app.cache.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import lib.net.async.http.NetworkClient;
import lib.net.async.http.NetworkRequest;
import lib.net.load.LoadResult.LoadResultItem;
import lib.net.load.LoadSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheLoaderTest {

    private HttpServer server;
    private final CacheLoader loader = new CacheLoader(new NetworkClient());
    private Exception error;
    private String base;

    @Before
    public void startServer() throws Exception {
        // "/fresh" may be kept a minute; "/stale" must be revalidated, and its ETag answers 304.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean fresh = exchange.getRequestURI().getPath().equals("/fresh");
            exchange.getResponseHeaders().set("Cache-Control", fresh ? "max-age=60" : "max-age=0");
            exchange.getResponseHeaders().set("ETag", "\"v1\"");
            if ("\"v1\"".equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                exchange.sendResponseHeaders(304, -1);
            } else {
                exchange.sendResponseHeaders(200, 5);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write("hello".getBytes());
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private LoadResultItem load(String url) throws Exception {
        CompletableFuture<LoadResultItem> result = new CompletableFuture<>();
        loader.load(new NetworkRequest(new URL(url), "GET"), (e, item) -> {
            error = e;
            result.complete(item);
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void firstLoadComesFromTheNetwork() throws Exception {
        LoadResultItem item = load(base + "/fresh");
        assertNull(error);
        assertEquals(LoadSource.LOADED_FROM_NETWORK, item.source);
        assertEquals(5, item.size);
        assertEquals(200, item.response.getStatusCode());
        assertEquals("\"v1\"", item.headers.getHeaders().get("ETag"));
        assertEquals(base + "/fresh", item.request.getUrl().toString());
    }

    @Test
    public void freshRepeatComesFromTheCache() throws Exception {
        load(base + "/fresh");
        LoadResultItem item = load(base + "/fresh");
        assertEquals(LoadSource.LOADED_FROM_CACHE, item.source);
        assertEquals(5, item.size);
    }

    @Test
    public void staleRepeatIsRevalidated() throws Exception {
        load(base + "/stale");
        LoadResultItem item = load(base + "/stale");
        assertEquals(LoadSource.LOADED_FROM_CONDITIONAL_CACHE, item.source);
        assertEquals(5, item.size);
    }

    @Test
    public void failedConnectionGivesTheException() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, server.getAddress().getAddress())) {
            port = closed.getLocalPort();
        }
        LoadResultItem item = load("http://127.0.0.1:" + port + "/");
        assertNotNull(error);
        assertNull(item.response);
        assertEquals(-1, item.size);
        assertEquals(LoadSource.LOADED_FROM_NETWORK, item.source);
    }
}
