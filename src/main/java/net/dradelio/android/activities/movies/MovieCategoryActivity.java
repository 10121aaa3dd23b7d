/*
 * Loads the movie categories from the API once at creation and lists their names. A tap on a row,
 * or the first entry once loading ends, replaces the grid container with that category's fragment.
 * The category fragments get the search field from this activity through getSearchField. A chosen
 * movie's id and URL go to the player's intent. A refused reply and a failed call each show their
 * own toast, and the list then stays empty.
 */
package net.dradelio.android.activities.movies;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.jtv.android.models.Category;
import com.jtv.android.models.Movie;

import java.util.List;

import net.goo.android.R;
import net.dradelio.android.activities.BaseActivity;
import net.dradelio.android.activities.QHDPlayerActivity;
import net.dradelio.android.fragments.movies.MovieCategoryFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The API's movie categories beside the chosen one's MovieCategoryFragment (the first at start),
 * tagged with the category id as its key; the search field filters the shown grid.
 */
public class MovieCategoryActivity extends BaseActivity implements
        MovieCategoryFragment.MovieCategorySelectListener, MovieCategoryFragment.SearchViewProvider {

    /**
     * Looked up once in onCreate and returned from getSearchField to the category fragments that
     * ask for it.
     */
    private EditText searchField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_categories);
        searchField = findViewById(R.id.movie_search);

        getApiClient().loadMovieCategories(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                // A non-2xx reply shows R.string.az. A call that fails outright lands in onFailure
                // and shows R.string.bg instead.
                if (response.isSuccessful()) {
                    showCategories(response.body());
                } else {
                    Toast.makeText(MovieCategoryActivity.this, R.string.az, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                Toast.makeText(MovieCategoryActivity.this, R.string.bg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showCategories(final List<Category> categories) {
        // Names are added in the same order as the categories, so a clicked row's position indexes
        // the categories list directly.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (Category category : categories) {
            adapter.add(category.getName());
        }
        ListView list = findViewById(R.id.movie_categories);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showCategory(categories.get(position));
            }
        });
        // With no categories the list stays empty and no grid is shown. Otherwise the first
        // category opens, so a grid appears without a tap.
        if (!categories.isEmpty()) {
            showCategory(categories.get(0));
        }
    }

    private void showCategory(Category category) {
        // Replacing keeps a single grid in the container. Its tag is the category id as text, so
        // id 12 is tagged "12".
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.movie_grid_container, MovieCategoryFragment.newInstance(category.getId()),
                        String.valueOf(category.getId()))
                .commit();
    }

    @Override
    public EditText getSearchField() {
        return searchField;
    }

    @Override
    public void onMovieSelected(Movie movie, String categoryKey) {
        // The movie id goes to the player as text, together with its URL.
        startActivity(QHDPlayerActivity.createIntent(this, String.valueOf(movie.getId()), movie.getUrl(), 0));
    }
}
