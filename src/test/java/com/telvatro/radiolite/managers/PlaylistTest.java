/*
 * Checks how PlaylistManager and PlaybackController work together on the loaded station config:
 * which station comes before or after the current one, and how favourites and recently played
 * stations are stored and read back after the singletons are reset. Every test starts from reset
 * singletons and a freshly loaded config. The helpers find stations by code and make one current,
 * so next() and previous() always answer relative to the last play call. A selected state is
 * stored as JSON in the STATE_SELECTED preference, and the tests expect it to limit stepping to
 * that state's stations.
 */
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

/** Next and previous station, favourites and recently played, on stubs/data/database.json. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    /**
     * The Robolectric application serves as the context for every preference read and write, so a
     * value written by one call is seen by the next within a test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static PlaylistManager playlist() {
        return PlaylistManager.getInstance();
    }

    @Before
    public void loadStations() {
        // Both singletons are reset first so that no current station, favourite or loaded config
        // carries over from another test. Stations are looked up only once getStationsByLanguage
        // returns non-null.
        Host.resetSingletons(PlaylistManager.class, PlaybackController.class);
        playlist().loadConfig(app, 1, null);
        assertTrue(Host.runUntil(() -> playlist().getStationsByLanguage() != null));
    }

    /**
     * Searches getAllStations one by one for the code. An unknown code fails the test with an
     * AssertionError that names the code, instead of returning null.
     */
    private Station station(String code) {
        for (Station station : (List<Station>) playlist().getAllStations()) {
            if (station.getCode().equals(code)) {
                return station;
            }
        }
        throw new AssertionError(code);
    }

    private void play(String code) {
        PlaybackController.getInstance().setCurrentPlayable(app, station(code));
    }

    /**
     * The tests rely on getNextStation and getPreviousStation leaving the current station
     * unchanged. After next() from air_world, previous() still answers relative to air_world. A
     * null result would fail the test with a NullPointerException.
     */
    private String next() {
        return PlaybackController.getInstance().getNextStation(app).getCode();
    }

    private String previous() {
        return PlaybackController.getInstance().getPreviousStation(app).getCode();
    }

    /**
     * Only the category's name is set before Gson serialises it.
     */
    private void selectState(String name) {
        Category category = new Category();
        category.setName(name);
        PreferenceHelper.putStringPref(app, "STATE_SELECTED", new Gson().toJson(category));
    }

    @Test
    public void nextModeGoesRoundTheFavourites() {
        PlaybackController.getInstance().setNextModeEnabled(app, true);
        selectState("maharashtra");
        playlist().setFavorite(app, station("air_national"), true);
        play("air_mumbai");
        // one favourite is no round: the state's stations are used
        assertEquals("other_coastal", next());

        // With three favourites, the round follows the order in which they were added:
        // air_national, air_world, other_coastal. From air_world, next is other_coastal and
        // previous is air_national. From other_coastal, next wraps round to air_national.
        for (String code : Arrays.asList("air_world", "other_coastal")) {
            playlist().setFavorite(app, station(code), true);
        }
        play("air_world");
        assertEquals("other_coastal", next());
        assertEquals("air_national", previous());
        play("other_coastal");
        assertEquals("air_national", next());
    }

    @Test
    public void nextGoesRoundTheSelectedStatesStations() {
        // The delhi state holds two stations here, so stepping either way from one of them gives
        // the other.
        selectState("delhi");
        play("air_delhi_fm");
        assertEquals("other_capital_beats", next());
        play("other_capital_beats");
        assertEquals("air_delhi_fm", next());
        assertEquals("air_delhi_fm", previous());
    }

    @Test
    public void withoutAStateNextGoesRoundAllStations() {
        // With no state selected, all seven stations form one ring in getAllStations order. From
        // index 6, next wraps to index 0 and previous is index 5. From index 0, previous wraps to
        // index 6.
        List<Station> all = playlist().getAllStations();
        assertEquals(7, all.size());
        play(all.get(6).getCode());
        assertEquals(all.get(0).getCode(), next());
        assertEquals(all.get(5).getCode(), previous());
        play(all.get(0).getCode());
        assertEquals(all.get(6).getCode(), previous());
    }

    @Test
    public void favouritesKeepTheirOrderAndOutliveTheProcess() {
        // Setting air_world a second time moves it after air_mumbai. The station whose language
        // the config does not hold is left out. Setting air_national and then clearing it removes
        // it again, so the restored list is air_mumbai, air_world.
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

        // Resetting only PlaylistManager stands in for a new process. restoreConfig must rebuild
        // the stations from what was saved, and the list comparison uses Station equality against
        // stations from the restored config.
        Host.resetSingletons(PlaylistManager.class);
        playlist = PlaylistManager.getInstance();
        assertTrue(playlist.restoreConfig(app));
        assertEquals(Arrays.asList(station("air_mumbai"), station("air_world")), playlist.getFavorites(app));
    }

    @Test
    public void recentlyPlayedPutsTheLastStationFirst() {
        // Playing alone records a recent station. Playing air_world again puts it in front and
        // leaves a single copy of it.
        play("air_world");
        play("air_mumbai");
        play("air_world");
        // a station of a language that the config no longer holds is left out
        Station gone = new Station();
        gone.setCode("gone");
        gone.setLanguage("airRemoved");
        playlist().addRecentlyPlayed(app, gone);
        assertEquals(Arrays.asList(station("air_world"), station("air_mumbai")),
                playlist().getRecentlyPlayed(app));

        // a new process starts on the last station played
        Host.resetSingletons(PlaylistManager.class, PlaybackController.class);
        // This runs straight after the reset, with no loadConfig, so the last station has to come
        // from what was saved.
        assertEquals("air_world", PlaybackController.getInstance().getLastStation(app).getCode());

        // Sixteen more stations on top of the two already stored make eighteen entries, of which
        // only 15 are kept, newest first. The stored list is read directly rather than through
        // getRecentlyPlayed, so the language filter plays no part in the count.
        for (int i = 0; i < 16; i++) {
            Station station = new Station();
            station.setCode("s" + i);
            station.setLanguage("airRadios");
            playlist().addRecentlyPlayed(app, station);
        }
        List<?> saved = PreferenceHelper.getSelectableList(app, "key_radios_recently_selected");
        assertEquals(15, saved.size());
        assertEquals("s15", ((Selectable) saved.get(0)).getCode());
    }
}
