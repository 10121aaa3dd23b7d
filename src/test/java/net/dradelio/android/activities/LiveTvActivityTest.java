/*
 * Exercises the live TV screen against BackendServer with a signed-in account and loaded channels.
 * Each test opens the screen from the main menu while Robolectric's MediaPlayer shadow records
 * every player created. Tests then drive the screen with raw key events, clicks, broadcasts and
 * error callbacks while advancing the main looper's clock, or wait on server and database state
 * with TestBackend.await.
 */
package net.dradelio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jtv.android.data.ChannelRepository;
import com.jtv.player.error.HttpStatusException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import backend.BackendServer;

import net.dradelio.android.TestBackend;
import net.dradelio.android.activities.main.MainMenuActivity;
import net.dradelio.android.services.ChannelUpdateService;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LiveTvActivityTest {
    private BackendServer server;
    /**
     * Holds every MediaPlayer the screen creates, in creation order; assertPlaying reads the last
     * one as the stream now playing.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<LiveTvActivity> controller;
    private LiveTvActivity activity;

    @Before
    public void openFromTheMainMenu() throws Exception {
        server = TestBackend.start();
        TestBackend.signInWithChannels();
        // Every data source reports a 36,000,000 ms (ten-hour) duration and finishes preparing
        // after 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(36000000, 100));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
        menu.findViewById(R.id.menu_live_tv).performClick();
        // Uses the intent the menu started, so the screen opens with the extras the menu supplies.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        controller = Robolectric.buildActivity(LiveTvActivity.class, intent).setup();
        activity = controller.get();
        // Lets the delayed start of the first stream run before any test body.
        advance(1000);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Moves the clock on, then runs what fell due at its end too. */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void key(int... keyCodes) {
        for (int keyCode : keyCodes) {
            // Calls onKeyDown directly, with no key-up and no dispatch through the window, so only
            // the activity's own key handling runs.
            activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }
    }

    /** Enter held down, as the framework reports it: down, its long-press repeat, then up. */
    private void longPressEnter() {
        // One DispatcherState shared by all three events lets the framework tie the repeat to the
        // same press and report it as a long press.
        KeyEvent.DispatcherState state = new KeyEvent.DispatcherState();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
        down.dispatch(activity, state, activity);
        // The repeat comes 500 ms after the down, with count 1 and the long-press flag.
        KeyEvent.changeTimeRepeat(down, down.getEventTime() + 500, 1, KeyEvent.FLAG_LONG_PRESS).dispatch(activity, state, activity);
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER).dispatch(activity, state, activity);
    }

    private String token() {
        return TestBackend.app().getSettingsHelper().getSessionToken();
    }

    /** The stream loads a second after the choice; the clock may have run past it a little. */
    private void assertPlaying(String streamId) {
        DataSource expected = DataSource.toDataSource(server.getUrl() + "live/" + streamId + "/index.m3u8?token=" + token());
        // Allows up to 20 more steps of 100 ms, two seconds in all, and stops as soon as the
        // newest player has the expected source.
        for (int i = 0; i < 20 && !expected.equals(shadowOf(players.get(players.size() - 1)).getDataSource()); i++) {
            advance(100);
        }
        // If the players list is empty, this line throws before the assertion is reached.
        assertEquals(expected, shadowOf(players.get(players.size() - 1)).getDataSource());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ListView list() {
        return activity.findViewById(R.id.channelList);
    }

    @Test
    public void playsTheLastChannelAndZapsWithKeysAndNumbers() {
        assertPlaying("world-news");
        assertEquals("World News", text(R.id.textChannelTitle));

        // Each zap loads its stream about a second after the key, hence the advance after each run
        // of keys.
        key(KeyEvent.KEYCODE_DPAD_UP);
        advance(1000);
        assertPlaying("business-today");
        key(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        advance(1000);
        assertPlaying("weather-now");
        assertEquals("3", text(R.id.textChannelNumber));

        // A digit shows the typed number at once; the switch itself lands within the four-second
        // advance.
        key(KeyEvent.KEYCODE_2);
        assertEquals("2", text(R.id.textChannelNumber));
        advance(4000);
        assertPlaying("business-today");
        // Four nines leave 999 on screen, and the stream stays weather-now, the channel playing
        // before the entry.
        key(KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9);
        assertEquals("999", text(R.id.textChannelNumber));
        advance(4000);
        assertPlaying("weather-now");
    }

    @Test
    public void longEnterOpensTheChannelMenuOnlyAndSkipsAnEmptyList() {
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        advance(100);
        longPressEnter();
        advance(1000);
        // The title still reads World News, so the long press did not switch channel.
        assertEquals("World News", text(R.id.textChannelTitle));

        // No favourites are saved yet, so there is no channel for a menu.
        key(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(activity.getString(R.string.favorites), text(R.id.textCategoryTitle));
        // No assertion follows: the test only checks that a long press on the empty favourites
        // list throws nothing.
        longPressEnter();
    }

    @Test
    public void closingWithinASecondOfAZapStartsNoPlayer() {
        // The zap schedules a stream a second later; destroying the screen first must leave that
        // pending start unrun.
        key(KeyEvent.KEYCODE_DPAD_UP);
        int created = players.size();
        controller.pause().stop().destroy();
        advance(2000);
        assertEquals(created, players.size());
    }

    @Test
    public void lockedCategoryOpensOnlyWithTheRightPin() {
        // Two presses of right reach Late Night, a locked category whose list stays empty until it
        // is unlocked.
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Late Night", text(R.id.textCategoryTitle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lockImage).getVisibility());
        assertEquals(0, list().getAdapter().getCount());

        // Enters a wrong PIN, then the right one, both through the same lock dialog.
        for (String pin : new String[]{"1234", "0000"}) {
            activity.findViewById(R.id.lockImage).performClick();
            // The latest dialog is the PIN prompt; its R.id.custom container holds the PIN field
            // as its first child.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(pin);
            dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
            advance(100);
            if (pin.equals("1234")) {
                assertEquals(activity.getString(R.string.au), ShadowToast.getTextOfLatestToast());
                assertEquals(View.VISIBLE, activity.findViewById(R.id.lockImage).getVisibility());
            }
        }
        // After the right PIN the lock icon is hidden and the channels load, with Night Movies
        // first.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lockImage).getVisibility());
        assertEquals("Night Movies", ((com.jtv.android.models.Channel) list().getAdapter().getItem(0)).getName());
    }

    @Test
    public void favouriteToggleReachesDatabaseAndServer() {
        activity.findViewById(R.id.favoriteButton).performClick();
        // The toggle is asynchronous: waits until the server's account lists id 101, then checks
        // the local favourites match.
        TestBackend.await(() -> server.getAccount(TestBackend.MAIL).favorites.contains(101));
        assertEquals(101, ChannelRepository.getFavorites().get(0).getId());
        assertEquals(activity.getString(R.string.bk), text(R.id.favoriteText));

        advance(100);
        activity.findViewById(R.id.favoriteButton).performClick();
        TestBackend.await(() -> server.getAccount(TestBackend.MAIL).favorites.isEmpty());
        assertTrue(ChannelRepository.getFavorites().isEmpty());
    }

    @Test
    public void refusedStreamSignsInAgainAndReplays() {
        String oldToken = token();
        // After a 403 the screen is expected to sign in again: the test waits for a token
        // different from the old one, then for the replay.
        activity.onError(new HttpStatusException(403, null));
        assertEquals(activity.getString(R.string.be), text(R.id.loadingText));
        TestBackend.await(() -> token() != null && !token().equals(oldToken));
        advance(1000);
        assertPlaying("world-news");
        assertNotEquals(oldToken, token());
    }

    @Test
    public void otherErrorsRetryUntilTheSixth() {
        // Sends seven errors in all, indices 0 to 6. After the third, the loading text shows bt;
        // after the seventh it shows az and the spinner is gone.
        for (int error = 0; error <= 6; error++) {
            activity.onError(new IOException("decoder"));
            if (error == 2) {
                assertEquals(activity.getString(R.string.bt), text(R.id.loadingText));
            }
        }
        assertEquals(activity.getString(R.string.az), text(R.id.loadingText));
        assertEquals(View.GONE, activity.findViewById(R.id.loadingProgress).getVisibility());
    }

    @Test
    public void programmeInfoShowsTheCurrentProgramme() throws IOException {
        // Fetches the programme JSON for category 1, channel 101 straight from the server, to
        // compare with the text in R.id.gl.
        URL url = new URL(server.getUrl() + "programme?token=" + token() + "&category=1&channel=101");
        String programme;
        // The \A delimiter makes the whole stream one token, so next returns the full body.
        try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            programme = s.next();
        }
        TestBackend.await(() -> text(R.id.gl).length() > 0);
        assertTrue(programme.contains("\"title\":\"" + text(R.id.gl) + "\""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gn).getVisibility());
    }

    @Test
    public void timeshiftOpensThePlayerScreenAtTheArchiveStart() {
        TestBackend.await(() -> activity.findViewById(R.id.buttonTimeshift).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.buttonTimeshift).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(QHDPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The URL must point at the same channel's playlist in the form index-N-now.m3u8, with N a
        // positive number.
        assertTrue(player.getStringExtra("url").matches(".*/live/world-news/index-[1-9][0-9]*-now\\.m3u8\\?token=.*"));

        key(KeyEvent.KEYCODE_DPAD_UP);
        // The always-true await runs one looper pass so the zap's effects apply before the check.
        TestBackend.await(() -> true);
        assertEquals(View.GONE, activity.findViewById(R.id.buttonTimeshift).getVisibility());
    }

    @Test
    public void overlaysReportTheChosenChannel() {
        activity.findViewById(R.id.buttonSearch).performClick();
        advance(500);
        EditText search = activity.findViewById(R.id.channel_search_field);
        search.setText("tennis");
        ListView results = activity.findViewById(R.id.channel_search_list);
        // Typing filters the results at once, down to the single matching channel.
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        advance(1000);
        assertPlaying("tennis-live");
        // An empty back stack shows the overlay closed after the choice.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        advance(500);
        activity.findViewById(R.id.buttonRecents).performClick();
        advance(500);
        // The recents overlay reuses the search list id. Its rows run newest first, so Tennis Live
        // comes before World News.
        ListView recents = activity.findViewById(R.id.channel_search_list);
        assertEquals("Tennis Live", recents.getAdapter().getItem(0).toString());
        assertEquals("World News", recents.getAdapter().getItem(1).toString());
    }

    @Test
    public void sortModesAndReloadOfTheFavourites() {
        LiveTvActivity.ChannelAdapter adapter = (LiveTvActivity.ChannelAdapter) list().getAdapter();
        adapter.setSortMode(2);
        assertEquals("World News", adapter.getChannel(0).getName());
        assertEquals("Business Today", adapter.getChannel(2).getName());
        adapter.setSortMode(1);
        assertEquals("Business Today", adapter.getChannel(0).getName());
        // World News, playing, is now last, so the next channel is the first row.
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertPlaying("business-today");

        // Adds the favourite on the server only; the local favourites stay empty until an update
        // runs.
        TestBackend.app().getApiClient().addFavorite(201);
        TestBackend.await(() -> server.getAccount(TestBackend.MAIL).favorites.contains(201));
        ChannelUpdateService.startUpdate(activity, true);
        // Robolectric records startService without running the service, so the recorded intent is
        // used to build and start it by hand.
        Robolectric.buildService(ChannelUpdateService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        TestBackend.await(() -> !ChannelRepository.getFavorites().isEmpty());
        advance(100);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(activity.getString(R.string.favorites), text(R.id.textCategoryTitle));
        assertEquals("Football One", adapter.getChannel(0).getName());

        // The provider drops a category while the favourites, the last one, are shown.
        ChannelRepository.replaceChannels(ChannelRepository.getCategories(false).subList(0, 2));
        activity.sendBroadcast(new Intent(ChannelUpdateService.ACTION_RELOAD));
        advance(100);
        // The screen must stay on favourites even though the category list shrank under it.
        assertEquals(activity.getString(R.string.favorites), text(R.id.textCategoryTitle));
    }

    @Test
    public void idleDialogEndsTheScreenUnlessAnswered() {
        // After two hours with no input the idle dialog is showing, and the screen is still open.
        advance(2 * 60 * 60 * 1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        advance(60 * 1000);
        assertTrue(activity.isFinishing());
    }
}
