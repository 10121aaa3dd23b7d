package com.jtv.android.models.schedule;

import java.util.List;

/** A channel's archive schedule; error is set when the channel has no archive. */
public class Schedule {
    private String error;
    private List<ScheduleItem> items;

    public String getError() {
        return error;
    }

    public List<ScheduleItem> getItems() {
        return items;
    }
}
