package com.telvatro.radiolite;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.service.media.MediaBrowserService;

import com.google.firebase.database.FirebaseDatabase;
import com.telvatro.radiolite.service.RadioService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import station.StreamServer;

/** What the Android system does for the app in runs and tests under Robolectric. */
public final class Host {
    private Host() {
    }

    /** The system's part of bindService: clients of RadioService get the binder of a created service. */
    public static RadioService bindMediaService() {
        Intent intent = new Intent(MediaBrowserService.SERVICE_INTERFACE);
        RadioService service = Robolectric.buildService(RadioService.class, intent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RadioService.class), service.onBind(intent));
        return service;
    }

    /** Runs the main looper, letting background threads work, until the condition holds or 20 s have passed. */
    public static boolean runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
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
            if (System.getProperty(StreamServer.PROPERTY_PORT) == null) {
                System.setProperty(StreamServer.PROPERTY_PORT, "0");
            }
            StreamServer server = StreamServer.start();
            File data = new File(System.getProperty(FirebaseDatabase.PROPERTY_FILE, FirebaseDatabase.DEFAULT_FILE));
            File copy = new File("target/database-" + server.getPort() + ".json");
            if (!data.equals(copy)) {
                String text = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
                Files.write(copy.toPath(), text.replace("http://localhost:" + StreamServer.DEFAULT_PORT + "/",
                        "http://localhost:" + server.getPort() + "/").getBytes(StandardCharsets.UTF_8));
                System.setProperty(FirebaseDatabase.PROPERTY_FILE, copy.getPath());
            }
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
