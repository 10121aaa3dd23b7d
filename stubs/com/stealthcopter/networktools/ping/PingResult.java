/*
 * Stand-in for the ping library's result (not served): the address, whether it answered, and the
 * time of the try in milliseconds.
 */
package com.stealthcopter.networktools.ping;

import java.net.InetAddress;

public class PingResult {
    private final InetAddress address;
    private final boolean reachable;
    public final float timeTaken;

    public PingResult(InetAddress address, boolean reachable, float timeTaken) {
        this.address = address;
        this.reachable = reachable;
        this.timeTaken = timeTaken;
    }

    public boolean isReachable() {
        return reachable;
    }

    public InetAddress getAddress() {
        return address;
    }
}
