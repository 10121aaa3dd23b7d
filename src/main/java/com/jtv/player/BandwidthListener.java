package com.jtv.player;

public interface BandwidthListener {
    /** The player's current estimate of the network bandwidth, in Mbit/s. */
    void onBandwidthEstimate(float mbps);
}
