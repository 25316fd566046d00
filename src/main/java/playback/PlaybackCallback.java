/*
 * Receives playback events from the controller: player state changes, errors, track end, renderer
 * failures, and podcast positions to persist.
 */
package playback;

import com.telvatro.radiolite.models.Playable;
import com.telvatro.radiolite.models.Podcast;

public interface PlaybackCallback {
    void onIdle();
    void onPaused();
    void onBuffering();
    void onPlaying();
    void onError(String errorMessage, String reason);
    void persistPodcastPosition(Podcast item);
    void onTrackEnded(Playable nowPlaying);
    void onRenderError();
}
