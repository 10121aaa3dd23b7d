package net.dradelio.android.fragments;


public class ChannelRecentsFragment extends android.support.v4.app.Fragment {
    {
        if (true) throw new UnsupportedOperationException("not yet");
    }
}
