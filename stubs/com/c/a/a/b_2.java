/*
 * Stand-in for the ping library's result (names as called): the address, whether it answered,
 * and the time of the try in milliseconds (field d).
 */
package com.c.a.a;

import java.net.InetAddress;

public class b_2 {
    private final InetAddress address;
    private final boolean reachable;
    public final float d;

    public b_2(InetAddress address, boolean reachable, float timeMillis) {
        this.address = address;
        this.reachable = reachable;
        this.d = timeMillis;
    }

    public boolean a() {
        return reachable;
    }

    public InetAddress b() {
        return address;
    }
}
