/*
 * Receives the X5 web view and the URL of a finished page.
 */
package com.suyutech.h5.cache.library.listener;

import com.tencent.smtt.sdk.WebView;

/**
 * 页面加载完成的回调
 */
public interface onX5PageFinishedListener<T> {
    void onX5PageFinished(WebView view, String url);
}
