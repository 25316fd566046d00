/*
 * Playable podcast episode carrying stream, download and cache details plus a saved resume
 * position. The inherited Selectable part is defined elsewhere.
 */
package com.telvatro.radiolite.models;

import androidx.annotation.Keep;

@Keep
public class Podcast extends Selectable implements Playable {

    /**
     * Whole seconds; it stays 0 until set, which a player would treat as the start.
     */
    private int resumePositionInSec;
    private String description;
    private String streamURL;
    /**
     * This and the other flag-like fields are kept as raw strings; nothing here parses them.
     */
    private String downloadNotSupport;
    private String disableCache;
    private String downloadSize;
    private String podcastHeadCode;

    public String getDescription() {
        return description;
    }

    public String getDisableCache() {
        return disableCache;
    }

    public String getDownloadNotSupport() {
        return downloadNotSupport;
    }

    public String getDownloadSize() {
        return downloadSize;
    }

    public String getPodcastHeadCode() {
        return podcastHeadCode;
    }

    public int getResumePositionInSec() {
        return resumePositionInSec;
    }

    public String getStreamURL() {
        return streamURL;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisableCache(String disableCache) {
        this.disableCache = disableCache;
    }

    public void setDownloadNotSupport(String downloadNotSupport) {
        this.downloadNotSupport = downloadNotSupport;
    }

    public void setDownloadSize(String downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setPodcastHeadCode(String podcastHeadCode) {
        this.podcastHeadCode = podcastHeadCode;
    }

    public void setResumePositionInSec(int resumePositionInSec) {
        this.resumePositionInSec = resumePositionInSec;
    }

    public void setStreamURL(String streamURL) {
        this.streamURL = streamURL;
    }

}
