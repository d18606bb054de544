/*
 * Exercises CacheLoader against a local HttpServer, with requests going through an AsyncHttpClient
 * that carries a disk response cache in a per-test temporary folder. Before each test a fresh
 * server, client, cache and loader are built, and after it the server is stopped. The load helper
 * blocks until the loader's callback fires and, when a body arrives, until that body is drained,
 * so that the cache can store it. The tests check the served-from marker and headers for four
 * cases: first network load, cached repeat, a hand-built conditionally cached answer fed to
 * CacheResultListener, and a refused connection.
 */
package app.cache.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.callback.DataCallback.NullDataCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.Headers;
import com.koushikdutta.async.http.cache.ResponseCacheMiddleware;
import com.koushikdutta.ion.Loader.LoaderEmitter;
import com.koushikdutta.ion.ResponseServedFrom;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheLoaderTest {

    @Rule
    public final TemporaryFolder cacheFolder = new TemporaryFolder();
    private HttpServer server;
    private CacheLoader loader;
    /**
     * Overwritten by every load callback and read after load returns, so it holds the error of the
     * most recent load only.
     */
    private Exception error;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Every answer may be kept a minute.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same answer, so each test picks its own path only for readability; a
        // repeat of any URL within the max-age can be answered from the cache.
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Cache-Control", "max-age=60");
            exchange.getResponseHeaders().set("ETag", "\"v1\"");
            // The declared length of 5 must match the five bytes of "hello" written below; the
            // tests assert length() is 5.
            exchange.sendResponseHeaders(200, 5);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write("hello".getBytes());
            }
            exchange.close();
        });
        server.start();
        // Port 0 above lets the OS choose a free port, so the real one is read back here to build
        // the base URL.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        AsyncHttpClient client = new AsyncHttpClient(new AsyncServer());
        // The cache lives under the per-test folder, so no test sees another's entries; 1 << 20
        // gives a limit of 1,048,576 bytes.
        ResponseCacheMiddleware.addCache(client, new File(cacheFolder.getRoot(), "http"), 1 << 20);
        loader = new CacheLoader(client);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private LoaderEmitter load(String url) throws Exception {
        CompletableFuture<LoaderEmitter> result = new CompletableFuture<>();
        // The callback may run on the AsyncServer's thread, so the emitter is passed back to the
        // test thread through the CompletableFuture.
        loader.load(new AsyncHttpGet(url), (e, item) -> {
            error = e;
            // A null data emitter comes with a failed connection; there is no body to drain, so
            // the result is completed at once.
            if (item.getDataEmitter() == null) {
                result.complete(item);
                return;
            }
            // The cache keeps a response once its body has been read to the end.
            item.getDataEmitter().setDataCallback(new NullDataCallback());
            item.getDataEmitter().setEndCallback(end -> result.complete(item));
        });
        // A callback that never fires makes get throw a TimeoutException after ten seconds,
        // failing the test instead of hanging it.
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void firstLoadComesFromTheNetwork() throws Exception {
        LoaderEmitter item = load(base + "/fresh");
        assertNull(error);
        assertEquals(ResponseServedFrom.LOADED_FROM_NETWORK, item.getServedFrom());
        assertEquals(5, item.length());
        assertEquals(200, item.getHeaders().code());
        assertEquals("\"v1\"", item.getHeaders().getHeaders().get("ETag"));
        assertEquals(base + "/fresh", item.getRequest().getUri().toString());
    }

    @Test
    public void freshRepeatComesFromTheCache() throws Exception {
        // The first load is needed to fill the cache, and load drains its body so that the entry
        // is stored before the repeat.
        load(base + "/fresh");
        LoaderEmitter item = load(base + "/fresh");
        assertEquals(ResponseServedFrom.LOADED_FROM_CACHE, item.getServedFrom());
        assertEquals(5, item.length());
    }

    @Test
    public void revalidatedAnswerIsMarkedConditionalCache() {
        // The client's cache marks an answer revalidated by a 304 so; here that answer is made by hand.
        Headers headers = new Headers();
        headers.set(ResponseCacheMiddleware.SERVED_FROM, ResponseCacheMiddleware.CONDITIONAL_CACHE);
        headers.set("Content-Length", "5");
        // The proxy answers headers() with the hand-built headers and code() with 200, and every
        // other method with null.
        AsyncHttpResponse response = (AsyncHttpResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AsyncHttpResponse.class},
                (proxy, method, args) -> method.getName().equals("headers") ? headers
                        : method.getName().equals("code") ? 200 : null);
        AtomicReference<LoaderEmitter> result = new AtomicReference<>();
        // A null exception tells the listener the connection succeeded, so it builds the emitter
        // from the response.
        new CacheResultListener(loader, (e, item) -> result.set(item)).onConnectCompleted(null, response);
        assertEquals(ResponseServedFrom.LOADED_FROM_CONDITIONAL_CACHE, result.get().getServedFrom());
        // The length of 5 can only come from the Content-Length header set above, because the
        // proxy has no body.
        assertEquals(5, result.get().length());
    }

    @Test
    public void failedConnectionGivesTheException() throws Exception {
        int port;
        // Binding a socket to a free port on the server's address and then closing it yields a
        // port that is expected to refuse the connection.
        try (ServerSocket closed = new ServerSocket(0, 1, server.getAddress().getAddress())) {
            port = closed.getLocalPort();
        }
        LoaderEmitter item = load("http://127.0.0.1:" + port + "/");
        assertNotNull(error);
        assertNull(item.getDataEmitter());
        // With no response there is no length to report, so -1 is expected, while the served-from
        // value still says network.
        assertEquals(-1, item.length());
        assertEquals(ResponseServedFrom.LOADED_FROM_NETWORK, item.getServedFrom());
    }
}
