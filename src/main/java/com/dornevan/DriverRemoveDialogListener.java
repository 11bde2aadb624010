package com.dornevan;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class DriverRemoveDialogListener implements DialogInterface.OnClickListener {
    public final ArrayList items;
    public final RecyclerView.ViewHolder holder;
    public final SharedPreferences prefs;
    public final DriverGameListSaver onRemoved;
    public final Runnable[] callbacks;

    public DriverRemoveDialogListener(ArrayList items, RecyclerView.ViewHolder holder, SharedPreferences prefs, DriverGameListSaver onRemoved, Runnable[] callbacks) {
        this.items = items;
        this.holder = holder;
        this.prefs = prefs;
        this.onRemoved = onRemoved;
        this.callbacks = callbacks;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The position is read at click time, so it reflects list changes made while the dialog
        // was open.
        int pos = holder.getAdapterPosition();
        String pkg = (String) items.get(pos);
        // These global settings are deleted outright and are not limited to pkg.
        ShizukuShellLoader.exec("settings delete global angle_gl_driver_selection_pkgs");
        ShizukuShellLoader.exec("settings delete global angle_gl_driver_selection_values");
        // The per-package preference key is the package name with "_driver" appended.
        prefs.edit().remove(pkg + "_driver").apply();
        items.remove(holder.getAdapterPosition());
        onRemoved.run();
        // The slot is read at click time, so a callback stored after construction is used. A null
        // slot is skipped.
        Runnable cb = callbacks[0];
        if (cb != null) cb.run();
    }
}
