package com.jtv.android.utils;

import android.content.Context;

import com.jtv.android.data.Settings;

/** The settings that the settings screens change, over the same store as Settings. */
public class SettingsHelper extends Settings {

    public SettingsHelper(Context context) {
        super(context);
    }

    /** 0 the wheel screen, 1 the classic screens. */
    public int getTheme() {
        return getIndex("theme");
    }

    /** The General page's auto boot switch: open the app when the device has started. */
    public boolean isAutoBootEnabled() {
        return prefs.getBoolean("autoboot", false);
    }

    /** Stores the parental PIN as its hash, the one that getPinHash reads. */
    public void setPassword(String pin) {
        prefs.edit().putString("pin", hash(pin)).apply();
    }

    /** The language chosen on the language page, as a code such as "de"; null until one is chosen. */
    public String getLanguage() {
        return prefs.getString("language", null);
    }

    public void setLanguage(String language) {
        prefs.edit().putString("language", language).apply();
    }

    /** The account name that the session signs in with. */
    public void setUsername(String username) {
        prefs.edit().putString("username", username).apply();
    }
}
