/*
 * Drives the game activity under Robolectric from a launched app. It checks what can be observed:
 * the URLs the web view loads, window flags, log lines under the ZQB and lwwxxiaomi tags, dialogs
 * and lifecycle calls. Calls from the page go through js, which invokes the object registered as
 * h5_sdk. Calls to the page are recovered by received, which watches for
 * javascript:callFromSDK('…') URLs and parses their JSON. Most tests start from game(), which
 * grants both permissions first so that, as the permission tests expect, the SDK initializes
 * without waiting for an answer.
 */
package com.torlatec.yingyongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.WindowManager;
import android.webkit.WebView;

import com.lwwxxiaomi.Platform;
import com.lwwxxiaomi.User;
import com.lwwxxiaomi.notifier.ExitNotifier;
import com.suyutech.h5.cache.library.WebViewService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The game screen's jobs, from the app's start; the page's side is played through the h5_sdk bridge. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One JSON object with every role and order field. It serves Pay, with order-1, and the role
     * reports, whose log lines the test matches against zone 7, role r9 and level 30.
     */
    private static final String ROLE = "{\"zoneId\":\"7\",\"zoneName\":\"七区\",\"roleId\":\"r9\",\"roleName\":\"哪吒\","
            + "\"roleLevel\":\"30\",\"vip\":\"2\",\"balance\":\"100\",\"partyId\":\"p1\",\"partyName\":\"昆仑\","
            + "\"roleCreateTime\":\"1700000000\",\"cpOrderNo\":\"order-1\",\"goodsId\":\"g6\",\"count\":60,"
            + "\"amount\":6,\"extradata\":\"x\"}";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Permissions are granted before launch, because launch already runs the activities' setup.
     */
    private ActivityController<? extends Activity> game() throws Exception {
        AppStart.grantPermissions();
        return AppStart.launch();
    }

    /**
     * Calls the bridge object directly, as a page script would through the h5_sdk name.
     */
    private static void js(Activity game, String tag, String content) {
        ((MainActivity.JavaScriptInterface) shadowOf(AppStart.webView(game)).getJavascriptInterface("h5_sdk"))
                .callFromJS(tag, content);
    }

    /** Lets the main looper run; answers the JSON of each callFromSDK script that the page received, in order. */
    private static List<JSONObject> received(Activity game, long millis) throws Exception {
        WebView web = AppStart.webView(game);
        String last = shadowOf(web).getLastLoadedUrl();
        List<JSONObject> calls = new ArrayList<>();
        // Checks the last loaded URL after each 10 ms step. Two calls inside one step show up only
        // as the later one, and a URL equal to the previous one is not counted.
        for (long t = 0; t < millis; t += 10) {
            AppStart.idle(10);
            String url = shadowOf(web).getLastLoadedUrl();
            if (!url.equals(last) && url.startsWith("javascript:callFromSDK('")) {
                // Cuts the prefix and the closing "')" off the URL. Example: for the uid guest'1\
                // the page gets {"userid":"guest\'1\\\\"}. The check below finds no bare quote in
                // that text, and the unescape gives {"userid":"guest'1\\"}, which parses back to
                // guest'1\.
                String value = url.substring("javascript:callFromSDK('".length(), url.length() - 2);
                assertFalse(url, value.replaceAll("\\\\.", "").contains("'")); // one JS string
                calls.add(new JSONObject(value.replaceAll("\\\\(.)", "$1")));
            }
            last = url;
        }
        return calls;
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void applicationStartsTheServiceThatPreparesX5() throws Exception {
        // Robolectric creates the application before the test runs, so its service start is
        // already queued.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WebViewService.class.getName(), started.getComponent().getClassName());
        WebViewService service = Robolectric.buildService(WebViewService.class, started).create().startCommand(0, 1).get();
        // Up to 200 rounds of a 50 ms sleep plus 50 ms of looper time. The stop can need both the
        // other thread and the main looper.
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) { // X5 answers from its own thread
            Thread.sleep(50);
            AppStart.idle(50);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void splashOpensTheGameAndFinishes() {
        // setup runs create through resume. The splash is expected to start the game and finish
        // within 1000 ms of looper time.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppStart.idle(1000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void gameScreenLoadsTheGameAndInitsTheSdk() {
        AppStart.grantPermissions();
        // Only create runs, so the URL and the keep-screen-on flag checked here are those set in
        // onCreate.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).create().get();
        String url = shadowOf(AppStart.webView(game)).getLastLoadedUrl();
        assertTrue(url, url.matches("https://cdn\\.example/llmzqb/quick/yybtmld_test\\.html\\?v=\\d+"));
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        AppStart.idle(1000);
        assertTrue(logs("ZQB").contains("初始化成功"));
    }

    @Test
    public void sdkInitsAfterThePermissionAnswer() {
        // No permissions are granted, so the activity asks with request code 1. Initialization
        // must wait for the answer.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, shadowOf(game).getLastRequestedPermission().requestCode);
        AppStart.idle(1000);
        assertFalse(logs("ZQB").contains("初始化成功"));
        // A denial still starts the SDK, so what is awaited is the answer, not a grant.
        game.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AppStart.idle(1000);
        assertTrue(logs("ZQB").contains("初始化成功"));
    }

    @Test
    public void signInTellsThePageOnceItHasFinished() throws Exception {
        // the SDK's saved guest account, with characters that callJS must escape
        app.getSharedPreferences("lwwxxiaomi", 0).edit().putString("uid", "guest'1\\").commit();
        Activity game = game().get();
        // Logined is expected only once the page has finished. The first call carries the login
        // fields, and the second carries fcm.
        AppStart.pageFinished(game);
        List<JSONObject> received = received(game, 2000);
        assertEquals("Logined", received.get(0).getString("callTag"));
        assertEquals("guest'1\\", received.get(0).getString("userid"));
        assertEquals("quick_fshs", received.get(0).getString("channel"));
        assertEquals("1", received.get(0).getString("sdkversion"));
        assertEquals("1", received.get(1).getString("fcm"));
        AppStart.pageFinished(game); // a reload: login again
        assertEquals("Logined", received(game, 2000).get(0).getString("callTag"));
        Activity early = game().get(); // the SDK answers before the first page has finished
        // This idle lets the SDK answer while no page has finished yet. Logined must still wait
        // for pageFinished.
        AppStart.idle(1000);
        AppStart.pageFinished(early);
        assertEquals("Logined", received(early, 2000).get(0).getString("callTag"));
    }

    @Test
    public void payHandsTheOrderToPaymentAndGoesOnWithAFieldMissing() throws Exception {
        Activity game = game().get();
        js(game, "Pay", ROLE);
        // A body with only cpOrderNo must not stop the flow. The test expects a second failure log
        // with cpOrderID null rather than an exception.
        js(game, "Pay", "{\"cpOrderNo\":\"order-2\"}");
        AppStart.idle(1000);
        List<String> logs = logs("ZQB");
        assertTrue(logs.contains("支付失败: cpOrderID:order-1 message:unpaid: the stand-in takes no payment"));
        assertTrue(logs.contains("支付失败: cpOrderID:null message:unpaid: the stand-in takes no payment"));
    }

    @Test
    public void logoutLoadsTheGameAgainWithANewVersion() throws Exception {
        Activity game = game().get();
        AppStart.idle(1000);
        js(game, "Logout", "");
        AppStart.idle(1000);
        // Two lines are expected, the first load and the one after Logout, and they differ because
        // the version query changes.
        List<String> loads = logs("ZQB").stream().filter(m -> m.startsWith("游戏地址=")).collect(Collectors.toList());
        assertEquals(2, loads.size());
        assertNotEquals(loads.get(0), loads.get(1));
        // The newest logged address must be the one that the web view loaded last.
        assertEquals(loads.get(1), "游戏地址=" + shadowOf(AppStart.webView(game)).getLastLoadedUrl());
    }

    @Test
    public void roleReportsReachTheSdkCreateOnlyForReportCreate() throws Exception {
        Activity game = game().get();
        js(game, "ReportCreate", ROLE);
        js(game, "ReportLogin", ROLE);
        js(game, "levelup", ROLE);
        String role = "server 7 七区, role r9 哪吒, level 30";
        // ReportCreate is expected to reach the SDK's create-role call, while ReportLogin and
        // levelup both reach update. The tag holds exactly these three lines.
        assertEquals(Arrays.asList("create role: " + role, "update role: " + role, "update role: " + role),
                logs("lwwxxiaomi"));
    }

    @Test
    public void envirParamsAndTheNotchScreen() throws Exception {
        Activity game = game().get();
        WindowManager.LayoutParams attrs = game.getWindow().getAttributes();
        // The cutout mode and full-screen flag that DisplayCutoutDemo.openFullScreenModel sets are
        // expected on the game window.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, attrs.layoutInDisplayCutoutMode);
        assertTrue((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        js(game, "getEnvirParam", "");
        // 100 ms gives the answer ten looper steps to arrive.
        JSONObject env = received(game, 100).get(0);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        Resources res = app.getResources();
        // Same lookup as DisplayCutoutDemo.getStatusBarHeight. iswk is expected to carry this
        // height, and memery the device's total memory.
        int statusBar = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(statusBar > 0);
        assertEquals(String.valueOf(memory.totalMem), env.getString("memery"));
        assertEquals("1", env.getString("isMic"));
        assertEquals("4", env.getString("offset"));
        assertEquals(String.valueOf(statusBar), env.getString("iswk"));
        assertEquals("封神幻世", env.getString("title"));
        assertEquals("quick_fshs_logo", env.getString("syLogo"));
    }

    @Test
    public void switchAccountReloadsThePage() throws Exception {
        Activity game = game().get();
        // Calls the SDK's switch-account entry directly. The activity must then reload the page
        // exactly once.
        User.getInstance().switchAccount(game);
        AppStart.idle(1000);
        assertEquals(1, shadowOf(AppStart.webView(game)).getReloadInvocations());
    }

    @Test
    public void backKeyGoesBackElseAsksToExit() throws Exception {
        Activity game = game().get();
        WebView web = AppStart.webView(game);
        // With history, the back key goes back and no dialog appears. Without history, an exit
        // dialog follows.
        shadowOf(web).setCanGoBack(true);
        game.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(web).setCanGoBack(false);
        game.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle());
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage());
        boolean[] exited = {false};
        Platform.getInstance().setExitNotifier(new ExitNotifier() { // in place of System.exit, which ends the test JVM
            @Override
            public void onSuccess() {
                exited[0] = true;
            }

            @Override
            public void onFailed(String message, String trace) {
            }
        });
        // Confirming is expected to reach Platform's exit, and the notifier set above records the
        // success.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle(1000);
        assertTrue(exited[0]);
    }

    @Test
    public void resumeResumesTheSoundAndDestroyTakesTheWebViewDown() throws Exception {
        ActivityController<? extends Activity> controller = game();
        WebView web = AppStart.webView(controller.get());
        AppStart.idle(1000);
        // Resuming is expected to resume the page's sound through a javascript: URL.
        controller.pause().resume();
        assertEquals("javascript:SoundManager.instance.resume()", shadowOf(web).getLastLoadedUrl());
        // Destroying the activity must destroy its web view.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
