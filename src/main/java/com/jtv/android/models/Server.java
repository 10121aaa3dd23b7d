/*
 * One entry of the server list, from the API's servers call or a row of the server table. The
 * selected flag marks the server in use, and replaceServers or selectServer leave it on at most
 * one row.
 */
package com.jtv.android.models;

public class Server {
    private int id;
    private String name;
    private String host;
    private String url;
    private boolean selected;

    public Server() {
    }

    public Server(int id, String name, String host, String url, boolean selected) {
        this.id = id;
        this.name = name;
        this.host = host;
        this.url = url;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }
}
