/*
 * Lists the watch history's recents instead of a category's channels, so it needs no category_id
 * argument.
 */
package net.dradelio.android.remake;

import com.jtv.android.data.WatchHistory;
import com.jtv.android.models.Channel;

import java.util.List;

/** The recently watched channels, newest first. */
public class RecentsFragment extends RemakeChannelsFragment {
    @Override
    protected List<Channel> loadChannels() {
        return new WatchHistory().getRecents();
    }
}
