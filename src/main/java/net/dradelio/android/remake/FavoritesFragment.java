/*
 * Lists the repository's favourites instead of a category, so it needs no category_id argument.
 */
package net.dradelio.android.remake;

import com.jtv.android.data.ChannelRepository;
import com.jtv.android.models.Channel;

import java.util.List;

/** The favourite channels. */
public class FavoritesFragment extends RemakeChannelsFragment {
    @Override
    protected List<Channel> loadChannels() {
        return ChannelRepository.getFavorites();
    }
}
