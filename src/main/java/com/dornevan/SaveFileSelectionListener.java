/*
 * Serves NexEditorFragment in two roles. As a chip-group listener it sets one of four save file
 * paths from the first checked chip and resets all parsed data and list views. As a
 * process-complete listener it reads a temporary import file once a process finishes, deletes it,
 * and posts the bytes or an error message through NexEditorFragment.runOnUi. The chip callback
 * writes the fragment's fields and views directly, while the process callback only reaches the
 * fragment through posted runnables.
 */
package com.dornevan;

import android.view.View;

import com.google.android.material.chip.ChipGroup;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public final class SaveFileSelectionListener
implements ChipGroup.OnCheckedStateChangeListener,
ShizukuShell.OnProcessCompleteListener {
    public final NexEditorFragment activity;

    public SaveFileSelectionListener(NexEditorFragment towFragmentActivity) {
        this.activity = towFragmentActivity;
    }

    @Override
    public void onCheckedChanged(ChipGroup chipGroup, List list) {
        // An empty list means no chip is checked, so the current path and data are left unchanged.
        if (list.isEmpty()) {
            return;
        }
        // Only the first checked id is used, which suits a single-selection group.
        int n = (Integer)list.get(0);
        NexEditorFragment towFragmentActivity2 = this.activity;
        if (n == R.id.nex_chip_bgmi) {
            towFragmentActivity2.currentSavPath = "/storage/emulated/0/Android/data/com.pubg.imobile/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav";
        } else if (n == R.id.nex_chip_global) {
            towFragmentActivity2.currentSavPath = "/storage/emulated/0/Android/data/com.tencent.ig/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav";
        } else if (n == R.id.nex_chip_kr) {
            towFragmentActivity2.currentSavPath = "/storage/emulated/0/Android/data/com.pubg.krmobile/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav";
        } else if (n == R.id.nex_chip_vn) {
            towFragmentActivity2.currentSavPath = "/storage/emulated/0/Android/data/com.vng.pubgmobile/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav";
        }
        // An id other than the four above keeps savPath, but loaded data is still dropped.
        // Everything loaded belonged to the previous path, so the UI returns to its empty state.
        towFragmentActivity2.originalBytes = null;
        towFragmentActivity2.allProps.clear();
        towFragmentActivity2.filtered.clear();
        towFragmentActivity2.adv_list_container.removeAllViews();
        towFragmentActivity2.adv_count.setText(SketchApplication.str(R.string.total_settings_0));
        towFragmentActivity2.adv_empty.setVisibility(View.VISIBLE);
        towFragmentActivity2.parser = null;
    }

    @Override
    public void onProcessComplete(String string) {
        NexEditorFragment towFragmentActivity = this.activity;
        File file = new File("/storage/emulated/0/Download/DorneVan_Pro/.tmp_sav_import");
        // A missing or zero-length temp file counts as a failed import.
        if (file.exists() && file.length() > 0L) {
            try {
                byte[] byArray;
                // try-with-resources closes the stream before the file is deleted on the next
                // line.
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    byArray = NexEditorFragment.readBytes(fileInputStream);
                }
                file.delete();
                // Parsing and display are left to SavBytesRunnable in mode 0; this method only
                // hands over the raw bytes.
                NexEditorFragment.runOnUi(new SavBytesRunnable(towFragmentActivity, byArray, 0));
            }
            catch (Exception e) {
                NexEditorFragment.runOnUi(new ErrorToastRunnable(towFragmentActivity, e, 2));
                // A read failure skips the delete inside the try, so the file is removed here
                // instead and does not remain for the next import.
                new File("/storage/emulated/0/Download/DorneVan_Pro/.tmp_sav_import").delete();
            }
        } else {
            String string2 = "File not found or empty";
            // Output such as "  No such file\n" is shown as "No such file", and null or empty
            // output keeps the default message; whitespace-only output passes this check and trims
            // to an empty message.
            if (string != null && !string.isEmpty()) {
                string2 = string.trim();
            }
            NexEditorFragment.runOnUi(new ToastRunnable(towFragmentActivity, string2, 1));
        }
    }
}
