/*
 * Reads the app's version name from the package manager. It shows that version with the app name,
 * through the about_version format, in a plain padded TextView.
 */
package net.dradelio.android.fragments.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.goo.android.R;

/** The last settings page, "About": the app's name and version. */
public class SettingsSubPageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String version;
        try {
            // Flag 0 asks for no extra package details, since only versionName is needed.
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
        TextView text = new TextView(getActivity());
        // Padding is in pixels: 32 on each side.
        text.setPadding(32, 32, 32, 32);
        text.setText(getString(R.string.about_version, getString(R.string.app_name), version));
        return text;
    }
}
