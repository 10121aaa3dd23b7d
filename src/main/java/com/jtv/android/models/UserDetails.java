/*
 * Account fields inside UserInfo, filled by Gson from the user endpoint. movieTickets stays 0 when
 * the answer omits it.
 */
package com.jtv.android.models;

public class UserDetails {
    private String username;
    private String name;
    private String email;
    private int movieTickets;

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public int getMovieTickets() {
        return movieTickets;
    }
}
