// Stand-in for the channel SDK, which no registry serves (README.md).
package com.lwwxxiaomi;

import android.app.Activity;

import com.lwwxxiaomi.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** The real-name query (105): a guest has no real-name record. */
public class Extend {
    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public boolean isFunctionSupported(int functionType) {
        return functionType == 105;
    }

    public void callFunctionWithParamsCallBack(Activity activity, int functionType, BaseCallBack callBack) {
        Platform.answer(() -> {
            UserInfo user = User.getInstance().current;
            if (functionType != 105 || user == null) {
                callBack.onFailed("unsupported function or nobody logged in");
                return;
            }
            try {
                callBack.onSuccess(new JSONObject().put("uid", user.getUID()).put("age", -1)
                        .put("realName", false).put("resumeGame", true).put("other", ""));
            } catch (JSONException e) {
                callBack.onFailed(e.getMessage());
            }
        });
    }
}
