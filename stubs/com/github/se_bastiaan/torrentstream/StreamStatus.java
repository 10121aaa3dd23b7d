/*
 * Stand-in for the torrent streaming library's stream status (not served):
 * progress in percent and download speed in bytes per second.
 */
package com.github.se_bastiaan.torrentstream;

public class StreamStatus {
    public float progress;
    public long downloadSpeed;
}
