/*
 * Playable radio station that extends Selectable with a stream URL, description, type, tags and
 * user-agent strings. PlaybackController finds stations in lists with indexOf.
 */
package com.telvatro.radiolite.models;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class Station extends Selectable implements Playable {

    private String description;
    private String streamURL;
    private String type;
    private List<String> tag;
    /**
     * This and userAgentNotSupportedForCasting are plain strings; nothing here interprets them.
     */
    private String userAgent;
    private String userAgentNotSupportedForCasting;

    public String getDescription() {
        return description;
    }

    public String getStreamURL() {
        return streamURL;
    }

    public List<String> getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getUserAgentNotSupportedForCasting() {
        return userAgentNotSupportedForCasting;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStreamURL(String streamURL) {
        this.streamURL = streamURL;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setUserAgentNotSupportedForCasting(String userAgentNotSupportedForCasting) {
        this.userAgentNotSupportedForCasting = userAgentNotSupportedForCasting;
    }

}
