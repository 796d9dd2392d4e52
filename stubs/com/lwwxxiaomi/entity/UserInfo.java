// Stand-in for the channel SDK, which no registry serves (README.md).
package com.lwwxxiaomi.entity;

public class UserInfo {
    private final String uid;
    private final String userName;

    public UserInfo(String uid, String userName) {
        this.uid = uid;
        this.userName = userName;
    }

    public String getUID() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }
}
