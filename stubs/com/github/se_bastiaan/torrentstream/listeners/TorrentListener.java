/*
 * Stand-in for the torrent streaming library's stream listener (not served).
 * The stream calls it on the main thread.
 */
package com.github.se_bastiaan.torrentstream.listeners;

import com.github.se_bastiaan.torrentstream.StreamStatus;
import com.github.se_bastiaan.torrentstream.Torrent;

public interface TorrentListener {
    void onStreamStarted(Torrent torrent);

    void onStreamProgress(Torrent torrent, StreamStatus status);

    void onStreamError(Torrent torrent, Exception e);

    void onStreamReady(Torrent torrent);

    void onStreamPrepared(Torrent torrent);

    void onStreamStopped();
}
