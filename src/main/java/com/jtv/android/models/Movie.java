package com.jtv.android.models;

public class Movie {
    private int id;
    private String name;
    private String image;
    private String url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return image;
    }

    /** The stream URL that the API gives for this movie and session. */
    public String getUrl() {
        return url;
    }
}
