package com.jtv.android.models;

import com.jtv.android.utils.DatabaseHelper;

/**
 * A live channel. The stream id names its stream on the server; the timeshift index is -1 until a
 * schedule lookup sets it.
 */
public class Channel {
    private int id;
    private int categoryId;
    private String name;
    private String key;
    private String logo;
    private boolean favorite;
    private transient int timeshiftIndex = -1;

    public Channel() {
    }

    public Channel(int id, String name, String key, String logo) {
        this.id = id;
        this.name = name;
        this.key = key;
        this.logo = logo;
    }

    public int getId() {
        return id;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public Category getCategory() {
        return DatabaseHelper.getCategory(categoryId);
    }

    public String getName() {
        return name;
    }

    public String getStreamId() {
        return key;
    }

    public String getLogo() {
        return logo;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getTimeshiftIndex() {
        return timeshiftIndex;
    }

    public void setTimeshiftIndex(int timeshiftIndex) {
        this.timeshiftIndex = timeshiftIndex;
    }

    /** Stores the favourite flag in the database. */
    public void save() {
        DatabaseHelper.saveChannel(this);
    }

    @Override
    public String toString() {
        return name;
    }
}
