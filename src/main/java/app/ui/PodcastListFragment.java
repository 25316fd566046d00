/*
 * Lists all podcasts from PodcastManager in a RecyclerView and filters them as the user types into
 * a SearchView. onViewCreated copies the podcasts into a local list and calls setupViews, which
 * sorts that list by name and hands it to the adapter. Each query change then replaces the
 * adapter's items with either the whole sorted list or the matches. A scroll listener, attached in
 * onStart and removed in onStop, and the visibility hint both hide the keyboard, and tapping a row
 * opens the podcast's detail screen.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatro.radiolite.activities.PodcastDetailActivity;
import com.telvatro.radiolite.managers.PodcastManager;
import com.telvatro.radiolite.models.PodcastHead;
import com.telvatro.radiolite.models.Selectable;

import app.radio.util.AnalyticsLogger;
import app.radio.util.TextMatcher;
import app.ui.adapter.PodcastAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PodcastListFragment extends Fragment implements SearchView.OnQueryTextListener, PodcastAdapter.PodcastClickListener {
    private PodcastAdapter adapter;
    /**
     * Filled in onViewCreated with a new ArrayList copy of the manager's podcasts, so sorting it
     * leaves the manager's own collection in its order.
     */
    private List podcasts;
    private RecyclerView recyclerView;
    private ScrollListener scrollListener;
    private SearchView searchView;

    // Hides the keyboard as soon as the list starts scrolling
    class ScrollListener extends RecyclerView.OnScrollListener {
        ScrollListener() {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Any state other than idle, that is dragging or settling, hides the keyboard so
            // it stops covering the results.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                PodcastListFragment.this.hideKeyboard();
            }
        }
    }

    /**
     * Sorts the podcasts field in place with String.compareTo, which is case-sensitive, so "Zebra"
     * sorts before "apple"; the same list object is returned, not a copy.
     */
    private List sortPodcastsByName() {
        Collections.sort(podcasts, new Comparator<PodcastHead>() {
            @Override
            public int compare(PodcastHead podcast1, PodcastHead podcast2) {
                return podcast1.getName().compareTo(podcast2.getName());
            }
        });
        return podcasts;
    }

    private List filterPodcasts(String filter) {
        if (TextUtils.isEmpty(filter)) {
            return sortPodcastsByName();
        }
        // Trimmed and lower-cased with a fixed locale, so "  Jazz " is matched as "jazz"; a query
        // of only spaces becomes an empty string and still goes to the matcher.
        filter = filter.trim().toLowerCase(Locale.US);
        List resultList = new ArrayList();
        Iterator it = podcasts.iterator();
        // Matches keep the order of podcasts, which setupViews has already sorted by name, so
        // results come out in name order.
        while (it.hasNext()) {
            PodcastHead podcast = (PodcastHead) it.next();
            if (TextMatcher.matches(podcast.getName(), filter)) {
                resultList.add(podcast);
            }
        }
        return resultList;
    }

    /**
     * Uses the search field's window token, so setupViews must have run first; "input_method" is
     * the input method service name.
     */
    private void hideKeyboard() {
        ((InputMethodManager) requireActivity().getSystemService("input_method")).hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    private void setupViews(boolean searchFocused) {
        searchView = requireView().findViewById(2131362485);
        // Any arguments bundle at all, whatever it holds, opens the search field expanded on
        // arrival.
        if (searchFocused) {
            searchView.onActionViewExpanded();
        }
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setIconified(false);
            }
        });
        this.searchView.setOnQueryTextListener(this);
        recyclerView = requireView().findViewById(2131362483);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Passing null makes filterPodcasts sort the podcasts and return that same list, which the
        // adapter starts with.
        adapter = new PodcastAdapter(requireContext(), filterPodcasts(null), this, false);
        recyclerView.setAdapter(adapter);
        // Only created here; onStart attaches it, which works because onViewCreated runs before
        // onStart.
        scrollListener = new ScrollListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558494, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        if (!visible) {
            SearchView searchView = this.searchView;
            // The null check skips the keyboard call when the hint arrives before the views have
            // been set up.
            if (searchView != null) {
                hideKeyboard();
            }
        }
        super.setUserVisibleHint(visible);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        AnalyticsLogger.logSearch( requireContext(), query);
        // Each keystroke replaces the adapter's items; returning false leaves SearchView free to
        // run its default suggestion handling.
        adapter.setItems(filterPodcasts(query));
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        podcasts = new ArrayList(PodcastManager.getInstance().getAllPodcasts());
        setupViews(getArguments() != null);
    }

    @Override
    public void onItemClick(Selectable podcast) {
        // The clicked item is cast to PodcastHead, and its code is passed with it.
        PodcastDetailActivity.launch(requireContext(), (PodcastHead) podcast, podcast.getCode());
    }
}
