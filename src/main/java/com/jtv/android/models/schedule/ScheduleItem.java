package com.jtv.android.models.schedule;

/** One archived programme; index is its start in seconds before now, as the stream names it. */
public class ScheduleItem {
    private int index;

    public int getIndex() {
        return index;
    }
}
