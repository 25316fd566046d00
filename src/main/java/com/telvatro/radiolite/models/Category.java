/*
 * A serializable pair of strings, name and display, filled through setters after the no-arg
 * constructor.
 */
package com.telvatro.radiolite.models;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Keeps the class and its members from being removed or renamed by code shrinking.
 */
@Keep
public class Category implements Serializable {
    private String name;
    private String display;

    public Category() {
    }

    public String getDisplay() {
        return display;
    }

    public String getName() {
        return name;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setName(String name) {
        this.name = name;
    }
}
