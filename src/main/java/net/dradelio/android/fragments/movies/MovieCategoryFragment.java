/*
 * Loads the movies of one category through the host activity's ApiClient and shows them in a grid
 * of poster cards. The grid is filtered by the text of a search field that the host supplies. The
 * request starts in onCreate, before any view exists, so the result may arrive before or after
 * binding. For that reason both onCreateView and onResponse call showMovies, each only once both
 * the movies and the grid are present. A 403 reply is retried once after three seconds. A click
 * passes the chosen movie and this fragment's tag to the host.
 */
package net.dradelio.android.fragments.movies;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jtv.android.api.ApiClient;
import com.jtv.android.models.Movie;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import net.goo.android.R;
import net.dradelio.android.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieCategoryFragment extends Fragment
        implements TextWatcher, AdapterView.OnItemClickListener, Callback<List<Movie>> {

    /**
     * Shared by every instance: posters are cached in memory and on disk, fade in over 500 ms and
     * are downsampled by powers of two.
     */
    public static final DisplayImageOptions posterOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new FadeInBitmapDisplayer(500))
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build();

    @BindView(R.id.gx)
    GridView gridView;
    @BindView(R.id.fp)
    ProgressBar progressBar;
    @BindView(R.id.fl)
    TextView message;

    /**
     * Stays null until a successful response arrives; onCreateView uses this to decide whether to
     * show the grid yet.
     */
    private List<Movie> movies;
    private MovieCategoryAdapter adapter;
    private MovieCategorySelectListener listener;
    private SearchViewProvider searchProvider;

    /**
     * Once cleared, this is never set again, so each instance retries a 403 at most once.
     */
    private boolean retryAllowed = true;

    private ApiClient dataSource;
    /**
     * Read from the arguments in onCreate; it is 0 when no argument was given.
     */
    private int categoryId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bb, container, false);
        ButterKnife.bind(this, root);

        // Covers a response that arrived before the view was created, for example when the view is
        // rebuilt over an existing fragment.
        if (movies != null) {
            showMovies();
        }
        return root;
    }

    /**
     * Builds a fresh adapter each time, filtered by the text that the search field holds.
     */
    void showMovies() {
        progressBar.setVisibility(View.GONE);
        // Each call replaces the adapter, so any earlier filter state lives only in the search
        // field text that is reapplied below.
        adapter = new MovieCategoryAdapter(movies);
        // The selected card's poster view grows to 1.15 scale over 100 ms and the previous one
        // shrinks back to 1. selectedView lives in this listener, so a later showMovies call
        // starts with no remembered selection.
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            private View selectedView = null;

            private void animateScale(View view, float scale) {
                view.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    View card = view.findViewById(R.id.ho);
                    animateScale(card, 1.15f);
                    if (selectedView != null) {
                        animateScale(selectedView, 1);
                    }

                    selectedView = card;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (selectedView != null) {
                    animateScale(selectedView, 1);
                }
            }
        });
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);
        // Skipped for an empty list, where position 0 does not exist.
        if (adapter.getCount() > 0) {
            gridView.setSelection(0);
        }

        if (searchProvider != null) {
            // Registered here rather than at attach, so text changes never reach a null adapter.
            // Removed first, so a second call leaves one registration for onDetach to remove.
            searchProvider.getSearchField().removeTextChangedListener(this);
            searchProvider.getSearchField().addTextChangedListener(this);
            // Reapplies the search text that is already typed, so reloaded data keeps the current
            // filter.
            adapter.filter(searchProvider.getSearchField().getText().toString());
        }
        // getView() is still null while onCreateView runs, so focus is only requested here when
        // onResponse calls this after the view exists.
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    public static MovieCategoryFragment newInstance (int categoryId) {
        MovieCategoryFragment fragment = new MovieCategoryFragment();
        Bundle bundle = new Bundle();
        // Stored under the key that onCreate reads back.
        bundle.putInt("category_id", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement both listener interfaces; whichever check fails first throws.
        if (context instanceof MovieCategorySelectListener) {
            listener = (MovieCategorySelectListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMovieCategorySelected");
        }
        if (context instanceof SearchViewProvider) {
            searchProvider = (SearchViewProvider) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement SearchViewProvider");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getInt("category_id", 0);
        } else {
            categoryId = 0;
        }

        // The host must be a BaseActivity. The request starts before the view is bound, which is
        // why the response handlers test view fields for null.
        dataSource = ((BaseActivity) getActivity()).getApiClient();
        dataSource.loadCategoryMovies(categoryId, this);
    }

    @Override
    public void onResponse(Call<List<Movie>> call, Response<List<Movie>> response) {
        if (response.isSuccessful()) {
            movies = response.body();

            // If the view is not bound yet, the movies wait in the field until onCreateView shows
            // them.
            if (gridView != null) {
                showMovies();
            }
        } else {
            if (response.code() == 403) {
                // Retry once after a short delay before reporting the error
                if (retryAllowed) {
                    retryAllowed = false;
                    // The retry reuses categoryId and this fragment as callback, so its reply
                    // comes back here. Trace: a first 403 clears retryAllowed and reloads after
                    // 3000 ms; a second 403 takes the else branch and shows R.string.be.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dataSource.loadCategoryMovies(categoryId, MovieCategoryFragment.this);
                        }
                    }, 3000);
                } else if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    message.setText(R.string.be);
                }
                return;
            }
            // Any other unsuccessful code ends loading with R.string.az, once the view is bound.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
                message.setText(R.string.az);
            }
        }
    }

    @Override
    public void onFailure(Call<List<Movie>> call, Throwable throwable) {
        throwable.printStackTrace();

        // As in onResponse, the view may not be bound yet.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            message.setText(R.string.bg);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Removes the watcher that showMovies added.
        searchProvider.getSearchField().removeTextChangedListener(this);
        searchProvider = null;
        listener = null;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        if (visible) {
            if (adapter != null) {
                // Becoming visible resets the grid to all movies, but leaves the search field's
                // text as it is.
                adapter.filter("");
            }
        }
        super.setUserVisibleHint(visible);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // After onDetach the listener is null, so clicks are ignored. position indexes the
        // filtered list, not the full one.
        if (listener != null) {
            listener.onMovieSelected((Movie) adapter.getItem(position), getTag());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While the fragment is hidden or not added, typing does not change its filter; the old
        // filter stays until the next change or visibility reset.
        if (isVisible()) {
            adapter.filter(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // gridView is bound in onCreateView, which runs before onStart.
        gridView.requestFocus();
    }

    public interface MovieCategorySelectListener {
        void onMovieSelected(Movie movie, String categoryKey);
    }

    /**
     * allMovies holds the list it was given; filteredMovies is a separate list that filter
     * rebuilds and that every adapter method reads.
     */
    class MovieCategoryAdapter extends BaseAdapter {
        private List<Movie> allMovies;
        private List<Movie> filteredMovies;

        MovieCategoryAdapter(List<Movie> movies) {
            this.allMovies = movies;

            this.filteredMovies = new ArrayList<>(movies.size());
            this.filteredMovies.addAll(movies);
        }

        public void filter(String filter) {
            if (allMovies != null) {
                // Matching is a case-insensitive substring test on the name; for example, "star"
                // matches "Lone Star". An empty filter restores every movie.
                filter = filter.toLowerCase();
                filteredMovies.clear();
                if (filter.length() == 0) {
                    filteredMovies.addAll(allMovies);
                } else {
                    for (Movie movie : allMovies) {
                        if (movie.getName().toLowerCase().contains(filter)) {
                            filteredMovies.add(movie);
                        }
                    }
                }

                // Makes the grid query getCount and getView again for the new filtered list.
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return filteredMovies.size();
        }

        @Override
        public Object getItem(int position) {
            return filteredMovies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return filteredMovies.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = MovieCategoryFragment.this.getLayoutInflater();
            // Recycled cells are reused, and a new one is inflated only when none is offered.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.c0, parent, false);
            }

            TextView title = (TextView) convertView.findViewById(R.id.cc);
            ImageView poster = (ImageView) convertView.findViewById(R.id.ho);
            title.setText(filteredMovies.get(position).getName());
            // The poster loads asynchronously with the shared options; a recycled cell's image is
            // replaced by a request for this movie's URL.
            ImageLoader.getInstance().displayImage(filteredMovies.get(position).getImageUrl(), poster, posterOptions);
            return convertView;
        }
    }

    public interface SearchViewProvider {
        /**
         * The host supplies the EditText whose text filters the grid; showMovies and onDetach add
         * and remove this fragment as its watcher.
         */
        EditText getSearchField();
    }
}
