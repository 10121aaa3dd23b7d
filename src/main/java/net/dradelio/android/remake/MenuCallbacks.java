package net.dradelio.android.remake;

import com.jtv.android.models.Category;
import com.jtv.android.models.Channel;

/** What RemakeActivity offers the menu fragments that it hosts. */
public interface MenuCallbacks {
    Channel getCurrentChannel();

    /** Keeps the overlay up while the user navigates. */
    void showControls();

    void showChannelOverlay(int number, String name, int color);

    void onCategorySelected(Category category);

    void playChannel(Channel channel);

    void showLiveTv();

    void showMovies();

    void showApps();

    void showSettings();

    void showSystemSettings();

    void showFavorites();

    void showRecents();

    void showMostWatched();

    void showSearch();
}
