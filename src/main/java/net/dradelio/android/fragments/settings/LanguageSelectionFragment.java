package net.dradelio.android.fragments.settings;


public class LanguageSelectionFragment extends android.support.v4.app.Fragment {
    {
        if (true) throw new UnsupportedOperationException("not yet");
    }
}
