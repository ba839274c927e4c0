// Stands in for the Firebase Realtime Database snapshot: one node of the JSON tree, mapped to
// values with Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private static final Gson GSON = new Gson();

    private final String key;
    private final JsonElement node;

    DataSnapshot(String key, JsonElement node) {
        this.key = key;
        this.node = node == null || node.isJsonNull() ? null : node;
    }

    public <T> T getValue(Class<T> type) {
        // Gson fills fields directly, so setters and @PropertyName are ignored, unlike Firebase's
        // mapper.
        return node == null ? null : GSON.fromJson(node, type);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        // Children come in file order and JSON arrays give none, while Firebase sorts by key and
        // lists array elements.
        if (node instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) node).entrySet()) {
                if (!entry.getValue().isJsonNull()) {
                    children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
                }
            }
        }
        return children;
    }

    public String getKey() {
        return key;
    }

    // The node at path ("/"-separated, "" for the root) in the JSON file.
    static DataSnapshot read(String file, String path) throws IOException {
        return walk(load(file), path);
    }

    static JsonElement load(String file) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    static DataSnapshot walk(JsonElement tree, String path) {
        String key = null;
        JsonElement node = tree;
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            key = segment;
            node = node instanceof JsonObject ? ((JsonObject) node).get(segment) : null;
        }
        return new DataSnapshot(key, node);
    }
}
