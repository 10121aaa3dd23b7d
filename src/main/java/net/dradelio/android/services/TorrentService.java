package net.dradelio.android.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.a.a.a.b.c_2;
import com.a.a.a.b_2;
import com.a.a.a.d_2;
import com.a.a.a.e;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a single torrent stream and forwards each session event to every registered listener in
 * order of registration.
 */
public class TorrentService extends Service implements c_2 {

    public class LocalBinder extends Binder {
        public TorrentService getService() {
            return TorrentService.this;
        }
    }
    /**
     * Set in onCreate and never cleared.
     */
    private static TorrentService instance;

    private PowerManager.WakeLock wakeLock;
    
    private boolean streamReady = false;
    private e torrentSession;

    private b_2 stream;

    private IBinder binder = new LocalBinder();
    private List<c_2> listeners = new ArrayList<>();
    private boolean stopped = false;

    public TorrentService() {
    }

    /**
     * Treats st.d as bytes per second. Values under 1000 KB/s print as KB/s, larger ones as MB/s.
     * For example, 512000 gives "500.00 KB/s" and 2097152 gives "2.00 MB/s". A null argument gives
     * "0 KB/s".
     */
    public static String formatSpeed(com.a.a.a.a_2 st) {
        if (st != null) {
            DecimalFormat df = new DecimalFormat("#############0.00");
            if ((st.d / 1024f) < 1000) {
                return df.format(st.d / 1024f) + " KB/s";
            } else {
                return df.format(st.d / (1024f * 1024f)) + " MB/s";
            }
        } else {
            return "0 KB/s";
        }
    }

    public static void start(Context context) {
        context.startService(new Intent(context, TorrentService.class));
    }

    private d_2 buildConfig() {

        d_2.a_2 builder = new d_2.a_2()
                .a(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))
                .a(true)
                .a(100);

        return builder.a();
    }

    /**
     * The same listener added twice is called twice.
     */
    public void addListener(c_2 listener) {
        this.listeners.add(listener);
    }

    public void removeListener(c_2 listener) {
        this.listeners.remove(listener);
    }

    @Override
    public void a(b_2 info) {
        Log.d("TorrentService", "onStreamStarted: ");
        for(c_2 listener: listeners) {
            listener.a(info);
        }
    }

    @Override
    public void a(b_2 streamInfo, com.a.a.a.a_2 st) {
        Log.d("TorrentService", "onStreamProgress: ");
        for(c_2 listener: listeners) {
            if (listener != null)
                listener.a(streamInfo, st);
        }
    }

    @Override
    public void a(b_2 streamInfo, Exception e) {
        Log.d("TorrentService", "onStreamError: ");
        for(c_2 listener: listeners) {
            listener.a(streamInfo, e);
        }
    }

    /**
     * The wake lock is released even when no stream is running.
     */
    public void stop(){

        stopped = true;
        torrentSession.b(this);
        if (wakeLock != null) {
            if (wakeLock.isHeld())
                wakeLock.release();
        }

        if (torrentSession.c()) {
            torrentSession.b();
            streamReady = false;
            Log.d("TorrentService", "Stopped torrent and removed files if possible");
        }
    }

    public void streamTorrent(String torrentUri) {

        Log.d("TorrentService", "streamTorrent");

        stopped = false;

        // The session normally comes from onCreate; it is built here only if it is still missing.
        if(torrentSession == null) {
            torrentSession = e.a(buildConfig());
        }

        // Only one stream at a time
        if (!torrentSession.c()) {

            Log.d("TorrentService", "Starting streaming");

            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A lock left from an earlier stream is released first, so at most one partial wake
            // lock is held.
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                    wakeLock = null;
                }
            }

            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TorrentService_WakeLock");
            // Acquired without a timeout, so it stays held until stop() or onDestroy releases it.
            wakeLock.acquire();

            // Becomes true only in b(), which also stores the stream info.
            streamReady = false;

            torrentSession.a(this);
            torrentSession.a(torrentUri);
        }
    }

    @Override
    public void b(b_2 info) {
        Log.d("TorrentService", "onStreamReady: ");
        stream = info;
        streamReady = true;

        for(c_2 listener: listeners) {
                listener.b(info);
        }
    }

    @Override
    public void c(b_2 info) {
        Log.d("TorrentService", "onStreamPrepared: ");
        // Replaces the stored stream without marking it ready.
        stream = info;

        for(c_2 listener: listeners) {
            listener.c(info);
        }
    }

    public boolean isReady() {
        return streamReady;
    }

    @Override
    public void g_() {
        Log.d("TorrentService", "onStreamStopped: ");
        for(c_2 listener: listeners) {
            if (listener != null)
                listener.g_();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("TorrentService", "onBind");
        return binder;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Hook the service instance
        instance = this;

        torrentSession = e.a(buildConfig());
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        Log.d("TorrentService", "onDestroy");

        if (wakeLock != null) {
            if (wakeLock.isHeld())
                wakeLock.release();
        }

        if(torrentSession != null){
            torrentSession.b();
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
        // START_STICKY lets the system recreate the service after it is killed. The intent may
        // then be null, but it is not read here.
        return Service.START_STICKY;
    }

    public b_2 getStream() {
        return stream;
    }

    public String getStreamName() {
        return torrentSession.d();
    }
}
