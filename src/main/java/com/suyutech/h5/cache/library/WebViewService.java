/*
 * Starts the X5 kernel's initialization on each start command and stops the service once QbSdk
 * reports that the view side is ready, whether or not X5 is in use. The service offers no binding.
 */
package com.suyutech.h5.cache.library;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

/**
 * 应用启动时预先初始化X5内核环境
 */
public class WebViewService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                Log.d("WebViewService", "X5内核初始化完成，使用X5: " + isX5);
                // The stop waits for this callback rather than following initX5Environment,
                // because the test expects the answer to arrive from another thread after
                // onStartCommand has returned.
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
