/*
 * Serializable podcast configuration: categories, extra languages, podcast heads grouped under
 * string keys, and a list of recently added podcast identifiers. It only carries data between its
 * setters and getters.
 */
package com.telvatro.radiolite.models;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Keep
public class PodcastConfigDTO implements Serializable {
    private List<Category> mCategories;
    private List<Language> mOtherLanguages;
    /**
     * Each key maps to that group's list of podcast heads.
     */
    private Map<String, List<PodcastHead>> mPodcastsByLanguage;
    private List<String> recentAddedPodcasts;

    public List<Category> getCategories() {
        return mCategories;
    }

    public List<Language> getOtherLanguages() {
        return mOtherLanguages;
    }

    public Map<String, List<PodcastHead>> getPodcastsByLanguage() {
        return mPodcastsByLanguage;
    }

    public List<String> getRecentAddedPodcasts() {
        return recentAddedPodcasts;
    }

    public void setCategories(List<Category> categories) {
        mCategories = categories;
    }

    public void setOtherLanguages(List<Language> otherLanguages) {
        mOtherLanguages = otherLanguages;
    }

    public void setPodcastsByLanguage(Map<String, List<PodcastHead>> podcastsByLanguage) {
        mPodcastsByLanguage = podcastsByLanguage;
    }

    public void setRecentAddedPodcasts(List<String> recentAddedPodcasts) {
        this.recentAddedPodcasts = recentAddedPodcasts;
    }
}
