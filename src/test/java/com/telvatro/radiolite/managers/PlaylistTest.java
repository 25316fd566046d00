package com.telvatro.radiolite.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.telvatro.radiolite.Host;
import com.telvatro.radiolite.models.Category;
import com.telvatro.radiolite.models.Selectable;
import com.telvatro.radiolite.models.Station;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Next and previous station, favourites and recently played, on the stations of stubs/data/database.json. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void loadStations() {
        Host.resetSingletons(PlaylistManager.class, PlaybackController.class);
        boolean[] loaded = {false};
        PlaylistManager.getInstance().loadConfig(app, 1, new LoadCallback() {
            public void onLoaded() {
                loaded[0] = true;
            }

            public void onEmpty() {
            }

            public void onError() {
            }
        });
        assertTrue(Host.runUntil(() -> loaded[0]));
    }

    private Station station(String code) {
        for (Station station : (List<Station>) PlaylistManager.getInstance().getAllStations()) {
            if (station.getCode().equals(code)) {
                return station;
            }
        }
        throw new AssertionError(code);
    }

    private void play(String code) {
        PlaybackController.getInstance().setCurrentPlayable(app, station(code));
    }

    private void selectState(String name) {
        Category category = new Category();
        category.setName(name);
        PreferenceHelper.putStringPref(app, "STATE_SELECTED", new Gson().toJson(category));
    }

    @Test
    public void nextModeGoesRoundTheFavourites() {
        PlaybackController player = PlaybackController.getInstance();
        player.setNextModeEnabled(app, true);
        selectState("maharashtra");
        PlaylistManager.getInstance().setFavorite(app, station("air_national"), true);
        play("air_mumbai");
        // one favourite is no round: the state's stations are used
        assertEquals("other_coastal", player.getNextStation(app).getCode());

        PlaylistManager.getInstance().setFavorite(app, station("air_world"), true);
        PlaylistManager.getInstance().setFavorite(app, station("other_coastal"), true);
        play("air_world");
        assertEquals("other_coastal", player.getNextStation(app).getCode());
        assertEquals("air_national", player.getPreviousStation(app).getCode());
        play("other_coastal");
        assertEquals("air_national", player.getNextStation(app).getCode());
    }

    @Test
    public void nextGoesRoundTheSelectedStatesStations() {
        selectState("delhi");
        play("air_delhi_fm");
        assertEquals("other_capital_beats", PlaybackController.getInstance().getNextStation(app).getCode());
        assertEquals("other_capital_beats", PlaybackController.getInstance().getPreviousStation(app).getCode());
        play("other_capital_beats");
        assertEquals("air_delhi_fm", PlaybackController.getInstance().getNextStation(app).getCode());
    }

    @Test
    public void withoutAStateNextGoesRoundAllStations() {
        List<Station> all = PlaylistManager.getInstance().getAllStations();
        assertEquals(7, all.size());
        play(all.get(6).getCode());
        assertEquals(all.get(0), PlaybackController.getInstance().getNextStation(app));
        assertEquals(all.get(5), PlaybackController.getInstance().getPreviousStation(app));
        play(all.get(0).getCode());
        assertEquals(all.get(6), PlaybackController.getInstance().getPreviousStation(app));
    }

    @Test
    public void favouritesKeepTheirOrderAndOutliveTheProcess() {
        PlaylistManager playlist = PlaylistManager.getInstance();
        playlist.setFavorite(app, station("air_world"), true);
        playlist.setFavorite(app, station("air_mumbai"), true);
        playlist.setFavorite(app, station("air_world"), true);
        Station gone = new Station();
        gone.setCode("gone");
        gone.setLanguage("airRemoved");
        playlist.setFavorite(app, gone, true);
        playlist.setFavorite(app, station("air_national"), true);
        playlist.setFavorite(app, station("air_national"), false);
        assertTrue(playlist.isFavorite(app, station("air_world")));
        assertFalse(playlist.isFavorite(app, station("air_national")));

        Host.resetSingletons(PlaylistManager.class);
        assertTrue(PlaylistManager.getInstance().restoreConfig(app));
        assertEquals(Arrays.asList(station("air_mumbai"), station("air_world")),
                PlaylistManager.getInstance().getFavorites(app));
    }

    @Test
    public void recentlyPlayedPutsTheLastStationFirst() {
        play("air_world");
        play("air_mumbai");
        play("air_world");
        assertEquals(Arrays.asList(station("air_world"), station("air_mumbai")),
                PlaylistManager.getInstance().getRecentlyPlayed(app));

        // a new process starts on the last station played
        Host.resetSingletons(PlaylistManager.class, PlaybackController.class);
        assertEquals("air_world", PlaybackController.getInstance().getLastStation(app).getCode());
        assertEquals("air_world", ((Station) PlaybackController.getInstance().getCurrentPlayable(app)).getCode());

        for (int i = 0; i < 17; i++) {
            Station station = new Station();
            station.setCode("s" + i);
            station.setLanguage("airRadios");
            PlaylistManager.getInstance().addRecentlyPlayed(app, station);
        }
        List<?> saved = PreferenceHelper.getSelectableList(app, "key_radios_recently_selected");
        assertEquals(15, saved.size());
        assertEquals("s16", ((Selectable) saved.get(0)).getCode());
    }
}
