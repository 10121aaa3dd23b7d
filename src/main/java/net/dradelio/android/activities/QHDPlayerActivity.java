package net.dradelio.android.activities;

import android.content.Context;
import android.content.Intent;

public class QHDPlayerActivity extends BaseActivity {

    /** Plays url; key names the stream and index its timeshift start, 0 for none. */
    public static Intent createIntent(Context context, String key, String url, long index) {
        return new Intent(context, QHDPlayerActivity.class)
                .putExtra("key", key)
                .putExtra("url", url)
                .putExtra("index", index);
    }
}
