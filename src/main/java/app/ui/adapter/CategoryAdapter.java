/*
 * Shows a list of categories as rows of a title plus a radio button, and reports a tapped row to a
 * CategoryListener. onCreateViewHolder inflates each row. onBindViewHolder fills it from
 * displayList, stores the row's Category as the tag of both the title and the radio button, and
 * points both click handlers at static helpers that read that tag back. The selected category is
 * fixed at construction, and rows are matched to it by name, not by identity.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatro.radiolite.models.Category;

import java.util.List;
import java.util.Objects;

public final class CategoryAdapter extends RecyclerView.Adapter {
    /**
     * Raw list whose elements are cast to Category when bound; the adapter keeps the caller's
     * list, so its size and order decide getItemCount and row positions.
     */
    private final List displayList;

    /**
     * May be null; binding only touches the radio button's check state when it is not.
     */
    private final Category selectedCategory;
    private final CategoryListener listener;

    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;

        private final AppCompatRadioButton radioButton;

        private final RadioGroup radioGroup;

        private final TextView titleView;

        public CategoryViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.titleView = view.findViewById(2131362553);
            this.radioButton = view.findViewById(2131362551);
            this.radioGroup = view.findViewById(2131362552);
        }

        public final RadioGroup getRadioGroup() {
            return this.radioGroup;
        }

        public final AppCompatRadioButton getRadioButton() {
            return this.radioButton;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }
    }

    public interface CategoryListener {
        void onCategorySelected(final Category category);
    }

    /**
     * Reads the Category from the tag set in onBindViewHolder; a null tag, as set during
     * rebinding, is ignored so no listener call is made.
     */
    private static void onTitleClick(final CategoryAdapter categoryAdapter, final View view) {
        final Object tag = view.getTag();
        if (tag != null) {
            categoryAdapter.listener.onCategorySelected((Category)tag);
        }
    }

    /**
     * Same as onTitleClick but for the radio button, so either part of the row selects the
     * category.
     */
    private static void onRadioButtonClick(final CategoryAdapter categoryAdapter, final View view) {
        final Object tag = view.getTag();
        if (tag != null) {
            categoryAdapter.listener.onCategorySelected((Category)tag);
        }
    }

    public CategoryAdapter(final List displayList,final Category selectedCategory,final CategoryListener listener) {
        this.displayList = displayList;
        this.selectedCategory = selectedCategory;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.displayList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final CategoryViewHolder categoryViewHolder = (CategoryViewHolder)viewHolder;
        final Category category = (Category)this.displayList.get(position);
        // Tags are cleared while the row is rebound so the listeners ignore clicks until it is ready.
        categoryViewHolder.getTitleView().setTag(null);
        categoryViewHolder.getTitleView().setText(category.getDisplay());
        categoryViewHolder.getTitleView().setOnClickListener(view -> onTitleClick(this, view));
        categoryViewHolder.getRadioButton().setTag(null);
        categoryViewHolder.getRadioButton().setOnClickListener(view -> onRadioButtonClick(this, view));
        final Category selectedCategory = this.selectedCategory;
        if (selectedCategory != null) {
            // Clearing the group first resets any check left from the row this holder showed
            // before; then the button is checked only when names match, and Objects.equals also
            // counts two null names as a match.
            categoryViewHolder.getRadioGroup().clearCheck();
            categoryViewHolder.getRadioButton().setChecked(Objects.equals(selectedCategory.getName(), category.getName()));
        }
        // Tags are set last, after text and check state, so the click helpers only see a category
        // once the row fully shows it.
        categoryViewHolder.getTitleView().setTag(category);
        categoryViewHolder.getRadioButton().setTag(category);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed so the
        // row's layout params are resolved against it.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(2131558618, parent, false);
        return new CategoryViewHolder(itemView);
    }
}
