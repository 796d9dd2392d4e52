/*
 * Builds an X5 web view with JavaScript and DOM storage turned on. Its client sends each GET
 * request's URL to the process-wide cache interceptor and passes each finished page on to that
 * interceptor.
 */
package com.suyutech.h5.cache.library;

import android.content.Context;

import com.suyutech.h5.cache.library.cachewebviewlib.WebViewCacheInterceptorInst;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5 WebView：请求交给缓存拦截器，页面加载完成交给Builder的监听
 */
public class X5CacheSdkWebView extends WebView {
    public X5CacheSdkWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Only GET goes to the cache. Any other method, or a null answer from the
                // interceptor, leaves the resource to the web view's own loading. The full URL
                // with its query is passed on, and the interceptor strips the query itself.
                return "GET".equalsIgnoreCase(request.getMethod())
                        ? WebViewCacheInterceptorInst.getInstance().interceptRequest(request.getUrl().toString()) : null;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebViewCacheInterceptorInst.getInstance().onPageFinished(view, url);
            }
        });
    }
}
