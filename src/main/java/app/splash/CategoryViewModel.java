/*
 * Keeps the chosen podcast category and its podcasts for observers. loadSavedCategory turns the
 * JSON stored under LANGUAGE_SELECTED back into a Category. selectCategory records a category and
 * publishes the list PodcastManager returns for it. getCategoryTitle reads the same field, so the
 * title stays empty until selectCategory runs.
 */
package app.splash;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.telvatro.radiolite.managers.PodcastManager;
import com.telvatro.radiolite.managers.PreferenceHelper;
import com.telvatro.radiolite.models.Category;
import com.telvatro.radiolite.models.Selectable;

import java.util.List;

/**
 * Activity-scoped holder of the chosen podcast category ("LANGUAGE_SELECTED") and its podcasts.
 */
public class CategoryViewModel extends ViewModel {
    /**
     * Written with setValue in selectCategory, so that call has to run on the main thread.
     */
    private final MutableLiveData<List<Selectable>> podcasts = new MutableLiveData<>();
    private Category currentCategory;

    public LiveData<List<Selectable>> getPodcasts() {
        return podcasts;
    }

    public Category getCurrentCategory() {
        return currentCategory;
    }

    public String getCategoryTitle() {
        // Returns an empty string rather than null, so a title view can take it directly before
        // any selection.
        return currentCategory == null ? "" : currentCategory.getDisplay();
    }

    /**
     * Returns null when no category was ever stored.
     */
    public Category loadSavedCategory(Context context) {
        String json = PreferenceHelper.getStringPref(context, "LANGUAGE_SELECTED");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // A stored value that is not valid Category JSON makes Gson throw here instead of
        // returning null.
        return new Gson().fromJson(json, Category.class);
    }

    public void selectCategory(Category category) {
        currentCategory = category;
        // getPodcastsByCategory always returns a list, so observers never get null.
        podcasts.setValue(PodcastManager.getInstance().getPodcastsByCategory(category));
    }
}
