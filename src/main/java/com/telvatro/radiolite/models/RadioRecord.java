/*
 * Playable recording stored as a local file, with a name, image URL and tags. Unlike Station and
 * Podcast it does not extend Selectable.
 */
package com.telvatro.radiolite.models;

import androidx.annotation.Keep;

import java.io.File;
import java.io.Serializable;
import java.util.List;

@Keep
public class RadioRecord implements Playable, Serializable {
    private String name;
    private String imageURL;
    private List<String> tag;
    /**
     * A java.io.File reference; nothing here checks that the file exists.
     */
    private File localFile;

    public String getImageURL() {
        return imageURL;
    }

    public File getLocalFile() {
        return localFile;
    }

    public String getName() {
        return name;
    }

    public List<String> getTag() {
        return tag;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setLocalFile(File localFile) {
        this.localFile = localFile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

}
