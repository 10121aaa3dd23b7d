/*
 * Tests RemakeActivity, the live-channel screen, against a local BackendServer after signing in
 * with channels. In setUp, ShadowMediaPlayer is hooked so that its media-info provider counts
 * loads and its create listener keeps the newest MediaPlayer. assertPlaying compares that player's
 * data source with the API's stream URL for a channel key. The main looper's clock only moves
 * through idleFor and idle, so tests step through the screen's delays for auto-play, retries and
 * hiding overlays. Helpers drive the menu list in container fv, the wheel g4 and the text-input
 * dialog.
 */
package net.dradelio.android.remake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jtv.android.api.ApiClient;
import com.jtv.android.data.ChannelRepository;
import com.jtv.android.models.Channel;
import com.jtv.android.utils.DatabaseHelper;
import com.jtv.player.error.HttpStatusException;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

import net.dradelio.android.TestBackend;
import net.dradelio.android.activities.QHDPlayerActivity;
import net.goo.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RemakeActivityTest {
    private BackendServer server;
    private ActivityController<RemakeActivity> controller;
    private RemakeActivity activity;
    private ApiClient api;
    /**
     * The create listener replaces this each time a MediaPlayer is created, so it holds the newest
     * one.
     */
    private MediaPlayer player;
    /**
     * Incremented by the media-info provider; tests compare it before and after a delay to see
     * whether a stream was loaded again.
     */
    private int loads;

    /** Signs in, then opens the screen, which auto-plays World News 1 s later. */
    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestBackend.signInWithChannels();
        api = TestBackend.app().getApiClient();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            loads++;
            // Every source reports a 60000 ms duration and a 500 ms preparation delay.
            return new ShadowMediaPlayer.MediaInfo(60000, 500);
        });
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        controller = Robolectric.buildActivity(RemakeActivity.class).setup();
        activity = controller.get();
        // After this idle, every test starts with a player already created and loading World News.
        idleFor(1000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void assertPlaying(String key) {
        // DataSource.toDataSource wraps the URL the way the shadow records setDataSource, so
        // equality checks the exact stream URL.
        assertEquals(DataSource.toDataSource(api.getStreamUrl(key)), shadowOf(player).getDataSource());
    }

    /** The list shown in the menu area. */
    private ListView list() {
        // Idling first lets pending fragment transactions commit, so the fragment in fv is the
        // current one; its root view is the ListView.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.fv).getView();
    }

    private void choose(int position) {
        // Only the position matters to the click; the id is passed as 0.
        list().performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the wheel's item that many steps from the current one. */
    private void clickOnWheel(int step) {
        ViewGroup wheel = activity.findViewById(R.id.g4);
        // Index childCount / 2 is the centre item, and step offsets from it, so 2 means two items
        // below.
        click(wheel.getChildAt(wheel.getChildCount() / 2 + step));
    }

    /** Idles after the click, so ButterKnife lets the next click through. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the open dialog and confirms. */
    private void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Channel channel(int categoryId, int index) {
        return ChannelRepository.getChannels(categoryId).get(index);
    }

    @Test
    public void menuToWheelToCategoryPlaysTheChosenChannel() {
        assertPlaying("world-news");
        // Menu row 0 leads to the wheel, its centre item opens a category, and row 1 there is
        // Business Today, which plays after the 1 s delay.
        choose(0);
        clickOnWheel(0);
        choose(1);
        idleFor(1000);
        assertPlaying("business-today");
        assertEquals("Business Today", ((TextView) activity.findViewById(R.id.e6)).getText().toString());
    }

    @Test
    public void lockedCategoryOpensOnlyWithTheRightPin() {
        choose(0);
        clickOnWheel(2);
        // Item two below the centre asks for a PIN; 1234 leaves no "category" fragment, while 0000
        // opens Night Movies.
        answer("1234");
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("category"));
        clickOnWheel(2);
        answer("0000");
        assertEquals("Night Movies", list().getItemAtPosition(0).toString());
    }

    @Test
    public void favoriteButtonTogglesSavesAndReloadsTheFavoritesList() {
        choose(1);
        View button = activity.findViewById(R.id.e9);
        // With menu row 1 shown, button e9 toggles the current channel (id 101); label fz turns to
        // bk, and the shown list reloads from 1 entry to 0.
        click(button);
        assertEquals(101, ChannelRepository.getFavorites().get(0).getId());
        assertEquals(activity.getString(R.string.bk), ((TextView) button.findViewById(R.id.fz)).getText().toString());
        assertEquals(1, list().getCount());
        click(button);
        assertTrue(ChannelRepository.getFavorites().isEmpty());
        assertEquals(0, list().getCount());
    }

    @Test
    public void searchListsMatchingChannelsAndAnEmptyQueryDoesNothing() {
        choose(4);
        // A whitespace-only query opens no "search" fragment; "NEWS" finds only World News, so
        // matching ignores case.
        answer(" ");
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("search"));
        choose(4);
        answer("NEWS");
        assertEquals(1, list().getCount());
        assertEquals("World News", list().getItemAtPosition(0).toString());
    }

    /** A failed lookup marks the channel with -2 and keeps the button hidden. */
    @Test
    public void timeshiftOpensThePlayerOnceTheScheduleGivesAnIndex() {
        // Waits for the schedule lookup to give an index; button eb then starts QHDPlayerActivity
        // with a URL containing that index.
        TestBackend.await(() -> activity.getCurrentChannel().getTimeshiftIndex() >= 0);
        click(activity.findViewById(R.id.eb));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QHDPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").contains("/live/world-news/index-"
                + activity.getCurrentChannel().getTimeshiftIndex() + "-now.m3u8"));

        // With the server stopped, the schedule lookup for channel(1, 2) fails.
        server.stop();
        Channel channel = channel(1, 2);
        activity.playChannel(channel);
        TestBackend.await(() -> channel.getTimeshiftIndex() == -2);
        assertEquals(View.GONE, activity.findViewById(R.id.eb).getVisibility());
    }

    @Test
    public void zappingRecordsEachWatchToItsChannelButNotLockedOnes() {
        // 5 s on World News, 1 s on Business Today, then a channel of category 3; no history row
        // is left with stopped NULL, so each watch was closed.
        idleFor(5000);
        activity.playChannel(channel(1, 1));
        idleFor(1000);
        activity.playChannel(channel(3, 0));
        try (Cursor open = DatabaseHelper.getDatabase().rawQuery(
                "SELECT channel_id FROM history WHERE stopped IS NULL", null)) {
            assertEquals(0, open.getCount());
        }
        choose(2);
        assertEquals("Business Today", list().getItemAtPosition(0).toString());
        assertEquals(2, list().getCount());
        // Pops the fragment opened by row 2 so the menu is shown again for row 3.
        activity.getSupportFragmentManager().popBackStackImmediate();
        choose(3);
        assertEquals("World News", list().getItemAtPosition(0).toString());
    }

    @Test
    public void errorsRetryAfterFiveSecondsAndA403SignsInAgain() {
        // The 500 ms idle lets the auto-played stream's 500 ms preparation finish before the
        // error.
        idleFor(500);
        activity.onError(new IOException("decoder"));
        int before = loads;
        // 6.5 s covers the 5 s retry delay plus the 500 ms preparation, and exactly one more load
        // happened.
        idleFor(6500);
        assertEquals(before + 1, loads);

        // A 403 makes the client sign in again, after which World News is played again.
        activity.onError(new HttpStatusException(403, null));
        TestBackend.await(() -> api.isLoggedIn());
        idleFor(1000);
        assertPlaying("world-news");
    }

    /** 12 s on the shown list with a D-pad key after 6: the overlay, hidden 10 s after the last key, stays up. */
    private void browse() {
        idleFor(6000);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        idleFor(6000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fu).getVisibility());
    }

    @Test
    public void stoppingWithinASecondOfAZapLoadsNothingUntilStartedAgain() {
        activity.playChannel(channel(1, 1));
        int before = loads;
        // The screen stops within the 1 s zap delay; no load happens during 2 s stopped, and 1 s
        // after start Business Today plays.
        controller.pause().stop();
        idleFor(2000);
        assertEquals(before, loads);
        controller.start();
        idleFor(1000);
        assertPlaying("business-today");
    }

    @Test
    public void uncaughtExceptionsStillReachTheDefaultHandler() throws InterruptedException {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handled = new ArrayList<>();
        // Records exceptions instead of the runner's handler; the test passes only if the
        // activity's setup leaves uncaught exceptions reaching it exactly once.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handled.add(e));
        try {
            Robolectric.buildActivity(RemakeActivity.class).setup();
            RuntimeException crash = new RuntimeException("crash");
            Thread thread = new Thread(() -> {
                throw crash;
            });
            thread.start();
            thread.join();
            assertEquals(Collections.singletonList(crash), handled);
        } finally {
            // Restored in finally so later tests keep the original handler even if an assertion
            // fails.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void exoPlayerPlaysALiveChannelWithoutSigningInAgain() throws InterruptedException {
        // This second screen is built with player preference "1" before it plays channel(1, 0).
        PreferenceManager.getDefaultSharedPreferences(TestBackend.app()).edit().putString("player", "1").commit();
        String token = TestBackend.app().getSettingsHelper().getSessionToken();
        ActivityController<RemakeActivity> exo = Robolectric.buildActivity(RemakeActivity.class).setup();
        exo.get().playChannel(channel(1, 0));
        // 300 rounds give 15 s of looper time with 10 ms of real sleep each, letting background
        // threads run; an unchanged token means no new sign-in.
        for (int i = 0; i < 300; i++) {
            idleFor(50);
            Thread.sleep(10);
        }
        assertEquals(token, TestBackend.app().getSettingsHelper().getSessionToken());
        // Stopping the second screen leaves the shared setup's screen as it was.
        exo.pause().stop();
    }

    @Test
    public void overlaysHideAndTheClockRuns() {
        // browse runs once on the menu and once after the wheel opens a category, keeping the
        // overlay up each time.
        browse();
        choose(0);
        clickOnWheel(0);
        browse();
        choose(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.g0).getVisibility());
        idleFor(2000);
        // g0 hides 2 s after the choice, and fu stays visible until 2 + 8 = 10 s.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.g0).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fu).getVisibility());
        idleFor(8000);
        assertEquals(View.GONE, activity.findViewById(R.id.fu).getVisibility());
        // The clock fw shows two-digit hours and minutes.
        assertTrue(((TextView) activity.findViewById(R.id.fw)).getText().toString().matches("\\d\\d:\\d\\d"));
    }
}
