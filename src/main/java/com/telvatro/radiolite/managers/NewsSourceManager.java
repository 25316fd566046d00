/*
 * Keeps one process-wide list of news sources read from the Firebase path news/liveTvs, plus the
 * source the user last picked. loadNews answers at once when a non-empty list is already cached.
 * Otherwise it reads the path once, keeps the children that yield a NewsSource, and reports
 * onLoaded, onEmpty or onError. clear drops the cached list, so the next loadNews reads the
 * database again.
 */
package com.telvatro.radiolite.managers;

import com.telvatro.radiolite.models.NewsSource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class NewsSourceManager {

    private static NewsSourceManager instance;
    private List newsSources;
    private NewsSource currentSource;

    public static NewsSourceManager getInstance() {
        if (instance == null) {
            instance = new NewsSourceManager();
        }

        return instance;
    }

    public void clear() {
        newsSources = null;
    }

    public List getNewsSources() {
        return newsSources;
    }

    public NewsSource getCurrentSource() {
        return currentSource;
    }

    public void loadNews(final LoadCallback callback) {

        if (newsSources != null && !newsSources.isEmpty()) {

            // A null callback is allowed on every path; the load then only fills the cache.
            if (callback != null) {
                callback.onLoaded();
            }

            return;
        }

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference reference = database.getReference("news/liveTvs");
        reference.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List newsSource = new ArrayList();

                for (DataSnapshot valueSnapshot : dataSnapshot.getChildren()) {
                    NewsSource newsMedia = valueSnapshot.getValue(NewsSource.class);

                    // A child that yields no value is skipped instead of being added as null.
                    if (newsMedia == null) {
                        continue;
                    }

                    newsSource.add(newsMedia);
                }

                if (newsSource.isEmpty()) {

                    if (callback != null) {
                        callback.onEmpty();
                    }

                } else {

                    // The field is assigned only for a non-empty result, so after an empty read
                    // the cache stays unset and the next call reads again.
                    newsSources = newsSource;

                    if (callback != null) {
                        callback.onLoaded();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                if (callback != null) {
                    callback.onError();
                }
            }

        });
    }

    public void setCurrentSource(NewsSource currentSource) {
        this.currentSource = currentSource;
    }
}
