package net.dradelio.android.activities.main;


public class MainMenuActivity extends net.dradelio.android.activities.BaseActivity {
    {
        if (true) throw new UnsupportedOperationException("not yet");
    }
}
