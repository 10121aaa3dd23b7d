/*
 * The user endpoint's answer: account details and its packages, each null when absent from the
 * JSON.
 */
package com.jtv.android.models;

import java.util.List;

public class UserInfo {
    private UserDetails details;
    private List<UserPackage> packages;

    public UserDetails getDetails() {
        return details;
    }

    public List<UserPackage> getPackages() {
        return packages;
    }
}
