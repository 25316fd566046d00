/*
 * Operations for starting, pausing, resuming and stopping playback, seeking, saving the position,
 * reading stats and position, and releasing resources.
 */
package playback;

import android.os.Bundle;

import com.telvatro.radiolite.models.Playable;

public interface PlaybackControls {
    void play(Playable item);
    void resume();
    void saveCurrentPosition();
    boolean isPlaying();
    void onStop();
    void onPause();
    void seekToPercent(long percent);
    void seekBy(int seconds);
    Bundle getPlaybackStats();
    void release();
    long getPosition();
}
