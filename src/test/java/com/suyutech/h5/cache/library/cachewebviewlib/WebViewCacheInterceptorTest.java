/*
 * Runs against a local HTTP server that counts requests per path and records the last request's
 * headers. It answers 200 with "body" plus the path, or 404 with no body for any path containing
 * "missing". Each test calls init to build a fresh interceptor through the singleton and reads
 * answers through get. The fetch counts show whether an answer came from disk or from the network.
 * The last test goes through the game web view's client instead of the singleton.
 */
package com.suyutech.h5.cache.library.cachewebviewlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.suyutech.h5.cache.library.X5CacheSdkWebView;
import com.suyutech.h5.cache.library.cachewebviewlib.config.CacheExtensionConfig;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/** The cache's rules, through the Builder and the Inst as MainActivity uses them, with a local server as the CDN. */
@RunWith(RobolectricTestRunner.class)
public class WebViewCacheInterceptorTest {
    private final Map<String, Integer> fetches = new HashMap<>();
    private Headers lastHeaders;
    private HttpServer server;
    private String cdn;

    @Before
    public void startCdn() throws IOException {
        // Port 0 lets the system choose a free port, and cdn reads it back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            fetches.merge(path, 1, Integer::sum);
            lastHeaders = exchange.getRequestHeaders();
            byte[] body = ("body" + path).getBytes();
            boolean found = !path.contains("missing");
            // A response length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            exchange.getResponseBody().write(found ? body : new byte[0]);
            exchange.close();
        });
        server.start();
        // The prefix ends in /game, so server paths look like /game/a.js, which are the keys that
        // fetches is checked with.
        cdn = "http://127.0.0.1:" + server.getAddress().getPort() + "/game";
    }

    @After
    public void stopCdn() {
        server.stop(0);
    }

    private void init(long cacheSize) {
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(RuntimeEnvironment.getApplication());
        builder.setCachePath("wdpt_cache").setCacheSize(cacheSize).setUrlCdn(cdn).setAssetsDir("static").setDebug(true);
        builder.setCacheExtensionConfig(new CacheExtensionConfig());
        WebViewCacheInterceptorInst.getInstance().init(builder);
        // Sets the user agent and referer that the first test expects the server to receive.
        WebViewCacheInterceptorInst.getInstance().loadUrl(cdn + "/index.html?v=1", "game-agent");
    }

    private static String get(String url) throws IOException {
        WebResourceResponse response = WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
        // A null response means the request was left to the web view.
        return response == null ? null : new String(response.getData().readAllBytes());
    }

    @Test
    public void cachedFileIsFetchedOnceThenAnsweredFromDisk() throws IOException {
        init(900);
        assertEquals("body/game/a.js", get(cdn + "/a.js?v=1"));
        assertEquals("game-agent", lastHeaders.getFirst("User-Agent"));
        assertEquals(cdn + "/index.html?v=1", lastHeaders.getFirst("Referer"));
        // Only the query differs, and it is stripped, so this read comes from the cached file and
        // the fetch count stays at 1.
        assertEquals("body/game/a.js", get(cdn + "/a.js?v=2"));
        assertEquals(1, (int) fetches.get("/game/a.js"));
    }

    @Test
    public void otherUrlsAndTypesAndFailedDownloadsAreLeftToTheWebView() throws IOException {
        init(900);
        // index.html has an extension outside the list and /other lies outside the prefix, so
        // neither reaches the server. missing.js is fetched once, gets 404 and yields null.
        assertNull(get(cdn + "/index.html"));
        assertNull(get(cdn.replace("/game", "/other") + "/a.js"));
        assertTrue(fetches.isEmpty());
        assertNull(get(cdn + "/missing.js"));
        assertEquals(1, (int) fetches.get("/game/missing.js"));
    }

    @Test
    public void clearCacheMakesTheNextRequestFetchAgain() throws IOException {
        init(900);
        get(cdn + "/a.js");
        WebViewCacheInterceptorInst.getInstance().clearCache();
        get(cdn + "/a.js");
        assertEquals(2, (int) fetches.get("/game/a.js"));
    }

    @Test
    public void sizeBoundDropsTheOldest() throws IOException {
        init(20); // each body is 14 bytes: the cache holds one
        get(cdn + "/a.js");
        get(cdn + "/b.js");
        get(cdn + "/b.js");
        get(cdn + "/a.js");
        // Trace: a (14 bytes) is kept. b makes the total 28, which is over 20, so the older a is
        // deleted. The second read of b is a hit. a is fetched again and evicts b. That gives b
        // one fetch and a two.
        assertEquals(1, (int) fetches.get("/game/b.js"));
        assertEquals(2, (int) fetches.get("/game/a.js"));
    }

    @Test
    public void gameWebViewRoutesItsRequestsThroughTheCache() throws IOException {
        init(900);
        // The test treats getView as an android.webkit.WebView, so that the shadow can hand back
        // the client that the X5 view installed.
        WebView web = (WebView) new X5CacheSdkWebView(RuntimeEnvironment.getApplication()).getView();
        // A dynamic proxy implements the request by answering getUrl and getMethod. Every boolean
        // method gives false and everything else gives null.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl")
                        ? Uri.parse(cdn + "/a.js") : method.getName().equals("getMethod") ? "GET"
                        : method.getReturnType() == boolean.class ? false : null);
        // The downloaded body comes back through the installed client, so the GET went through the
        // cache.
        assertEquals("body/game/a.js", new String(shadowOf(web).getWebViewClient()
                .shouldInterceptRequest(web, request).getData().readAllBytes()));
    }
}
