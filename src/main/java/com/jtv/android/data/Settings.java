/*
 * Reads and writes the app's default SharedPreferences. Getters fall back to built-in defaults
 * when a key is unset. Setters use apply, so a value is visible to later reads at once and is
 * written to disk in the background. The session is three keys (user, password, token) that the
 * API client reads on every request.
 */
package com.jtv.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's settings in the default shared preferences, which the settings screens edit too, and
 * the session that the API client keeps there.
 */
public class Settings {
    /** The API server of this machine; the server list and settings can point elsewhere. */
    public static final String DEFAULT_API_URL = "http://127.0.0.1:8080/";
    /**
     * Returned by getTorrentSource when the preference is unset.
     */
    public static final String DEFAULT_TORRENT_SOURCE = "http://203.0.113.10:88/torrents/eng.torrent";
    /** The parental PIN until the user changes it. */
    public static final String DEFAULT_PIN = "0000";

    /**
     * The same store the settings screens write to, so values can change between calls.
     */
    protected final SharedPreferences prefs;

    public Settings(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** SHA-256 of the text, as lower-case hex. */
    public static String hash(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two hex digits ("%02x" treats a negative byte as unsigned), so the
            // result is always 64 characters.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }

    public String getPinHash() {
        // With no PIN stored this is the hash of "0000"; a typed PIN is checked by passing it
        // through hash and comparing.
        return prefs.getString("pin", hash(DEFAULT_PIN));
    }

    protected int getIndex(String key) {
        // List preferences store their choice as a string, hence the parse; an unset key gives
        // index 0, and a non-numeric value throws NumberFormatException.
        return Integer.parseInt(prefs.getString(key, "0"));
    }

    /** 0 native player, 1 ExoPlayer. */
    public int getPlayerType() {
        return getIndex("player");
    }

    /** 0 follows the video, 1 4:3, 2 16:9, 3 21:9. */
    public int getAspectRatio() {
        return getIndex("player_ratio");
    }

    public boolean isAutoPlayEnabled() {
        return prefs.getBoolean("autoplay", true);
    }

    public void setAutoPlay(boolean enabled) {
        prefs.edit().putBoolean("autoplay", enabled).apply();
    }

    public int getSelectedCategory() {
        // -1 means no category has been selected.
        return prefs.getInt("selected_category", -1);
    }

    public void setSelectedCategory(int index) {
        prefs.edit().putInt("selected_category", index).apply();
    }

    public int getLastCategory() {
        return prefs.getInt("last_category", 0);
    }

    public void setLastCategory(int index) {
        prefs.edit().putInt("last_category", index).apply();
    }

    public int getLastChannel() {
        return prefs.getInt("last_channel", 0);
    }

    public void setLastChannel(int index) {
        prefs.edit().putInt("last_channel", index).apply();
    }

    public String getApiUrl() {
        return prefs.getString("api_url", DEFAULT_API_URL);
    }

    public void setApiUrl(String url) {
        prefs.edit().putString("api_url", url).apply();
    }

    public String getTorrentSource() {
        return prefs.getString("torrent_source", DEFAULT_TORRENT_SOURCE);
    }

    public String getSessionToken() {
        // Null when signed out; ApiClient.isLoggedIn depends on this.
        return prefs.getString("session_token", null);
    }

    public String getSessionUser() {
        return prefs.getString("username", null);
    }

    public String getSessionPassword() {
        return prefs.getString("session_password", null);
    }

    /** Stores the signed-in account; null values end the session. */
    public void setSession(String username, String password, String token) {
        // One editor, so all three keys change together; putString with null removes that key.
        prefs.edit().putString("username", username).putString("session_password", password)
                .putString("session_token", token).apply();
    }

    /**
     * User and password stay, so a later reauthenticate can still sign in.
     */
    public void setSessionToken(String token) {
        prefs.edit().putString("session_token", token).apply();
    }
}
