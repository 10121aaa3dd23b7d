package net.dradelio.android.fragments;

import com.jtv.android.models.Category;
public class ChannelSearchFragment extends android.support.v4.app.Fragment {
    public static ChannelSearchFragment newInstance(Category category) { throw new UnsupportedOperationException("not yet"); }
}
