/*
 * Asks PodcastManager to fetch the episodes of one podcast head and turns the outcome into a
 * Boolean in loadResult: true when loaded, and false when empty or failed.
 */
package app.splash;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telvatro.radiolite.managers.LoadCallback;
import com.telvatro.radiolite.managers.PodcastManager;
import com.telvatro.radiolite.models.PodcastHead;

/**
 * Loads the episodes of a podcast head; the result only says whether loading succeeded.
 */
public class PodcastDetailViewModel extends ViewModel {
    private final MutableLiveData<Boolean> loadResult = new MutableLiveData<>();

    public LiveData<Boolean> getLoadResult() {
        return loadResult;
    }

    /**
     * Passes context, head and group unchanged to fetchPodcasts. Only a success flag comes back
     * through this view model, never the episodes themselves.
     */
    public void load(Context context, PodcastHead head, String group) {
        PodcastManager.getInstance().fetchPodcasts(context, head, group, new LoadCallback() {
            @Override
            public void onLoaded() {
                loadResult.postValue(true);
            }

            @Override
            public void onEmpty() {
                // Empty and error both post false, so an observer of loadResult alone cannot tell
                // them apart.
                loadResult.postValue(false);
            }

            @Override
            public void onError() {
                loadResult.postValue(false);
            }
        });
    }
}
