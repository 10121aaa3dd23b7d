package com.jtv.android.models;

import com.jtv.android.utils.DatabaseHelper;

import java.util.List;

/**
 * A channel (or movie) category. Its channels come with the API's category list, or are read from
 * the database on first use.
 */
public class Category {
    private int id;
    private String name;
    private String image;
    private boolean locked;
    private List<Channel> channels;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return image;
    }

    public void setImageUrl(String image) {
        this.image = image;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public List<Channel> getChannels() {
        if (channels == null) {
            channels = DatabaseHelper.getChannels(id);
        }
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    /** Categories are the same when their ids are, whichever query built them. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Category && ((Category) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
