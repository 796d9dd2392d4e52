/*
 * Hosts an H5 game in a cache-backed WebView and links it to a native game SDK for init, login,
 * payment, role reports, logout, account switching and exit. onCreate registers the SDK notifiers
 * before Sdk.init, which runs at once if permissions are held and otherwise after the permission
 * result. It then sets up the cache interceptor and loads the game URL. The page calls native code
 * through h5_sdk.callFromJS, and native code answers through callJS, which runs callFromSDK in the
 * page with a JSON string. The flags logined, pageFinished and isInit are shared by the login
 * notifier and the page-finished listener, and they decide when login runs and when the Logined
 * message is sent.
 */
package com.torlatec.yingyongbao;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.lwwxxiaomi.BaseCallBack;
import com.lwwxxiaomi.Extend;
import com.lwwxxiaomi.Payment;
import com.lwwxxiaomi.Platform;
import com.lwwxxiaomi.Sdk;
import com.lwwxxiaomi.User;
import com.lwwxxiaomi.entity.GameRoleInfo;
import com.lwwxxiaomi.entity.OrderInfo;
import com.lwwxxiaomi.entity.UserInfo;
import com.lwwxxiaomi.notifier.ExitNotifier;
import com.lwwxxiaomi.notifier.InitNotifier;
import com.lwwxxiaomi.notifier.LoginNotifier;
import com.lwwxxiaomi.notifier.LogoutNotifier;
import com.lwwxxiaomi.notifier.PayNotifier;
import com.lwwxxiaomi.notifier.SwitchAccountNotifier;
import com.suyutech.h5.cache.library.X5CacheSdkWebView;
import com.suyutech.h5.cache.library.cachewebviewlib.WebViewCacheInterceptor;
import com.suyutech.h5.cache.library.cachewebviewlib.WebViewCacheInterceptorInst;
import com.suyutech.h5.cache.library.cachewebviewlib.config.CacheExtensionConfig;
import com.suyutech.h5.cache.library.listener.onX5PageFinishedListener;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏启动器Activity，用于开发者适配SDK。
 */
@SuppressLint("SimpleDateFormat")
public class MainActivity extends Activity {
    private LinearLayout layout;// 包含WebView的父布局
    private X5CacheSdkWebView mWebView;

    /**
     * Base game page; onLoaderURL appends a fresh ?v= value to it on each load.
     */
    private String url = "https://cdn.example/llmzqb/quick/yybtmld_test.html";
    private String productCode = "YOUR_PRODUCT_CODE";
    private String productKey = "YOUR_PRODUCT_KEY";
    private String channel = "quick_tmld";
    private String channel2 = "quick_fshs";
    private String channel3 = "quick_qj";

    private String channelName = "唐门六道";
    private String channelName2 = "封神幻世";
    private String channelName3 = "七绝";

    /**
     * Only "2" and "3" replace channel and channelName in onCreate, and any other value keeps
     * quick_tmld and its name. Example: "2" gives channel quick_fshs, which reaches the page as
     * channel in Logined and as syLogo quick_fshs_logo.
     */
    private String curchannel = "2";// 当前渠道

    private Boolean iswkp = true;// 是否适配凹口屏
    private String cdn = "https://cdn.example/llmzqb";// 资源地址
    private String cache = "wdpt_cache";// 存文件地址

    /**
     * Sent to the page as the offset value in getEnvirParam.
     */
    private int offset = 4;
    /**
     * Stays 0 unless the cutout branch in onCreate stores the status bar height, and it is sent to
     * the page as iswk.
     */
    private int wk = 0;
    /**
     * Set by the login notifier. Together with pageFinished it gates the Logined message, and once
     * it is true every later page finish starts a new login.
     */
    private Boolean logined = false;

    /**
     * Set on the first page finish and never cleared, so after the first load only logined gates
     * sendLoginDataToJs.
     */
    private Boolean pageFinished = false;

    private Boolean isLandscape = true; // 是否横屏

    private int subChannel = 0; // 子渠道

    /**
     * False only until the first page finish. After that, every page finish, such as the reload
     * after logout or an account switch, starts login even when logined is false.
     */
    private Boolean isInit = false; // 判读是否是再次重启

    /**
     * Called by the cache library when a page load completes. The first finish only records state,
     * because the SDK init notifier starts the first login; later finishes, or one that follows a
     * successful login, call login() again. Example: login succeeds before the page finishes, so
     * Logined is not sent; the finish then sees logined true and logs in again, and that success
     * sends Logined.
     */
    private onX5PageFinishedListener<?> pageFinishedListener = new onX5PageFinishedListener<Object>() {

        @Override
        public void onX5PageFinished(WebView view, String url) {
            MainActivity.this.setTitle(view.getTitle());
            pageFinished = true;
            Log.d("ZQB", "页面加载完成");
            if (isInit || logined) {
                login();
            }
            isInit = true;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The channel override comes first so that every later use of channel and channelName sees
        // the selected values.
        if (curchannel.equals("2")) {
            channel = channel2;
            channelName = channelName2;
        } else if (curchannel.equals("3")) {
            channel = channel3;
            channelName = channelName3;
        }
        // Drops the interceptor's cache on every create, before initViewCache applies the
        // interceptor configuration again.
        WebViewCacheInterceptorInst.getInstance().clearCache();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 隐藏标题栏
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The requestWindowFeature call above has to precede setContentView in both branches
        // below, since Android throws if a feature is requested after content is set.
        layout = new LinearLayout(getApplicationContext());

        // Cutout branch on API 28 and up: openFullScreenModel is called before setContentView and
        // controlView after it, and getStatusBarHeight fills wk for the page. Otherwise the layout
        // fills the window and wk stays 0.
        if (iswkp && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutoutDemo displayCutoutDemo = new DisplayCutoutDemo(this);
            displayCutoutDemo.openFullScreenModel();
            setContentView(layout);
            displayCutoutDemo.controlView();
            this.wk = displayCutoutDemo.getStatusBarHeight(getApplicationContext());
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layout.setOrientation(LinearLayout.HORIZONTAL);// 设置方向，先横向，将网页和按钮水平排放
            setContentView(layout, lp);// 将布局放到Activity
        }


        // 设置当前手机横竖屏(默认横屏)
        Platform.getInstance().setIsLandScape(isLandscape);

        // Notifiers are registered before Sdk.init below, because the init success callback is
        // what starts the first login.
        initNotifiers();

        //Android 6.0动态申请权限相关
        try {
            // If READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are both granted, init runs now.
            // Otherwise request code 1 defers init to onRequestPermissionsResult, and the same
            // request is made if the check itself throws.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                Log.d("ZQB", "申请权限开始监听sdk信息");
                Sdk.getInstance().init(this, productCode, productKey);

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } catch (Exception e) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        }
        // Called right away, whether init has already run or is waiting on the permission result.
        Sdk.getInstance().onCreate(this);
        // Sets up the cache interceptor and then, through init(), creates the WebView and starts
        // loading the game.
        initViewCache();

    }


    /**
     * 权限申请结果回调，无论是否授权都初始化SDK
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Sdk.getInstance().init(this, productCode, productKey);
        } else {
            Sdk.getInstance().init(this, productCode, productKey);
        }
    }

    public void initViewCache() {
        // The interceptor gets the cache path, the CDN base and the static assets directory. It
        // also receives pageFinishedListener, which is how page finishes reach this Activity.
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        builder.setCachePath(cache)//缓存地址
                .setCacheSize(943718400L)
                .setUrlCdn(cdn)
                .setAssetsDir("static")
                .setX5OnPageFinishedListener(pageFinishedListener)
                .setDebug(true);
        /**
         * 设置自定义加载后缀
         */
        CacheExtensionConfig extension = new CacheExtensionConfig();
        builder.setCacheExtensionConfig(extension);
        // The interceptor singleton is initialised before init(), so the loadUrl call in
        // onLoaderURL uses this configuration.
        WebViewCacheInterceptorInst.getInstance().init(builder);
        init();

    }

    //初始化所需要的异步回调处理（CP在这里处理Sdk的通知回调）
    private void initNotifiers() {
        Platform.getInstance()
                .setInitNotifier(new InitNotifier() {
                    @Override
                    public void onSuccess() {
                        Log.d("ZQB", "初始化成功");
                        // Init success is the only place where the first login starts.
                        login();
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Log.d("ZQB", "初始化失败");
                    }
                })
                .setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onSuccess(UserInfo info) {
                        if (info != null) {
                            Log.d("ZQB", "登陆成功" + " " + " UserID:" + info.getUID() + " UserName:" + info.getUserName());
                            // The real-name check runs alongside login, and its result reaches the
                            // page separately as the fcm message.
                            verifyRealName();
                            // logined has to be set before sendLoginDataToJs, which sends nothing
                            // while it is false.
                            logined = true;
                            sendLoginDataToJs(info.getUID());
                        }
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Log.d("ZQB", "登陆失败:" + message);
                        // A failed login starts the login again right away.
                        login();
                    }

                    @Override
                    public void onCancel() {
                        Log.d("ZQB", "取消登陆");
                        // Cancelling login leads into the exit flow.
                        exitGame();
                    }

                })
                .setLogoutNotifier(new LogoutNotifier() {

                    // Logout reloads the game URL with a new v value, and since isInit is already
                    // true, the resulting page finish starts a new login.
                    @Override
                    public void onSuccess() {
                        //游戏在此处返回登录界面
                        Log.d("ZQB", "注销成功");

                        //重新加载游戏
                        onLoaderURL();
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Log.d("ZQB", "注销失败:" + message);
                    }
                })
                .setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    // An account switch reloads the current page; the page finish then calls
                    // login(), and that login's success sends Logined for the new user.
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        //此回调为游戏重新登录入口
                        refresh();
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Log.d("ZQB", "切换账号失败:" + message);

                    }

                    @Override
                    public void onCancel() {
                        Log.d("ZQB", "取消切换账号");
                    }
                })
                .setPayNotifier(new PayNotifier() {
                    // Pay results are only logged, and the page is not told of them here.
                    @Override
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extraParams) {
                        Log.d("ZQB", "支付成功: sdkOrderID:" + sdkOrderID + " cpOrderID:" + cpOrderID);
                    }

                    @Override
                    public void onCancel(String cpOrderID) {
                        Log.d("ZQB", "支付取消: cpOrderID:" + cpOrderID);
                    }

                    @Override
                    public void onFailed(String cpOrderID, String message, String trace) {
                        Log.d("ZQB", "支付失败: cpOrderID:" + cpOrderID + " message:" + message);
                    }
                })
                .setExitNotifier(new ExitNotifier() {
                    // System.exit(0) ends the whole process, so onDestroy and the SDK destroy hook
                    // do not run on this path.
                    @Override
                    public void onSuccess() {
                        //直接exit退出游戏
                        System.exit(0);
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        Log.d("ZQB", "退出失败：" + message);
                    }
                });
    }

    //初始化Game内容
    private void init() {
        // Built on the application context. Page script reaches native code through window.h5_sdk,
        // and weight 1 with MATCH_PARENT makes the view fill the layout.
        mWebView = new X5CacheSdkWebView(getApplicationContext());

        // 添加js回调
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "h5_sdk");

        // 设置WebView充满游戏区域
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp1.weight = 1;

        layout.addView(mWebView, lp1);

        mWebView.setVisibility(View.VISIBLE);
        // Loading starts only after the view is attached and the interceptor is configured.
        onLoaderURL();

    }

    /*
     * 加载游戏地址，附加随机版本参数
     * **/
    private void onLoaderURL() {
        // v lies in 1000..1000999, because nextInt(1000000) gives 0..999999 and 1000 is added.
        // Example: a draw of 42 loads url?v=1042, so each load requests a different URL.
        Random rand = new Random();
        String v = String.valueOf(rand.nextInt(1000000) + 1000);
        String gameUrl = url + "?v=" + v;
        mWebView.loadUrl(gameUrl);
        Log.d("ZQB", "游戏地址=" + gameUrl);
        // The same URL and the WebView's user agent are also passed to the interceptor.
        WebViewCacheInterceptorInst.getInstance().loadUrl(gameUrl, mWebView.getSettings().getUserAgentString());
    }

    private void login() {
        Log.d("ZQB", "登录:login");

        // The result comes back through the LoginNotifier registered in initNotifiers.
        User.getInstance().login(this);
    }

    /**
     * Sends nothing unless both logined and pageFinished are true. A skipped send is covered by
     * the page-finished listener, which logs in again when logined is already true.
     */
    private void sendLoginDataToJs(String userid) {
        if (logined && pageFinished) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userid", userid);
            map.put("channel", channel);
            map.put("sdkversion", "1"); //游戏sdk
            callJS("Logined", map);
        }
    }

    private void logout() {
        Log.d("ZQB", "注销:logout");

        User.getInstance().logout(this);
    }


    private void refresh() {
        Log.d("ZQB", "刷新:refresh");

        // mWebView is null before init() and after onDestroy. Posting runs reload on the view's UI
        // thread, whichever thread the notifier was called from.
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                public void run() {
                    mWebView.reload();
                }
            });
        }
    }

    /**
     * content, or a new empty map, gets a callTag key that overwrites any existing one, is turned
     * into JSON and is passed to callFromSDK as a single-quoted string. Example: callJS("fcm",
     * {fcm=1}) runs callFromSDK with {"fcm":"1","callTag":"fcm"}, with keys in whatever order the
     * HashMap yields.
     */
    private void callJS(String callTag, Map<String, String> content) {
        if (content == null) {
            content = new HashMap<String, String>();
        }
        content.put("callTag", callTag);
        JSONObject obj = new JSONObject(content);
        // Backslashes are doubled before quotes are escaped, because the reverse order would
        // double the backslash added before each quote. Example: a userid a'b becomes a\'b in the
        // script, and a JSON \" becomes \\", so the page's string holds the original JSON text.
        final String value = obj.toString();
        Log.d("ZQB", "callJS  tag=" + callTag + "  value=" + value);
        // 转义后放入单引号字符串，避免内容跳出JS字符串
        final String script = "javascript:callFromSDK('" + value.replace("\\", "\\\\").replace("'", "\\'") + "')";

        // A javascript: URL runs the script in the current page, and posting moves it onto the
        // view's thread, since callJS is reached from the JS bridge as well as from SDK callbacks.
        mWebView.post(new Runnable() {
            public void run() {
                mWebView.loadUrl(script);
            }
        });
    }

    /**
     * Reads role and order fields from the page's JSON, and the goods name is always 元宝. getString
     * throws on a missing key, so parsing stops at the first absent field and the trace is
     * printed. Fields read before it keep their values, and Payment.pay is still called.
     */
    private void pay(String content) {
        Log.d("ZQB", "充值" + content);

        GameRoleInfo gameRole = new GameRoleInfo();
        OrderInfo orderInfo = new OrderInfo();
        try {
            JSONObject obj = new JSONObject(content);
            gameRole.setServerID(obj.getString("zoneId"));
            gameRole.setServerName(obj.getString("zoneName"));
            gameRole.setGameRoleName(obj.getString("roleName"));
            gameRole.setGameRoleID(obj.getString("roleId"));

            gameRole.setGameUserLevel(obj.getString("roleLevel"));
            gameRole.setVipLevel(obj.getString("vip"));
            gameRole.setGameBalance(obj.getString("balance"));
            gameRole.setPartyName(obj.getString("partyName"));

            orderInfo.setCpOrderID(obj.getString("cpOrderNo"));
            orderInfo.setGoodsID(obj.getString("goodsId"));
            orderInfo.setGoodsName("元宝");
            orderInfo.setCount(obj.getInt("count"));
            orderInfo.setAmount(obj.getInt("amount"));
            orderInfo.setExtrasParams(obj.getString("extradata")); //特殊扩展
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Payment.getInstance().pay(this, orderInfo, gameRole);
    }

    /**
     * Shared by reportCreate, reportLogin and levelup. Any missing key becomes a RuntimeException
     * that those callers catch, so no role info reaches the SDK for that call. Gender, power,
     * party role, profession and friend list are fixed values, not read from content.
     */
    private GameRoleInfo getReportParam(String content) {
        GameRoleInfo gameRole = new GameRoleInfo();
        try {
            JSONObject obj = new JSONObject(content);
            gameRole.setServerID(obj.getString("zoneId"));
            gameRole.setServerName(obj.getString("zoneName"));
            gameRole.setGameRoleName(obj.getString("roleName"));
            gameRole.setGameRoleID(obj.getString("roleId"));

            gameRole.setGameUserLevel(obj.getString("roleLevel"));
            gameRole.setVipLevel(obj.getString("vip"));
            gameRole.setGameBalance(obj.getString("balance"));
            gameRole.setGameUserLevel(obj.getString("roleLevel"));
            gameRole.setPartyId(obj.getString("partyId"));
            gameRole.setPartyName(obj.getString("partyName"));
            gameRole.setRoleCreateTime(obj.getString("roleCreateTime"));
            gameRole.setGameRoleGender("男");
            gameRole.setGameRolePower("38");
            gameRole.setPartyRoleId("11");
            gameRole.setPartyRoleName("帮主");
            gameRole.setProfessionId("38");
            gameRole.setProfession("法师");
            gameRole.setFriendlist("无");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return gameRole;
    }

    private void reportCreate(String content) {
        try {
            GameRoleInfo gameRole = getReportParam(content);
            // Passes true here, while reportLogin and levelup pass false; otherwise the three
            // calls are the same.
            User.getInstance().setGameRoleInfo(this, gameRole, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportLogin(String content) {
        try {
            GameRoleInfo gameRole = getReportParam(content);
            User.getInstance().setGameRoleInfo(this, gameRole, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enterServer(String content) {

    }

    private void levelup(String content) {
        try {
            GameRoleInfo gameRole = getReportParam(content);
            User.getInstance().setGameRoleInfo(this, gameRole, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores content and replies with the getEnvirParam message. Example with curchannel "2" and
     * no cutout branch: offset "4", iswk "0", title 封神幻世 and syLogo quick_fshs_logo, with isMic
     * always "1".
     */
    private void getEnvirParam(String content) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("memery", getSystemTotalMemorySize());
            map.put("isMic", "1");
            map.put("offset", String.valueOf(offset));
            map.put("iswk", String.valueOf(wk));
            map.put("title", channelName);
            map.put("syLogo", channel + "_logo");
            callJS("getEnvirParam", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private String getSystemTotalMemorySize() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return String.valueOf(memoryInfo.totalMem);
    }

    private void exitGame() {
        Log.d("ZQB", "退出:exitGame");

        // If the platform shows its own exit dialog, Sdk.exit is called directly. Otherwise a
        // local dialog calls it on 确定, and 取消 only closes the dialog; the process itself ends in
        // ExitNotifier.onSuccess.
        if (Platform.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(this);
        } else {
            new AlertDialog.Builder(this).setTitle("退出").setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(MainActivity.this);
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    //重写物理返回按钮的退出逻辑，让用户点击退出时显示退出对话框显示
    @Override
    public void onBackPressed() {
        try {
            // Back first walks the page history and starts the exit flow only when no history is
            // left. Any exception here, such as mWebView being null, also falls back to exitGame.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                exitGame();
            }
        } catch (Exception e) {
            e.printStackTrace();
            exitGame();
        }
    }

    /**
     * callFromJS is callable from page script as h5_sdk.callFromJS(tag, content). Tags are
     * case-sensitive, for example "Pay" but "levelup", and unknown tags reach default and are
     * ignored.
     */
    final class JavaScriptInterface {


        @JavascriptInterface
        public void callFromJS(String tag, String content) {
            Log.d("ZQB", "callFromJS:" + tag + " " + content);

            switch (tag) {
                case "Pay":
                    pay(content);
                    break;
                case "Logout":
                    logout();
                    break;
                case "enterServer":
                    enterServer(content);
                    break;
                case "levelup":
                    levelup(content);
                    break;
                case "ReportCreate":
                    reportCreate(content);
                    break;
                case "ReportLogin":
                    reportLogin(content);
                    break;
                case "getEnvirParam":
                    getEnvirParam(content);
                default:
                    break;
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(this);

        if (mWebView != null) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(this);

        if (mWebView != null) {
            try {
                // Runs the page's SoundManager.instance.resume() on each resume, and any Error
                // thrown by loadUrl is swallowed.
                mWebView.loadUrl("javascript:SoundManager.instance.resume()");
            } catch (Error e) {

            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mWebView != null) {
            // The view is detached from the layout before it is stopped and destroyed. Any
            // Throwable during teardown is ignored, and mWebView is still set to null, which
            // refresh and the null checks in onPause and onResume rely on.
            layout.removeView(mWebView);

            try {
                mWebView.stopLoading();
                // 退出时调用此方法，移除绑定的服务，否则某些特定系统会报错
                mWebView.removeAllViews();
                mWebView.clearHistory();
                mWebView.destroy();
            } catch (Throwable ex) {

            }
            mWebView = null;
        }

        // The SDK destroy hook runs after the WebView teardown.
        Sdk.getInstance().onDestroy(this);
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        WebViewCacheInterceptorInst.getInstance().clearCache();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(MainActivity.this, requestCode, resultCode, data);
    }

    /**
     * Runs on the UI thread and only when Extend reports function 105 as supported. The first
     * callback object is cast to JSONObject, and a missing key, including uid or other, throws a
     * JSONException that is swallowed, so no fcm message is sent.
     */
    private void verifyRealName() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Extend.getInstance().isFunctionSupported(105)) {
                    Extend.getInstance().callFunctionWithParamsCallBack(MainActivity.this, 105, new BaseCallBack() {
                        @Override
                        public void onSuccess(Object... objects) {
                            if (objects != null && objects.length > 0) {
                                JSONObject jsons = (JSONObject) objects[0];
                                Log.d("json", "==========" + jsons.toString());
                                try {
                                    jsons.getString("uid");
                                    int age = jsons.getInt("age"); //未知返回-1
                                    boolean realName = jsons.getBoolean("realName");
                                    boolean resumeGame = jsons.getBoolean("resumeGame");
                                    jsons.getString("other");

                                    Map<String, String> map = new HashMap<String, String>();
                                    // The three "1" branches reduce to age == -1 or resumeGame,
                                    // and realName never changes the result. Example: age 20,
                                    // realName true and resumeGame false give fcm "0".
                                    if (age == -1) {
                                        map.put("fcm", "1");
                                    } else if (!realName && resumeGame) {
                                        map.put("fcm", "1");
                                    } else if (realName && resumeGame) {
                                        map.put("fcm", "1");
                                    } else {
                                        map.put("fcm", "0");
                                    }
                                    MainActivity.this.callJS("fcm", map);
                                } catch (JSONException e) {
                                }
                            }
                        }

                        @Override
                        public void onFailed(Object... objects) {
                        }
                    });
                }
            }
        });
    }

}
