/*
 * Extends the SDK's application class so that, once the inherited setup has run, process creation
 * also starts WebViewService.
 */
package com.torlatec.yingyongbao;

import android.content.Intent;

import com.suyutech.h5.cache.library.WebViewService;

public class GameApplication extends com.lwwxxiaomi.GameApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        preInitService();
    }

    void preInitService() {
        Intent intent = new Intent(this, WebViewService.class);
        startService(intent);
    }
}
