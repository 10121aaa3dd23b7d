/*
 * Rebuilds the result list on every edit of the search field: the trimmed text goes to
 * findChannels, and its result replaces the adapter's contents. With the category argument from
 * newInstance, it filters that category's channels itself; without arguments, it defers to the
 * repository's search. A tap hands the row's channel to the hosting activity, which must implement
 * HeaderSelectionListener. Subclasses change what is listed by overriding findChannels.
 */
package net.dradelio.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.jtv.android.data.ChannelRepository;
import com.jtv.android.models.Category;
import com.jtv.android.models.Channel;

import java.util.ArrayList;
import java.util.List;

import net.goo.android.R;
import net.dradelio.android.listeners.HeaderSelectionListener;

/**
 * Overlay that lists the channels whose names contain the typed text, in one category or in all
 * unlocked ones, and reports the chosen channel to the host's onChannelSelected.
 */
public class ChannelSearchFragment extends Fragment implements TextWatcher, AdapterView.OnItemClickListener {
    /**
     * Protected so that subclasses can change the field after the parent has built the view.
     */
    protected EditText searchField;
    private ArrayAdapter<Channel> adapter;

    public static ChannelSearchFragment newInstance(Category category) {
        ChannelSearchFragment fragment = new ChannelSearchFragment();
        Bundle args = new Bundle();
        args.putInt("category_id", category.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_channel_search, container, false);
        searchField = root.findViewById(R.id.channel_search_field);
        ListView list = root.findViewById(R.id.channel_search_list);
        // The adapter must exist before the watcher is added and before the first afterTextChanged
        // call, because both fill it.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        searchField.addTextChangedListener(this);
        // Fills the list for the field's starting text, since no edit has fired yet.
        afterTextChanged(searchField.getText());
        searchField.requestFocus();
        return root;
    }

    /** The channels to list for the text. */
    protected List<Channel> findChannels(String query) {
        if (getArguments() == null) {
            return ChannelRepository.searchChannels(query);
        }
        List<Channel> found = new ArrayList<>();
        for (Channel channel : ChannelRepository.getChannels(getArguments().getInt("category_id"))) {
            // Both sides are lowercased, so "news" finds "World News".
            if (channel.getName().toLowerCase().contains(query.toLowerCase())) {
                found.add(channel);
            }
        }
        return found;
    }

    @Override
    public void afterTextChanged(Editable s) {
        adapter.clear();
        // The text is trimmed first, so "  news " searches for "news". The list is cleared before
        // the new results are added, never appended to.
        adapter.addAll(findChannels(s.toString().trim()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((HeaderSelectionListener) getActivity()).onChannelSelected(adapter.getItem(position));
    }
}
