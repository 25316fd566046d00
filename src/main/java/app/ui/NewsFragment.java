/*
 * Loads news sources through a fragment-scoped NewsViewModel and lists them, with a spinning
 * image, an error text and a retry button for the other states. onViewCreated gets the view model,
 * observes its Boolean result for the view's lifecycle and binds the views; onResume then starts
 * the first load once. A true result reads the list from NewsSourceManager, not from the result. A
 * false result logs a failure and shows retry, which reruns showLoading and loadNews. Tapping a
 * source logs it and opens YouTubePlayerActivity for it.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatro.radiolite.activities.BaseActivity;
import com.telvatro.radiolite.activities.YouTubePlayerActivity;
import com.telvatro.radiolite.managers.NewsSourceManager;
import com.telvatro.radiolite.models.NewsSource;

import java.util.List;

import app.radio.util.AnalyticsLogger;
import app.splash.NewsViewModel;
import app.ui.adapter.NewsSourceAdapter;

public class NewsFragment extends Fragment implements NewsSourceAdapter.NewsSourceListener {

    private View loadingView;
    private Button retryButton;
    private TextView errorText;
    private ImageView spinnerImage;
    private RecyclerView recyclerView;
    private NewsViewModel viewModel;

    /**
     * Ensures the first load happens once per fragment instance even though onResume runs on every
     * resume.
     */
    private boolean dataLoaded;

    /**
     * Clearing the animation stops the rotation before the image is hidden; loadingView is left
     * visible here, unlike in showNewsList.
     */
    private void showError() {
        AnalyticsLogger.logEvent(requireContext(), "news_load_failure");
        spinnerImage.setAnimation(null);
        spinnerImage.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
    }

    private void showNewsList() {
        spinnerImage.setAnimation(null);
        loadingView.setVisibility(View.GONE);
        // The LiveData only signals success; the sources are whatever the NewsSourceManager
        // singleton holds when true arrives.
        List<NewsSource> newsSources = NewsSourceManager.getInstance().getNewsSources();
        // Builds a new adapter on each success, replacing any list shown before.
        recyclerView.setAdapter(new NewsSourceAdapter(requireContext(), newsSources, this, false));
    }




    private void onLoadResult(Boolean result) {
        if(result){showNewsList();}else showError();

    }

    /**
     * Same sequence as the first load in onResume, so the spinner runs until the observer gets the
     * next result.
     */
    private void onRetryClicked(View view) {
        showLoading();
        viewModel.loadNews();
    }

    private void setupViews() {
        loadingView = requireView().findViewById(2131362665);
        spinnerImage = requireView().findViewById(2131362664);
        retryButton = requireView().findViewById(2131362663);

        retryButton.setOnClickListener(view -> onRetryClicked(view));

        errorText = requireView().findViewById(2131362666);
        recyclerView = requireView().findViewById(2131362662);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        // Relative pivot at 0.5 on both axes rotates the image about its centre.
        RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        // One full turn every 700 ms, repeated until showError or showNewsList clears the
        // animation.
        rotate.setDuration(700);
        spinnerImage.setVisibility(View.VISIBLE);
        spinnerImage.startAnimation(rotate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558496, container, false);
    }

    @Override
    public void onSourceClick(NewsSource source) {
        AnalyticsLogger.logNewsSourceClicked(requireContext(), source.getName());
        YouTubePlayerActivity.launch(requireContext(), source);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!dataLoaded) {
            dataLoaded = true;
            showLoading();
            viewModel.loadNews();
        }
        // Runs on every resume, apart from the load. With a 0.3 chance (random above 0.7), it asks
        // the host to show its rating dialog; the cast requires the host to be a BaseActivity.
        if (Math.random() > 0.7) {
            ((BaseActivity) requireActivity()).showRatingDialog();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so it is not shared with other fragments of the activity.
        viewModel = new ViewModelProvider(this).get(NewsViewModel.class);
        // Bound to the view lifecycle, so the observer stops when the view is destroyed and
        // onLoadResult never touches views that are gone.
        viewModel.getResult().observe(getViewLifecycleOwner(), result -> onLoadResult(result));
        // onResume's showLoading uses the views bound here, and onViewCreated always runs before
        // it.
        setupViews();
    }
}
