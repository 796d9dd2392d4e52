// Stand-in for the channel SDK, which no registry serves (README.md).
package com.lwwxxiaomi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/** Init and exit; the lifecycle calls have nothing to do in a stand-in. */
public class Sdk {
    private static final Sdk INSTANCE = new Sdk();
    boolean inited;

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String productCode, String productKey) {
        Platform.answer(() -> {
            if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
                Platform.getInstance().initNotifier.onFailed("product code or key is empty", "");
            } else {
                inited = true;
                Platform.getInstance().initNotifier.onSuccess();
            }
        });
    }

    public void exit(Activity activity) {
        Platform.answer(() -> Platform.getInstance().exitNotifier.onSuccess());
    }

    public void onCreate(Activity activity) { }
    public void onStart(Activity activity) { }
    public void onRestart(Activity activity) { }
    public void onPause(Activity activity) { }
    public void onResume(Activity activity) { }
    public void onStop(Activity activity) { }
    public void onDestroy(Activity activity) { }
    public void onNewIntent(Intent intent) { }
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }
}
