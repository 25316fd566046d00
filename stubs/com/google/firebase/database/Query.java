// Stand-in for Firebase Realtime Database's Query: reads the node at its path from the JSON tree
// of FirebaseDatabase and calls the listener on the main looper, like the real client.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

/**
 * Reads the tree on the calling thread, then posts the result; the real client loads data in the
 * background.
 */
public class Query {
    final FirebaseDatabase database;
    final String path;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = normalize(path);
    }

    /**
     * Only drops empty segments; the real client also rejects '.', '#', '$', '[' and ']' in paths.
     */
    static String normalize(String path) {
        StringBuilder builder = new StringBuilder();
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('/');
            }
            builder.append(segment);
        }
        return builder.toString();
    }

    /**
     * Delivers the current value once.
     */
    public void addListenerForSingleValueEvent(@NonNull ValueEventListener listener) {
        deliver(listener);
    }

    private void deliver(final ValueEventListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        final JsonElement node;
        try {
            node = walk(database.readTree());
        } catch (final Exception e) {
            handler.post(() -> listener.onCancelled(DatabaseError.fromException(e)));
            return;
        }
        final DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(database, path), node);
        handler.post(() -> listener.onDataChange(snapshot));
    }

    private JsonElement walk(JsonElement root) {
        JsonElement node = root;
        if (path.isEmpty()) {
            return node;
        }
        for (String segment : path.split("/")) {
            node = DataSnapshot.childOf(node, segment);
            if (node.isJsonNull()) {
                return JsonNull.INSTANCE;
            }
        }
        return node;
    }
}
