/*
 * Runs a single torrent stream through a TorrentStream session and relays every session callback
 * to listeners that clients register. Clients bind to reach the instance, call addListener, and
 * then call streamTorrent, which holds a partial wake lock and registers the service on the
 * session before starting. onStreamReady marks the stream ready and stores its info for isReady
 * and getStream. stop, or onDestroy, releases the wake lock and stops the stream.
 */
package net.dradelio.android.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.github.se_bastiaan.torrentstream.StreamStatus;
import com.github.se_bastiaan.torrentstream.Torrent;
import com.github.se_bastiaan.torrentstream.TorrentOptions;
import com.github.se_bastiaan.torrentstream.TorrentStream;
import com.github.se_bastiaan.torrentstream.listeners.TorrentListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TorrentService extends Service implements TorrentListener {

    /**
     * In-process clients cast the IBinder returned by onBind to this class and call getService to
     * get the running instance directly.
     */
    public class LocalBinder extends Binder {
        public TorrentService getService() {
            return TorrentService.this;
        }
    }
    private static TorrentService instance;

    private PowerManager.WakeLock wakeLock;
    
    /**
     * Set true in onStreamReady and cleared by streamTorrent before a new start, or by stop when
     * the session was still streaming.
     */
    private boolean streamReady = false;
    private TorrentStream torrentSession;

    private Torrent stream;

    private IBinder binder = new LocalBinder();
    private List<TorrentListener> listeners = new ArrayList<>();
    private boolean stopped = false;

    public TorrentService() {
    }

    /**
     * Treats st.downloadSpeed as bytes per second. Values under 1000 KB/s print as KB/s, larger ones as MB/s.
     * For example, 512000 gives "500.00 KB/s" and 2097152 gives "2.00 MB/s". A null argument gives
     * "0 KB/s".
     */
    public static String formatSpeed(StreamStatus st) {
        if (st != null) {
            DecimalFormat df = new DecimalFormat("#############0.00");
            // The cutoff is 1000 KB/s, which is 1024000 bytes per second. That value is not under
            // 1000 KB/s, so it takes the MB branch: 1024000 / 1048576 = 0.9765625, printed as
            // "0.98 MB/s".
            if ((st.downloadSpeed / 1024f) < 1000) {
                return df.format(st.downloadSpeed / 1024f) + " KB/s";
            } else {
                return df.format(st.downloadSpeed / (1024f * 1024f)) + " MB/s";
            }
        } else {
            return "0 KB/s";
        }
    }

    public static void start(Context context) {
        context.startService(new Intent(context, TorrentService.class));
    }

    private TorrentOptions buildConfig() {

        // Downloads go to the public Downloads directory and are deleted once the stream stops.
        // Peer connections are capped at 100.
        TorrentOptions.Builder builder = new TorrentOptions.Builder()
                .saveLocation(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))
                .removeFilesAfterStop(true)
                .maxConnections(100);

        return builder.build();
    }

    /**
     * The same listener added twice is called twice.
     */
    public void addListener(TorrentListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(TorrentListener listener) {
        // List.remove drops only the first matching entry, so a listener added twice stays
        // registered once.
        this.listeners.remove(listener);
    }

    @Override
    public void onStreamStarted(Torrent info) {
        Log.d("TorrentService", "onStreamStarted: ");
        // Listeners are called in the order they were added. A listener must not add or remove
        // listeners from inside a callback, because changing the list during this for-each loop
        // throws ConcurrentModificationException.
        for(TorrentListener listener: listeners) {
            listener.onStreamStarted(info);
        }
    }

    @Override
    public void onStreamProgress(Torrent streamInfo, StreamStatus st) {
        Log.d("TorrentService", "onStreamProgress: ");
        for(TorrentListener listener: listeners) {
            if (listener != null)
                listener.onStreamProgress(streamInfo, st);
        }
    }

    @Override
    public void onStreamError(Torrent streamInfo, Exception e) {
        Log.d("TorrentService", "onStreamError: ");
        for(TorrentListener listener: listeners) {
            listener.onStreamError(streamInfo, e);
        }
    }

    public void stop(){

        stopped = true;
        // The service is detached from the session first, so any session callbacks that come after
        // this line are not relayed to listeners.
        torrentSession.removeListener(this);
        if (wakeLock != null) {
            if (wakeLock.isHeld())
                wakeLock.release();
        }

        // streamReady is cleared only on this path. When the session has already stopped
        // streaming, the flag keeps its last value.
        if (torrentSession.isStreaming()) {
            torrentSession.stopStream();
            streamReady = false;
            Log.d("TorrentService", "Stopped torrent and removed files if possible");
        }
    }

    public void streamTorrent(String torrentUri) {

        Log.d("TorrentService", "streamTorrent");

        stopped = false;

        // Normally onCreate has already created the session. This builds one only if it is still
        // missing.
        if(torrentSession == null) {
            torrentSession = TorrentStream.init(buildConfig());
        }

        // Only one stream at a time
        if (!torrentSession.isStreaming()) {

            Log.d("TorrentService", "Starting streaming");

            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A lock still held from an earlier stream is released before the new one replaces it,
            // so two locks are not left held at once.
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                    wakeLock = null;
                }
            }

            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TorrentService_WakeLock");
            wakeLock.acquire();

            // Becomes true only in onStreamReady, which also stores the stream info.
            streamReady = false;

            // The service is registered before startStream so that it receives the session's
            // callbacks from the very start.
            torrentSession.addListener(this);
            torrentSession.startStream(torrentUri);
        }
    }

    @Override
    public void onStreamReady(Torrent info) {
        Log.d("TorrentService", "onStreamReady: ");
        stream = info;
        streamReady = true;

        for(TorrentListener listener: listeners) {
                listener.onStreamReady(info);
        }
    }

    @Override
    public void onStreamPrepared(Torrent info) {
        Log.d("TorrentService", "onStreamPrepared: ");
        // Stores the info without marking the stream ready, so getStream can return it while
        // isReady is still false.
        stream = info;

        for(TorrentListener listener: listeners) {
            listener.onStreamPrepared(info);
        }
    }

    public boolean isReady() {
        return streamReady;
    }

    @Override
    public void onStreamStopped() {
        Log.d("TorrentService", "onStreamStopped: ");
        for(TorrentListener listener: listeners) {
            if (listener != null)
                listener.onStreamStopped();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("TorrentService", "onBind");
        // Every bind gets the same LocalBinder instance.
        return binder;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Hook the service instance
        instance = this;

        // Creates the session that stop and getStreamName depend on, so it is set before any
        // client can bind.
        torrentSession = TorrentStream.init(buildConfig());
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        Log.d("TorrentService", "onDestroy");

        if (wakeLock != null) {
            if (wakeLock.isHeld())
                wakeLock.release();
        }

        // Unlike stop, this calls stopStream whether or not the session is streaming, and it
        // leaves the service registered as a listener.
        if(torrentSession != null){
            torrentSession.stopStream();
        }
    }

    @Override
    public void onRebind (Intent intent) {
        super.onRebind(intent);
        Log.d("TorrentService", "onRebind");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("TorrentService", "onStartCommand");
        // START_STICKY asks the system to recreate the service after it kills it.
        return Service.START_STICKY;
    }

    public Torrent getStream() {
        return stream;
    }

    public String getStreamName() {
        // Returns the torrent URL of the session's current stream, not a display name.
        return torrentSession.getCurrentTorrentUrl();
    }
}
