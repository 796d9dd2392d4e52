// Stand-in for the channel SDK, which no registry serves (README.md).
package com.lwwxxiaomi.notifier;

import com.lwwxxiaomi.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
