/*
 * Stand-in for the torrent streaming library's session (not served): instead of
 * the torrent network it fetches the source over HTTP (see Torrent), one stream at a time, on a
 * background thread, and calls the listeners on the main thread. A stopped stream reports nothing
 * more but "stopped".
 */
package com.github.se_bastiaan.torrentstream;

import android.os.Handler;
import android.os.Looper;

import com.github.se_bastiaan.torrentstream.listeners.TorrentListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TorrentStream {
    static final int PREPARED = 0, STARTED = 1, PROGRESS = 2, READY = 3, ERROR = 4, STOPPED = 5;

    /** Runs each stream's steps in order; a stop's clean-up follows the fetch it ends. */
    final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TorrentListener> listeners = new CopyOnWriteArrayList<>();
    private final TorrentOptions options;
    private volatile Torrent stream;
    private String source;

    private TorrentStream(TorrentOptions options) {
        this.options = options;
    }

    public static TorrentStream init(TorrentOptions options) {
        return new TorrentStream(options);
    }

    public void addListener(TorrentListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TorrentListener listener) {
        listeners.remove(listener);
    }

    /** Starts streaming the source unless a stream is running; it reports prepared or an error. */
    public void startStream(String source) {
        if (stream != null) {
            return;
        }
        this.source = source;
        final Torrent started = stream = new Torrent(this, source, options.saveLocation);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                started.connect();
            }
        });
    }

    /** Stops the stream, removes its file if the options say so, then reports stopped. */
    public void stopStream() {
        final Torrent stopped = stream;
        if (stopped == null) {
            return;
        }
        stream = null;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                stopped.close(options.removeFilesAfterStop);
                report(stopped, STOPPED, null);
            }
        });
    }

    /** Whether a stream runs: from startStream until stopStream, even after an error. */
    public boolean isStreaming() {
        return stream != null;
    }

    boolean isCurrent(Torrent stream) {
        return stream == this.stream;
    }

    /** The last source started. */
    public String getCurrentTorrentUrl() {
        return source;
    }

    void report(final Torrent from, final int event, final Object arg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (event != STOPPED && !isCurrent(from)) {
                    return;
                }
                for (TorrentListener listener : listeners) {
                    switch (event) {
                        case PREPARED: listener.onStreamPrepared(from); break;
                        case STARTED: listener.onStreamStarted(from); break;
                        case PROGRESS: listener.onStreamProgress(from, (StreamStatus) arg); break;
                        case READY: listener.onStreamReady(from); break;
                        case ERROR: listener.onStreamError(from, (Exception) arg); break;
                        default: listener.onStreamStopped();
                    }
                }
            }
        });
    }
}
