/*
 * Declares one callback, onLoginRequested, which takes no arguments and returns nothing.
 */
package net.dradelio.android.fragments.main.login;

public interface LoginRequestListener {
    void onLoginRequested();
}
