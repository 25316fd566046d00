/*
 * Starts a news-source load through NewsSourceManager and reduces its three callback outcomes to
 * one Boolean in result: true when loaded, and false for both empty and error.
 */
package app.splash;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telvatro.radiolite.managers.LoadCallback;
import com.telvatro.radiolite.managers.NewsSourceManager;

/**
 * Loads the news sources; the result only says whether loading succeeded, never null.
 */
public class NewsViewModel extends ViewModel {
    private final MutableLiveData<Boolean> result = new MutableLiveData<>();

    public LiveData<Boolean> getResult() {
        return result;
    }

    /**
     * Each call starts a new load; nothing here cancels or merges an earlier one.
     */
    public void loadNews() {
        NewsSourceManager.getInstance().loadNews(new LoadCallback() {
            @Override
            public void onLoaded() {
                // Uses postValue because the callback may arrive off the main thread; several
                // quick posts can collapse so observers see only the latest.
                result.postValue(true);
            }

            @Override
            public void onEmpty() {
                result.postValue(false);
            }

            @Override
            public void onError() {
                result.postValue(false);
            }
        });
    }
}
