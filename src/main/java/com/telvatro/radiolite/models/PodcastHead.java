/*
 * Podcast series entry that extends Selectable with type, long description, cache and download
 * flags, and an integer content version. It is not a Playable, so it cannot be set as the current
 * playable.
 */
package com.telvatro.radiolite.models;

import androidx.annotation.Keep;

@Keep
public class PodcastHead extends Selectable {
    private String type;
    private String descriptionLong;
    private String disableCache;
    /**
     * Plain int, so it defaults to 0 when never set.
     */
    private int contentVersion;
    private String downloadNotSupport;

    public int getContentVersion() {
        return contentVersion;
    }

    public String getDescriptionLong() {
        return descriptionLong;
    }

    public String getDisableCache() {
        return disableCache;
    }

    public String getDownloadNotSupport() {
        return downloadNotSupport;
    }

    public String getType() {
        return type;
    }

    public void setContentVersion(int contentVersion) {
        this.contentVersion = contentVersion;
    }

    public void setDescriptionLong(String descriptionLong) {
        this.descriptionLong = descriptionLong;
    }

    public void setDisableCache(String disableCache) {
        this.disableCache = disableCache;
    }

    public void setDownloadNotSupport(String downloadNotSupport) {
        this.downloadNotSupport = downloadNotSupport;
    }

    public void setType(String type) {
        this.type = type;
    }
}
