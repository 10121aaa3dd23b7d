/*
 * forQuery stores the query as an argument, and the Results list reads it back in loadChannels.
 * Everything else comes from RemakeChannelsFragment.
 */
package net.dradelio.android.remake;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jtv.android.data.ChannelRepository;
import com.jtv.android.models.Channel;

import java.util.List;

/** Search results: the unlocked channels whose names contain the query. */
public class SearchFragments {
    public static Fragment forQuery(String query) {
        Fragment fragment = new Results();
        Bundle args = new Bundle();
        args.putString("query", query);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public and static, so the framework can recreate it from its arguments.
     */
    public static class Results extends RemakeChannelsFragment {
        @Override
        protected List<Channel> loadChannels() {
            return ChannelRepository.searchChannels(getArguments().getString("query"));
        }
    }
}
