/*
 * Immutable description of one secondary tab: a label, an image resource id, a button flag, and an
 * optional language or category. Which constructor is used decides which of language or category
 * is set; the other stays null.
 */
package com.telvatro.radiolite.models;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SecondaryTab implements Serializable {
    private String name;
    private int imageDrawable;
    private boolean isButton;
    private Language language;
    private Category category;

    public SecondaryTab(String name, int imageDrawable, boolean isButton) {
        this.name = name;
        this.imageDrawable = imageDrawable;
        this.isButton = isButton;
    }

    public SecondaryTab(String name, int imageDrawable, boolean isButton, Language language) {
        this.name = name;
        this.imageDrawable = imageDrawable;
        this.isButton = isButton;
        this.language = language;
    }

    /**
     * Category tabs carry no image, so imageDrawable is set to -1 to mark that.
     */
    public SecondaryTab(String name, boolean isButton, Category category) {
        this.name = name;
        this.isButton = isButton;
        this.category = category;
        imageDrawable = -1;
    }

    public Category getCategory() {
        return category;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public Language getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public boolean isButton() {
        return isButton;
    }
}
