/*
 * Holds one process-wide interceptor behind getInstance, and each method forwards to it. init
 * replaces any earlier interceptor, so calling it again starts over with the new Builder's
 * settings. Calls made before any init do nothing, and interceptRequest then gives null.
 */
package com.suyutech.h5.cache.library.cachewebviewlib;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

/**
 * 全局唯一的缓存拦截器，init之前的调用什么也不做
 */
public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private WebViewCacheInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        // A new interceptor has no referer or user agent until loadUrl is called on it.
        interceptor = new WebViewCacheInterceptor(builder);
    }

    public void loadUrl(String url, String userAgent) {
        if (interceptor != null) {
            interceptor.loadUrl(url, userAgent);
        }
    }

    public void clearCache() {
        if (interceptor != null) {
            interceptor.clearCache();
        }
    }

    /** GET请求：可缓存的返回资源，否则null交给WebView自己加载 */
    public WebResourceResponse interceptRequest(String url) {
        return interceptor == null ? null : interceptor.interceptRequest(url);
    }

    public void onPageFinished(WebView view, String url) {
        if (interceptor != null) {
            interceptor.onPageFinished(view, url);
        }
    }
}
