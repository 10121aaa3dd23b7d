/*
 * Gson reads the schedule endpoint's error and items fields into this class, giving entries with
 * long offsets.
 */
package com.jtv.android.models.timeshift;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The schedule answer read as timeshift entries. */
public class TimeshiftInfo {
    private String error;
    @SerializedName("items")
    private List<TimeshiftEntry> entries;

    public String getError() {
        return error;
    }

    public List<TimeshiftEntry> getEntries() {
        return entries;
    }
}
