// Stand-in for the channel SDK, which no registry serves (README.md).
package com.lwwxxiaomi;

public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
