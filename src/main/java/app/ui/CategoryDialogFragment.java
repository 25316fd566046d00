/*
 * Shows a full-screen, untitled dialog that lists the categories held by an activity-scoped
 * StateViewModel, and passes the stored selection to the adapter so it can mark that category. The
 * adapter calls back into onCategorySelected. Picking a different category logs it, saves it as
 * JSON in preferences, pushes it into the view model and closes the dialog. Picking the current
 * one only closes it. When no category is stored yet, the dialog can't be cancelled, so the user
 * has to choose one, and a touch outside the dialog never closes it.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatro.radiolite.R;
import com.telvatro.radiolite.managers.PreferenceHelper;
import com.telvatro.radiolite.models.Category;
import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

import app.radio.util.AnalyticsLogger;
import app.splash.StateViewModel;
import app.ui.adapter.CategoryAdapter;

public final class CategoryDialogFragment extends DialogFragment implements CategoryAdapter.CategoryListener {

    private StateViewModel viewModel;
    private Category selectedCategory;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default dialog theme and only removes the title area.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @NonNull
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.category_layout, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, and setting MATCH_PARENT in both directions makes
        // it fill the screen instead of wrapping its content. The null checks cover a fragment
        // shown without a dialog or window.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = requireActivity();
        // Scoped to the activity so other fragments observing StateViewModel see the same
        // selection.
        viewModel = new ViewModelProvider(activity).get(StateViewModel.class);
        // A null result means nothing was chosen before. setCancelable(false) then blocks
        // back-press dismissal, so onCategorySelected is the only way out.
        selectedCategory = PreferenceHelper.getSelectedCategory(requireContext());
        if (selectedCategory == null) {
            setCancelable(false);
        }
        RecyclerView categoryRecycler = view.findViewById(R.id.rvCategories);
        categoryRecycler.setHasFixedSize(true);
        Context context = requireContext();
        LinearLayoutManager layoutMan = new LinearLayoutManager(context);
        categoryRecycler.setLayoutManager(layoutMan);
        List<Category> categories = viewModel.getCategories();
        Category category = selectedCategory;
        // The selection may be null here, and the adapter reports clicks to this fragment through
        // CategoryListener.
        CategoryAdapter categoryAdapter = new CategoryAdapter(categories, category, this);
        categoryRecycler.setAdapter(categoryAdapter);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside the dialog are ignored even when it is cancelable, so only back or a
        // selection can close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCategorySelected(@NonNull Category category) {
        // Categories are matched by name and not by identity, so a distinct object with the same
        // name counts as the current one. Objects.equals also treats two null names as equal.
        if ((selectedCategory != null)
                && Objects.equals(selectedCategory.getName(), category.getName())) {
            dismiss();
        } else {
            AnalyticsLogger.logCategorySelected(requireContext(), category.getDisplay());
            // The whole category is serialized with Gson and stored before the view model is
            // updated, so the preference already holds the new value when observers react.
            PreferenceHelper.putStringPref(requireContext(), "STATE_SELECTED", new Gson().toJson(category));
            viewModel.selectCategory(category);
            dismiss();
        }
    }
}
