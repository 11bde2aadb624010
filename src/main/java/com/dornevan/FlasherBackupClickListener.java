package com.dornevan;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Both modes run fabMenu first. Mode 0 then opens a zip picker, and any other mode asks the user
 * to confirm a backup, or to list the backups to restore one.
 */
public final class FlasherBackupClickListener implements View.OnClickListener {
    public final int mode;
    public final FlasherActivity activity;
    public final FlasherFabMenu fabMenu;

    public FlasherBackupClickListener(FlasherActivity activity, FlasherFabMenu fabMenu, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.fabMenu = fabMenu;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.fabMenu.run();
                // Pick an addon zip, keeping read permission on the returned URI
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.setType("application/zip");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                // The chosen file comes back through onActivityResult tagged REQUEST_BATCH_ZIP.
                this.activity.startActivityForResult(intent, FlasherActivity.REQUEST_BATCH_ZIP);
                return;
            default:
                this.fabMenu.run();
                FlasherActivity flasherActivity = this.activity;
                MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(flasherActivity, R.style.AppTheme_DialogOverlay));
                materialAlertDialogBuilder.setTitle(SketchApplication.str(R.string.backup_addons));
                materialAlertDialogBuilder.setMessage("This will create a backup of all installed addons.\n\nSaved to:\nDownloads/DorneVan_Pro/Turbo_Addons/Backup Files/");
                materialAlertDialogBuilder.setPositiveButton(SketchApplication.str(R.string.backup_now), new DialogClickListener2(this, 0));
                materialAlertDialogBuilder.setNegativeButton(SketchApplication.str(R.string.cancel), new DialogClickListener(7));
                // Restore lists the backups on the screen (FlasherClickListener3 mode 0).
                materialAlertDialogBuilder.setNeutralButton("Restore", (dialog, which) ->
                        new FlasherClickListener3(flasherActivity, flasherActivity.backupList, 0).onClick(flasherActivity.backupList));
                AlertDialog create = materialAlertDialogBuilder.create();
                // Dialog buttons exist only after show(). The positive and negative buttons are then
                // passed to AppHelpers.setButtonTextColor.
                create.show();
                com.google.android.gms.internal.ads.AppHelpers.setButtonTextColor(flasherActivity, R.color.dialog_btn_positive, flasherActivity, R.attr.colorPrimary, create.getButton(DialogInterface.BUTTON_POSITIVE));
                com.google.android.gms.internal.ads.AppHelpers.setButtonTextColor(flasherActivity, R.color.dialog_btn_negative, flasherActivity, R.attr.colorOnSurfaceVariant, create.getButton(DialogInterface.BUTTON_NEGATIVE));
                return;
        }
    }
}
