package net.dradelio.android.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.jtv.android.api.ApiClient;
import com.jtv.android.models.Server;
import com.jtv.android.util.ServerStore;
import com.stealthcopter.networktools.Ping;
import com.stealthcopter.networktools.ping.PingResult;

import java.net.UnknownHostException;
import java.util.List;

import net.dradelio.android.QHDApplication;

/**
 * Pings every stored server and points the API client at the host that answered fastest. This
 * service is started, not bound.
 */
public class SelectServerService extends Service implements Ping.PingListener {

    public static final String TAG = SelectServerService.class.getSimpleName();

    private List<Server> servers;
    private ApiClient serverManager;

    private float fastestPing = Float.MAX_VALUE;
    private int responseCount = 0;
    private String hostAddress;

    public static void start(Context context) {
        Log.d(TAG, "Sending service start intent...");
        context.startService(new Intent(context, SelectServerService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        serverManager = ((QHDApplication) getApplication()).getApiClient();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "destroying service");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d(TAG, "Starting server selection service...");

        // Reset on every start so a new round never compares against an earlier round's fastest
        // time or count.
        hostAddress = null;
        responseCount = 0;
        fastestPing = Float.MAX_VALUE;
        servers = ServerStore.getServers(false);
        for(Server server: servers) {
            try {
                Ping.onAddress(server.getHost())
                        .setTimeOutMillis(500)
                        .setTimes(3)
                        .doPing(this);
            }
            catch (UnknownHostException e) {
                // A host that does not resolve is never pinged, so its round ends here.
                onFinished();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onResult(PingResult result) {
        // Only reachable results are considered. The lowest time seen so far
        // wins, and ties keep the first host.
        if(result.isReachable() && result.timeTaken < fastestPing) {
            Log.d(TAG, "Faster server: " + result.getAddress().getHostAddress() + " with time: " + result.timeTaken + "ms.");
            fastestPing = result.timeTaken;
            hostAddress = result.getAddress().getHostAddress();
        }
    }

    /**
     * Counts finished pings; once every server has been pinged,
     * selects the fastest one and stops the service.
     */
    @Override
    public void onFinished() {

        responseCount++;

        // Selection waits for one call per server and needs a host to have won. The service stops
        // once every server has answered, even when none was reachable.
        if (responseCount == servers.size()) {
            for(Server server: servers) {
                // The winning result's address text is compared with each stored host string.
                // Without a match, nothing is selected but the service still stops.
                if(server.getHost().equals(hostAddress)) {
                    Log.d(TAG, "Selected server: " + hostAddress);
                    ServerStore.selectServer(server.getId());
                    serverManager.setServer(hostAddress);
                    break;
                }
            }
            stopSelf();
        }
    }
}
