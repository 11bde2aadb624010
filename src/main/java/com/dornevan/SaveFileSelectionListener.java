package com.dornevan;

import com.google.android.material.chip.ChipGroup;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

/**
 * Chooses which save file path to work on from the chip group, and handles the result of the shell
 * command that copies a save into the temp import file.
 */
public final class SaveFileSelectionListener
implements ChipGroup.OnCheckedStateChangeListener,
ShizukuShell.OnProcessCompleteListener {
    public final TowFragmentActivity activity;

    public SaveFileSelectionListener(TowFragmentActivity towFragmentActivity) {
        this.activity = towFragmentActivity;
    }

    @Override
    public void onCheckedChanged(ChipGroup chipGroup, List list) {
        // Only the first checked id is used. An empty list, with nothing checked, leaves all state
        // untouched.
        if (list.isEmpty()) {
            return;
        }
        int n = (Integer)list.get(0);
        TowFragmentActivity towFragmentActivity2 = this.activity;
        if (n == R.id.low) {
            towFragmentActivity2.savPath = "/storage/emulated/0/Android/data/com.pubg.imobile/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav";
        } else if (n == R.id.medium) {
            towFragmentActivity2.savPath = "/storage/emulated/0/Android/data/com.tencent.ig/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav";
        } else if (n == R.id.high) {
            towFragmentActivity2.savPath = "/storage/emulated/0/Android/data/com.pubg.krmobile/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav";
        } else if (n == R.id.ultraHigh) {
            towFragmentActivity2.savPath = "/storage/emulated/0/Android/data/com.vng.pubgmobile/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav";
        }
        // An id other than the four above keeps savPath, but loaded data is still dropped.
        // Everything loaded belonged to the previous path, so the UI returns to its empty state;
        // visibility 0 is View.VISIBLE.
        towFragmentActivity2.savData = null;
        towFragmentActivity2.settingEntries.clear();
        towFragmentActivity2.settingRows.clear();
        towFragmentActivity2.settingsContainer.removeAllViews();
        towFragmentActivity2.totalSettingsView.setText(SketchApplication.str(R.string.total_settings_0));
        towFragmentActivity2.emptyStateView.setVisibility(0);
        towFragmentActivity2.savLoaded = false;
    }

    @Override
    public void onProcessComplete(String string) {
        TowFragmentActivity towFragmentActivity = this.activity;
        File file = new File("/storage/emulated/0/Download/DorneVan_Pro/.tmp_sav_import");
        // A missing or empty temp file counts as failure. The command's output, if non-empty, is
        // shown instead of the generic message.
        if (file.exists() && file.length() > 0L) {
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                byte[] byArray = TowFragmentActivity.readAllBytes(fileInputStream);
                fileInputStream.close();
                // Deleted after reading, and also on error, so a later import cannot read stale
                // data.
                file.delete();
                TowFragmentActivity.runOnUi(new SavBytesRunnable(towFragmentActivity, byArray, 0));
            }
            catch (Exception e) {
                TowFragmentActivity.runOnUi(new ErrorToastRunnable(towFragmentActivity, e, 2));
                new File("/storage/emulated/0/Download/DorneVan_Pro/.tmp_sav_import").delete();
            }
        } else {
            String string2 = "File not found or empty";
            if (string != null && !string.isEmpty()) {
                string2 = string.trim();
            }
            TowFragmentActivity.runOnUi(new ToastRunnable(towFragmentActivity, string2, 1));
        }
    }
}
