// Stand-in for Firebase Realtime Database's DataSnapshot: one node of the JSON tree served by
// FirebaseDatabase. Children come in the real client's default order (integer keys numerically
// first, then the other keys as strings); getValue(Class) maps the node with Gson.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * getValue maps through Gson, which fills any declared field, private ones included, and needs no
 * no-argument constructor, whereas the real client maps only public fields and getters or setters
 * and requires such a constructor.
 */
public class DataSnapshot {
    private static final Gson GSON = new Gson();

    private final DatabaseReference reference;
    private final JsonElement node;

    DataSnapshot(DatabaseReference reference, JsonElement node) {
        this.reference = reference;
        this.node = node == null ? JsonNull.INSTANCE : node;
    }

    @Nullable
    public String getKey() {
        return reference.getKey();
    }

    @NonNull
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : childKeys()) {
            children.add(new DataSnapshot(reference.child(key), childOf(node, key)));
        }
        return children;
    }

    /**
     * Null for a missing node; a value that does not fit the class throws DatabaseException.
     */
    @Nullable
    public <T> T getValue(@NonNull Class<T> valueType) {
        if (node.isJsonNull()) {
            return null;
        }
        try {
            // For Object or Map targets Gson turns every JSON number into a Double, so 3 comes
            // back as 3.0, whereas the real client gives a Long for whole numbers.
            return GSON.fromJson(node, valueType);
        } catch (RuntimeException e) {
            throw new DatabaseException("Failed to convert value at " + reference.path + " to "
                    + valueType.getName(), e);
        }
    }

    private List<String> childKeys() {
        List<String> keys = new ArrayList<>();
        if (node.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : node.getAsJsonObject().entrySet()) {
                if (!entry.getValue().isJsonNull()) {
                    keys.add(entry.getKey());
                }
            }
            keys.sort(KEY_ORDER);
        } else if (node.isJsonArray()) {
            JsonArray array = node.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                if (!array.get(i).isJsonNull()) {
                    keys.add(String.valueOf(i));
                }
            }
        }
        return keys;
    }

    /**
     * The child under key (an array is indexed by "0", "1", ...), or JsonNull when there is none.
     */
    static JsonElement childOf(JsonElement parent, String key) {
        JsonElement child = null;
        if (parent.isJsonObject()) {
            child = parent.getAsJsonObject().get(key);
        } else if (parent.isJsonArray()) {
            Integer index = asIndex(key);
            JsonArray array = parent.getAsJsonArray();
            if (index != null && index < array.size()) {
                child = array.get(index);
            }
        }
        return child == null ? JsonNull.INSTANCE : child;
    }

    private static Integer asIndex(String key) {
        if (key.isEmpty() || key.length() > 9) {
            return null;
        }
        for (int i = 0; i < key.length(); i++) {
            if (!Character.isDigit(key.charAt(i))) {
                return null;
            }
        }
        if (key.length() > 1 && key.charAt(0) == '0') {
            return null;
        }
        return Integer.parseInt(key);
    }

    private static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asIndex(a);
        Integer ib = asIndex(b);
        if (ia != null && ib != null) {
            return Integer.compare(ia, ib);
        }
        if (ia != null) {
            return -1;
        }
        if (ib != null) {
            return 1;
        }
        return a.compareTo(b);
    };
}
