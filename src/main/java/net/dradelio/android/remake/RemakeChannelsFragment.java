/*
 * Fills a ListView through loadChannels, which subclasses override to list other sets of channels.
 * A broadcast receiver, registered with the activity for the lifetime of the view, refills the
 * list on each favourite broadcast. A tap asks the host, through MenuCallbacks, to play the
 * channel and show its overlay. Key events keep the controls up.
 */
package net.dradelio.android.remake;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jtv.android.data.ChannelRepository;
import com.jtv.android.models.Channel;

import java.util.List;

import net.goo.android.R;

/**
 * A list of channels, by default a category's. Choosing one plays it and shows the channel overlay
 * with its place in the list. The list reloads when a favourite changes, so its channels carry the
 * current flag.
 */
public class RemakeChannelsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ArrayAdapter<Channel> adapter;

    /**
     * Calls reload, which uses the adapter, so it may only be registered while the view exists.
     */
    private final BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    public static RemakeChannelsFragment newInstance(int categoryId) {
        RemakeChannelsFragment fragment = new RemakeChannelsFragment();
        Bundle args = new Bundle();
        args.putInt("category_id", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    /** The channels to list. */
    protected List<Channel> loadChannels() {
        // Needs the category_id argument that newInstance sets; subclasses that override this
        // method need none.
        return ChannelRepository.getChannels(getArguments().getInt("category_id"));
    }

    private void reload() {
        adapter.clear();
        adapter.addAll(loadChannels());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        // Created before reload, which fills it.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        reload();
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setOnKeyListener(this);
        list.requestFocus();
        // Paired with the unregister call in onDestroyView, so each view registers once and a
        // recreated view does not stack receivers.
        getActivity().registerReceiver(favoriteReceiver, new IntentFilter(RemakeIntents.ACTION_FAVORITE));
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(favoriteReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Channel channel = adapter.getItem(position);
        remakeActivity().playChannel(channel);
        // Numbering starts at 1, so the third row shows as 3.
        remakeActivity().showChannelOverlay(position + 1, channel.getName(), ContextCompat.getColor(getActivity(), R.color.w));
    }
}
