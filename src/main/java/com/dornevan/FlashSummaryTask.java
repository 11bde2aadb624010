/*
 * Finishes a batch install. It appends a count table to the installer's log, sets the summary text
 * and flash status, turns keep-screen-on off, hides the progress view, scrolls the log and marks
 * the batch done in resultFlags[0]. Because it touches the installer's views, it has to run on the
 * UI thread.
 */
package com.dornevan;

import android.widget.TextView;

public final class FlashSummaryTask implements Runnable {
    public final PluginBatchInstaller owner;
    public final int installedCount;
    public final int updatedCount;
    public final int skippedCount;
    public final int failedCount;

    public FlashSummaryTask(PluginBatchInstaller owner, int installedCount, int updatedCount, int skippedCount, int failedCount) {
        this.owner = owner;
        this.installedCount = installedCount;
        this.updatedCount = updatedCount;
        this.skippedCount = skippedCount;
        this.failedCount = failedCount;
    }

    @Override
    public final void run() {
        PluginBatchInstaller installer = owner;
        FlasherActivity host = installer.activity;
        TextView outputView = installer.outputView;
        outputView.append("\n==================\n");
        outputView.append("  Installed : " + installedCount + "\n");
        outputView.append("  Updated   : " + updatedCount + "\n");
        outputView.append("  Skipped   : " + skippedCount + "\n");
        outputView.append("  Failed    : " + failedCount + "\n");
        outputView.append("==================\n");

        // Installed and updated both count as installed. For example, 0 installed, 0 updated, 3
        // skipped and 0 failed gives the up-to-date text. Adding one failure gives the
        // batch-complete text with a Failed status.
        int total = installedCount + updatedCount;
        TextView summaryView = installer.summaryView;
        summaryView.setText(total > 0
                ? "Done (" + total + " installed)"
                : skippedCount > 0 && failedCount == 0
                ? SketchApplication.str(R.string.all_up_to_date)
                : SketchApplication.str(R.string.batch_complete));
        host.setFlashStatus(summaryView,
                total > 0 ? "Installed" : skippedCount > 0 && failedCount == 0 ? "All Up To Date" : failedCount > 0 ? "Failed" : "Batch Complete");
        host.setScreenOn(false);
        host.setProgressVisible(installer.rootView, false);
        FlasherActivity.scrollLogDown(installer.scrollView);
        installer.resultFlags[0] = true;
    }
}
