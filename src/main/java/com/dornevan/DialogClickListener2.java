/*
 * Handles dialog choices in four ways, chosen by kind: starting a backup behind a log panel,
 * opening a restore picker, clearing Shizuku data, and clearing a chosen game's caches through
 * Shizuku shell commands. The backup and the Shizuku clear run on new threads, so the click
 * returns at once. The cache clear checks that the game is installed and that Shizuku is running
 * before it sends any command.
 */
package com.dornevan;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import rikka.shizuku.Shizuku;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public DialogClickListener2(Object target, int kind) {
        this.kind = kind;

        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                FlasherBackupClickListener flasherActivity$BackupClickListener = (FlasherBackupClickListener) target;

                final FlasherActivity flasherActivity = flasherActivity$BackupClickListener.activity;
                // The panel is inflated with attachToRoot false and then added by hand. It
                // overlays the activity's whole content view.
                ViewGroup viewGroupAddView = (ViewGroup) flasherActivity.findViewById(android.R.id.content);
                View viewInflate = flasherActivity.getLayoutInflater().inflate(R.layout.mod_back, viewGroupAddView, false);
                viewGroupAddView.addView(viewInflate);
                TextView textView = viewInflate.findViewById(R.id.log_view);
                TextView textView2 = viewInflate.findViewById(R.id.textview33);
                ImageView imageView = viewInflate.findViewById(R.id.back_img);
                // The log is emptied first so text from an earlier run does not remain.
                textView.setText("");
                flasherActivity.setFlashStatus(textView2, "Backing Up...");
                flasherActivity.setScreenOn(true);
                flasherActivity.setProgressVisible(viewInflate, true);
                ScrollView scrollView = viewInflate.findViewById(R.id.vscroll1);
                // The done flag is reset before the worker starts, so a previous backup's
                // completion is not read as this one's.
                flasherActivity.isBackupDone[0] = false;
                // The back image's listener gets the content view and the panel it was added to.
                imageView.setOnClickListener(new ReportOpenClickListener(flasherActivity$BackupClickListener, viewGroupAddView, viewInflate, 0));
                // BackupRunnable kind 1 writes to the log, status and scroll views from a
                // background thread.
                new Thread(new BackupRunnable(flasherActivity$BackupClickListener, textView, textView2, viewInflate, scrollView, 1)).start();
                return;
            case 1:
                ((EditorActivity) target).launchRestorePicker(dialog, which);
                return;
            case 2:
                SettingsMenuClickListener settingsMenuActivity$ClearShizukuClickListener = (SettingsMenuClickListener) target;
                new Thread(new ShizukuClearRunnable(settingsMenuActivity$ClearShizukuClickListener, 0)).start();
                return;
            default:
                NexEditorFragment towFragmentActivity = (NexEditorFragment) target;
                // which indexes this array, so the dialog's item order must match these four
                // packages. An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
                String[] strArr = {"com.pubg.imobile", "com.tencent.ig", "com.pubg.krmobile", "com.vng.pubgmobile"};
                String str = strArr[which];
                try {
                    // Throws NameNotFoundException when the package is not installed. The outer
                    // catch turns that into the game_not_installed toast.
                    towFragmentActivity.getActivity().getPackageManager().getPackageInfo(str, 0);
                    if (!Shizuku.pingBinder()) {
                        towFragmentActivity.toast(SketchApplication.str(R.string.shizuku_not_running));
                        return;
                    }
                    try {
                        // The game's external files directory on shared storage, which holds the
                        // Saved/Cache and Saved/Logs folders cleared below.
                        String str2 = "/storage/emulated/0/Android/data/" + str + "/files/UE4Game/ShadowTrackerExtra/";
                        for (String str3 : new String[]{
                                "pm trim-caches 999999999999",
                                "rm -rf /data/data/" + str + "/cache/*",
                                "rm -rf /data/data/" + str + "/code_cache/*",
                                "rm -rf " + str2 + "Saved/Cache/*",
                                "rm -rf " + str2 + "Saved/Logs/*"
                        }) {
                            // Commands run one after another. An exception stops the loop and
                            // shows failed_2 with its message, but any earlier commands have
                            // already run.
                            ShizukuShellLoader.exec(str3);
                        }
                        towFragmentActivity.toast(SketchApplication.str(R.string.cache_cleared));
                        return;
                    } catch (Exception e) {
                        towFragmentActivity.toast(SketchApplication.str(R.string.failed_2, e.getMessage()));
                        return;
                    }
                } catch (PackageManager.NameNotFoundException e3) {
                    towFragmentActivity.toast(SketchApplication.str(R.string.game_not_installed));
                    return;
                }
        }
    }
}
