/*
 * Reuses the search overlay but lists the watch history's recents, whatever the text is.
 */
package net.dradelio.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jtv.android.data.WatchHistory;
import com.jtv.android.models.Channel;

import java.util.List;

/** Overlay of the recently watched channels, newest first; the search field is hidden. */
public class ChannelRecentsFragment extends ChannelSearchFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // This runs after the parent's view setup, which has already called findChannels through
        // this override. The recents are therefore listed before the field is hidden.
        searchField.setVisibility(View.GONE);
        return root;
    }

    @Override
    protected List<Channel> findChannels(String query) {
        return new WatchHistory().getRecents();
    }
}
