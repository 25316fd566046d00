// Stand-in for Firebase Realtime Database: serves a JSON tree read from the file named by the
// system property "radiolite.database" (default stubs/data/database.json, relative to the working
// directory). The file is read again for every listener, so a test can change it between reads.
package com.google.firebase.database;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class FirebaseDatabase {
    public static final String PROPERTY_FILE = "radiolite.database";
    public static final String DEFAULT_FILE = "stubs/data/database.json";

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    @NonNull
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    @NonNull
    public DatabaseReference getReference(@NonNull String path) {
        return new DatabaseReference(this, path);
    }

    /**
     * Reads and parses the whole tree; throws when the file is missing or is not JSON.
     */
    JsonElement readTree() throws Exception {
        File file = new File(System.getProperty(PROPERTY_FILE, DEFAULT_FILE));
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }
}
