// Stand-in for the channel SDK, which no registry serves (README.md).
package com.lwwxxiaomi;

import android.os.Handler;
import android.os.Looper;

import com.lwwxxiaomi.notifier.ExitNotifier;
import com.lwwxxiaomi.notifier.InitNotifier;
import com.lwwxxiaomi.notifier.LoginNotifier;
import com.lwwxxiaomi.notifier.LogoutNotifier;
import com.lwwxxiaomi.notifier.PayNotifier;
import com.lwwxxiaomi.notifier.SwitchAccountNotifier;

/** Holds the game's notifiers; the SDK answers them later on the main thread. */
public class Platform {
    private static final Platform INSTANCE = new Platform();
    InitNotifier initNotifier;
    LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    SwitchAccountNotifier switchAccountNotifier;
    PayNotifier payNotifier;
    ExitNotifier exitNotifier;

    public static Platform getInstance() {
        return INSTANCE;
    }

    /** Answers as the SDK's own screens would: later, on the main thread. */
    static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, 300);
    }

    public void setIsLandScape(boolean isLandScape) {
        // the stand-in's screens are not drawn, so the orientation changes nothing
    }

    public boolean isShowExitDialog() {
        return false; // no exit dialog of its own: the game shows its own
    }

    public Platform setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
        return this;
    }

    public Platform setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
        return this;
    }

    public Platform setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
        return this;
    }

    public Platform setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
        return this;
    }

    public Platform setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
        return this;
    }

    public Platform setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
        return this;
    }
}
