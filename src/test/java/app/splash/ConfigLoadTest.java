/*
 * Runs the splash's configuration load through ConfigViewModel.startLoading and checks which of
 * its two live values is set: ready on good data, retry when the database file cannot be read.
 * Each test starts like a new process by clearing the manager and remote config singletons. The
 * data and remote config files are chosen through the system properties radiolite.database and
 * radiolite.remoteconfig, which are cleared after each test. The caching test loads three times
 * over rewritten files: the served stations and podcasts stay as first loaded while the config
 * versions are unchanged, and switch once those versions rise.
 */
package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.telvatro.radiolite.Host;
import com.telvatro.radiolite.managers.AdsManager;
import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.managers.PlaylistManager;
import com.telvatro.radiolite.managers.PodcastManager;
import com.telvatro.radiolite.managers.SettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The splash's configuration load (ConfigViewModel.startLoading) on the database and remote config stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ConfigLoadTest {
    /**
     * JUnit gives each test its own directory, deleted afterwards, for the data and remote config
     * files it writes.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        // Without this, singletons filled by an earlier test would already hold data and hide what
        // this load does; relaunchLater calls it again to simulate a restart.
        Host.resetSingletons(PlaylistManager.class, PodcastManager.class, AdsManager.class, SettingsManager.class,
                PlaybackController.class, FirebaseRemoteConfig.class);
    }

    @After
    public void clearSettings() {
        // System properties are JVM-wide, so a path left set here would send later tests to this
        // test's temporary files.
        System.clearProperty("radiolite.database");
        System.clearProperty("radiolite.remoteconfig");
    }

    private ConfigViewModel load() {
        ConfigViewModel model = new ConfigViewModel();
        model.startLoading(app);
        // Whichever live value is set first ends the wait; if neither is set within the 20 seconds
        // of Host.runUntil, the assertion fails the test.
        assertTrue(Host.runUntil(() -> model.getReadyLiveData().getValue() != null
                || model.getRetryLiveData().getValue() != null));
        return model;
    }

    @Test
    public void readyOnGoodData() {
        ConfigViewModel model = load();
        assertEquals(Boolean.TRUE, model.getReadyLiveData().getValue());
        assertNull(model.getRetryLiveData().getValue());
        // A ready signal must also leave the playback controller with its data ready and the
        // settings loaded.
        assertTrue(PlaybackController.getInstance().isDataReady());
        assertEquals(3, SettingsManager.getInstance().getSettings().getAdCount());
    }

    @Test
    public void retryWhenTheDatabaseCannotBeRead() {
        // The file is never created in the temporary folder, so reading it fails and the model
        // must offer a retry instead of ready.
        System.setProperty("radiolite.database", new File(tmp.getRoot(), "missing.json").getPath());
        ConfigViewModel model = load();
        assertEquals(Boolean.TRUE, model.getRetryLiveData().getValue());
        assertNull(model.getReadyLiveData().getValue());
    }

    @Test
    public void cachedConfigIsReusedUntilItsVersionIsNewer() throws Exception {
        // newFile creates both files empty; each is filled before the first load reads it.
        File db = tmp.newFile("database.json");
        File remote = tmp.newFile("remote_config.json");
        System.setProperty("radiolite.database", db.getPath());
        System.setProperty("radiolite.remoteconfig", remote.getPath());
        String data = new String(Files.readAllBytes(new File("stubs/data/database.json").toPath()));
        write(db, data);
        write(remote, "{\"radioConfigVersion\": 1, \"podcastConfigVersion\": 1, \"admobConfigVersion\": 1}");
        assertEquals(Boolean.TRUE, load().getReadyLiveData().getValue());

        // The server's data changes; the app starts again 11 hours later with the same versions.
        write(db, data.replace("National Channel", "Nation Channel").replace("Morning News", "Evening News"));
        // Singletons are cleared and the last remote config fetch time is moved 11 hours
        // (39,600,000 ms) back, so the next load runs as a launch 11 hours after that fetch.
        relaunchLater();
        assertEquals(Boolean.TRUE, load().getReadyLiveData().getValue());
        // The old names are still served although the database file now holds the new ones,
        // because the versions are unchanged.
        assertTrue(served().contains("National Channel") && served().contains("Morning News"));

        // Radio and podcast versions rise from 1 to 2 while the admob version stays 1.
        write(remote, "{\"radioConfigVersion\": 2, \"podcastConfigVersion\": 2, \"admobConfigVersion\": 1}");
        relaunchLater();
        assertEquals(Boolean.TRUE, load().getReadyLiveData().getValue());
        assertTrue(served().contains("Nation Channel") && served().contains("Evening News"));
    }

    private void relaunchLater() {
        newProcess();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("pref-key-LAST-REMOTE-CONFIG-FETCH",
                System.currentTimeMillis() - 11 * 3600 * 1000L).commit();
    }

    private static void write(File file, String text) throws Exception {
        // Files.write replaces any earlier content; getBytes uses the platform default charset.
        Files.write(file.toPath(), text.getBytes());
    }

    private static String served() {
        // Stations and podcasts are serialised into one string, so a single contains check covers
        // a name from either list.
        return new Gson().toJson(PlaylistManager.getInstance().getAllStations())
                + new Gson().toJson(PodcastManager.getInstance().getAllPodcasts());
    }
}
