/*
 * Lists the nine menu labels in ENTRIES order. A tapped row is mapped back through the same array
 * to the MenuCallbacks call for that entry. As the key listener, BaseFragment keeps the overlay up
 * on each key, and the list takes focus at once.
 */
package net.dradelio.android.remake;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import net.goo.android.R;

/** The screen's main menu: one entry for each screen that MenuCallbacks can show. */
public class RemakeMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * This order sets both the row order and the dispatch key. An entry added here without a
     * matching case below is listed but does nothing when tapped.
     */
    private static final int[] ENTRIES = {R.string.menu_live_tv, R.string.favorites, R.string.d8,
            R.string.menu_most_watched, R.string.d_, R.string.menu_movies, R.string.menu_apps,
            R.string.menu_settings, R.string.menu_system_settings};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        for (int entry : ENTRIES) {
            adapter.add(getString(entry));
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setOnKeyListener(this);
        list.requestFocus();
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuCallbacks callbacks = remakeActivity();
        // The switch is on the resource id, not the position, so rows can be reordered in ENTRIES
        // alone. For example, position 2 holds R.string.d8 and calls showRecents.
        switch (ENTRIES[position]) {
            case R.string.menu_live_tv:
                callbacks.showLiveTv();
                break;
            case R.string.favorites:
                callbacks.showFavorites();
                break;
            case R.string.d8:
                callbacks.showRecents();
                break;
            case R.string.menu_most_watched:
                callbacks.showMostWatched();
                break;
            case R.string.d_:
                callbacks.showSearch();
                break;
            case R.string.menu_movies:
                callbacks.showMovies();
                break;
            case R.string.menu_apps:
                callbacks.showApps();
                break;
            case R.string.menu_settings:
                callbacks.showSettings();
                break;
            case R.string.menu_system_settings:
                callbacks.showSystemSettings();
                break;
        }
    }
}
