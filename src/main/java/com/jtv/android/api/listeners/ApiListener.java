package com.jtv.android.api.listeners;

/** Told of the stream URL to load once the client has signed in again after a refused stream. */
public interface ApiListener {
    void startStream(String url);
}
