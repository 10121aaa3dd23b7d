/*
 * Stand-in for the ping library that SelectServerService calls (not served):
 * pings a host with InetAddress.isReachable, the given number of times with the given timeout, on
 * a background thread, and reports each try, then the end, on the main thread.
 */
package com.stealthcopter.networktools;

import android.os.Handler;
import android.os.Looper;

import com.stealthcopter.networktools.ping.PingResult;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class Ping {

    /** Told of each try, then once all tries are done. */
    public interface PingListener {
        void onResult(PingResult result);

        void onFinished();
    }

    private final InetAddress address;
    private int timeoutMillis = 1000;
    private int times = 1;

    private Ping(InetAddress address) {
        this.address = address;
    }

    /** A ping of the host; a name that does not resolve throws. */
    public static Ping onAddress(String host) throws UnknownHostException {
        return new Ping(InetAddress.getByName(host));
    }

    /** Timeout of each try, in milliseconds. */
    public Ping setTimeOutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    /** Number of tries. */
    public Ping setTimes(int times) {
        this.times = times;
        return this;
    }

    /** Starts pinging. */
    public Ping doPing(final PingListener listener) {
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
                    final PingResult result = new PingResult(address, reachable, (System.nanoTime() - start) / 1e6f);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(result);
                        }
                    });
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished();
                    }
                });
            }
        }).start();
        return this;
    }
}
