package com.dornevan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;

/**
 * kind 0: the Flasher backup overlay's close button (owner FlasherBackupClickListener): removes
 * child (the overlay) from container at once when the backup is done, else asks first
 * (AddonDialogClickListener mode 1 removes the overlay).
 * kind 1: the device report sheet's OPEN; container is the report File, child the sheet, which is
 * dismissed once the report is handed to a text viewer.
 */
public final class ReportOpenClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object container;
    public final Object child;

    public ReportOpenClickListener(Object owner, Object container, Object child, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.container = container;
        this.child = child;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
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
            return;
        }
        Context context = view.getContext();
        // The report lies in the public Downloads folder; another app may read it only through
        // the app's FileProvider and the read grant.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", (File) container);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/plain")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, ((File) container).getName()));
        ((BottomSheetDialog) child).dismiss();
    }
}
