/*
 * Serializable bundle pairing episode lists keyed by string with an integer version per string
 * key.
 */
package com.telvatro.radiolite.models;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Keep
public class PodcastsDTO implements Serializable {
    private Map<String, List<Podcast>> mPodcastMap;
    /**
     * Holds one Integer per string key; the boxed values may be null for keys stored that way.
     */
    private Map<String, Integer> podcastHeadVersionMap;

    public Map<String, Integer> getPodcastHeadVersionMap() {
        return podcastHeadVersionMap;
    }

    public Map<String, List<Podcast>> getPodcastMap() {
        return mPodcastMap;
    }

    public void setPodcastHeadVersionMap(Map<String, Integer> podcastHeadVersionMap) {
        this.podcastHeadVersionMap = podcastHeadVersionMap;
    }

    public void setPodcastMap(Map<String, List<Podcast>> podcastMap) {
        mPodcastMap = podcastMap;
    }
}
