/*
 * Marker type with no methods for anything that can be played. PlaybackController tells Station,
 * Podcast and RadioRecord apart with instanceof.
 */
package com.telvatro.radiolite.models;

import androidx.annotation.Keep;

@Keep
public interface Playable {

}
