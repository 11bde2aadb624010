package com.dornevan;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

// Adapter for the per-game driver cards.
public final class GameCardAdapter extends RecyclerView.Adapter {
    public final GamelistActivity activity;
    public final ArrayList games;
    public final PackageManager packageManager;
    public final SharedPreferences preferences;
    public final String[] driverKeys;
    public final String[] driverNames;
    public final DriverGameListSaver changeDialog;
    public final Runnable[] removeActions;
    public final Runnable[] changeActions;

    public GameCardAdapter(GamelistActivity activity, ArrayList games, PackageManager packageManager,
            SharedPreferences preferences, String[] driverKeys, String[] driverNames,
            DriverGameListSaver changeDialog, Runnable[] removeActions, Runnable[] changeActions) {
        super();
        this.activity = activity;
        this.games = games;
        this.packageManager = packageManager;
        this.preferences = preferences;
        this.driverKeys = driverKeys;
        this.driverNames = driverNames;
        this.changeDialog = changeDialog;
        this.removeActions = removeActions;
        this.changeActions = changeActions;
    }

    @Override public final int getItemCount() { return this.games.size(); }

    @Override public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AdapterViewHolder holder = (AdapterViewHolder) viewHolder;
        String packageName = (String) this.games.get(position);
        try {
            // If the icon cannot be loaded the previous drawable stays, which on a recycled holder
            // belongs to another game.
            holder.icon.setImageDrawable(this.packageManager.getApplicationIcon(packageName));
        } catch (Exception ignored) {}

        try {
            ApplicationInfo applicationInfo = this.packageManager.getApplicationInfo(packageName, 0);
            holder.title.setText(this.packageManager.getApplicationLabel(applicationInfo));
        } catch (Exception ignored) {
            holder.title.setText(packageName);
        }

        // The preference key is the package name plus "_driver", so "pkg" reads "pkg_driver". An
        // unset key reads as "native".
        String currentDriver = this.preferences.getString(packageName + "_driver", "native");
        String driverLabel = "Default";
        // driverKeys and driverNames are parallel arrays, and driverNames must be at least as long
        // as driverKeys. A stored value matching no key shows "Default".
        for (int i = 0; i < this.driverKeys.length; i++) {
            if (this.driverKeys[i].equals(currentDriver)) {
                driverLabel = this.driverNames[i];
                break;
            }
        }
        holder.subtitle.setText(driverLabel);

        // Listeners are rebuilt on each bind. The remove listener gets the shared games list and
        // the holder rather than this position.
        holder.container.setOnClickListener(new ActionClickListener(this, games, viewHolder, preferences, changeDialog, removeActions, 0));
        holder.button.setOnClickListener(new DispatchClickListener(changeActions, 4));
    }

    @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.activity.getLayoutInflater().inflate(R.layout.item_driver_game_card, parent, false);
        AdapterViewHolder holder = new AdapterViewHolder(view);
        holder.icon = (ImageView) view.findViewById(R.id.img_pager_game_icon);
        holder.title = (TextView) view.findViewById(R.id.tv_pager_game_name);
        holder.subtitle = (TextView) view.findViewById(R.id.tv_pager_driver_value);
        holder.container = view.findViewById(R.id.btn_pager_remove);
        holder.button = (MaterialButton) view.findViewById(R.id.btn_pager_change);
        return holder;
    }
}
