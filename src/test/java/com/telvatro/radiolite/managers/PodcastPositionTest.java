/*
 * Saves podcast resume positions through PodcastManager and reads them back by code. A later save
 * for the same code replaces the earlier one, and a code that was never saved gives 0.
 */
package com.telvatro.radiolite.managers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.telvatro.radiolite.Host;
import com.telvatro.radiolite.models.Podcast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Where each podcast resumes (PodcastManager). */
@RunWith(RobolectricTestRunner.class)
public class PodcastPositionTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Reads pass position 0, so any non-zero result must come from the saved positions and not
     * from the object passed in.
     */
    private static Podcast podcast(String code, int position) {
        Podcast podcast = new Podcast();
        podcast.setCode(code);
        podcast.setResumePositionInSec(position);
        return podcast;
    }

    @Test
    public void eachPodcastResumesWhereItWasLeft() {
        Host.resetSingletons(PodcastManager.class);
        PodcastManager podcasts = PodcastManager.getInstance();
        podcasts.savePlaybackPosition(app, podcast("monday", 95));
        podcasts.savePlaybackPosition(app, podcast("tuesday", 30));
        podcasts.savePlaybackPosition(app, podcast("monday", 120));

        assertEquals(120, podcasts.getSavedPosition(app, podcast("monday", 0)));
        assertEquals(30, podcasts.getSavedPosition(app, podcast("tuesday", 0)));
        assertEquals(0, podcasts.getSavedPosition(app, podcast("never", 0)));

        // old positions make room, the newest is always kept
        for (int i = 0; i < 12; i++) {
            // Twelve more saves are added to the two earlier codes. The test only shows that the
            // newest, episode11 at 12 seconds, is kept; it does not show how many are kept.
            podcasts.savePlaybackPosition(app, podcast("episode" + i, i + 1));
        }
        assertEquals(12, podcasts.getSavedPosition(app, podcast("episode11", 0)));
    }
}
