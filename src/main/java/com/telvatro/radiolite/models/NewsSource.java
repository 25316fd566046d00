/*
 * A serializable bean of three strings, filled through setters after the no-arg constructor. @Keep
 * keeps its class and member names from being removed or renamed by code shrinking.
 */
package com.telvatro.radiolite.models;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * A live TV source read from "news/liveTvs"; sourceLink is the YouTube video id.
 */
@Keep
public class NewsSource implements Serializable {
    private String name;
    private String sourceLink;
    private String imageURL;

    public NewsSource() {
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getName() {
        return name;
    }

    public String getSourceLink() {
        return sourceLink;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSourceLink(String sourceLink) {
        this.sourceLink = sourceLink;
    }
}
