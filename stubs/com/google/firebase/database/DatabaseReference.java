// Stand-in for the Firebase Realtime Database client (not served here): see README.
// Each listener reads the data file when it is attached and is answered on the main thread. Every
// read under "proKeys" (the licence keys: a licence server) is refused, whatever the file holds.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.function.Consumer;

public class DatabaseReference {
    /** Child listeners that are attached and not removed since. */
    private static final Set<ChildEventListener> attached = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    private final String path;

    DatabaseReference(String path) {
        this.path = path.replaceAll("^/+|/+$", "");
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        read(value -> listener.onDataChange(new DataSnapshot(key(), value)), listener::onCancelled);
    }

    /** Reports each child present now; the data file does not change while the app runs. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        attached.add(listener);
        read(value -> {
            if (!(value instanceof Map) || !attached.contains(listener)) return;
            String previous = null;
            for (Map.Entry<?, ?> e : new TreeMap<>((Map<?, ?>) value).entrySet()) {
                listener.onChildAdded(new DataSnapshot((String) e.getKey(), e.getValue()), previous);
                previous = (String) e.getKey();
            }
        }, listener::onCancelled);
        return listener;
    }

    /** A removed listener hears nothing more, not even an answer still on its way. */
    public void removeEventListener(ChildEventListener listener) {
        attached.remove(listener);
    }

    private String key() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Reads the value at this path in the data file (null when there is none) and hands it, or the error, on. */
    private void read(Consumer<Object> onData, Consumer<DatabaseError> onCancelled) {
        Handler main = new Handler(Looper.getMainLooper());
        if (path.equals("proKeys") || path.startsWith("proKeys/")) {
            main.post(() -> onCancelled.accept(new DatabaseError(DatabaseError.PERMISSION_DENIED, "Permission denied")));
            return;
        }
        String file = System.getProperty("firebase.database.file", "stubs/firebase-database.json");
        Object value;
        try {
            value = plain(new JSONTokener(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).nextValue());
        } catch (Exception e) {
            main.post(() -> onCancelled.accept(new DatabaseError(DatabaseError.UNAVAILABLE, "Cannot read " + file + ": " + e)));
            return;
        }
        for (String part : path.split("/")) {
            if (!part.isEmpty()) value = value instanceof Map ? ((Map<?, ?>) value).get(part) : null;
        }
        Object found = value;
        main.post(() -> onData.accept(found));
    }

    /** JSON as the client gives it: maps, lists, Boolean, Long, Double and String. */
    private static Object plain(Object json) {
        if (json instanceof JSONObject) {
            JSONObject o = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                Object v = plain(o.opt(k));
                if (v != null) map.put(k, v);
            }
            return map.isEmpty() ? null : map;
        }
        if (json instanceof JSONArray) {
            JSONArray a = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) list.add(plain(a.opt(i)));
            return list;
        }
        if (json instanceof Integer) return ((Integer) json).longValue();
        return json == JSONObject.NULL ? null : json;
    }
}
