/*
 * Search screen for radio stations. onViewCreated copies every playlist station into a private
 * list, then setupViews wires the SearchView, the RecyclerView and a PodcastAdapter that starts
 * from a null-query search. Each text change logs the query and replaces the adapter's items with
 * StationFilter's result, while submitting only clears focus. The soft keyboard is hidden when the
 * list starts scrolling, using a listener attached only between onStart and onStop, and also when
 * the fragment stops being visible to the user. Tapping a row hands the station to the hosting
 * BaseActivity to play.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatro.radiolite.R;
import com.telvatro.radiolite.activities.BaseActivity;
import com.telvatro.radiolite.managers.PlaylistManager;
import com.telvatro.radiolite.models.Selectable;
import com.telvatro.radiolite.models.Station;

import java.util.ArrayList;
import java.util.List;

import app.radio.util.AnalyticsLogger;
import app.radio.util.StationFilter;
import app.ui.adapter.PodcastAdapter;

/**
 * Station search screen that filters a copy of the playlist stations as the query changes.
 */
public class SearchFragment extends Fragment implements SearchView.OnQueryTextListener, PodcastAdapter.PodcastClickListener {

    private SearchView searchView;
    private PodcastAdapter stationAdapter;
    private List<Selectable> stations;
    private RecyclerView recyclerView;
    /**
     * Created once in setupViews, then added in onStart and removed in onStop, so it only reacts
     * while the fragment is started.
     */
    private ScrollListener scrollListener;

    class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Any non-idle state, dragging or settling, counts, so touching the list to scroll
            // closes the keyboard.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                // Hide the soft keyboard
                hideKeyboard();
            }
        }
    }

    /**
     * Needs an attached activity and a searchView that setupViews has already assigned. The
     * callers either check searchView for null or run after setup.
     */
    private void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    /**
     * The flags live in the arguments bundle so they survive fragment recreation. setupViews reads
     * them through requireArguments, which throws when no arguments were set, so the fragment has
     * to be built here or given these keys.
     */
    public static SearchFragment newInstance(boolean invokeKeyboard, boolean isFavorite) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putBoolean("ARG_INVOKE_KEYBOARD", invokeKeyboard);
        args.putBoolean("ARG_IS_FAVORITE_SELECTION", isFavorite);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViews() {
        searchView = requireView().findViewById(R.id.sv_search_radio_station);

        if (requireArguments().getBoolean("ARG_INVOKE_KEYBOARD")) {
            // Opens the SearchView immediately, so the user can type without tapping it first.
            searchView.onActionViewExpanded();
        }

        // Expand the search view when it is clicked.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setIconified(false);
            }
        });
        searchView.setOnQueryTextListener(this);
        recyclerView = requireView().findViewById(R.id.rvStations);
        recyclerView.setHasFixedSize(true);

        Context context = requireContext();
        LinearLayoutManager layoutMan = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutMan);
        // The first items come from the same searchStations call that onQueryTextChange makes,
        // here with a null query.
        stationAdapter =
                new PodcastAdapter(
                        context,
                        StationFilter.instance.searchStations(stations, null),
                        this,
                        requireArguments().getBoolean("ARG_IS_FAVORITE_SELECTION"));
        recyclerView.setAdapter(stationAdapter);
        scrollListener = new ScrollListener();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, parent, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        // searchView is still null before the view is set up, and then there is no keyboard to
        // hide.
        if (!isVisible && searchView != null) {
            hideKeyboard();
        }
        super.setUserVisibleHint(isVisible);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        AnalyticsLogger.logSearch(requireContext(), query);
        // Filtering always starts from the full copied list and not from the last result, so
        // deleting characters widens the matches again.
        stationAdapter.setItems(StationFilter.instance.searchStations(stations, query));
        // Returning false lets SearchView keep its default handling.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // recyclerView stays null until onViewCreated has run setupViews.
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onStop() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        super.onStop();
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Focus is dropped on submit; filtering already happens on every text change.
        searchView.clearFocus();
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<Station> temps = PlaylistManager.getInstance().getAllStations();
        // The playlist's list is copied into a new list, so this fragment filters its own list
        // rather than the one PlaylistManager returned.
        List<Station> copyStations = new ArrayList<>(temps);

        // The raw cast reuses the station list as List<Selectable> for the filter and adapter, and
        // onItemClick casts items back to Station.
        this.stations = (List) copyStations;
        // This must follow the assignment above, because setupViews hands stations to the adapter.
        setupViews();
    }

    @Override
    public void onItemClick(Selectable station) {
        ((BaseActivity) requireActivity()).playItem((Station) station);
    }
}
