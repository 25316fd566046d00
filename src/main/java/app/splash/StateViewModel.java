/*
 * Holds the radio state the user picked and publishes its stations. selectCategory stores the
 * state's display name and posts what StationFilter returns for the category's name. getCategories
 * and loadSavedCategory only delegate to PlaylistManager and PreferenceHelper. getNatWorldStations
 * builds a new list on every call from the airRadios group.
 */
package app.splash;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telvatro.radiolite.managers.PlaylistManager;
import com.telvatro.radiolite.managers.PreferenceHelper;
import com.telvatro.radiolite.managers.StationFilter;
import com.telvatro.radiolite.models.Category;
import com.telvatro.radiolite.models.CategoryContent;
import com.telvatro.radiolite.models.Selectable;
import com.telvatro.radiolite.models.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity-scoped holder of the chosen radio state ("STATE_SELECTED") and its stations.
 */
public class StateViewModel extends ViewModel {
    private final MutableLiveData<CategoryContent> categoryContent = new MutableLiveData<>();
    /**
     * Starts as "" so getStateName returns an empty string, not null, before any selection.
     */
    private String stateName = "";

    public LiveData<CategoryContent> getCategoryContent() {
        return categoryContent;
    }

    public List<Category> getCategories() {
        return PlaylistManager.getInstance().getMainCategories();
    }

    /**
     * Returns null when no state was ever stored.
     */
    public Category loadSavedCategory(Context context) {
        return PreferenceHelper.getSelectedCategory(context);
    }

    public String getStateName() {
        return stateName;
    }

    public void selectCategory(Category category) {
        // getDisplay is called first, so a null category throws here. The lookup below uses
        // getName, not the display text.
        stateName = category.getDisplay();
        categoryContent.setValue(StationFilter.getStationsForState(category.getName()));
    }

    /**
     * The national and world stations of "airRadios", which belong to no state.
     */
    public List<Selectable> getNatWorldStations() {
        List<Selectable> natWorldStations = new ArrayList<>();
        List<Station> airRadios = (List<Station>) PlaylistManager.getInstance().getStationsByLanguage().get("airRadios");
        // A missing airRadios entry gives back an empty list rather than null.
        if (airRadios == null) {
            return natWorldStations;
        }
        for (Station station : airRadios) {
            // Matching ignores case, so "National" or "WORLD" count as well. A null type matches
            // neither, because equalsIgnoreCase on the literal returns false for null.
            if ("national".equalsIgnoreCase(station.getType()) || "world".equalsIgnoreCase(station.getType())) {
                natWorldStations.add(station);
            }
        }
        return natWorldStations;
    }
}
