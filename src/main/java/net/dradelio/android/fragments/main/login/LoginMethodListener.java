package net.dradelio.android.fragments.main.login;

/** The host of the sign-in forms; told of a finished registration with its mail. */
public interface LoginMethodListener {
    void onRegistered(String mail);
}
