package net.dradelio.android.activities.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.dradelio.android.activities.BaseActivity;
import net.goo.android.R;

/** Offers the newer version that the update check found: shows its URL and opens it on request. */
public class UpdateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        // The extra is the update check's whole answer: '1' followed by the URL.
        final String url = getIntent().getStringExtra("url").substring(1);
        ((TextView) findViewById(R.id.update_url)).setText(url);
        findViewById(R.id.button_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
}
