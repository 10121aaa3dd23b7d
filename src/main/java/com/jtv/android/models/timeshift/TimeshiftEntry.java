package com.jtv.android.models.timeshift;

import com.google.gson.annotations.SerializedName;

/** An archived programme: its start in seconds before now. */
public class TimeshiftEntry {
    @SerializedName("index")
    private long offset;

    public long getOffset() {
        return offset;
    }
}
