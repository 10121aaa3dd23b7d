/*
 * Runs full-screen live TV playback. A menu fragment in one container opens the category, channel,
 * favorites, recents and search fragments, and these call back through MenuCallbacks to play a
 * channel. playChannel records watch history and analytics, fetches the schedule for timeshift
 * when needed, updates the favorite button and posts a delayed PlayStreamTask that lazily builds
 * the VideoPlayer chosen in settings. Player callbacks go to onError and onStateChanged, which
 * repost reloadTask or replay the channel until errorCount reaches 6, and reset the count when the
 * player reports ready. One Handler carries all delayed tasks so they can be cancelled; the player
 * is released and replayed in onPause/onResume up to SDK 23, and in onStop/onStart above it.
 */
package net.dradelio.android.remake;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jtv.player.BandwidthListener;
import com.jtv.player.ExoVideoPlayer;
import com.jtv.player.NativeVideoPlayer;
import com.jtv.player.VideoPlayer;
import com.jtv.player.error.HttpStatusException;
import com.jtv.android.api.ApiClient;
import com.jtv.android.api.listeners.ApiListener;
import com.jtv.android.data.ChannelRepository;
import com.jtv.android.data.Settings;
import com.jtv.android.data.WatchHistory;
import com.jtv.android.models.Category;
import com.jtv.android.models.Channel;
import com.jtv.android.models.schedule.Schedule;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import net.goo.android.R;
import net.dradelio.android.AuthHelper;
import net.dradelio.android.activities.BaseActivity;
import net.dradelio.android.activities.QHDPlayerActivity;
import net.dradelio.android.activities.main.AppListActivity;
import net.dradelio.android.activities.main.InitActivity;
import net.dradelio.android.activities.movies.MovieCategoryActivity;

/**
 * Acts as the player's listener and as the MenuCallbacks host its fragments call into; during
 * reauthentication it registers itself with the api as ApiListener.
 */
public class RemakeActivity extends BaseActivity implements VideoPlayer.Listener, ApiListener,MenuCallbacks {
    private static final String TAG = "RemakeActivity";

    /**
     * Null until PlayStreamTask runs initPlayer, and set back to null by releasePlayer so the next
     * play builds a fresh player of the current playerId type.
     */
    private VideoPlayer player;
    private WatchHistory watchHistory;

    // ui
    @BindView(R.id.aspect_ratio_layout)
    AspectRatioFrameLayout aspectRatioFrameLayout;

    @BindView(R.id.ah)
    SurfaceView surfaceView;

    @BindView(R.id.fu)
    View uiRoot;

    @BindView(R.id.g0)
    View selectedChannelRoot;

    @BindView(R.id.e6)
    TextView selectedChannelName;

    @BindView(R.id.e5)
    TextView selectedChannelNumber;

    @BindView(R.id.fw)
    TextView textHours;

    @BindView(R.id.fx)
    TextView textDate;

    @BindView(R.id.e8)
    View buttonRoot;

    @BindView(R.id.eb)
    View buttonTimeshift;

    @BindView(R.id.e9)
    View buttonFavorite;

    private ClockUpdater clock;
    /**
     * Last value read by applyAspectRatio; 0 lets onVideoSizeChanged follow the video, while 1 to
     * 3 fix the ratio.
     */
    private int aspectMode;
    private Settings settings;
    /**
     * Compared in onResume with the new setting to decide whether the existing player must be
     * released.
     */
    private int playerId;
    private ApiClient api;
    private ChannelInfoFragment channelInfo;
    /**
     * Channel last passed to playChannel; null before the first play and after onDestroy, and
     * reused by reloadTask, startStream and the lifecycle methods to replay.
     */
    private Channel currentChannel;
    private VisibilityTask hideUiTask;

    /**
     * Counts player errors since the player last reported state 3; retries stop once it reaches 6.
     */
    private int errorCount = 0;
    /**
     * Every delayed task in the activity goes through this one handler, so removeCallbacks with
     * the same Runnable cancels a pending run.
     */
    private Handler handler = new Handler();
    /**
     * A single reused instance, so removeCallbacks(playTask) drops the previous pending start
     * before a new URL is set.
     */
    private PlayStreamTask playTask = new PlayStreamTask();

    /**
     * Starts the URL set last; run creates the player first when it is null, so a released player
     * is rebuilt here.
     */
    private class PlayStreamTask implements Runnable {
        private String streamUrl;

        private void setUrl(String url) {
            this.streamUrl = url;
        }

        @Override
        public void run() {
            initPlayer();
            player.play(streamUrl);
        }
    }

    /**
     * Nulling the field after release lets initPlayer build a new player; with no player the call
     * does nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Reads the setting on each call; for mode 0, or any value outside 1 to 3, the layout keeps
     * its current ratio, and in mode 0 onVideoSizeChanged sets it instead.
     */
    private void applyAspectRatio() {
        aspectMode = settings.getAspectRatio();

        switch (aspectMode) {
            case 1:
                aspectRatioFrameLayout.setAspectRatio(4f / 3f);
                break;
            case 2:
                aspectRatioFrameLayout.setAspectRatio(16f / 9f);
                break;
            case 3:
                aspectRatioFrameLayout.setAspectRatio(21f / 9f);
                break;
        }
    }


    private FirebaseAnalytics analytics;

    /**
     * Shows the controls and restarts the 10 s countdown; removing the pending hideUiTask first
     * means each key press or tap postpones it by a full 10 s instead of stacking posts.
     */
    private void resetHideTimer() {
        uiRoot.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideUiTask);
        handler.postDelayed(hideUiTask, 10000);
    }

    /**
     * Builds a player only when none exists, so repeated PlayStreamTask runs reuse one player;
     * setting this activity as listener routes errors and state changes to onError and
     * onStateChanged.
     */
    private void initPlayer() {
        if (player == null) {
            player = createPlayer();
            player.initialize();
            player.setSurfaceView(surfaceView);
            player.setPlayWhenReady(true);
            player.setListener(this);
            player.setBandwidthListener(new BandwidthListener() {
                @Override
                public void onBandwidthEstimate(float mbps) {
                    Log.i(TAG, "onBandwidthEstimate: " + mbps + "mbps");
                }
            });
        }
    }

    /**
     * playerId is read from settings in onResume. 0 gives the native player, 1 the Exo player,
     * and any other id falls back to native.
     */
    private VideoPlayer createPlayer() {
        switch (playerId) {
            case 0:
                return new NativeVideoPlayer(this, false);
            case 1:
                return new ExoVideoPlayer(this, handler, false);
            default:
                Log.e("ExamplePlayer", "Player with id=" + playerId + " doesnt exist. Loading native player.");
                return new NativeVideoPlayer(this, false);
        }
    }

    /**
     * Replaces the fragment in the fv container and pushes the change on the back stack, so back
     * returns to the previous fragment; controls are shown first so they are visible as it
     * appears.
     */
    private void showFragment(Fragment fragment, String tag) {
        showControls();

        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.y, R.anim.a0, R.anim.x, R.anim.a1)
                .replace(R.id.fv, fragment, tag)
                .addToBackStack(null)
                .commit();
    }


    @Override
    public Channel getCurrentChannel() {
        return currentChannel;
    }

    @Override
    public void showControls() {
        resetHideTimer();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthAspectRatio) {
        Log.d(TAG, "Video size changed : " + width + " " + height);

        // Only in mode 0 does the layout follow the stream: 1920 by 1080 gives 1920f / 1080 =
        // 1.78.
        if (aspectMode == 0) {
            Log.d(TAG, "Aspect ratio set to auto. Changing aspect ratio of layout");
            aspectRatioFrameLayout.setAspectRatio((float) width / height);
        }
    }


    @Override
    public void showChannelOverlay(int number, String name, int color) {
        // setup selected channel ui
        selectedChannelNumber.setTextColor(color);
        selectedChannelNumber.setText(String.valueOf(number));
        selectedChannelName.setText(name);

        selectedChannelRoot.setVisibility(View.VISIBLE);
        // Clearing every pending message on the view's handler drops the task of an earlier
        // overlay, so only the task posted by the latest call runs, 2 s after it.
        selectedChannelRoot.getHandler().removeCallbacksAndMessages(null);
        selectedChannelRoot.postDelayed(new VisibilityTask(selectedChannelRoot), 2 * 1000);
    }


    @Override
    public void onCategorySelected(final Category category) {
        // Locked categories open their channel list only after AuthHelper.requireAuth calls
        // onAuthorized; unlocked ones open it at once.
        if (category.isLocked()) {
            AuthHelper.requireAuth(this, getSettings(), new AuthHelper.AuthCallback() {
                @Override
                public void onAuthorized() {
                    showFragment(RemakeChannelsFragment.newInstance(category.getId()), "category");
                }
            });
        } else {
            showFragment(RemakeChannelsFragment.newInstance(category.getId()), "category");
        }
    }

    @Override
    public void playChannel(final Channel channel) {
        // Tracking of the previous channel stops before the switch. Playback starts 1 s later, and
        // a new call within that second cancels the pending start, so only the last chosen channel
        // plays.
        showControls();

        if (currentChannel != null) {
            watchHistory.trackStop(currentChannel);
        }

        currentChannel = channel;
        if (analytics != null) {
            Bundle params = new Bundle();

            params.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(channel.getId()));
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, channel.getName());
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "channel");

            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }
        // A timeshift index below 0 hides the button; -1 triggers the schedule fetch below, while
        // -2, set when a fetch fails, or any other negative value hides the button without
        // fetching again.
        buttonTimeshift.setVisibility(channel.getTimeshiftIndex() < 0 ? View.GONE : View.VISIBLE);
        if (channel.getTimeshiftIndex() == -1) {
            api.fetchSchedule(channel.getStreamId(), new Callback<List<Schedule>>() {
                @Override
                public void onResponse(Call<List<Schedule>> call, Response<List<Schedule>> response) {
                    Log.d(TAG, "onResponse: " + response.toString());
                    // A failed HTTP status or an empty schedule or item list leaves the index at
                    // -1, so the next playChannel fetches again.
                    if (response.isSuccessful()) {
                        List<Schedule> body = response.body();
                        Log.d(TAG, "onResponse: body=" + response.body().toString());
                        if (body.size() > 0) {
                            Schedule s = body.get(0);
                            if (s.getError() == null) {
                                if (s.getItems().size() > 0) {
                                    // The first schedule item's index becomes the channel's
                                    // timeshift index, which onTimeshiftClick uses to build the
                                    // URL. The button shows only if the channel still plays.
                                    channel.setTimeshiftIndex(s.getItems().get(0).getIndex());
                                    if (channel == currentChannel) {
                                        buttonTimeshift.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<Schedule>> call, Throwable t) {
                    Log.e(TAG, "onFailure: ", t);
                    channel.setTimeshiftIndex(-2);
                }
            });
        }

        // The label and icon follow the channel's favorite flag with the same resources as
        // onFavoriteClick.
        buttonFavorite.setVisibility(View.VISIBLE);
        ((TextView) buttonFavorite.findViewById(R.id.fz)).setText(channel.isFavorite() ? R.string.bk : R.string.bj);
        ((ImageView) buttonFavorite.findViewById(R.id.fy)).setImageResource(channel.isFavorite() ? R.drawable.s : R.drawable.q);

        String streamUrl = api.getStreamUrl(channel.getStreamId());
        handler.removeCallbacks(playTask);
        playTask.setUrl(streamUrl);
        handler.postDelayed(playTask, 1000);

        // channelInfo is the fragment that onCreate found by id; it must exist before any channel
        // is played.
        channelInfo.loadChannel(currentChannel);

        // Channels in locked categories are not recorded as started in the watch history.
        if (!channel.getCategory().isLocked()){
            watchHistory.trackStart(channel);
        }
    }

    /**
     * Replays the current channel through playChannel, which builds the stream URL again and
     * reposts playTask; with no channel set it does nothing.
     */
    private Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            if (currentChannel != null) {
                watchHistory.trackStop(currentChannel);
                playChannel(currentChannel);
            }
        }
    };


    @Override
    public void onError(Exception e) {
        watchHistory.trackError(currentChannel);
        if (e instanceof HttpStatusException) {
            if (((HttpStatusException) e).getStatusCode() == 403) {
                api.setListener(this);
                api.reauthenticate();
                api.clearSession();
            }
        } else {
            // error handler
            if (errorCount < 6) {
                handler.postDelayed(reloadTask, 5000);
            }
            if (errorCount == 2) {
            }
            if (errorCount == 6) {
            }
        }
        errorCount++;
        Log.e(TAG, "Player rrror counter: " + errorCount);
    }

    @Override
    public void startStream(String url) {
        if (currentChannel != null) {
            String streamUrl = api.getStreamUrl(currentChannel.getStreamId());
            handler.removeCallbacks(playTask);
            playTask.setUrl(streamUrl);
            handler.postDelayed(playTask, 1000);
        }
    }

    /** Called when the player state changes. */
    @Override
    public void onStateChanged(int state) {
        Log.d(TAG, "Player state: " + state);
        // Every state change first cancels a pending reload, including one posted by onError, so
        // only the latest state decides whether a reload runs.
        handler.removeCallbacks(reloadTask);
        switch (state) {
            case 2:
                // State 2 arms a reload 10 s later; reaching any other state before then cancels
                // it through the removeCallbacks above.
                handler.postDelayed(reloadTask, 10 * 1000);
                break;
            case 4:
                Log.e(TAG, "Stream ended.");
                if (currentChannel != null && errorCount < 6) {
                    // A NativeVideoPlayer reloads after 2 s and other players replay at once. Both stop
                    // retrying once errorCount reaches 6.
                    if (player instanceof NativeVideoPlayer) {
                        // reload after 2 seconds
                        handler.postDelayed(reloadTask, 2000);
                    } else {
                        playChannel(currentChannel);
                    }
                }
                // Channel info is cleared whenever the stream ends, whether or not a retry
                // follows.
                channelInfo.clear();
                break;
            case 3:
                Log.d(TAG, "Player ready.");
                // Reaching state 3 resets errorCount, so retries become available again.
                errorCount = 0;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When this app is the preferred home activity and no fragment is on the back stack, back
        // is ignored; otherwise normal back handling runs.
        if (!isDefaultHome() || getSupportFragmentManager().getBackStackEntryCount() > 0){
            super.onBackPressed();
        }
    }

    // activity lifecycle =======================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Users who are not logged in go to InitActivity, and this activity finishes without
        // inflating its layout, so none of the fields below are set on that path.
        if (!getApiClient().isLoggedIn()){
            startWithTransition(new Intent(this, InitActivity.class), R.anim.q, R.anim.r);
            finish();
        } else {
            setContentView(R.layout.ad);

            // Binding must come before hideUiTask, which needs uiRoot.
            ButterKnife.bind(this);

            hideUiTask = new VisibilityTask(uiRoot, View.GONE);

            settings = getSettings();

            api = getApiClient();

            analytics = FirebaseAnalytics.getInstance(RemakeActivity.this);
            analytics.setCurrentScreen(this, null, null);

            // setup fragments
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fv, new RemakeMenuFragment(), "menu").commit();

            // watchHistory and channelInfo must be set before autoplay, because playChannel uses
            // both.
            watchHistory = new WatchHistory();
            channelInfo = (ChannelInfoFragment) getSupportFragmentManager().findFragmentById(R.id.e7);

            // Autoplay starts the first channel from ChannelRepository.getChannels(1) and clears
            // the flag; onStop sets it again, so the next onCreate after a stop autoplays once.
            if (getSettings().isAutoPlayEnabled()) {
                List<Channel> channels = ChannelRepository.getChannels(1);
                if (!channels.isEmpty()) {
                    playChannel(channels.get(0));
                }
                getSettings().setAutoPlay(false);
            }

            clock = new ClockUpdater(textHours, textDate);

            surfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetHideTimer();
                }
            });

            // Up and down on the favorite and timeshift buttons move focus to uiRoot and consume
            // the key; other keys fall through.
            View.OnKeyListener buttonKeyListener = new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            uiRoot.requestFocus();
                            return true;
                        }
                    }
                    return false;
                }
            };

            buttonFavorite.setOnKeyListener(buttonKeyListener);
            buttonTimeshift.setOnKeyListener(buttonKeyListener);

            // This wraps the default handler for every thread in the process, not only for this
            // activity: the exception is logged, then handled as before.
            final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    Log.e(TAG, "uncaughtException: ", e);
                    if (defaultHandler != null) {
                        defaultHandler.uncaughtException(t, e);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // With currentChannel cleared, a reloadTask or startStream that still runs finds no
        // channel and does nothing.
        currentChannel = null;
    }

    @OnClick(R.id.e9)
    public void onFavoriteClick(View view) {
        // Toggles and saves the flag, updates the label and icon as playChannel does, and
        // broadcasts the change built by RemakeIntents.favoriteIntent.
        if (currentChannel != null) {
            currentChannel.setFavorite(!currentChannel.isFavorite());
            currentChannel.save();

            ((TextView) view.findViewById(R.id.fz)).setText(currentChannel.isFavorite() ? R.string.bk : R.string.bj);
            ((ImageView) view.findViewById(R.id.fy)).setImageResource(currentChannel.isFavorite() ? R.drawable.s : R.drawable.q);

            sendBroadcast(RemakeIntents.favoriteIntent(currentChannel));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press that reaches the activity restarts the hide timer before normal
        // handling.
        resetHideTimer();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d(TAG, "onPause: ");

        watchHistory.trackStop(currentChannel);
        clock.stop();

        // The channel overlay is hidden at once and its pending task is dropped.
        selectedChannelRoot.getHandler().removeCallbacksAndMessages(null);
        selectedChannelRoot.setVisibility(View.INVISIBLE);

        handler.removeCallbacks(hideUiTask);
        // Up to SDK 23 the player stops here and onResume replays the channel; later versions keep
        // playing while paused and use onStop and onStart instead.
        if (Build.VERSION.SDK_INT <= 23) {
            handler.removeCallbacks(playTask);
            handler.removeCallbacks(reloadTask);
            releasePlayer();
        }

        setPlaybackActive(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        int oldPlayerId = playerId;
        playerId = settings.getPlayerType();
        // A changed player type releases the old player so the next PlayStreamTask builds the new
        // type: switching from 0 to 1 drops the native player, and the next play creates an
        // ExoVideoPlayer.
        if (oldPlayerId != playerId) {
            if (player != null) {
                releasePlayer();
            }
        }

        // Read again on each resume so a ratio changed in settings takes effect on return.
        applyAspectRatio();

        clock.start();

        if (Build.VERSION.SDK_INT <= 23 && currentChannel != null) {
            playChannel(currentChannel);
        }

        setPlaybackActive(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Above SDK 23 this pairs with the release in onStop and replays the current channel.
        if (Build.VERSION.SDK_INT > 23 && currentChannel != null) {
            playChannel(currentChannel);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
        if (Build.VERSION.SDK_INT > 23) {
            // A pending load or retry would build a new player after the release; onStart plays
            // the channel again.
            handler.removeCallbacks(playTask);
            handler.removeCallbacks(reloadTask);
            releasePlayer();
        }

        // Setting autoplay here makes the next onCreate start the first channel.
        getSettings().setAutoPlay(true);
    }

    @OnClick(R.id.eb)
    public void onTimeshiftClick() {
        // Only an index of 0 or more opens the timeshift player; with index 5 the path given to
        // getStreamUrl is "index-5-now.m3u8", and the index is also passed to the intent.
        if (currentChannel != null && currentChannel.getTimeshiftIndex() >= 0) {
            startWithTransition(
                    QHDPlayerActivity.createIntent(RemakeActivity.this, currentChannel.getStreamId(),
                            api.getStreamUrl(currentChannel.getStreamId(), "index-" + currentChannel.getTimeshiftIndex()
                                    + "-now.m3u8"),
                            currentChannel.getTimeshiftIndex()),
                    R.anim.q, R.anim.r);
        }
    }

    /**
     * Returns true when any preferred activity the package manager reports, for all packages,
     * belongs to this app's package; onBackPressed uses it.
     */
    boolean isDefaultHome() {
        boolean isDefault = false;
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);

        List<IntentFilter> filters = new ArrayList<IntentFilter>();
        filters.add(filter);

        final String myPackageName = getPackageName();
        List<ComponentName> activities = new ArrayList<ComponentName>();
        final PackageManager packageManager = getPackageManager();

        // You can use name of your package here as third argument
        packageManager.getPreferredActivities(filters, activities, null);

        for (ComponentName activity : activities) {
            if (myPackageName.equals(activity.getPackageName())) {
                isDefault = true;
                break;
            }

        }
        return isDefault;
    }


    /**
     * Live TV, favorites, recents, most watched and search replace the menu container through
     * showFragment, while movies, apps and both settings screens start separate activities.
     */
    @Override
    public void showLiveTv() {
        showFragment(new RemakeCategoriesFragment(),"livetv");
    }

    @Override
    public void showMovies() {
        startActivity(new Intent(this,MovieCategoryActivity.class));
    }

    @Override
    public void showApps() {
        startActivity(new Intent(this, AppListActivity.class));
    }

    @Override
    public void showSettings() {
        startActivity(new Intent(this, net.dradelio.android.activities.SettingsActivity.class));
    }

    @Override
    public void showSystemSettings(){
        startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
    }


    @Override
    public void showFavorites(){
        showFragment(new FavoritesFragment(),"favorites");
    }

    @Override
    public void showRecents(){
        showFragment(new RecentsFragment(),"recents");
    }


    @Override
    public void showMostWatched(){
        showFragment(new MostWatchedFragment(),"most_watched");
    }

    @Override
    public void showSearch() {
        // The search fragment appears only after AuthHelper.search hands a query to onSearch.
        AuthHelper.search(this, new AuthHelper.SearchCallback() {
            @Override
            public void onSearch(String query) {
                showFragment(SearchFragments.forQuery(query), "search");
            }
        });
    }
}
