package com.dornevan;

/**
 * One preset card of the Nex editor. A built-in preset has a spec (the "fps:8,gfx:2,..." list
 * applyBuiltinPreset reads) and no key; a saved preset has its prefs key, its .sav path and the
 * fields stored with it (name|_|desc|_|games|_|path|_|stats|_|date).
 */
public final class PresetModel {
    public final String key, name, desc, games, savPath, stats, date, spec;

    public PresetModel(String key, String name, String desc, String games, String savPath, String stats,
            String date, String spec) {
        this.key = key;
        this.name = name;
        this.desc = desc;
        this.games = games;
        this.savPath = savPath;
        this.stats = stats;
        this.date = date;
        this.spec = spec;
    }
}
