package net.dradelio.android.fragments.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jtv.android.utils.SettingsHelper;

import java.util.Arrays;

import net.dradelio.android.activities.BaseActivity;
import net.goo.android.R;

/**
 * Settings page listing the languages. A choice is stored in the settings and put on the app's
 * resources at once, so the screens built from then on use it; the app applies it again at start.
 */
public class LanguageSelectionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final BaseActivity activity = (BaseActivity) getActivity();
        final SettingsHelper settings = activity.getSettingsHelper();
        final String[] codes = getResources().getStringArray(R.array.language_codes);

        ListView list = new ListView(activity);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.language_names)));
        // No row is checked until a language has been chosen (indexOf gives -1).
        list.setItemChecked(Arrays.asList(codes).indexOf(settings.getLanguage()), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                settings.setLanguage(codes[position]);
                activity.getApp().applyLanguage();
            }
        });
        return list;
    }
}
