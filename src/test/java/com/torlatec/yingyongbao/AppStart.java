package com.torlatec.yingyongbao;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.suyutech.h5.cache.library.WebViewService;
import com.suyutech.h5.cache.library.X5CacheSdkWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The app's start under Robolectric, its host here: mvn -q test -Dtest=AppStart */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        grantPermissions();
        pageFinished(launch().get());
        idle(5000);
    }

    /** The user's yes to the permissions that the game screen asks for. */
    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the service that the application started, then the launcher activity and the one that the splash opens. */
    static ActivityController<? extends Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(WebViewService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
        idle(1000);
        return open(shadowOf(splash).getNextStartedActivity());
    }

    static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    static WebView webView(Activity game) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        return (WebView) ((X5CacheSdkWebView) layout.getChildAt(0)).getView();
    }

    /** What the web view tells its client when the page has loaded. */
    static void pageFinished(Activity game) {
        WebView web = webView(game);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
