/*
 * Stand-in for the torrent streaming library's stream status (not served; names as called):
 * progress in percent (field a) and download speed in bytes per second (field d).
 */
package com.a.a.a;

public class a_2 {
    public float a;
    public long d;
}
