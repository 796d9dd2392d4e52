// Stand-in for the channel SDK, which no registry serves (README.md).
package com.lwwxxiaomi;

import android.app.Activity;

import com.lwwxxiaomi.entity.GameRoleInfo;
import com.lwwxxiaomi.entity.OrderInfo;

/** Takes no payment: every order answers unpaid. */
public class Payment {
    private static final Payment INSTANCE = new Payment();

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        Platform.answer(() -> Platform.getInstance().payNotifier
                .onFailed(order.getCpOrderID(), "unpaid: the stand-in takes no payment", ""));
    }
}
