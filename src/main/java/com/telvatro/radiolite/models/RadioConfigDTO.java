/*
 * Serializable radio configuration: stations grouped under string keys, the main categories and
 * extra languages.
 */
package com.telvatro.radiolite.models;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Keep
public class RadioConfigDTO implements Serializable {
    /**
     * Has the same shape, a map from string to station list, as the station data
     * PlaybackController navigates.
     */
    private Map<String, List<Station>> mStationByLanguage;
    private List<Category> mMainCategories;
    private List<Language> mOtherLanguages;

    public List<Category> getMainCategories() {
        return mMainCategories;
    }

    public List<Language> getOtherLanguages() {
        return mOtherLanguages;
    }

    public Map<String, List<Station>> getStationByLanguage() {
        return mStationByLanguage;
    }

    public void setMainCategories(List<Category> mainCategories) {
        mMainCategories = mainCategories;
    }

    public void setOtherLanguages(List<Language> otherLanguages) {
        mOtherLanguages = otherLanguages;
    }

    public void setStationByLanguage(Map<String, List<Station>> stationByLanguage) {
        mStationByLanguage = stationByLanguage;
    }
}
