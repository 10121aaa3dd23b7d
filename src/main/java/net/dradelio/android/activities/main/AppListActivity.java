package net.dradelio.android.activities.main;


public class AppListActivity extends net.dradelio.android.activities.BaseActivity {
    {
        if (true) throw new UnsupportedOperationException("not yet");
    }
}
