package com.dornevan;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Save button of a form. Mode 0 is the property editor's row sheet (SettingCardClickListener):
 * owner the MapListAdapter, field the value TextInputEditText, item the row map, key its key,
 * dialog the sheet.
 */
public final class FormClickListener implements View.OnClickListener {
    public final int mode;
    public final Object owner;
    public final Object field;
    public final Object item;
    public final Object key;
    public final Object dialog;

    public FormClickListener(Object owner, Object field, Object item, Object key, Object dialog, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.field = field;
        this.item = item;
        this.key = key;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                MapListAdapter adapter = (MapListAdapter) owner;
                EditorActivity activity = adapter.activity;
                String k = (String) key;
                String value = String.valueOf(((TextInputEditText) field).getText()).trim();
                String quoted = "'" + value.replace("'", "'\\''") + "'";
                try {
                    // System properties are written with setprop, settings tables with settings put.
                    ShizukuShellLoader.exec(adapter.title.equals("androidprops") ? "setprop " + k + " " + quoted
                            : "settings put " + adapter.title + " " + k + " " + quoted);
                    // The row map is shared by the shown list, the master list and the cached table.
                    ((HashMap<String, Object>) item).put("value", value);
                    activity.tableCache.put(adapter.title, new ArrayList(activity.masterList));
                    activity.applyFilter();
                    Toast.makeText(activity, SketchApplication.str(R.string.saved), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(activity, SketchApplication.str(R.string.failed_2, e.getMessage()), Toast.LENGTH_LONG).show();
                }
                ((AlertDialog) dialog).dismiss();
                return;
            }
        }
    }
}
