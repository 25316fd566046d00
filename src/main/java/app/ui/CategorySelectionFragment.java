/*
 * Shows a full-screen, untitled dialog that lists the categories held by PodcastManager and passes
 * the previously saved choice to the adapter. In onViewCreated the saved choice is read from
 * preferences as JSON under LANGUAGE_SELECTED and parsed with Gson. Picking an item comes back
 * through onCategorySelected. A new pick is logged, written back to the same key as JSON, and
 * pushed to the activity-scoped CategoryViewModel before the dialog closes.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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

import app.radio.util.AnalyticsLogger;
import app.splash.CategoryViewModel;
import app.ui.adapter.CategoryAdapter;

public final class CategorySelectionFragment extends DialogFragment implements CategoryAdapter.CategoryListener {


    /**
     * Taken from the activity's ViewModelProvider, so it is the same instance the activity's other
     * fragments get; selectCategory on it is how the choice leaves this dialog.
     */
    private CategoryViewModel viewModel;
    /**
     * Compared only by name in onCategorySelected, so two categories with equal names count as the
     * same pick.
     */
    private Category selectedCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558475, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Done in onStart because the window's layout must be set once the dialog is shown.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = requireActivity();


        // Scoping to the activity rather than this fragment lets the view model outlive the dialog
        // after dismiss.
        this.viewModel = new ViewModelProvider(activity).get(CategoryViewModel.class);

        TextView title = view.findViewById(2131362550);
        title.setText(2131952120);

        String selectedLanguageJson = PreferenceHelper.getStringPref(this.requireContext(), "LANGUAGE_SELECTED");
        // The saved selection stays null when no category was ever stored (an empty string).
        if (!TextUtils.isEmpty(selectedLanguageJson)) {
            this.selectedCategory = (new Gson()).fromJson(selectedLanguageJson, Category.class);
        }

        RecyclerView categoryListView = view.findViewById(2131362549);
        categoryListView.setHasFixedSize(true);


        Context context = this.requireContext();

        categoryListView.setLayoutManager(new LinearLayoutManager(context));


        // Raw list handed straight to the adapter, so the order PodcastManager returns is the
        // display order.
        List categories = PodcastManager.getInstance().getCategories();


        // The selection may be null here when nothing was saved.
        categoryListView.setAdapter(new CategoryAdapter(categories, this.selectedCategory, this));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only taps outside are blocked; the back key still cancels because setCancelable is left
        // at its default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    @Override
    public void onCategorySelected(Category category) {
        // Re-picking the saved category (names equal under Objects.equals, including both null)
        // just closes the dialog without logging, saving or notifying the view model.
        if (this.selectedCategory != null) {
            Category current = this.selectedCategory;

            if (Objects.equals(current.getName(), category.getName())) {
                this.dismiss();
                return;
            }
        }

        AnalyticsLogger.logLanguageSelected(this.requireContext(), category.getDisplay());

        Context context = this.requireContext();
        // Stored as Gson JSON so onViewCreated can parse it back into a Category the next time the
        // dialog opens.
        PreferenceHelper.putStringPref(context, "LANGUAGE_SELECTED", (new Gson()).toJson(category));

        this.viewModel.selectCategory(category);
        this.dismiss();
    }
}
