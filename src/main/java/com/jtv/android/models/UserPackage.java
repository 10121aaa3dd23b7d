package com.jtv.android.models;

/**
 * A package of the account. State: 0 expired, 1 not started yet, 2 ordered and not paid, 3 active.
 */
public class UserPackage {
    private String name;
    private int state;
    private String expiration;

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public String getExpiration() {
        return expiration;
    }
}
