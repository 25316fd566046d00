/*
 * Does for the app what the Android system would do under Robolectric. It binds RadioService for
 * its clients and uses reflection and dynamic proxies to relay commands from framework media
 * controllers into the service's media session, and the session's extras and metadata back to
 * those controllers. It also runs the main looper until a condition holds, clears static
 * singletons so a test starts like a new process, starts the local stream server with a copy of
 * the data file pointing at its port, and loads what the splash loads. MediaControllerShadow
 * records each framework controller with its token in ALL, and relaySession reads that list to
 * link controllers to their session.
 */
package com.telvatro.radiolite;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.content.Intent;
import android.os.Looper;
import android.service.media.MediaBrowserService;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.firebase.database.FirebaseDatabase;
import com.telvatro.radiolite.managers.AdsManager;
import com.telvatro.radiolite.managers.LoadCallback;
import com.telvatro.radiolite.managers.PlaybackController;
import com.telvatro.radiolite.managers.PlaylistManager;
import com.telvatro.radiolite.managers.PodcastManager;
import com.telvatro.radiolite.service.RadioService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import station.StreamServer;

/** What the Android system does for the app in runs and tests under Robolectric. */
public final class Host {
    /**
     * Only static helpers; no instances.
     */
    private Host() {
    }

    /** The system's part of bindService: clients of RadioService get the binder of a created service. */
    public static RadioService bindMediaService() {
        // The same intent goes to create and to onBind, so onBind answers as a media browser
        // service would.
        Intent intent = new Intent(MediaBrowserService.SERVICE_INTERFACE);
        // create runs onCreate, which must already have built the session that relaySession reads
        // next.
        RadioService service = Robolectric.buildService(RadioService.class, intent).create().get();
        relaySession(service);
        // From now on, a bindService call for the RadioService component receives this binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RadioService.class), service.onBind(intent));
        return service;
    }

    /**
     * The system's part of a media session (MediaSessionService): commands of the controllers built on the
     * session's token reach the session's callback, and the session's extras and metadata reach those controllers.
     */
    private static void relaySession(RadioService service) {
        try {
            MediaSession session = null;
            // The session is found by field type rather than by name, so RadioService must declare
            // a MediaSessionCompat field filled by onCreate.
            for (Field field : RadioService.class.getDeclaredFields()) {
                if (field.getType() == MediaSessionCompat.class) {
                    field.setAccessible(true);
                    // getMediaSession returns the framework session as Object, hence the cast.
                    session = (MediaSession) ((MediaSessionCompat) field.get(service)).getMediaSession();
                }
            }
            MediaSession.Token token = session.getSessionToken();
            // mCbStub is the session's own receiver for controller calls; calling its methods
            // directly takes the place of the system's cross-process delivery.
            Field stubField = MediaSession.class.getDeclaredField("mCbStub");
            stubField.setAccessible(true);
            Object stub = stubField.get(session);
            Class<?> controllerType = Class.forName("android.media.session.ISessionController");
            // The token's mBinder is what controllers built on this token talk to; it is replaced
            // below by the proxy.
            Field controllerField = MediaSession.Token.class.getDeclaredField("mBinder");
            controllerField.setAccessible(true);
            Object commands = Proxy.newProxyInstance(controllerType.getClassLoader(),
                    new Class<?>[] {controllerType}, (proxy, method, args) -> {
                        // A media button press arrives as the calling package (args[0]) and a
                        // KeyEvent (args[1]). It is wrapped in an ACTION_MEDIA_BUTTON intent and
                        // delivered with pid 0 and this process's uid.
                        if (method.getName().equals("sendMediaButton")) {
                            Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, (android.view.KeyEvent) args[1]);
                            stub.getClass().getMethod("onMediaButtonFromController", String.class, int.class, int.class, Intent.class)
                                    .invoke(stub, args[0], 0, android.os.Process.myUid(), button);
                            return true;
                        }
                        int count = args == null ? 0 : args.length;
                        // Other calls are mapped by name: play becomes onPlay, sendCustomAction
                        // becomes onCustomAction and sendCommand becomes onCommand.
                        String name = "on" + Character.toUpperCase(method.getName().charAt(0)) + method.getName().substring(1);
                        name = name.equals("onSendCustomAction") ? "onCustomAction" : name.equals("onSendCommand") ? "onCommand" : name;
                        for (Method target : stub.getClass().getMethods()) {
                            // The stub method takes two more parameters than the controller
                            // method: the package name stays first, followed by pid 0 and the uid,
                            // then the remaining arguments. For example, play(pkg) becomes
                            // onPlay(pkg, 0, uid). Calls without arguments are never forwarded.
                            if (count > 0 && target.getName().equals(name) && target.getParameterCount() == count + 2) {
                                Object[] values = new Object[count + 2];
                                values[0] = args[0];
                                values[1] = 0;
                                values[2] = android.os.Process.myUid();
                                System.arraycopy(args, 1, values, 3, count - 1);
                                return target.invoke(stub, values);
                            }
                        }
                        // asBinder gets a fresh Binder; any call with no matching stub method
                        // returns false, 0, 0f or null, depending on its return type.
                        return method.getName().equals("asBinder") ? new Binder() : defaultValue(method.getReturnType());
                    });
            controllerField.set(token, commands);
            Field controllerBinder = MediaController.class.getDeclaredField("mSessionBinder");
            controllerBinder.setAccessible(true);
            // Controllers already built on this token are pointed at the proxy as well, so their
            // later commands reach the session.
            for (MediaControllerShadow controller : MediaControllerShadow.ALL) {
                if (controller.token == token) {
                    controllerBinder.set(controller.real, commands);
                }
            }
            // The session's mBinder is its link to the system; the proxy installed here watches
            // what the session publishes.
            Field sessionField = MediaSession.class.getDeclaredField("mBinder");
            sessionField.setAccessible(true);
            Object original = sessionField.get(session);
            Class<?> sessionType = Class.forName("android.media.session.ISession");
            // Callbacks are posted to the main looper rather than run at once, so they fire on the
            // next looper round, such as one driven by runUntil.
            Handler main = new Handler(Looper.getMainLooper());
            sessionField.set(session, Proxy.newProxyInstance(sessionType.getClassLoader(),
                    new Class<?>[] {sessionType}, (proxy, method, args) -> {
                        for (MediaControllerShadow controller : MediaControllerShadow.ALL) {
                            if (controller.token != token) {
                                continue;
                            }
                            if (method.getName().equals("setExtras")) {
                                // The value is stored on the controller first, so a callback that
                                // reads the controller's extras sees the new ones.
                                controller.setExtras((Bundle) args[0]);
                                for (MediaController.Callback callback : controller.getCallbacks()) {
                                    main.post(() -> callback.onExtrasChanged((Bundle) args[0]));
                                }
                            } else if (method.getName().equals("setMetadata")) {
                                controller.setMetadata((android.media.MediaMetadata) args[0]);
                                for (MediaController.Callback callback : controller.getCallbacks()) {
                                    main.post(() -> callback.onMetadataChanged((android.media.MediaMetadata) args[0]));
                                }
                            }
                        }
                        // Every call, intercepted or not, still reaches the original binder when
                        // there is one.
                        return original == null ? defaultValue(method.getReturnType()) : method.invoke(original, args);
                    }));
        } catch (ReflectiveOperationException e) {
            // Any reflection failure stops the run, because the relay cannot work halfway.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives the zero value for the primitive return types the proxies need, and null for
     * everything else.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == float.class) {
            return 0f;
        }
        return null;
    }

    /** Framework controllers, known to the relay above (installed in robolectric.properties). */
    @Implements(MediaController.class)
    public static class MediaControllerShadow extends ShadowMediaController {
        /**
         * Proxies iterate this list while new controllers may be added, which CopyOnWriteArrayList
         * allows. Entries are never removed, and matching by token identity keeps controllers of
         * other sessions out of a session's relay.
         */
        static final List<MediaControllerShadow> ALL = new CopyOnWriteArrayList<>();
        @RealObject
        private MediaController real;
        private MediaSession.Token token;

        @Implementation
        @Override
        protected void __constructor__(Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            this.token = token;
            ALL.add(this);
        }
    }

    /** Runs the main looper, letting background threads work, until the condition holds or 20 s have passed. */
    public static boolean runUntil(BooleanSupplier condition) {
        // A wall-clock limit of 20 seconds; the looper's own clock advances separately.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Each round advances the paused main looper by 100 ms and runs the tasks due in that
            // time. Background threads keep running in real time, including during the 20 ms
            // sleep. The condition is checked only after idling, so even one that already holds
            // costs one round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the wait reports failure.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Clears the static singleton fields of the given classes, so that a test starts as a new process does. */
    public static void resetSingletons(Class<?>... classes) {
        for (Class<?> type : classes) {
            for (Field field : type.getDeclaredFields()) {
                // Only static, non-final fields whose type is exactly the class itself are
                // cleared. For example, a static PlaylistManager field in PlaylistManager is set
                // to null, while any other static fields keep their values.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == type) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /**
     * Starts the local stream server (stubs/station) once, on a free port unless radiolite.streams.port names
     * one, and points the stations and podcasts of the data file at it through a copy of the file in target/.
     */
    public static StreamServer startStreams() {
        try {
            // Port "0" asks for a free port, so parallel runs do not collide; a port that is
            // already set is left alone.
            if (System.getProperty(StreamServer.PROPERTY_PORT) == null) {
                System.setProperty(StreamServer.PROPERTY_PORT, "0");
            }
            StreamServer server = StreamServer.start();
            // The data file comes from FirebaseDatabase's property if set, else from its default
            // path.
            File data = new File(System.getProperty(FirebaseDatabase.PROPERTY_FILE, FirebaseDatabase.DEFAULT_FILE));
            // The copy is named after the port, e.g. port 40123 gives target/database-40123.json.
            File copy = new File("target/database-" + server.getPort() + ".json");
            // When the property already names this copy, as on a later call with the same port,
            // the copy is not rewritten from itself.
            if (!data.equals(copy)) {
                String text = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
                // Every localhost URL on the default port is rewritten to the running port; other
                // URLs are left as they are.
                Files.write(copy.toPath(), text.replace("http://localhost:" + StreamServer.DEFAULT_PORT + "/",
                        "http://localhost:" + server.getPort() + "/").getBytes(StandardCharsets.UTF_8));
                // Later data loads read the rewritten copy instead of the original file.
                System.setProperty(FirebaseDatabase.PROPERTY_FILE, copy.getPath());
            }
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Loads what the splash loads before any other screen opens (stations, podcasts, ad keys) and starts the
     * session; true once the data is ready.
     */
    public static boolean loadConfig() {
        Context context = RuntimeEnvironment.getApplication();
        // The callbacks ignore each outcome; success is judged only by isDataReady.
        LoadCallback none = new LoadCallback() {
            public void onLoaded() { }
            public void onEmpty() { }
            public void onError() { }
        };
        PlaylistManager.getInstance().loadConfig(context, 1, none);
        PodcastManager.getInstance().refreshConfig(context, 1, none);
        AdsManager.getInstance().refreshAdsKey(context, 1, none);
        // The session is started after the three loads have been requested, as the splash does
        // before any other screen opens.
        PlaybackController.getInstance().initialize();
        // False if the data is not ready within runUntil's 20 seconds.
        return runUntil(() -> PlaybackController.getInstance().isDataReady());
    }
}
