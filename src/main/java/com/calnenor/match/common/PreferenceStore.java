/*
 * Wraps one private SharedPreferences file in a lazily created process-wide singleton, with typed
 * getters and setters for several string keys and one int flag. Each setter writes through the
 * single Editor taken in the constructor and commits synchronously, so the value is stored when
 * the call returns. Getters fall back to 0 or the empty string when a key is absent.
 */
package com.calnenor.match.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private static PreferenceStore instance;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("SharedPreferences_auction", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Only the Context passed on the first call is used; later arguments are ignored.
     */
    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public int getRflag() {
        return preferences.getInt("rflag", 0);
    }

    public void setRflag(int rflag) {
        editor.putInt("rflag", rflag);
        editor.commit();
    }

    public void setRurl(String rurl) {
        editor.putString("rurl", rurl);
        editor.commit();
    }

    public String getRurl() {
        return preferences.getString("rurl", "");
    }

    public void setQq(String qq) {
        editor.putString("qq", qq);
        editor.commit();
    }

    public String getQq() {
        return preferences.getString("qq", "");
    }

    public void setWechat(String wechat) {
        editor.putString("wechat", wechat);
        editor.commit();
    }

    public String getWechat() {
        return preferences.getString("wechat", "");
    }

    public void setRegistrationId(String registrationId) {
        editor.putString("registration_id", registrationId);
        editor.commit();
    }

    public String getRegistrationId() {
        return preferences.getString("registration_id", "");
    }

    public void setUser(String user) {
        editor.putString("user", user);
        editor.commit();
    }

    public String getUser() {
        return preferences.getString("user", "");
    }
}
