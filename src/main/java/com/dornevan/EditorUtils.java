package com.dornevan;

import java.util.ArrayList;
import java.util.List;

import model.KeyValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PropEditor backup file (EditorActivity): a JSON object naming the settings table it came
 * from and holding its entries, e.g.
 * {"settings_type": "system", "settings": [{"key": "screen_brightness", "value": "120"}]}.
 */
public final class EditorUtils {
    private EditorUtils() {
    }

    /** The backup for these entries; a null table name leaves settings_type out. */
    public static String getJson(List<KeyValue> entries, String tableName) throws JSONException {
        JSONArray settings = new JSONArray();
        for (KeyValue kv : entries) {
            settings.put(new JSONObject().put("key", kv.key).put("value", kv.value));
        }
        return new JSONObject().put("settings_type", tableName).put("settings", settings).toString(2);
    }

    /** The table a backup came from, or null when it names none. Throws on text that is not JSON. */
    public static String getSettingsType(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        String type = root.optString("settings_type", "");
        return type.isEmpty() ? null : type;
    }

    /** The entries of a backup, in file order. Throws on text that is not JSON or has no settings. */
    public static List<KeyValue> fromJson(String json) throws JSONException {
        JSONArray settings = new JSONObject(json).getJSONArray("settings");
        List<KeyValue> entries = new ArrayList<>();
        for (int i = 0; i < settings.length(); i++) {
            JSONObject o = settings.getJSONObject(i);
            entries.add(new KeyValue(o.getString("key"), o.optString("value", "")));
        }
        return entries;
    }
}
