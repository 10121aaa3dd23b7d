/*
 * Stand-in for the torrent streaming library's session (not served; names as called): instead of
 * the torrent network it fetches the source over HTTP (see b_2), one stream at a time, on a
 * background thread, and calls the listeners on the main thread. A stopped stream reports nothing
 * more but "stopped".
 */
package com.a.a.a;

import android.os.Handler;
import android.os.Looper;

import com.a.a.a.b.c_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class e {
    static final int PREPARED = 0, STARTED = 1, PROGRESS = 2, READY = 3, ERROR = 4, STOPPED = 5;

    /** Runs each stream's steps in order; a stop's clean-up follows the fetch it ends. */
    final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<c_2> listeners = new CopyOnWriteArrayList<>();
    private final d_2 options;
    private volatile b_2 stream;
    private String source;

    private e(d_2 options) {
        this.options = options;
    }

    public static e a(d_2 options) {
        return new e(options);
    }

    public void a(c_2 listener) {
        listeners.add(listener);
    }

    public void b(c_2 listener) {
        listeners.remove(listener);
    }

    /** Starts streaming the source unless a stream is running; it reports prepared or an error. */
    public void a(String source) {
        if (stream != null) {
            return;
        }
        this.source = source;
        final b_2 started = stream = new b_2(this, source, options.saveLocation);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                started.connect();
            }
        });
    }

    /** Stops the stream, removes its file if the options say so, then reports stopped. */
    public void b() {
        final b_2 stopped = stream;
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

    /** Whether a stream runs: from a(String) until b(), even after an error. */
    public boolean c() {
        return stream != null;
    }

    boolean isCurrent(b_2 stream) {
        return stream == this.stream;
    }

    /** The last source started. */
    public String d() {
        return source;
    }

    void report(final b_2 from, final int event, final Object arg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (event != STOPPED && !isCurrent(from)) {
                    return;
                }
                for (c_2 listener : listeners) {
                    switch (event) {
                        case PREPARED: listener.c(from); break;
                        case STARTED: listener.a(from); break;
                        case PROGRESS: listener.a(from, (a_2) arg); break;
                        case READY: listener.b(from); break;
                        case ERROR: listener.a(from, (Exception) arg); break;
                        default: listener.g_();
                    }
                }
            }
        });
    }
}
