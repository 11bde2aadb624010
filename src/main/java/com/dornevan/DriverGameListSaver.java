package com.dornevan;

import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Saves the driver picker's game list as the comma-separated "driver_games_list" that
 * GamelistActivity._refreshButtonStates reads back.
 */
public final class DriverGameListSaver implements Runnable {
    public final ArrayList<String> games;
    public final SharedPreferences prefs;

    public DriverGameListSaver(ArrayList<String> games, SharedPreferences prefs) {
        this.games = games;
        this.prefs = prefs;
    }

    @Override
    public final void run() {
        prefs.edit().putString("driver_games_list", String.join(",", games)).apply();
    }
}
