package com.jtv.android.models.epg;

/**
 * One programme of a channel. Start and stop are yyyyMMddHHmmss in UTC.
 */
public class Programme {
    private String title;
    private String start;
    private String stop;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getStart() {
        return start;
    }

    public String getStop() {
        return stop;
    }

    public String getDescription() {
        return description;
    }
}
