// Stand-in for Firebase Remote Config: the defaults come from the XML resource passed to
// setDefaultsAsync (<defaultsMap><entry><key>..</key><value>..</value></entry>..), read through
// the Context held by FirebaseApp; fetchAndActivate overrides them with the JSON object in the file
// named by the system property "radiolite.remoteconfig" (default stubs/data/remote_config.json,
// relative to the working directory). Values live in memory only.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Each fetchAndActivate rereads the file and replaces the activated values, ignoring the minimum
 * fetch interval that throttles fetches in the real client.
 */
public class FirebaseRemoteConfig {
    public static final String PROPERTY_FILE = "radiolite.remoteconfig";
    public static final String DEFAULT_FILE = "stubs/data/remote_config.json";

    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;

    private static final String TAG = "FirebaseRemoteConfig";
    private static final Pattern TRUE_PATTERN = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE_PATTERN = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    @NonNull
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Replaces the defaults with the entries of the XML resource; the task fails when there is no
     * Context yet or the resource cannot be parsed.
     */
    @NonNull
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> values = new HashMap<>();
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext()
                .getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null) {
                            values.put(key, value);
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Log.e(TAG, "Caught exception while parsing XML resource. Skipping setDefaults.", e);
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(values);
        }
        return Tasks.forResult(null);
    }

    /**
     * Reads the override file and activates its values; the task fails when the file cannot be
     * read or is not a JSON object.
     */
    @NonNull
    public Task<Boolean> fetchAndActivate() {
        Map<String, String> values = new HashMap<>();
        File file = new File(System.getProperty(PROPERTY_FILE, DEFAULT_FILE));
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement element = entry.getValue();
                if (element.isJsonNull()) {
                    continue;
                }
                values.put(entry.getKey(), element.isJsonPrimitive() ? element.getAsString() : element.toString());
            }
        } catch (Exception e) {
            return Tasks.forException(new FirebaseException("Fetch failed: " + file, e));
        }
        synchronized (this) {
            activated.clear();
            activated.putAll(values);
        }
        // Always true; the real task gives false when the fetched values were already activated.
        return Tasks.forResult(true);
    }

    private synchronized String getValue(String key) {
        String value = activated.get(key);
        return value != null ? value : defaults.get(key);
    }

    @NonNull
    public String getString(@NonNull String key) {
        String value = getValue(key);
        return value != null ? value : DEFAULT_VALUE_FOR_STRING;
    }

    public long getLong(@NonNull String key) {
        String value = getValue(key);
        if (value != null) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                // An activated value that is not a long gives 0 here even when the default would
                // parse; the real client then falls back to the default.
                Log.w(TAG, "Value of \"" + key + "\" is not a long: " + value);
            }
        }
        return DEFAULT_VALUE_FOR_LONG;
    }

    public boolean getBoolean(@NonNull String key) {
        String value = getValue(key);
        if (value != null) {
            if (TRUE_PATTERN.matcher(value.trim()).matches()) {
                return true;
            }
            if (!FALSE_PATTERN.matcher(value.trim()).matches()) {
                // An activated value matching neither pattern gives false here, where the real
                // client falls back to the default value.
                Log.w(TAG, "Value of \"" + key + "\" is not a boolean: " + value);
            }
        }
        return DEFAULT_VALUE_FOR_BOOLEAN;
    }
}
