/*
 * Holds one shared UserInfo for the whole process and derives login state from it, with any id
 * above zero counting as logged in.
 */
package com.calnenor.match.common;

import com.calnenor.match.mode.UserInfo;

/**
 * 当前登录的用户。未登录时是一个空的 UserInfo（id 为 0），从不为 null。
 */
public class UserManager {

    private static UserManager instance;

    private UserInfo userInfo = new UserInfo();

    private UserManager() {
    }

    /**
     * The instance is created on the first request and reused afterwards.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 登录或资料更新后调用，调用前先用 PreferenceStore.setUser 保存。
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isLogin() {
        return userInfo.getId() > 0;
    }
}
