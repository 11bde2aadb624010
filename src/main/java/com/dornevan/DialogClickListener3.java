/*
 * Dialog button handler whose kind decides how three untyped slots are cast and which action runs,
 * so a slot of the wrong type throws ClassCastException at click time. Kinds 0, 2 and 3 forward to
 * methods on EditorActivity, NexEditorFragment and SettingsMenuActivity. Kind 1 deletes a setting
 * through the Shizuku shell and refreshes the editor list. Every other kind checks that Shizuku is
 * reachable and then starts a background job.
 */
package com.dornevan;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import rikka.shizuku.Shizuku;

public final class DialogClickListener3 implements DialogInterface.OnClickListener {
    // Selects which action runs when the dialog button is clicked.
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DialogClickListener3(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                ((EditorActivity) this.first).confirmRestore((String) this.second, (String) this.third, dialogInterface, i);
                return;
            case 1:
                MapListAdapter copyTarget = (MapListAdapter) this.first;
                String str = (String) this.second;
                AlertDialog parentDialog = (AlertDialog) this.third;
                EditorActivity editorActivity = copyTarget.activity;
                try {
                    // For the androidprops table the property is set to an empty string; other
                    // titles are used as settings namespaces, so title global with key foo gives
                    // settings delete global foo.
                    ShizukuShellLoader.exec(copyTarget.title.equals("androidprops") ? "setprop " + str + " \"\"" : "settings delete " + copyTarget.title + " " + str);
                    // The local list changes only after exec returns without throwing, and the
                    // cache receives a copy, so later edits to masterList do not alter the cached
                    // table.
                    editorActivity.masterList.removeIf(new HashMapKeyPredicate(str));
                    editorActivity.tableCache.put(copyTarget.title, new ArrayList(editorActivity.masterList));
                    editorActivity.applyFilter();
                    Toast.makeText(editorActivity, SketchApplication.str(R.string.removed), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(editorActivity, SketchApplication.str(R.string.failed_2, e.getMessage()), Toast.LENGTH_LONG).show();
                }
                // This is reached after both success and failure, so the parent dialog closes in
                // either case.
                parentDialog.dismiss();
                return;
            case 2:
                ((NexEditorFragment) this.first).onDeletePresetConfirmed((String) this.second, (String) this.third, dialogInterface, i);
                return;
            case 3:
                SettingsMenuActivity.onColorPresetPicked((SettingsMenuActivity) this.first, (SharedPreferences) this.second, (String[]) this.third, dialogInterface, i);
                return;
            default:
                NexEditorFragment towFragmentActivity = (NexEditorFragment) this.first;
                String str2 = (String) this.second;
                String str3 = (String) this.third;
                if (!Shizuku.pingBinder()) {
                    towFragmentActivity.toast(SketchApplication.str(R.string.shizuku_not_running));
                    return;
                } else {
                    // The job runs on a new thread rather than on the thread that delivers the
                    // click.
                    new Thread(new MultiTaskRunnable(towFragmentActivity, str2, str3, 6)).start();
                    return;
                }
        }
    }
}
