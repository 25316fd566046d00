package com.telvatro.radiolite;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.service.media.MediaBrowserService;

import com.telvatro.radiolite.service.RadioService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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
}
