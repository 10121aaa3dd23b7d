package net.dradelio.android.remake;

import android.support.v4.app.Fragment;
public class SearchFragments  {
    public static Fragment forQuery(String query) { throw new UnsupportedOperationException("not yet"); }
}
