package net.dradelio.android.activities;

import android.content.Context;
import android.content.Intent;
public class QHDPlayerActivity extends BaseActivity {
    public static Intent createIntent(Context context, String key, String url, long index) { throw new UnsupportedOperationException("not yet"); }
}
