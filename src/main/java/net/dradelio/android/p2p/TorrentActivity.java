/*
 * Shows download progress for a torrent stream and hands the stream to an external video player.
 * onCreate starts TorrentService and onStart binds to it. When the connection delivers the
 * service, the activity registers as its listener and either plays the stream the service already
 * has ready for the configured source or restarts streaming from that source. The listener
 * callbacks then start the download once the stream is prepared, update the text and bar on
 * progress, and open the player when the stream is ready.
 */
package net.dradelio.android.p2p;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.se_bastiaan.torrentstream.StreamStatus;
import com.github.se_bastiaan.torrentstream.Torrent;
import com.github.se_bastiaan.torrentstream.listeners.TorrentListener;

import net.goo.android.R;
import net.dradelio.android.activities.BaseActivity;
import net.dradelio.android.services.TorrentService;

public class TorrentActivity extends BaseActivity implements TorrentListener {

    @BindView(R.id.g5)
    TextView info;
    @BindView(R.id.fp)
    ProgressBar progress;

    private TorrentService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai);
        ButterKnife.bind(this);
        // The service is started as well as bound, so under Android's started-service rules it
        // keeps running while the activity is unbound between onStop and the next onStart.
        TorrentService.start(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("TorrentActivity", "onStart: trying to bind...");
        Intent intent = new Intent(this, TorrentService.class);
        // Binding goes through the application context, so onStop must unbind through that same
        // context; the service field stays null until onServiceConnected runs.
        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // service is set only after onServiceConnected has run, so the listener is removed only for
        // a live connection. The stream goes on for the player it was handed to, and stops only
        // when this screen is closed. The bind made in onStart is always undone.
        if (service != null) {
            service.removeListener(this);
            if (isFinishing()) {
                service.stop();
            }
            service = null;
        }
        getApplicationContext().unbindService(serviceConnection);
    }


    private ServiceConnection serviceConnection =new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("TorrentActivity", "Service connected");
            TorrentService.LocalBinder binder = (TorrentService.LocalBinder) service;
            TorrentActivity.this.service = binder.getService();
            TorrentActivity.this.service.addListener(TorrentActivity.this);
            // The running stream is reused only when all three checks hold: a name is set, it
            // equals the configured source, and the service reports it ready. A different source
            // or a stream that is not yet ready takes the else branch.
            if (TorrentActivity.this.service.getStreamName() != null
                    && TorrentActivity.this.service.getStreamName().equals(getSettings().getTorrentSource())
                    && TorrentActivity.this.service.isReady()) {
                playStream(TorrentActivity.this.service.getStream());
            } else {
                // Any current stream is stopped first, and the new one reports back through the
                // listener added above.
                TorrentActivity.this.service.stop();
                TorrentActivity.this.service.streamTorrent(getSettings().getTorrentSource());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // This clears the activity's field, so after a disconnect onStop only unbinds.
            service = null;
        }
    };


    private void playStream(Torrent stream) {
        String url = stream.getVideoFile().toString();
        if (!url.startsWith("file://") && !url.startsWith("http://") && !url.startsWith("https://"))
            url = "file://"+url;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.setDataAndType(Uri.parse(url), "video/mp4");
        startActivity(i);
    }

    @Override
    public void onStreamStarted(Torrent stream) {
        Log.d("TorrentActivity", "onStreamStarted: ");
    }

    @Override
    public void onStreamProgress(Torrent stream, StreamStatus streamProgress) {
        Log.d("TorrentActivity", "onStreamProgress: ");

        info.setText("Download speed: "+TorrentService.formatSpeed(streamProgress));
        // Progress is cast to int, so a fractional value is truncated, e.g. 42.7 shows as 42.
        progress.setProgress((int)streamProgress.progress);
    }

    @Override
    public void onStreamError(Torrent stream, Exception e) {
        Log.d("TorrentActivity", "onStreamError: ");
    }

    @Override
    public void onStreamReady(Torrent stream) {
        Log.d("TorrentActivity", "onStreamReady: ");
        playStream(stream);
    }

    @Override
    public void onStreamPrepared(Torrent stream) {
        Log.d("TorrentActivity", "onStreamPrepared: ");
        // The download starts here, once the stream is prepared; onStreamReady later opens the
        // player.
        stream.startDownload();
    }

    @Override
    public void onStreamStopped() {
        Log.d("TorrentActivity", "onStreamStopped: ");
    }
}
