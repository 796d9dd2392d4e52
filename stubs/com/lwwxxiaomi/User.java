// Stand-in for the channel SDK, which no registry serves (README.md).
package com.lwwxxiaomi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lwwxxiaomi.entity.GameRoleInfo;
import com.lwwxxiaomi.entity.UserInfo;

import java.util.UUID;

/** Logs the device's guest account in and out, and takes role reports. */
public class User {
    private static final User INSTANCE = new User();
    UserInfo current;

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        Platform.answer(() -> {
            if (!Sdk.getInstance().inited) {
                Platform.getInstance().loginNotifier.onFailed("init has not succeeded", "");
                return;
            }
            current = guest(activity);
            Platform.getInstance().loginNotifier.onSuccess(current);
        });
    }

    public void logout(Activity activity) {
        Platform.answer(() -> {
            if (current == null) {
                Platform.getInstance().logoutNotifier.onFailed("nobody is logged in", "");
                return;
            }
            current = null;
            Platform.getInstance().logoutNotifier.onSuccess();
        });
    }

    /** What the SDK's account menu does: the guest signs in anew. */
    public void switchAccount(Activity activity) {
        Platform.answer(() -> {
            current = guest(activity);
            Platform.getInstance().switchAccountNotifier.onSuccess(current);
        });
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {
        Log.d("lwwxxiaomi", (isCreate ? "create role: " : "update role: ") + role);
    }

    private static UserInfo guest(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("lwwxxiaomi", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return new UserInfo(uid, "guest");
    }
}
