package com.telvatro.radiolite.models;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Base of Station, Podcast and PodcastHead. Concrete with a no-arg constructor, because saved lists
 * are restored as plain Selectable entries. Two items are equal when their codes are equal, so a
 * restored copy is found in the current lists.
 */
@Keep
public class Selectable implements Serializable {
    private String name;
    private String code;
    private String language;
    private String imageURL;
    private String overrideName;
    private String overrideImageURL;

    public Selectable() {
    }

    public String getCode() {
        return code;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public String getOverrideImageURL() {
        return overrideImageURL;
    }

    public String getOverrideName() {
        return overrideName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOverrideImageURL(String overrideImageURL) {
        this.overrideImageURL = overrideImageURL;
    }

    public void setOverrideName(String overrideName) {
        this.overrideName = overrideName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Selectable) || code == null) {
            return false;
        }
        return code.equals(((Selectable) o).code);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
