/*
 * Holds one process-wide Settings object, created lazily with an ad count of 5 when none has been
 * set. setSettings replaces it, and passing null makes the next getSettings build the defaults
 * again.
 */
package com.telvatro.radiolite.managers;

import com.telvatro.radiolite.models.Settings;

public class SettingsManager {

    private Settings settings;
    private static SettingsManager instance;

    private SettingsManager() {
    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }

        return instance;
    }

    public Settings getSettings() {
        if (settings == null) {
            settings = new Settings();
            settings.setAdCount(5);
        }

        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }
}
