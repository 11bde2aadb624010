/*
 * Opens an edit dialog for one key/value setting from the adapter's item list. It fills in the key
 * and value and wires copy, delete, cancel and save buttons to listeners that share the dialog and
 * the item.
 */
package com.dornevan;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;

public final class SettingCardClickListener implements View.OnClickListener {
    public final MapListAdapter holder;
    public final int position;

    public SettingCardClickListener(MapListAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The row is looked up by the position captured when the listener was created. The entry
        // must hold both "key" and "value", or toString throws NullPointerException.
        HashMap<String, Object> item = (HashMap<String, Object>) holder.items.get(position);
        String key = item.get("key").toString();
        String value = item.get("value").toString();

        // The themed wrapper gives the dialog the overlay style without changing the activity's
        // own theme.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(holder.activity, R.style.AppTheme_DialogOverlay));
        View dialogView = holder.inflater.inflate(R.layout.setcard, null);
        builder.setView(dialogView);
        // The dialog is created before the buttons are wired because the delete, cancel and save
        // listeners each receive it.
        AlertDialog dialog = builder.create();

        TextView keyTitle = dialogView.findViewById(R.id.dialog_key_title);
        TextInputEditText valueEdit = dialogView.findViewById(R.id.dialog_value_edit);
        Button copyKeyBtn = dialogView.findViewById(R.id.btn_copy_key);
        Button copyValueBtn = dialogView.findViewById(R.id.btn_copy_value);
        Button deleteBtn = dialogView.findViewById(R.id.btn_delete);
        Button cancelBtn = dialogView.findViewById(R.id.btn_cancel);
        Button saveBtn = dialogView.findViewById(R.id.btn_save);

        keyTitle.setText(key);
        valueEdit.setText(value);
        // Mode 0 copies the key and mode 1 copies the value.
        copyKeyBtn.setOnClickListener(new CopyClickListener(holder, key, 0));
        copyValueBtn.setOnClickListener(new CopyClickListener(holder, value, 1));
        deleteBtn.setOnClickListener(new MultiClickListener2(holder, key, dialog, 3));
        cancelBtn.setOnClickListener(new DialogClickListener4(dialog, 1));
        saveBtn.setOnClickListener(new FormClickListener(holder, valueEdit, item, key, dialog, 0));
        dialog.show();
    }
}
