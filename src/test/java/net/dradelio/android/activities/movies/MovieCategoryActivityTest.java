/*
 * Tests MovieCategoryActivity against a local BackendServer after signing in with channel data.
 * Each test first waits for a category's fragment, tagged by its key, and for its grid to load.
 * The tests then check search filtering, opening a movie in QHDPlayerActivity with a token-bearing
 * URL, and how a session the server has ended is handled. The server is stopped after each test.
 */
package net.dradelio.android.activities.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jtv.android.models.Movie;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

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

@RunWith(RobolectricTestRunner.class)
public class MovieCategoryActivityTest {
    private BackendServer server;
    private MovieCategoryActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestBackend.signInWithChannels();
        activity = Robolectric.setupActivity(MovieCategoryActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The grid of the category whose key is given, once it holds count movies. */
    private GridView grid(String key, int count) {
        TestBackend.await(() -> activity.getSupportFragmentManager().findFragmentByTag(key) != null
                && ((GridView) activity.findViewById(R.id.gx)).getCount() == count);
        return activity.findViewById(R.id.gx);
    }

    @Test
    public void searchFiltersAndClearingRestores() {
        GridView grid = grid("1", 3);
        EditText search = activity.getSearchField();
        // "STAR" keeps 2 of the 3 movies, with Star Runner second, so matching ignores case.
        search.setText("STAR");
        assertEquals(2, grid.getCount());
        assertEquals("Star Runner", ((Movie) grid.getItemAtPosition(1)).getName());
        search.setText("");
        assertEquals(3, grid.getCount());
        // The "guest" query stays in the field while row 1 (id 2) of the category list is clicked,
        // so the new category's grid opens already filtered to its one match.
        search.setText("guest");
        ((ListView) activity.findViewById(R.id.movie_categories)).performItemClick(null, 1, 2);
        assertEquals("The Late Guest", ((Movie) grid("2", 1).getItemAtPosition(0)).getName());
    }

    @Test
    public void choosingAMovieOpensThePlayerWithItsUrl() {
        GridView grid = grid("1", 3);
        Movie movie = (Movie) grid.getItemAtPosition(1);
        grid.performItemClick(null, 1, movie.getId());

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QHDPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The URL is the server base plus "movie/<id>/index.m3u8?token=<session token>"; the movie
        // at position 1 has id 12.
        assertEquals(server.getUrl() + "movie/12/index.m3u8?token=" + TestBackend.app().getSettingsHelper().getSessionToken(),
                intent.getStringExtra("url"));
    }

    @Test
    public void forbiddenIsRetriedOnceThenReported() throws Exception {
        grid("1", 3);
        // Posting the current token to the server's logout endpoint ends the session before the
        // next category loads.
        HttpURLConnection logout = (HttpURLConnection) new URL(server.getUrl() + "logout").openConnection();
        logout.setDoOutput(true);
        logout.getOutputStream().write(("token=" + TestBackend.app().getSettingsHelper().getSessionToken()).getBytes());
        assertEquals(200, logout.getResponseCode());

        // The start time is taken on the Robolectric clock so the retry delay can be measured
        // below.
        long start = SystemClock.uptimeMillis();
        ((ListView) activity.findViewById(R.id.movie_categories)).performItemClick(null, 1, 1);
        // The message needs a second 403, sent 3 s after the first.
        TestBackend.await(() -> {
            // The main looper's clock only moves when advanced, so each poll pushes it 500 ms;
            // without this, the delayed retry would never run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return ((TextView) activity.findViewById(R.id.fl)).getText().length() > 0;
        });
        assertEquals(activity.getString(R.string.be), ((TextView) activity.findViewById(R.id.fl)).getText().toString());
        // At least 3000 ms of looper time passed, so the message came only after the delayed
        // second attempt.
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
    }
}
