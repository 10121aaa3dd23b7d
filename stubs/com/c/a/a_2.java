/*
 * Stand-in for the ping library that SelectServerService calls (not served; names as called):
 * pings a host with InetAddress.isReachable, the given number of times with the given timeout, on
 * a background thread, and reports each try, then the end, on the main thread.
 */
package com.c.a;

import android.os.Handler;
import android.os.Looper;

import com.c.a.a.b_2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class a_2 {

    /** Ping listener: a(result) for each try, a() once all tries are done. */
    public interface a_3 {
        void a(b_2 result);

        void a();
    }

    private final InetAddress address;
    private int timeoutMillis = 1000;
    private int times = 1;

    private a_2(InetAddress address) {
        this.address = address;
    }

    /** A ping of the host; a name that does not resolve throws. */
    public static a_2 a(String host) throws UnknownHostException {
        return new a_2(InetAddress.getByName(host));
    }

    /** Timeout of each try, in milliseconds. */
    public a_2 a(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    /** Number of tries. */
    public a_2 b(int times) {
        this.times = times;
        return this;
    }

    /** Starts pinging. */
    public a_2 a(final a_3 listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < times; i++) {
                    long start = System.nanoTime();
                    boolean reachable;
                    try {
                        reachable = address.isReachable(timeoutMillis);
                    } catch (IOException e) {
                        reachable = false;
                    }
                    final b_2 result = new b_2(address, reachable, (System.nanoTime() - start) / 1e6f);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.a(result);
                        }
                    });
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.a();
                    }
                });
            }
        }).start();
        return this;
    }
}
