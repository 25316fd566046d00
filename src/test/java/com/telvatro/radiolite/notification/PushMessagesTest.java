/*
 * Hands data maps to NewsMessagingService.onMessageReceived as a push message would and checks
 * what follows. CONFIG_STATE messages set preference flags, a news payload leads to a
 * notification, a radio update leads to a config download, and topics are subscribed at app start
 * and on a new token. Each test gets a new WorkManager and a local HttpServer on a free port that
 * serves a fixed radio config and counts downloads. runEnqueued runs the enqueued work itself,
 * from the stored work specs, and then cancels it by tag, so a later run only sees newer work.
 */
package com.telvatro.radiolite.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.telvatro.radiolite.Host;
import com.telvatro.radiolite.managers.PlaylistManager;
import com.telvatro.radiolite.managers.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Push topics and the push messages NewsMessagingService hands on, delivered as the push host would. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    /**
     * A small radio config with one display category and one airPush station. The download test
     * looks for its name, Push FM, in the stored config.
     */
    private static final String CONFIG = "{\"configuration\":{\"displayCategories\":[{\"name\":\"Pop\",\"code\":\"pop\"}]},"
            + "\"airPush\":[{\"name\":\"Push FM\",\"code\":\"push_fm\",\"streamURL\":\"http://localhost/push\"}]}";

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private NewsMessagingService service;
    private HttpServer server;
    /**
     * The counter is an AtomicInteger because the server's handler thread increments it while the
     * test thread reads it.
     */
    private final AtomicInteger downloads = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // The WorkManagerImpl singleton is reset so that the initialize call below can set up a
        // new instance for this test.
        Host.resetSingletons(PlaylistManager.class, WorkManagerImpl.class);
        // The system starts WorkManager for each app process (its start-up provider); here each test is one.
        WorkManager.initialize(context, new Configuration.Builder().build());
        // The service is built through Robolectric so it has its context and has been through
        // onCreate.
        service = Robolectric.buildService(NewsMessagingService.class).create().get();
        // Port 0 lets the system pick a free port. The download test reads it back from
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Each request is counted before the reply. The reply sends status 200 with the body's
        // exact byte length and then closes the exchange.
        server.createContext("/radio.json", exchange -> {
            downloads.incrementAndGet();
            byte[] body = CONFIG.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Keys and values are taken in pairs. An odd count throws ArrayIndexOutOfBoundsException, and
     * a repeated key keeps its last value.
     */
    private void deliver(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Empties FirebaseMessaging's static topics set through reflection, so getSubscribedTopics
     * then shows only the subscriptions made after the call.
     */
    @SuppressWarnings("unchecked")
    private static void clearTopics() throws Exception {
        Field field = FirebaseMessaging.class.getDeclaredField("topics");
        field.setAccessible(true);
        ((Set<String>) field.get(null)).clear();
    }

    /** Runs the work the message enqueued as WorkManager's scheduler would: each worker with its stored input. */
    private void runEnqueued(Class<?> worker) throws Exception {
        // Waits for unfinished work tagged with the worker's class name. Each work spec is read
        // through a single-thread executor so the database query does not run on the test thread.
        // Each worker is built with its stored input and started, and a worker that takes more
        // than 20 seconds fails with a TimeoutException. Cancelling by tag afterwards marks these
        // entries finished, which workInfos leaves out, so the second radio update in its test
        // does not see the first.
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(context);
        assertTrue(Host.runUntil(() -> !workInfos(worker).isEmpty()));
        ExecutorService background = Executors.newSingleThreadExecutor();
        try {
            for (WorkInfo info : workInfos(worker)) {
                WorkSpec spec = background.submit(() -> workManager.getWorkDatabase().workSpecDao()
                        .getWorkSpec(info.getId().toString())).get();
                WorkerParameters parameters = new WorkerParameters(info.getId(), spec.input, info.getTags(),
                        new WorkerParameters.RuntimeExtras(), 0, workManager.getConfiguration().getExecutor(),
                        workManager.getWorkTaskExecutor(), workManager.getConfiguration().getWorkerFactory(), null, null);
                workManager.getConfiguration().getWorkerFactory()
                        .createWorkerWithDefaultFallback(context, spec.workerClassName, parameters)
                        .startWork().get(20, TimeUnit.SECONDS);
            }
            workManager.cancelAllWorkByTag(worker.getName()).getResult().get();
        } finally {
            background.shutdown();
        }
    }

    /**
     * The result is copied before removeIf, and finished states are dropped. Checked exceptions
     * become AssertionError so the method can be called inside a runUntil lambda.
     */
    private List<WorkInfo> workInfos(Class<?> worker) {
        try {
            List<WorkInfo> infos = new ArrayList<>(WorkManager.getInstance(context).getWorkInfosByTag(worker.getName()).get());
            infos.removeIf(info -> info.getState().isFinished());
            return infos;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void appStartAndNewTokenSubscribeTheThreeTopics() throws Exception {
        // The comparison is Set equality, so the order in which topics are subscribed does not
        // matter.
        Set<String> expected = new LinkedHashSet<>(Arrays.asList("PUSH_RC", "general", "PUSH_RADIO"));
        clearTopics();
        // Calls the application's onCreate again so the start-up subscriptions run after the
        // topics were cleared.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(expected, FirebaseMessaging.getSubscribedTopics());

        clearTopics();
        service.onNewToken("new-token");
        assertEquals(expected, FirebaseMessaging.getSubscribedTopics());
    }

    @Test
    public void configStateResetsTheRadioVersionOrMakesRemoteConfigStaleUntilFetched() {
        // Starts with a radio version of 7 and remote config marked fresh. CONFIG_STATE_RADIO only
        // sets the version back to 0. CONFIG_STATE_RC marks remote config stale until
        // markRemoteConfigFetched is called, and its data field shows no notification.
        prefs.edit().putLong("key_radio_config_version", 7).apply();
        PreferenceHelper.markRemoteConfigFetched(context);

        deliver("CONFIG_STATE", "CONFIG_STATE_RADIO");
        assertEquals(0, prefs.getLong("key_radio_config_version", -1));
        assertTrue(PreferenceHelper.isRemoteConfigFresh(context));

        deliver("CONFIG_STATE", "CONFIG_STATE_RC", "data", "{\"title\":\"ignored\"}");
        assertFalse(PreferenceHelper.isRemoteConfigFresh(context));
        assertFalse(PreferenceHelper.isRemoteConfigFresh(context));
        PreferenceHelper.markRemoteConfigFetched(context);
        assertTrue(PreferenceHelper.isRemoteConfigFresh(context));
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void newsPayloadShowsANewsNotification() throws Exception {
        // A title and message payload enqueues NewsNotificationWork. The notification appears only
        // after that work runs, and it must be the only one, carrying exactly this title and text.
        deliver("data", "{\"title\":\"Breaking\",\"message\":\"Parliament votes today\"}");
        runEnqueued(NewsNotificationWork.class);

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Breaking", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Parliament votes today", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void radioUpdateIsStoredForTheNextStartAndDownloadedOnlyWhenNewer() throws Exception {
        // The message stores the URL and version 5 at once. Running the work downloads once and
        // stores both the version and the body.
        String url = "http://localhost:" + server.getAddress().getPort() + "/radio.json";
        deliver("RADIO_UPDATE_URL", url, "RADIO_UPDATE_VERSION", "5");
        assertEquals(url, prefs.getString("key_radio_notification_update_url", ""));
        assertEquals(5, prefs.getLong("key_radio_notification_update_version", 0));

        runEnqueued(RadioConfigDownloadWork.class);
        assertEquals(1, downloads.get());
        assertEquals(5, prefs.getLong("key_radio_config_version", 0));
        assertTrue(prefs.getString("key_radio_config", "").contains("Push FM"));

        // Delivering version 5 again still enqueues and runs the work, but no second request is
        // made because 5 is not newer than the stored version.
        deliver("RADIO_UPDATE_URL", url, "RADIO_UPDATE_VERSION", "5");
        runEnqueued(RadioConfigDownloadWork.class);
        assertEquals(1, downloads.get());
    }
}
