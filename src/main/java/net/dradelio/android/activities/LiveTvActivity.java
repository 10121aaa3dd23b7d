/*
 * Plays live TV channels grouped into categories, with a side channel list, an info overlay,
 * number-key channel entry and a PIN gate for locked categories. loadCategories reads categories
 * from ChannelRepository and appends a favourites category last; showCategory and restoreChannel
 * put the browsed category's channels into ChannelAdapter. playChannel records the playing
 * channel, refreshes the overlays and calls startStream, which posts a StreamStarter on the
 * handler that builds the player and plays the URL a second later. Player callbacks
 * (onStateChanged, onError) drive the surface cover, the loading text and retries. A Timer task
 * ticks once a second to count down hiding of the overlay and list, and each key press or touch
 * pushes an inactivity dialog two hours ahead.
 */
package net.dradelio.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jtv.android.api.ApiClient;
import com.jtv.android.api.listeners.ApiListener;
import com.jtv.android.data.ChannelRepository;
import com.jtv.android.data.Settings;
import com.jtv.android.data.WatchHistory;
import com.jtv.android.models.Category;
import com.jtv.android.models.Channel;
import com.jtv.player.BandwidthListener;
import com.jtv.player.ExoVideoPlayer;
import com.jtv.player.NativeVideoPlayer;
import com.jtv.player.VideoPlayer;
import com.jtv.player.error.HttpStatusException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.goo.android.R;
import net.dradelio.android.fragments.ChannelRecentsFragment;
import net.dradelio.android.fragments.ChannelSearchFragment;
import net.dradelio.android.listeners.HeaderSelectionListener;
import net.dradelio.android.remake.ChannelInfoFragment;

public class LiveTvActivity extends BaseActivity implements GestureDetector.OnGestureListener, VideoPlayer.Listener,
        ApiListener, HeaderSelectionListener {

    public static final String TAG = LiveTvActivity.class.getSimpleName();
    /**
     * Transparent placeholder while loading and on failure, no memory cache, 300 ms fade-in;
     * playChannel uses it for the large cover image shown over the video surface.
     */
    public static final DisplayImageOptions channelImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(android.R.color.transparent).showImageOnFail(android.R.color.transparent).cacheInMemory(false).displayer(new FadeInBitmapDisplayer(300))
            .build();
    /**
     * Same as channelImageOptions but cached in memory; showChannel uses it for the small channel
     * logo in the info overlay.
     */
    public static final DisplayImageOptions logoImageOptions = new DisplayImageOptions.Builder()
            .cloneFrom(channelImageOptions).cacheInMemory(true).showImageOnLoading(android.R.color.transparent).showImageOnFail(android.R.color.transparent).build();
    @BindView(R.id.aspectRatio)
    AspectRatioFrameLayout aspectRatioFrameLayout;
    @BindView(R.id.surfaceHide)
    View surfaceHide;
    @BindView(R.id.surfaceHideImage)
    ImageView surfaceHideImage;
    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;
    @BindView(R.id.channelInfoRoot)
    View channelInfoRoot;
    @BindView(R.id.imageChannel)
    ImageView imageChannel;
    @BindView(R.id.textChannelTitle)
    TextView textChannelTitle;
    @BindView(R.id.buttonTimeshift)
    View buttonTimeshift;
    @BindView(R.id.textChannelNumber)
    TextView textChannelNumber;
    @BindView(R.id.lockImage)
    ImageView lockImage;
    @BindView(R.id.textCategoryTitle)
    TextView textCategoryTitle;
    @BindView(R.id.loadingLayout)
    LinearLayout loadingLayout;
    @BindView(R.id.loadingText)
    TextView loadingText;
    @BindView(R.id.loadingProgress)
    ProgressBar loadingProgress;
    @BindView(R.id.toolbar)
    LinearLayout toolbar;
    @BindView(R.id.channelList)
    ListView channelList;
    @BindView(R.id.favoriteText)
    TextView favoriteText;
    @BindView(R.id.channelListRoot)
    View channelListRoot;
    @BindView(R.id.favoriteIcon)
    ImageView favoriteIcon;
    /**
     * Filled only by loadCategories, which appends the favourites category at the end;
     * toggleFavorite and updateCategoryTitle rely on favourites being the last entry.
     */
    protected List<Category> categories;
    /**
     * Seconds left before TickTask hides the channel list; 0 means no hide is pending.
     * showChannelList and list scrolling set it to 10, and it is read and written under the
     * activity's lock.
     */
    protected int listHideCountdown = 0;
    protected boolean channelListVisible = true;
    private ApiClient channelApi;
    private Settings settings;
    /**
     * True while the channel popup menu or the PIN dialog is open; TickTask holds
     * listHideCountdown still meanwhile, so the list stays up under the menu.
     */
    private boolean menuOpen = false;
    private AlertDialog dialog;
    private FirebaseAnalytics analytics;
    private GestureDetectorCompat gestureDetector;
    /**
     * Seconds left before TickTask hides the info overlay; showChannelInfo sets it to 5.
     */
    private int infoHideCountdown = 0;
    /**
     * Errors since the player last reported state 3 or the channel last changed; onError stops
     * scheduling retries once it reaches 6.
     */
    private int playerErrorCount = 0;
    private VideoPlayer player;
    /**
     * 1 selects ExoVideoPlayer, 0 or any other value NativeVideoPlayer; read from settings in
     * onCreate and again in onResume.
     */
    private int playerType;
    /**
     * 0 lets onVideoSizeChanged follow the stream's own size; 1 to 3 are the fixed ratios set in
     * applyAspectRatio.
     */
    private int aspectMode;
    private Timer timer;
    private TickTask tickTask;
    /**
     * Row of currentChannel in the playing category, in the adapter's displayed (possibly sorted)
     * order; saved to settings as the last channel.
     */
    private int currentChannelIndex = 0;
    /**
     * Category being browsed in the list. onDestroy sets it to -1, and StreamStarter checks for
     * that before saving the position.
     */
    private int categoryIndex = 0;
    /**
     * Category of the playing channel; hideChannelList moves browsing back to it and numberSubmit
     * and channel zapping work within it.
     */
    private int selectedCategoryIndex = 0;
    /**
     * Digits typed so far, as a number; numberSubmit resets it to 0 after use.
     */
    private int numberInput = 0;
    private Channel currentChannel;
    /**
     * Created with the activity on the main thread, so everything posted here, including from the
     * Timer thread, runs on the main thread.
     */
    private Handler handler = new Handler();
    private StreamStarter streamStarter = new StreamStarter();
    /**
     * Posted 10 s after a state 2 report; onStateChanged removes it on every state change, so it
     * only fires if no other state arrives in those 10 s. It stops watch tracking and restarts the
     * current stream.
     */
    private Runnable refreshChannel = new Runnable() {
        @Override
        public void run() {
            if (currentChannel != null) {
                watchHistory.trackStop(currentChannel);
                startStream(currentChannel);
            }
        }
    };
    /**
     * Plays the typed number within the playing category, clamped to its channel count. Examples:
     * input 250 with 40 channels gives min(249, 39) = 39, so channel 40 plays; input 0 gives
     * max(0, -1) = 0, the first channel.
     */
    private Runnable numberSubmit = new Runnable() {
        @Override
        public void run() {
            Category category = categories.get(selectedCategoryIndex);
            if (category != null) {
                List<Channel> channels = category.getChannels();
                if (channels != null && !channels.isEmpty()) {
                    int enteredIndex = Math.max(0, Math.min(numberInput - 1, channels.size() - 1));
                    boolean channelChanged = playChannel(enteredIndex, selectedCategoryIndex,
                            channels.get(enteredIndex));
                    // playChannel returns false when that channel is already playing; the display
                    // then shows the clamped number in place of the typed one.
                    if (!channelChanged) {
                        textChannelNumber.setText(String.valueOf(enteredIndex + 1));
                    }
                }
            }
            numberInput = 0;
            textChannelNumber.setTextColor(Color.WHITE);
        }
    };
    /**
     * Posted 60 s ahead by idleDialogRunnable; closes the inactivity dialog and ends the activity.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            dialog.cancel();
            finish();
        }
    };
    // Shows an inactivity dialog and finishes the activity unless it is answered within a minute.
    private Runnable idleDialogRunnable = new Runnable() {
        @Override
        public void run() {
            // The finish is scheduled before the dialog appears; only the positive button below
            // removes it again.
            handler.postDelayed(finishRunnable, 60000);
            dialog = new AlertDialog.Builder(LiveTvActivity.this)
                    .setTitle(net.goo.android.R.string.dp)
                    .setMessage(net.goo.android.R.string.cb)
                    .setPositiveButton(net.goo.android.R.string.a7, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.removeCallbacks(finishRunnable);
                        }
                    })
                    .show();
        }
    };
    private WatchHistory watchHistory = new WatchHistory();
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadCategories(false);
        }
    };
    private ChannelInfoFragment channelInfoFragment;

    /**
     * Modes 0 and any unlisted value leave the frame's ratio as it is, so onVideoSizeChanged can
     * set it. Runs on every onResume, so a ratio changed in settings applies on return.
     */
    private void applyAspectRatio() {
        aspectMode = settings.getAspectRatio();
        switch (aspectMode) {
            case 1:
                aspectRatioFrameLayout.setAspectRatio(4 / 3f);
                break;
            case 2:
                aspectRatioFrameLayout.setAspectRatio(16 / 9f);
                break;
            case 3:
                aspectRatioFrameLayout.setAspectRatio(21 / 9f);
                break;
        }
    }

    private void updateCategoryTitle() {
        // A reload can drop categories: past the end, the last one (favourites) is shown.
        if (categoryIndex >= categories.size()) {
            setCategoryIndex(categories.size() - 1);
        }
        Category category = categories.get(categoryIndex);

        textCategoryTitle.setText(category.getName());
    }

    /**
     * Wraps from the last category (favourites) to the first; showCategory(false, true) reloads
     * the list and applies the lock without starting playback.
     */
    private void nextCategory() {
        if (categoryIndex == categories.size() - 1) {
            setCategoryIndex(0);
        } else {
            setCategoryIndex(categoryIndex + 1);
        }

        showCategory(false, true);
    }

    /**
     * Wraps from the first category to the last; like nextCategory it only browses and never
     * starts playback.
     */
    private void previousCategory() {
        if (categoryIndex == 0) {
            setCategoryIndex(categories.size() - 1);
        } else {
            setCategoryIndex(categoryIndex - 1);
        }

        showCategory(false, true);
    }

    /**
     * With the list up it acts on the highlighted row, but only when that row exists and the
     * browsed category is not locked; with the list hidden it acts on the playing channel and
     * refreshes the overlay's favourite icon and text.
     */
    private void toggleSelectedFavorite() {
        if (channelListVisible) {
            int position = channelList.getSelectedItemPosition();
            Category category = categories.get(categoryIndex);

            if (position >= 0 && position < channelAdapter.getCount() && !category.isLocked()) {
                Channel channel = channelAdapter.getChannel(position);

                toggleFavorite(channel);
            }
        } else {

            if (currentChannel != null) {
                toggleFavorite(currentChannel);
                showChannel(currentChannelIndex);
            }

        }
    }

    /**
     * Numeric password dialog. A hash of the entry is compared with the stored PIN hash; a match
     * clears locked and loads the browsed category's channels without playing one. menuOpen stays
     * true until the dialog is dismissed, so the list does not auto-hide under it.
     */
    private void showPinDialog() {
        menuOpen = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(net.goo.android.R.string.e0);
        builder.setMessage(net.goo.android.R.string.ca);

        final EditText passwordInput = new EditText(this);

        passwordInput.setSingleLine();
        passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passwordInput.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        passwordInput.setImeActionLabel(getString(net.goo.android.R.string.e4), KeyEvent.KEYCODE_ENTER);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        builder.setView(passwordInput);
        builder.setIcon(net.goo.android.R.drawable.y);
        builder.setPositiveButton(net.goo.android.R.string.cy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String userInputValue = passwordInput.getText().toString();
                String userInputHash = Settings.hash(userInputValue);
                String pinHash = settings.getPinHash();

                // A null stored hash means no PIN has been set: a message is shown and the
                // category stays locked.
                if (pinHash != null) {
                    if (pinHash.equals(userInputHash)) {
                        LiveTvActivity.this.locked = false;
                        lockImage.setVisibility(View.INVISIBLE);
                        restoreChannel(false);
                    } else {
                        Toast.makeText(LiveTvActivity.this.getApplicationContext(), net.goo.android.R.string.au,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LiveTvActivity.this, net.goo.android.R.string.b9, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(net.goo.android.R.string.ad, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                menuOpen = false;
            }
        });

        final AlertDialog pinDialog = builder.create();

        // Set after create because it needs pinDialog to reach the positive button; it replaces
        // the listener set above. The action id compared is the one given to setImeActionLabel,
        // and performClick runs the same check as tapping the button.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean submitted = false;

                if (actionId == KeyEvent.KEYCODE_ENTER) {
                    pinDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    submitted = true;
                }

                return submitted;
            }
        });

        pinDialog.show();
    }

    /**
     * Builds the stream path from the offset, so an offset of 3600 asks for "index-3600-now.m3u8",
     * and opens QHDPlayerActivity with a custom transition. Its callers only call it when
     * timeshiftOffset > 0, which showChannel sets only for the current channel.
     */
    private void startTimeshift() {
        Intent intent = QHDPlayerActivity.createIntent(this, currentChannel.getStreamId(),
                channelApi.getStreamUrl(currentChannel.getStreamId(), "index-" + timeshiftOffset + "-now.m3u8"),
                timeshiftOffset);

        startWithTransition(intent, net.goo.android.R.anim.q, net.goo.android.R.anim.r);
    }

    /**
     * Does nothing while a player exists. Otherwise creates one for playerType, initializes it,
     * binds the surface, turns on playWhenReady so the next play(url) starts at once, and routes
     * its callbacks to this activity; bandwidth estimates are only logged.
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
                public void onBandwidthEstimate(float bandwidth) {
                    Log.i(TAG, "onBandwidthEstimate: " + bandwidth + "mbps");
                }
            });
        }
    }

    private VideoPlayer createPlayer() {
        VideoPlayer player;

        switch (playerType) {
            case 1:
                player = new ExoVideoPlayer(this, handler, false);

                break;
            case 0:
                player = new NativeVideoPlayer(this, false);

                break;
            default:
                Log.e("JTVQHDPlayer", "Player with id=" + playerType + " doesnt exist. Loading native player.");

                player = new NativeVideoPlayer(this, false);
        }

        return player;
    }

    /**
     * Setting the field to null lets initPlayer build a fresh player, with the current playerType,
     * the next time StreamStarter runs.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Wraps by snapping rather than modulo: any negative value becomes size - 1 and any value at
     * or past size becomes 0. With size 5: -1 gives 4, 5 gives 0, 7 gives 0. With size 0 a
     * negative input returns -1, so callers check the count first.
     */
    private int wrapIndex(int position, int size) {
        if (position < 0) {
            position = size - 1;
        }

        if (position >= size) {
            position = 0;
        }

        return position;
    }

    private void setLoading(int visibility, int progressVisibility, String text) {
        loadingLayout.setVisibility(visibility);
        loadingProgress.setVisibility(progressVisibility);
        loadingText.setText(text);
    }

    /**
     * True while the browsed category is locked and not yet unlocked by PIN; Enter and long press
     * on the list then open the PIN dialog instead of playing.
     */
    private boolean locked;

    /**
     * Cleared by showChannel and set from the first timeshift entry when the API answers; a
     * positive value enables the timeshift button action and menu item.
     */
    private long timeshiftOffset;

    /**
     * Item ids: 0 play, 1 toggle favourite (only outside locked categories), 3 sort, 4 search in
     * the channel's category, 5 recents, 6 timeshift (only for the playing channel, compared by
     * reference, with an offset). menuOpen is set after show and cleared by the dismiss listener.
     */
    private void showChannelMenu(View view, int position, Channel channel) {
        PopupMenu popup = new PopupMenu(this, view);
        Menu menu = popup.getMenu();

        menu.add(0, 0, 0, net.goo.android.R.string.aa);

        if (!categories.get(categoryIndex).isLocked()) {
            menu.add(0, 1, 1, channel.isFavorite() ? net.goo.android.R.string.bk : net.goo.android.R.string.bj);
        }

        menu.add(0, 3, 3, net.goo.android.R.string.c2);
        menu.add(0, 4, 4, net.goo.android.R.string.d_);
        menu.add(0, 5, 5, net.goo.android.R.string.d8);

        if (channel == currentChannel && timeshiftOffset > 0) {
            menu.add(0, 6, 6, net.goo.android.R.string.dh);
        }


        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        playChannel(position, categoryIndex, channel);

                        break;
                    case 1:
                        toggleFavorite(channel);

                        break;
                    case 3:
                        AlertDialog.Builder builder = new AlertDialog.Builder(LiveTvActivity.this);

                        builder.setTitle(net.goo.android.R.string.e2);

                        // The index of the tapped entry becomes the sort mode directly, so entry
                        // positions line up with the modes in ChannelAdapter.createComparator.
                        String[] types = getResources().getStringArray(net.goo.android.R.array.j);

                        builder.setAdapter(new ArrayAdapter(LiveTvActivity.this, android.R.layout.simple_list_item_1, types), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                channelAdapter.setSortMode(which);
                            }
                        }).show();
                        break;
                    case 4:
                        showSearchFragment(channel.getCategory());
                        break;
                    case 5:
                        openRecents();
                        break;
                    case 6:
                        startTimeshift();
                        break;
                }

                return true;
            }
        });
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                menuOpen = false;
            }
        });
        popup.show();

        menuOpen = true;
    }

    /**
     * Skipped before the views and adapter exist.
     */
    private void setChannels(List<Channel> channels) {
        if (channelList != null && channelAdapter != null) {
            channelAdapter.setChannels(channels);
        }
    }

    /**
     * lockCategory false skips the lock check; hideChannelList and playChannel use it when moving
     * back to the playing category. A locked category checked here empties the list and sets
     * locked; otherwise its channels are loaded, and played only if playChannel is true.
     */
    private void showCategory(boolean playChannel, boolean lockCategory) {
        updateCategoryTitle();

        if (categories.get(LiveTvActivity.this.categoryIndex).isLocked() && lockCategory) {
            lockImage.setVisibility(View.VISIBLE);
            channelAdapter.setChannels(null);

            locked = true;
        } else {
            lockImage.setVisibility(View.INVISIBLE);

            restoreChannel(playChannel);

            locked = false;
        }

        scrollToPosition(channelAdapter.getSelectedPosition());
    }

    /**
     * Saves the flag locally, sends it to the API, and rebuilds the favourites category (the last
     * one) from the repository. Browsing favourites reloads the list; browsing the channel's own
     * category just redraws rows so the star updates; otherwise the channel's category is written
     * back at the index indexOf finds, if any.
     */
    private void toggleFavorite(Channel channel) {
        channel.setFavorite(!channel.isFavorite());
        channel.save();

        if (channel.isFavorite()) {
            channelApi.addFavorite(channel.getId());
        } else {
            channelApi.removeFavorite(channel.getId());
        }

        List<Channel> favoriteChannels = ChannelRepository.getFavorites();

        categories.get(categories.size() - 1).setChannels(favoriteChannels);

        if (categoryIndex == categories.size() - 1) {
            channelAdapter.setChannels(favoriteChannels);
        } else if (channel.getCategory().getId() == categories.get(categoryIndex).getId()) {
            channelAdapter.notifyDataSetChanged();
        } else {
            Category category = channel.getCategory();

            int categoryPosition = categories.indexOf(category);

            if (categoryPosition > -1) {
                categories.set(categoryPosition, category);
            }
        }
    }

    /**
     * Fills the overlay from currentChannel; index is used only for the displayed number (index 0
     * shows "1"). The timeshift button stays hidden and the offset 0 until the asynchronous answer
     * arrives, then both come from the first info item if it has no error.
     */
    private void showChannel(final int index) {
        Channel channel = currentChannel;

        textChannelTitle.setText(channel.getName());

        textChannelNumber.setText(String.valueOf(index + 1));

        if (channel.isFavorite()) {
            favoriteIcon.setImageResource(net.goo.android.R.drawable.s);
            favoriteText.setText(net.goo.android.R.string.bk);
        } else {
            favoriteIcon.setImageResource(net.goo.android.R.drawable.q);
            favoriteText.setText(net.goo.android.R.string.bj);
        }

        ImageLoader.getInstance().displayImage(channel.getLogo(), imageChannel, logoImageOptions);

        buttonTimeshift.setVisibility(View.GONE);
        timeshiftOffset = 0;

        channelApi.getTimeshift(channel.getStreamId(), new Callback<List<com.jtv.android.models.timeshift.TimeshiftInfo>>() {
            @Override
            public void onResponse(Call<List<com.jtv.android.models.timeshift.TimeshiftInfo>> call, Response<List<com.jtv.android.models.timeshift.TimeshiftInfo>> response) {
                if (response.isSuccessful()) {
                    List<com.jtv.android.models.timeshift.TimeshiftInfo> list = response.body();

                    if (list.size() > 0) {
                        com.jtv.android.models.timeshift.TimeshiftInfo data = list.get(0);

                        if (data.getError() == null) {
                            buttonTimeshift.setVisibility(View.VISIBLE);

                            if (data.getEntries().size() > 0) {
                                timeshiftOffset = data.getEntries().get(0).getOffset();
                            }
                        }
                    }
                }

                Log.d(TAG, "onResponse: " + response.toString());
            }

            @Override
            public void onFailure(Call<List<com.jtv.android.models.timeshift.TimeshiftInfo>> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
            }
        });
    }

    /**
     * Views are bound before anything touches them, and the adapter and player exist before
     * loadCategories(true), which may play the saved channel straight away. The info overlay
     * starts hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a4);

        ButterKnife.bind(this);

        channelInfoFragment = (ChannelInfoFragment)
                getSupportFragmentManager().findFragmentById(R.id.e7);

        gestureDetector = new GestureDetectorCompat(this, this);
        channelApi = getApiClient();
        settings = getSettings();

        playerType = settings.getPlayerType();

        aspectRatioFrameLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        analytics = FirebaseAnalytics.getInstance(this);

        analytics.setCurrentScreen(this, /*screenName*/null, /*screenClassOverride*/null);

        surfaceView.setWillNotDraw(false);

        setupChannelList();
        initPlayer();

        hideChannelInfo();

        loadCategories(true);
    }

    /**
     * All handler callbacks are cleared so no delayed start, retry, refresh or number submit runs
     * afterwards. timer is created by startClock in onResume.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        releasePlayer();
        // A pending start, retry or number input would build a new player after the release.
        handler.removeCallbacksAndMessages(null);

        currentChannel = null;
        categoryIndex = -1;

        timer.cancel();
        timer = null;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @OnClick(R.id.favoriteButton)
    public void onFavoriteButtonClick(View view) {
        toggleFavorite(currentChannel);
        showChannel(currentChannelIndex);
    }

    /**
     * Flings slower than 200 px/s do nothing. A mostly vertical fling hides (down) or shows (up)
     * the info overlay; a horizontal one shows (right) or hides (left) the list. In multi-window
     * mode on API 24+ the vertical branch is skipped and horizontal flings switch channels
     * instead.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean handled = false;
        boolean multiScreen = false;

        if (Build.VERSION.SDK_INT >= 24) {
            multiScreen = isInMultiWindowMode();
        }

        if (Math.abs(velocityY) > Math.abs(velocityX) && !multiScreen) {
            if (velocityY > 200) {
                hideChannelInfo();

                handled = true;
            } else if (velocityY < -200) {
                showChannelInfo();

                handled = true;
            }
        } else {
            if (velocityX > 200) {
                if(multiScreen) {
                    previousChannel();
                } else {
                    showChannelList();
                }

                handled = true;
            } else if (velocityX < -200) {
                if (multiScreen) {
                    nextChannel();
                } else {
                    hideChannelList();
                }

                handled = true;
            }
        }

        return handled;
    }

    /**
     * Each key press pushes the inactivity dialog 2 hours ahead (60 * 60 * 2 * 1000 = 7,200,000
     * ms). Digits go to number entry, left and right change category, up and down move the
     * highlight when the list is up and otherwise switch channels. Returns true for keys handled
     * here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        handler.removeCallbacks(idleDialogRunnable);
        handler.postDelayed(idleDialogRunnable, 60 * 60 * 2 * 1000);

        Log.d(TAG, "onKeyDown: " + String.valueOf(keyCode));

        boolean overridden = true;

        if (keyCode == KeyEvent.KEYCODE_TV) {
            Toast.makeText(this, "TV Pressed", Toast.LENGTH_SHORT).show();
        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {

            onNumberDigit(keyCode - KeyEvent.KEYCODE_0);
        } else if (keyCode == KeyEvent.KEYCODE_F2) {
            toggleSelectedFavorite();
            overridden = super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            nextCategory();
            showChannelList();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            previousCategory();
            showChannelList();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (channelListVisible) {
                //Pressed up from list
                previousChannel();
                showChannelList();
            } else {
                //Pressed up when focusing player
                nextChannel();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (channelListVisible) {
                //Pressed down from list
                nextChannel();
                showChannelList();
            } else {
                //Pressed down when focusing player
                previousChannel();
            }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) { //DPAD center
            // Tracking is what makes onKeyLongPress fire for this key and lets onKeyUp see
            // isTracking() on release.
            event.startTracking();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With fragments on the back stack the default back handling runs. Otherwise back first hides
            // an open list, then leaves.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                overridden = super.onKeyDown(keyCode, event);
            } else if (channelListVisible) {
                hideChannelList();
            } else {
                overridden = super.onKeyDown(keyCode, event);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SETTINGS) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if(keyCode == KeyEvent.KEYCODE_SEARCH) {
            onSearchClick();
        } else {
            overridden = super.onKeyDown(keyCode, event);
        }

        return overridden;
    }

    /**
     * Typing 4 then 2 gives 42. Each digit restarts the 3 s submit timer and colours the number as
     * pending. The length test is on the current value: 99 is two characters, so a third digit is
     * taken; 123 is three, so further digits are ignored. Leading zeros stay "0" and take no room.
     */
    private void onNumberDigit(int digit) {
        //Prevent more than 3 digits as channel number
        if (Integer.toString(numberInput).length() < 3) {
            numberInput = (numberInput * 10) + digit;

            Log.d(TAG, "Number input: " + numberInput);

            handler.removeCallbacks(numberSubmit);
            handler.postDelayed(numberSubmit, 3000);

            showChannelInfo();

            textChannelNumber.setText(String.valueOf(numberInput));
            textChannelNumber.setTextColor(ContextCompat.getColor(this, R.color.u));
        }
    }

    /**
     * With the list up, a locked category asks for the PIN; otherwise the popup menu opens on the
     * highlighted row. getViewAtPosition is used because that row may be scrolled off screen. With
     * the list hidden a long press shows the overlay.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean hook = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (channelListVisible) {
                    if (locked) {
                        showPinDialog();
                    } else {
                        int selectedPosition = channelAdapter.getSelectedPosition();

                        View view = getViewAtPosition(channelAdapter.getSelectedPosition(), channelList);

                        Channel channel = channelAdapter.getChannel(selectedPosition);

                        // An empty category, such as favourites with none saved, has no channel.
                        if (channel != null) {
                            showChannelMenu(view, selectedPosition, channel);
                        }
                    }
                } else {
                    showChannelInfo();
                }

                break;
            default:
                hook = super.onKeyLongPress(keyCode, event);
                break;
        }

        return hook;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean hook = true;

        // Only a tracked, short Enter or center press is acted on here. The release of a long press,
        // which onKeyLongPress handled, is marked FLAG_CANCELED_LONG_PRESS. A pending number input
        // takes priority over list and player actions.
        if (event.isTracking() && (event.getFlags() & KeyEvent.FLAG_CANCELED_LONG_PRESS) == 0 &&
                (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            if (numberInput > 0) {
                handler.removeCallbacks(numberSubmit);
                handler.post(numberSubmit);
            } else if (channelListVisible) {
                if (locked) {
                    showPinDialog();
                } else {
                    int selectedPosition = channelAdapter.getSelectedPosition();

                    Channel channel = channelAdapter.getChannel(selectedPosition);

                    // The playing marker and highlight move to the selected row before playChannel
                    // runs; playChannel sets them again only when the channel changes.
                    setPlayingIndex(selectedPosition);

                    if (channel != null) {
                        playChannel(selectedPosition, categoryIndex, channel);
                    }
                }
            } else {
                showChannelList();
            }
        } else {
            hook = super.onKeyUp(keyCode, event);
        }

        return hook;
    }

    @OnClick(R.id.lockImage)
    public void onLockClick() {
        if (locked) {
            showPinDialog();
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
        showChannelInfo();
    }

    /**
     * Pauses and mutes the player without releasing it, stops the tick task (the Timer itself
     * stays), drops the idle dialog, undoes the receiver and API listener set in onResume, saves
     * the position when a channel is playing, and stops watch tracking.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (player != null) {
            player.setPlayWhenReady(false);
            player.setVolume(0f);
        }

        tickTask.cancel();
        tickTask = null;

        handler.removeCallbacks(idleDialogRunnable);

        restoreSystemUi();

        unregisterReceiver(reloadReceiver);

        if (currentChannel != null) {
            settings.setLastCategory(categoryIndex);
            settings.setLastChannel(currentChannelIndex);
        }

        channelApi.setListener(null);

        watchHistory.trackStop(currentChannel);
    }

    @OnClick(R.id.buttonRecents)
    public void onRecentsClick() {
        openRecents();
    }

    /**
     * When a channel was playing, the player is released and the stream restarted so a player type
     * changed in settings takes effect; StreamStarter calls initPlayer after the 1 s delay to
     * build the new one.
     */
    @Override
    protected void onResume() {
        super.onResume();

        applyAspectRatio();

        handler.postDelayed(idleDialogRunnable, 60 * 60 * 2 * 1000);

        if (currentChannel != null && player != null) {

            playerType = settings.getPlayerType();
            releasePlayer();

            startStream(currentChannel);
        }

        registerReloadReceiver(reloadReceiver);
        hideSystemUi();
        startClock();

        channelApi.setListener(this);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @OnClick(R.id.buttonSearch)
    public void onSearchClick() {
        openSearch();
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (channelListVisible) {
            hideChannelList();
        } else {
            showChannelList();
        }

        return true;
    }

    @OnClick(R.id.buttonTimeshift)
    public void onTimeshiftClick() {
        if (timeshiftOffset > 0) {
            startTimeshift();
        }
    }

    /**
     * The idle timer is pushed back on every touch. Because of the short-circuit ||, the gesture
     * detector only sees events the base class did not consume.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handler.removeCallbacks(idleDialogRunnable);
        handler.postDelayed(idleDialogRunnable, 60 * 60 * 2 * 1000);

        return super.onTouchEvent(event) || gestureDetector.onTouchEvent(event);
    }

    /**
     * Slides the list 50 px left while fading out over 200 ms, then sets it GONE. Browsing returns
     * to the playing category, shown without a lock check, and the countdown is cleared so
     * TickTask posts no further hide.
     */
    public synchronized void hideChannelList() {
        channelListVisible = false;
        listHideCountdown = 0;

        channelListRoot.animate()
                .setDuration(200)
                .translationX(-50)
                .alpha(0f)
                .setInterpolator(new AccelerateInterpolator(0.75f))
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        channelListRoot.setVisibility(View.GONE);
                    }
                }).start();

        toolbar.setVisibility(View.GONE);

        setCategoryIndex(selectedCategoryIndex);

        showCategory(false, false);

        hideSystemUi();

        surfaceView.invalidate();
    }

    /**
     * Ignored in multi-window mode on API 24+. The slide-in only runs when the list was moved out
     * by hideChannelList; the 10 s countdown starts again each time.
     */
    public synchronized void showChannelList() {
        if(Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode()) {
            return;
        }

        channelListVisible = true;
        listHideCountdown = 10;

        channelListRoot.setVisibility(View.VISIBLE);

        if (channelListRoot.getTranslationX() != 0) {
            channelListRoot.animate()
                    .setDuration(200)
                    .translationX(0)
                    .alpha(1f)
                    .setInterpolator(new DecelerateInterpolator(0.75f))
                    .start();
        }

        toolbar.setVisibility(View.VISIBLE);

        surfaceView.invalidate();
    }

    public void hideChannelInfo() {
        channelInfoRoot.setVisibility(View.GONE);

        hideSystemUi();

        surfaceView.invalidate();
    }

    /**
     * Ignored in multi-window mode on API 24+; each call restarts the 5 s hide countdown.
     */
    public synchronized void showChannelInfo() {
        if(Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode()) {
            return;
        }

        channelInfoRoot.setVisibility(View.VISIBLE);
        infoHideCountdown = 5;

        surfaceView.invalidate();
    }

    /**
     * Reuses the Timer but cancels any earlier task, so one TickTask ticks at a time: first run at
     * once (delay 0), then every 1000 ms.
     */
    public void startClock() {
        if (timer == null) {
            timer = new Timer();
        }

        if (tickTask != null) {
            tickTask.cancel();
        }

        tickTask = new TickTask();

        timer.scheduleAtFixedRate(tickTask, 0, 1000);
    }

    /**
     * With the list hidden it plays the row before currentChannelIndex in the adapter, wrapping
     * (count 10, index 0 gives 9), in the playing category. With the list up it only moves the
     * highlight and scrolls.
     */
    public void previousChannel() {
        if (channelAdapter.getCount() > 0) {
            int newPosition;

            if (!channelListVisible) {
                newPosition = wrapIndex(currentChannelIndex - 1, channelAdapter.getCount());

                setPlayingIndex(newPosition);

                Channel channel = channelAdapter.getChannel(newPosition);

                if (channel != null) {
                    playChannel(newPosition, selectedCategoryIndex, channel);
                }
            } else {
                newPosition = wrapIndex(channelAdapter.getSelectedPosition() - 1, channelAdapter.getCount());

                selectChannel(newPosition);

                scrollToPosition(newPosition);
            }
        }
    }

    /**
     * With the list hidden it plays the row after currentChannelIndex, wrapping (count 10, index 9
     * gives 0); with the list up it only moves the highlight and scrolls.
     */
    public void nextChannel() {
        if (channelAdapter.getCount() > 0) {
            int newPosition;

            if (!channelListVisible) {
                newPosition = wrapIndex(currentChannelIndex + 1, channelAdapter.getCount());

                setPlayingIndex(newPosition);

                Channel channel = channelAdapter.getChannel(newPosition);

                if (channel != null) {
                    playChannel(newPosition, selectedCategoryIndex, channel);
                }
            } else {
                newPosition = wrapIndex(channelAdapter.getSelectedPosition() + 1, channelAdapter.getCount());

                selectChannel(newPosition);

                scrollToPosition(newPosition);
            }
        }
    }

    protected void openSearch() {
        showSearchFragment(null);
    }

    /**
     * Only added when the back stack is empty, so at most one overlay fragment is on top at a
     * time; back then pops it via onKeyDown.
     */
    protected void openRecents() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(
                    net.goo.android.R.anim.v,
                    net.goo.android.R.anim.a2,
                    net.goo.android.R.anim.v,
                    net.goo.android.R.anim.a2)
                    .add(net.goo.android.R.id.dn, new ChannelRecentsFragment(), "recent")
                    .addToBackStack(null).commit();
        }
    }

    /**
     * A null category opens the search over all channels; otherwise the search is limited to that
     * category. Like recents, it only opens on an empty back stack.
     */
    protected void showSearchFragment(Category category) {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(
                    net.goo.android.R.anim.v,
                    net.goo.android.R.anim.a2,
                    net.goo.android.R.anim.v,
                    net.goo.android.R.anim.a2)
                    .add(net.goo.android.R.id.dn, category == null ?
                            new ChannelSearchFragment() : ChannelSearchFragment.newInstance(category), "search")
                    .addToBackStack(null).commit();
        }
    }

    private ChannelAdapter channelAdapter;

    /**
     * Removing the pending starter and posting it again 1 s later means fast zapping only plays
     * the last channel picked. Watch history starts only when the browsed category is not locked.
     */
    public void startStream(Channel channel) {
        String streamUrl = channelApi.getStreamUrl(channel.getStreamId());

        handler.removeCallbacks(streamStarter);
        streamStarter.setStreamUrl(streamUrl);
        handler.postDelayed(streamStarter, 1000);

        setLoading(View.INVISIBLE, View.VISIBLE, "");

        if (!categories.get(categoryIndex).isLocked()) {
            watchHistory.trackStart(channel);
        }
    }

    private void setSurfaceCoverHidden(boolean hidden) {
        surfaceHide.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Rows at or past the count fall back to row 0. The row's top is placed half the list height
     * down, so with an 800 px list it sits at 400 px.
     */
    private void scrollToPosition(int position) {
        if (position >= channelAdapter.getCount()) {
            position = 0;
        }

        channelList.setSelectionFromTop(position, channelList.getHeight() / 2);

        channelList.computeScroll();
    }

    public void selectChannel(int position) {
        channelAdapter.setSelectedPosition(position);

        scrollToPosition(position);

        channelList.invalidateViews();
    }

    /**
     * Keeps the adapter's browsed index in step so getView can tell whether the playing row
     * belongs to the shown category.
     */
    private void setCategoryIndex(int index) {
        this.categoryIndex = index;

        channelAdapter.setBrowsedCategoryIndex(index);
    }

    /**
     * Rows on screen return their real child view; off-screen rows get a detached view from the
     * adapter to anchor the popup. With first visible 5 and 8 children, rows 5 to 12 are on screen
     * and row 7 is child 2.
     */
    public View getViewAtPosition(int position, ListView listView) {
        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition) {
            return listView.getAdapter().getView(position, null, listView);
        } else {
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Only used in aspect mode 0: a 1280 x 720 stream sets the frame to 1280 / 720, about 1.78.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        Log.d(TAG, "Video size changed : " + width + " " + height);

        if (aspectMode == 0) {
            Log.d(TAG, "Aspect ratio set to auto. Changing aspect ratio of layout");

            aspectRatioFrameLayout.setAspectRatio((float) width / (float) height);
        }
    }

    /**
     * Player callback; the url argument is not used, the current channel's stream is restarted
     * through the delayed starter.
     */
    @Override
    public void startStream(String url) {
        if (player != null && currentChannel != null) {
            startStream(currentChannel);
        }
    }

    /**
     * A 403 shows a message and asks the API client to reauthenticate; other HTTP statuses show an
     * error and clear the cover image with no retry. Other errors retry after 5 s while the count
     * is below 6. The count rises after the checks, so the third error shows the retry message and
     * the seventh the final one, with no retry.
     */
    @Override
    public void onError(Exception e) {
        watchHistory.trackError(currentChannel);

        if (e instanceof HttpStatusException) {
            HttpStatusException error = (HttpStatusException) e;

            if (error.getStatusCode() == 403) {
                setLoading(View.VISIBLE, View.VISIBLE, getString(net.goo.android.R.string.be));

                channelApi.reauthenticate();
            } else {
                setLoading(View.VISIBLE, View.GONE, getString(net.goo.android.R.string.ay));

                ImageLoader.getInstance().cancelDisplayTask(surfaceHideImage);
                surfaceHideImage.setImageResource(android.R.color.transparent);
            }
        } else {
            if (playerErrorCount < 6) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentChannel != null) {
                            startStream(currentChannel);
                        }
                    }
                }, 5000);
            }

            if (playerErrorCount == 2) {
                setLoading(View.VISIBLE, View.VISIBLE, getString(net.goo.android.R.string.bt));
            }

            if (playerErrorCount == 6) {
                setLoading(View.VISIBLE, View.GONE, getString(net.goo.android.R.string.az));
            }
        }

        if (surfaceHide.getVisibility() == View.VISIBLE) {
            ImageLoader.getInstance().cancelDisplayTask(surfaceHideImage);
        }

        playerErrorCount++;

        Log.e(TAG, "Player rrror counter: " + playerErrorCount);
    }

    /**
     * Every state change cancels a pending refreshChannel. State 1 shows the cover over the
     * surface, state 2 arms the 10 s refresh, state 3 (logged as ready) hides the cover and resets
     * errors, state 4 (logged as ended) restarts the stream.
     */
    @Override
    public void onStateChanged(int state) {
        Log.d(TAG, "Player state: " + state);

        handler.removeCallbacks(refreshChannel);

        switch (state) {
            case 1:
                setSurfaceCoverHidden(false);

                break;
            case 2:
                handler.postDelayed(refreshChannel, 1000 * 10);

                break;
            case 3:
                Log.d(TAG, "Player ready.");

                setSurfaceCoverHidden(true);

                Log.d(TAG, "onStateChanged:  accelerated=" + surfaceView.isHardwareAccelerated());

                playerErrorCount = 0;

                break;
            case 4:
                Log.e(TAG, "Stream ended.");

                // The native player waits 2 s before the restart, other players restart at once;
                // both only while fewer than 6 errors have been counted.
                if (currentChannel != null && playerErrorCount < 6) {
                    if (player instanceof NativeVideoPlayer) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startStream(currentChannel);
                            }
                        }, 2000);
                    } else {
                        startStream(currentChannel);
                    }

                }

                channelInfoFragment.clear();

                break;
        }
    }

    /**
     * With sortMode 0, rows come straight from channels. Otherwise they come from sortedChannels,
     * a sorted copy rebuilt on every setChannels and setSortMode. Row positions (playing,
     * selected, clicks) are in that displayed order.
     */
    public class ChannelAdapter extends BaseAdapter {

        /**
         * The playing row is coloured only when browsedCategoryIndex equals playingCategoryIndex,
         * so the marker does not show in other categories at the same position.
         */
        private int playingCategoryIndex;
        private int selectedPosition;
        private int playingPosition;
        private int browsedCategoryIndex;

        private int sortMode = 0;

        private Context context;

        private List<Channel> channels;
        private List<Channel> sortedChannels = new ArrayList<>();

        ChannelAdapter(Context context) {
            this.context = context;
            this.playingPosition = -1;
        }

        int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Setting the mode already in use does nothing. A new mode rebuilds the sorted copy from
         * the current channels, and the playing and highlighted rows follow their channels.
         */
        void setSortMode(int sortMode) {
            if (this.sortMode != sortMode) {
                Channel highlighted = getChannel(selectedPosition);

                this.sortMode = sortMode;

                sortedChannels.clear();

                if (sortMode != 0 && channels != null) {
                    sortedChannels.addAll(channels);

                    Collections.sort(sortedChannels, createComparator());
                }

                notifyDataSetChanged();

                // Example with name-descending order: rows A, B, C become C, B, A; a playing B
                // stays at 1 while a highlighted A moves from 0 to 2. The playing index comes from
                // the playing category's list and the highlight from the browsed list.
                currentChannelIndex = sortedIndexOf(categories.get(selectedCategoryIndex).getChannels(), currentChannel);
                playingPosition = currentChannelIndex;
                selectChannel(sortedIndexOf(channels, highlighted));
            }
        }

        /**
         * Modes 1 to 3 get a comparator; mode 0 and any other value get null. Callers only sort
         * when the mode is not 0.
         */
        private Comparator<Channel> createComparator() {
            Comparator<Channel> comparator = null;

            switch (sortMode) {
                case 1:
                    comparator = new NameComparator();
                    break;
                case 2:
                    comparator = new NameDescComparator();
                    break;
                case 3:
                    comparator = new FavoriteComparator();
                    break;
            }

            return comparator;
        }

        /** The channel's row in the given list as this mode sorts it, matched by id; -1 if absent. */
        int sortedIndexOf(List<Channel> channels, Channel channel) {
            List<Channel> rows = new ArrayList<>(channels);

            if (sortMode != 0) {
                Collections.sort(rows, createComparator());
            }

            for (int i = 0; i < rows.size(); i++) {
                if (channel != null && rows.get(i).getId() == channel.getId()) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * Passing null leaves the list empty, since getCount then returns 0. The sorted copy is
         * rebuilt each time so rows match the current mode.
         */
        void setChannels(List<Channel> channels) {
            this.channels = channels;

            sortedChannels.clear();

            if (sortMode != 0 && this.channels != null) {
                sortedChannels.addAll(this.channels);
                Collections.sort(sortedChannels, createComparator());
            }

            notifyDataSetChanged();
        }

        void setPlayingPosition(int playingPosition) {
            this.playingPosition = playingPosition;
        }

        void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        void setPlayingCategoryIndex(int playingCategoryIndex) {
            this.playingCategoryIndex = playingCategoryIndex;
        }

        void setBrowsedCategoryIndex(int browsedCategoryIndex) {
            this.browsedCategoryIndex = browsedCategoryIndex;
        }

        /**
         * Bounds are checked against channels, whose size equals the sorted copy's; out-of-range
         * positions, such as -1 for no selection, log and return null.
         */
        public Channel getChannel(int position) {
            Channel channel;

            if (position >= channels.size() || position < 0) {
                channel = null;

                Log.e(TAG, "getItem: position out of bounds! pos:" + position);
            } else {
                channel = sortMode != 0 ?
                        sortedChannels.get(position) : channels.get(position);
            }

            return channel;
        }

        @Override
        public int getCount() {
            return sortMode != 0 ?
                    sortedChannels.size() :
                    channels != null ? channels.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getChannel(position);
        }

        /**
         * Every row reports id 0; the click listeners ignore it and use the position.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * The number shown is the display position + 1, so numbers follow the sorted order. The
         * highlighted row gets colour w; the playing row, only in the playing category, is
         * coloured rgb(100, 100, 255) over that.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = ViewGroup.inflate(context, R.layout.bs, null);
            }

            TextView textNumber = (TextView) convertView.findViewById(R.id.hl);
            textNumber.setText(String.valueOf(position + 1));

            TextView textTitle = (TextView) convertView.findViewById(R.id.hn);
            Channel channel = getChannel(position);

            textTitle.setText(channel.getName());

            ImageView favorite = (ImageView) convertView.findViewById(R.id.hm);
            favorite.setVisibility(channel.isFavorite() ? View.VISIBLE : View.INVISIBLE);

            int textColor = Color.WHITE;

            if (position == selectedPosition) {
                textColor = ContextCompat.getColor(context, R.color.w);
            }

            if (browsedCategoryIndex == playingCategoryIndex) {
                if (position == playingPosition) {
                    textColor = Color.rgb(100, 100, 255);
                    convertView.setSelected(true);
                }
            }

            textTitle.setTextColor(textColor);

            return convertView;
        }

        /**
         * String.compareTo compares UTF-16 code units, so uppercase names sort before lowercase
         * ones.
         */
        class NameComparator implements Comparator<Channel> {

            @Override
            public int compare(Channel channel, Channel channel2) {
                return channel.getName().compareTo(channel2.getName());
            }
        }

        class NameDescComparator implements Comparator<Channel> {

            @Override
            public int compare(Channel channel, Channel channel2) {
                return channel2.getName().compareTo(channel.getName());
            }
        }

        /**
         * Favourites first: a favourite against a non-favourite gives 0 - 1 = -1. Ties give 0, and
         * Collections.sort is stable, so each group keeps its original order.
         */
        class FavoriteComparator implements Comparator<Channel> {

            @Override
            public int compare(Channel channel, Channel channel2) {
                return (channel2.isFavorite() ? 1 : 0) - (channel.isFavorite() ? 1 : 0);
            }
        }
    }

    /**
     * Runs on the handler 1 s after startStream, unless onDestroy removed it. initPlayer rebuilds
     * the player if onResume released it. The position is saved only for unlocked categories and
     * while categoryIndex is not -1.
     */
    private class StreamStarter implements Runnable {
        /**
         * Overwritten before each post; only the latest URL is played when the runnable runs.
         */
        private String streamUrl;

        private void setStreamUrl(String streamUrl) {
            this.streamUrl = streamUrl;
        }

        @Override
        public void run() {
            setSurfaceCoverHidden(false);

            initPlayer();

            // initPlayer runs first because onResume may have released the player.
            player.play(streamUrl);

            if (categoryIndex >= 0 && !categories.get(categoryIndex).isLocked()) {
                settings.setLastCategory(categoryIndex);
                settings.setLastChannel(currentChannelIndex);
            }
        }
    }

    // Counts down the channel info and channel list hide timers once a second.
    private class TickTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread; hide calls are posted to handler, created with the
            // activity, so views are touched on the main thread. The countdowns are counted under
            // the activity's lock, which the methods that reset them hold too.
            synchronized (LiveTvActivity.this) {
                if (infoHideCountdown > 0) {
                    infoHideCountdown--;

                    if (infoHideCountdown == 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideChannelInfo();
                            }
                        });
                    }
                }

                // While a menu is open the count holds. A hide is posted once, on the tick that
                // brings the count to 0, since the block is skipped while it stays 0.
                if (listHideCountdown > 0) {
                    if (!menuOpen) {
                        listHideCountdown--;
                    }

                    if (listHideCountdown == 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideChannelList();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Logs a select_content analytics event on every call, even for the channel already playing.
     * The rest runs only when the channel differs by reference: the old one stops tracking, the
     * cover image loads, indices and category are set, and the stream starts. Returns whether the
     * channel changed.
     */
    public boolean playChannel(int index, int categoryIndex, Channel channel) {
        boolean channelChanged = false;

        Bundle bundle = new Bundle();

        bundle.putString("item_id", String.valueOf(channel.getId()));
        bundle.putString("item_name", channel.getName());
        bundle.putString("content_type", "channel");

        analytics.logEvent("select_content", bundle);

        if (currentChannel != channel) {
            if (currentChannel != null) {
                watchHistory.trackStop(currentChannel);
            }

            ImageLoader.getInstance().displayImage(channel.getLogo(), surfaceHideImage, channelImageOptions);

            currentChannel = channel;

            currentChannelIndex = index;
            selectedCategoryIndex = categoryIndex;

            // The browsed category must be set before showCategory so the list reloads the new
            // channel's category, without a lock check.
            setCategoryIndex(categoryIndex);

            showCategory(false, false);

            channelAdapter.setPlayingCategoryIndex(selectedCategoryIndex);

            channelInfoFragment.loadChannel(channel);

            startStream(channel);
            showChannelInfo();

            // A new channel starts with a clean error count, so retries begin afresh.
            playerErrorCount = 0;

            setPlayingIndex(index);
            showChannel(index);

            setLoading(View.INVISIBLE, View.VISIBLE, "");

            channelChanged = true;
        }

        return channelChanged;
    }

    /**
     * Called when the search or recents fragment picks a channel. Finds the category by id, then
     * the channel's row in the current sort order, and plays it. The extra startStream restarts
     * the stream even when that channel is already playing, since playChannel then does nothing.
     */
    @Override
    public void onChannelSelected(Channel channel) {
        if (channel != null) {
            int categoryIndex = 0;

            Category channelCategory = channel.getCategory();

            for (Category category : categories) {
                if (category.getId() == channelCategory.getId()) {
                    break;
                }

                categoryIndex++;
            }

            int channelIndex = 0;

            List<Channel> channelsSource;

            if (channelAdapter.sortMode > 0) {
                channelsSource = new ArrayList<>();

                channelsSource.addAll(channelCategory.getChannels());

                Collections.sort(channelsSource, channelAdapter.createComparator());
            } else {
                channelsSource = channelCategory.getChannels();
            }

            for (Channel ch : channelsSource) {
                if (ch.getId() == channel.getId()) {
                    break;
                }

                channelIndex++;
            }

            playChannel(channelIndex, categoryIndex, channel);

            startStream(channel);
        }

        // The overlay fragment is closed after any pick, null included.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void setPlayingIndex(int index) {
        channelAdapter.setPlayingPosition(index);

        selectChannel(index);
    }

    /**
     * Loads the browsed category into the list. When playing, the target is the row whose id
     * matches extra_channel; if none matches, the extra value itself is used as a row index.
     * Without the extra, the saved last row is used. Out-of-range targets play nothing.
     */
    protected void restoreChannel(boolean playChannel) {
        List<Channel> channels = categories.get(this.categoryIndex).getChannels();

        setChannels(channels);

        if (playChannel) {
            int extraChannel = getIntent().getIntExtra("extra_channel", -1);
            int targetChannelIndex;

            if (extraChannel != -1) {
                targetChannelIndex = extraChannel;

                for (int i = 0; i < channels.size(); i++) {
                    if (channels.get(i).getId() == extraChannel) {
                        targetChannelIndex = i;

                        break;
                    }
                }
            } else {
                targetChannelIndex = settings.getLastChannel();
            }


            if (targetChannelIndex > -1 && targetChannelIndex < channels.size()) {
                playChannel(targetChannelIndex, categoryIndex, channels.get(targetChannelIndex));

                hideChannelList();
                showChannelInfo();
            }
        }
    }

    /**
     * Categories are re-read on every call, with favourites appended last. The target category
     * comes from the extra_category id (its value taken as an index if no id matches) or the saved
     * last category, and is applied only when playOnLoad is true. Reloads from reloadReceiver keep
     * the current index, which updateCategoryTitle clamps if the list shrank.
     */
    protected void loadCategories(boolean playOnLoad) {

        categories = ChannelRepository.getCategories(false);

        Category favorites = new Category();

        favorites.setName(getString(net.goo.android.R.string.favorites));
        favorites.setImageUrl("");
        favorites.setChannels(ChannelRepository.getFavorites());

        categories.add(favorites);

        int extraCategory = getIntent().getIntExtra("extra_category", -1);
        boolean categoryChanged = false;
        int targetCategoryIndex;

        if (extraCategory != -1) {
            targetCategoryIndex = extraCategory;

            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getId() == extraCategory) {
                    targetCategoryIndex = i;

                    break;
                }
            }
        } else {
            targetCategoryIndex = settings.getLastCategory();
        }

        if (playOnLoad && targetCategoryIndex > -1 && targetCategoryIndex < categories.size()) {
            setCategoryIndex(targetCategoryIndex);

            categoryChanged = true;
        }

        updateCategoryTitle();

        // Plays only when playOnLoad selected a valid category; the lock check still applies, so a
        // saved locked category shows the lock instead of playing.
        showCategory(categoryChanged, true);

    }

    public void goToSettings(View view) {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    @OnClick({R.id.buttonL, R.id.buttonL2})
    public void onClickLeft() {
        previousCategory();
        showChannelList();
    }

    @OnClick({R.id.buttonR, R.id.buttonR2})
    public void onClickRight() {
        nextCategory();
        showChannelList();
    }

    /**
     * A click plays the row within the browsed category, a long click opens the channel menu, and
     * any scroll restarts the 10 s list hide countdown.
     */
    private void setupChannelList() {
        channelAdapter = new ChannelAdapter(this);

        channelList.setAdapter(channelAdapter);

        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Channel channel = channelAdapter.getChannel(position);

                playChannel(position, categoryIndex, channel);
            }
        });

        channelList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Channel channel = channelAdapter.getChannel(position);

                showChannelMenu(view, position, channel);

                return true;
            }
        });

        channelList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The countdown is set under the same lock TickTask counts it under, so a tick and
                // a scroll cannot interleave.
                synchronized (LiveTvActivity.this) {
                    listHideCountdown = 10;
                }
            }
        });
    }
}
