// Stand-in for the channel SDK, which no registry serves (README.md).
package com.lwwxxiaomi.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
