package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatro.radiolite.managers.PodcastManager;
import com.telvatro.radiolite.managers.PreferenceHelper;
import com.telvatro.radiolite.models.Category;
import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

import adapters.CategoryAdapter;
import utils.AnalyticsLogger;
import viewmodels.CategoryViewModel;

/**
 * Full-screen picker for a category; the choice is saved as JSON and passed to an activity-scoped
 * view model.
 */
public final class CategorySelectionFragment extends DialogFragment implements CategoryAdapter.CategoryListener {


    private CategoryViewModel viewModel;
    private Category selectedCategory;

    @Override
    public void K0(Bundle savedInstanceState) {
        super.K0(savedInstanceState);
        setStyle(1, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558475, container, false);
    }

    @Override
    public void h1() {
        super.h1();
        Dialog dialog = k2();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Done in h1 because the window's layout must be set once the dialog is shown; -1
                // on both axes means match parent.
                window.setLayout(-1, -1);
            }

        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity requireActivity = K1();


        // Scoped to the activity so other screens observing this view model receive the selection.
        this.viewModel = (CategoryViewModel) new ViewModelProvider(requireActivity).get(CategoryViewModel.class);

        TextView title = (TextView) view.findViewById(2131362550);
        title.setText(2131952120);

        String selectedLanguageJson = PreferenceHelper.getStringPref(this.K(), "LANGUAGE_SELECTED");
        if (selectedLanguageJson != null) {
            x6.g_2.U(selectedLanguageJson);
        }

        // Gson returns null for null input, so the saved selection is null when no category was
        // ever stored.
        this.selectedCategory = (Category) (new Gson()).fromJson(selectedLanguageJson, Category.class);

        RecyclerView categoryListView = (RecyclerView) view.findViewById(2131362549);
        categoryListView.setHasFixedSize(true);


        Context context = this.K();

        categoryListView.setLayoutManager(new LinearLayoutManager(context));


        List categories = PodcastManager.getInstance().getCategories();


        categoryListView.setAdapter(new CategoryAdapter(categories, this.selectedCategory, this));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    @Override
    public void onCategorySelected(Category category) {
        if (this.selectedCategory != null) {
            Category current = this.selectedCategory;

            // Choosing the category that is already selected just closes the dialog without
            // logging or saving.
            if (Objects.equals(current.getName(), category.getName())) {
                this.i2();
                return;
            }
        }

        AnalyticsLogger.logLanguageSelected(this.K(), category.getDisplay());

        Context context = this.K();
        // Stored before notifying the view model so the preference and the live selection stay in
        // step.
        PreferenceHelper.putStringPref(context, "LANGUAGE_SELECTED", (new Gson()).toJson(category));

        this.viewModel.selectCategory(category);
        this.i2();
    }
}
