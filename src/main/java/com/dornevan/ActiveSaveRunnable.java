/*
 * Runs one of five fragment tasks chosen by mode: export the parsed save as a zip, refresh the
 * advanced-settings list after a property is added or after loading, load the bundled default
 * save, or show a save-failure toast. Modes 0 and 2 do file or asset I/O and report back by
 * posting another Runnable through NexEditorFragment.runOnUi. Their UI work then happens in
 * ToastRunnable, SavBytesRunnable, ErrorToastRunnable or mode 3 of this class. Any mode outside 0
 * to 3 takes the default branch.
 */
package com.dornevan;

import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class ActiveSaveRunnable implements Runnable {

    public final int mode;

    public final NexEditorFragment activity;

    public ActiveSaveRunnable(NexEditorFragment towFragmentActivity, int i) {
        this.mode = i;
        this.activity = towFragmentActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                final NexEditorFragment activity = this.activity;
                try {
                    // Writes the active save to the cache, then zips it into the download folder
                    File file = new File(activity.requireContext().getCacheDir(), "active_save.sav");
                    // Serializes the current parser state; any exception here, in the writes or in
                    // the zip step is caught and shown as a save_failed_2 toast through
                    // ErrorToastRunnable mode 0.
                    byte[] bArr = activity.parser.toBytes();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        fileOutputStream.write(bArr);
                    } finally {
                        fileOutputStream.close();
                    }
                    // The millisecond clock gives each export its own name; a clock of 12345 gives
                    // TFP_Active_12345.zip.
                    final String str = "TFP_Active_" + System.currentTimeMillis() + ".zip";
                    File file2 = new File("/storage/emulated/0/Download/DorneVan_Pro/Sav_Files");
                    if (!file2.exists()) {
                        file2.mkdirs();
                    }
                    File file3 = new File(file2, str);
                    // The archive stores the cache file under the entry name Active.sav, not under
                    // its cache name active_save.sav.
                    NexEditorFragment.zipFile(file, "Active.sav", file3);
                    // An absent or empty zip counts as failure without any exception and is
                    // reported by mode 3 of this class.
                    if (file3.exists() && file3.length() > 0) {
                        NexEditorFragment.runOnUi(new ToastRunnable(activity, str, 0));
                    } else {
                        NexEditorFragment.runOnUi(new ActiveSaveRunnable(activity, 3));
                    }
                    return;
                } catch (Exception e) {
                    NexEditorFragment.runOnUi(new ErrorToastRunnable(activity, e, 0));
                    return;
                }
            case 1:
                NexEditorFragment activity2 = this.activity;
                // Updates the count, rebuilds the list from the current filter and sets hasChanges
                // so the added property counts as an unsaved change.
                activity2.adv_count.setText(SketchApplication.str(R.string.total_settings, activity2.allProps.size()));
                activity2.buildAdvList(activity2.filtered);
                activity2.hasChanges = true;
                activity2.toast(SketchApplication.str(R.string.property_added));
                return;
            case 2:
                NexEditorFragment activity3 = this.activity;
                try {
                    InputStream open = activity3.requireContext().getAssets().open("Active.sav");
                    byte[] bytes;
                    try {
                        // The asset stream is closed whether readBytes succeeds or throws; a
                        // missing asset ends in the default_sav_not_found toast of
                        // ErrorToastRunnable mode 3.
                        bytes = NexEditorFragment.readBytes(open);
                    } finally {
                        open.close();
                    }
                    // SavBytesRunnable mode 1 loads these bytes and then confirms with a toast.
                    NexEditorFragment.runOnUi(new SavBytesRunnable(activity3, bytes, 1));
                    return;
                } catch (Exception e2) {
                    NexEditorFragment.runOnUi(new ErrorToastRunnable(activity3, e2, 3));
                    return;
                }
            case 3:
                this.activity.toast(SketchApplication.str(R.string.save_failed));
                return;
            default:
                NexEditorFragment activity4 = this.activity;
                // Same refresh as mode 1, but hasChanges is left as it is, and the loaded count is
                // reported instead of an added property.
                activity4.adv_count.setText(SketchApplication.str(R.string.total_settings, activity4.allProps.size()));
                activity4.buildAdvList(activity4.filtered);
                // GONE, so the loading view also gives up its layout space.
                activity4.loadingView.setVisibility(View.GONE);
                activity4.toast(SketchApplication.str(R.string.loaded_settings, activity4.allProps.size()));
                return;
        }
    }
}
