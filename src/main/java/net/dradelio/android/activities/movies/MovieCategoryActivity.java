package net.dradelio.android.activities.movies;


public class MovieCategoryActivity extends net.dradelio.android.activities.BaseActivity {
    {
        if (true) throw new UnsupportedOperationException("not yet");
    }
}
