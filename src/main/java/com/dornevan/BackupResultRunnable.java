package com.dornevan;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

/** Ends the backup overlay: the result lines, the status, and isBackupDone[0]. */
public final class BackupResultRunnable implements Runnable {
    private final FlasherBackupClickListener owner;
    private final boolean success;
    private final TextView logView;
    private final int count;
    private final String size;
    private final String timestamp;
    private final TextView statusView;
    private final View progressView;
    private final ScrollView scrollView;

    public BackupResultRunnable(FlasherBackupClickListener owner, boolean success, TextView logView, int count, String size, String timestamp, TextView statusView, View progressView, ScrollView scrollView) {
        this.owner = owner;
        this.success = success;
        this.logView = logView;
        this.count = count;
        this.size = size;
        this.timestamp = timestamp;
        this.statusView = statusView;
        this.progressView = progressView;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        FlasherActivity activity = owner.activity;
        logView.append("\n------------------------\n");
        if (success) {
            logView.append("Addons  : " + count + "\n");
            logView.append("Size    : " + size + "\n");
            logView.append("Saved   : Download/DorneVan_Pro/Turbo_Addons/Backup Files/DorneVan_Backup_" + timestamp + ".zip\n");
        } else {
            logView.append("Error   : backup file is empty\n");
        }
        activity.setFlashStatus(statusView, success ? "Backup Complete" : "Failed");
        activity.setScreenOn(false);
        activity.setProgressVisible(progressView, false);
        FlasherActivity.scrollLogDown(scrollView);
        activity.isBackupDone[0] = true;
    }
}
