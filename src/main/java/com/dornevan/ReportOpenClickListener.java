package com.dornevan;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Mode 0: the back button of the backup overlay (owner FlasherBackupClickListener, container the
 * content view, child the overlay). A finished backup closes at once; a running one asks first
 * (AddonDialogClickListener mode 1 removes the overlay).
 */
public final class ReportOpenClickListener implements View.OnClickListener {
    public final Object owner;
    public final Object container;
    public final Object child;
    public final int mode;

    public ReportOpenClickListener(Object owner, Object container, Object child, int mode) {
        this.owner = owner;
        this.container = container;
        this.child = child;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        FlasherActivity activity = ((FlasherBackupClickListener) owner).activity;
        if (activity.isBackupDone[0]) {
            ((ViewGroup) container).removeView((View) child);
            return;
        }
        new MaterialAlertDialogBuilder(new ContextThemeWrapper(activity, R.style.AppTheme_DialogOverlay))
                .setTitle(SketchApplication.str(R.string.backup_addons))
                .setMessage("The backup is still running. Close this screen anyway?")
                .setPositiveButton("Close", new AddonDialogClickListener(this, 1))
                .setNegativeButton(SketchApplication.str(R.string.cancel), new DialogClickListener(7))
                .show();
    }
}
