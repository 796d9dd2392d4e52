// Stand-in for the channel SDK, which no registry serves (README.md).
package com.lwwxxiaomi.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extraParams);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String trace);
}
