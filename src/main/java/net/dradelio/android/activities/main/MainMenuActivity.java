/*
 * Builds the classic main menu. Each of the four buttons opens its own screen with the shared
 * transition, and live TV takes focus at start so a remote's arrow keys begin there.
 */
package net.dradelio.android.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.goo.android.R;
import net.dradelio.android.activities.BaseActivity;
import net.dradelio.android.activities.LiveTvActivity;
import net.dradelio.android.activities.SettingsActivity;
import net.dradelio.android.activities.movies.MovieCategoryActivity;

/** The main screen of the classic theme: live TV, movies, apps and settings. */
public class MainMenuActivity extends BaseActivity implements View.OnClickListener {
    /**
     * BUTTONS and SCREENS are parallel arrays: the button at index i opens the screen at index i,
     * so both must change together.
     */
    private static final int[] BUTTONS = {R.id.menu_live_tv, R.id.menu_movies, R.id.menu_apps, R.id.menu_settings};
    private static final Class<?>[] SCREENS = {LiveTvActivity.class, MovieCategoryActivity.class,
            AppListActivity.class, SettingsActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.menu_live_tv).requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Finds the index of the clicked view's id. For example, menu_movies is at index 1, so
        // SCREENS[1], MovieCategoryActivity, is started.
        for (int i = 0; i < BUTTONS.length; i++) {
            if (BUTTONS[i] == v.getId()) {
                startWithTransition(new Intent(this, SCREENS[i]), R.anim.q, R.anim.r);
            }
        }
    }
}
