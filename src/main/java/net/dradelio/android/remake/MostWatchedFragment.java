/*
 * Lists the watch history's most-watched channels instead of a category, so no category_id
 * argument is needed.
 */
package net.dradelio.android.remake;

import com.jtv.android.data.WatchHistory;
import com.jtv.android.models.Channel;

import java.util.List;

/** The channels watched longest. */
public class MostWatchedFragment extends RemakeChannelsFragment {
    @Override
    protected List<Channel> loadChannels() {
        return new WatchHistory().getMostWatched();
    }
}
