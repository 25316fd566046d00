/*
 * Serializable description of a language: an internal name, a display label and a store link.
 */
package com.telvatro.radiolite.models;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Language implements Serializable {
    private String name;
    private String display;
    private String playStoreLink;

    public Language(String name, String display, String playStoreLink) {
        this.name = name;
        this.display = display;
        this.playStoreLink = playStoreLink;
    }

    /**
     * Leaves all three fields null until the setters run.
     */
    public Language() {
    }

    public String getDisplay() {
        return display;
    }

    public String getName() {
        return name;
    }

    public String getPlayStoreLink() {
        return playStoreLink;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayStoreLink(String playStoreLink) {
        this.playStoreLink = playStoreLink;
    }
}
