/*
 * Click handler for the settings screen whose kind, fixed at construction, picks one action on the
 * stored activity. The actions are license activation and removal, closing the screen, privacy
 * options, an unavailable-feature sheet, a Shizuku force-stop, a reset confirmation, opening the
 * editor, and two store pages. License activation checks the typed key against a Firebase Realtime
 * Database node and reports through two LicenseResultCallback objects built on this listener.
 * Several kinds open further dialogs or sheets whose buttons carry this listener into other
 * listener classes.
 */
package com.dornevan;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.FirebaseDatabase;

import rikka.shizuku.Shizuku;

public final class SettingsMenuClickListener implements View.OnClickListener {
    // Selects which settings action runs on click.
    public final int kind;
    public final SettingsMenuActivity activity;

    public SettingsMenuClickListener(SettingsMenuActivity settingsMenuActivity, int kind) {
        this.kind = kind;
        this.activity = settingsMenuActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        SettingsMenuActivity settingsMenuActivity = this.activity;
        switch (i) {
            case 0:
                // A null Editable counts as an empty key; otherwise surrounding whitespace is
                // trimmed before the emptiness check.
                String key = settingsMenuActivity.etLicenseKey.getText() != null ? settingsMenuActivity.etLicenseKey.getText().toString().trim() : "";
                if (key.isEmpty()) {
                    // Duration -1 is Snackbar.LENGTH_SHORT; an empty key stops here, before the
                    // button is disabled or any lookup starts.
                    Snackbar.make(settingsMenuActivity.findViewById(android.R.id.content), "Please enter your license key.", -1).show();
                    return;
                }
                // Toast duration 0 is Toast.LENGTH_SHORT, and the activate button is disabled
                // before any callback runs.
                Toast.makeText(settingsMenuActivity, "Verifying...", 0).show();
                settingsMenuActivity.btnGenerateKey.setEnabled(false);
                LicenseManager licenseManager = LicenseManager.get(settingsMenuActivity);
                // Callback kind 0 is used for a verified key and kind 1 for a rejection; both take
                // this listener and are handed on, so either outcome can report back.
                LicenseResultCallback onVerified = new LicenseResultCallback(this, 0);
                LicenseResultCallback onRejected = new LicenseResultCallback(this, 1);
                // An already activated license goes straight to the rejection callback without
                // querying the database.
                if (licenseManager.isActivated()) {
                    LicenseManager.post(onRejected);
                    return;
                } else if (key.trim().isEmpty()) {
                    LicenseManager.post(onRejected);
                    return;
                } else {
                    String trim = key.trim();
                    // The trimmed key is used as a child name under proKeys, and a single-value
                    // listener reads it once rather than staying subscribed; LicenseManager$2
                    // receives the manager, the key and both callbacks.
                    FirebaseDatabase.getInstance().getReference("proKeys").child(trim).addListenerForSingleValueEvent(new LicenseManager$2(licenseManager, trim, onVerified, onRejected));
                    return;
                }
            case 1:
                // Removal revokes through LicenseManager, then resets the key field, status text
                // and button label, and hides the revoke button (visibility 8 is View.GONE).
                LicenseManager.get(settingsMenuActivity).revoke();
                settingsMenuActivity.etLicenseKey.setText("");
                settingsMenuActivity.appStatus.setText(SketchApplication.str(R.string.enter_your_pro_key_to_unlock_ad_free));
                settingsMenuActivity.btnGenerateKey.setText(SketchApplication.str(R.string.activate));
                settingsMenuActivity.btnRevokeKey.setVisibility(8);
                Snackbar.make(settingsMenuActivity.findViewById(android.R.id.content), "License removed.", -1).show();
                return;
            case 2:
                settingsMenuActivity.finish();
                // The custom transition is requested right after finish() so that it replaces the
                // default exit animation.
                settingsMenuActivity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                return;
            case 3:
                AdMobRewardHelper.showPrivacySettings(settingsMenuActivity);
                return;
            case 4:
                SettingsMenuActivity settingsMenuActivity2 = this.activity;
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(settingsMenuActivity2);
                // The sheet uses a generic two-button layout whose texts are filled in here; the
                // first button dismisses the sheet and the second goes to ButtonClickListener kind
                // 3 with this listener.
                View inflate = settingsMenuActivity2.getLayoutInflater().inflate(R.layout.bottom_sheet_p5, null);
                bottomSheetDialog.setContentView(inflate);
                TextView textView = (TextView) inflate.findViewById(R.id.t1);
                TextView textView2 = (TextView) inflate.findViewById(R.id.t2);
                MaterialButton materialButton = (MaterialButton) inflate.findViewById(R.id.b1);
                MaterialButton materialButton2 = (MaterialButton) inflate.findViewById(R.id.b2);
                LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.bg);
                textView.setText(SketchApplication.str(R.string.not_available));
                textView2.setText(SketchApplication.str(R.string.sorry_you_can_t_access_to_this_funct));
                materialButton.setText(SketchApplication.str(R.string.cancel));
                materialButton2.setText(SketchApplication.str(R.string.suggestion));
                materialButton.setOnClickListener(new DismissClickListener(bottomSheetDialog, 2));
                materialButton2.setOnClickListener(new ButtonClickListener(this, 3));
                bottomSheetDialog.setCancelable(true);
                bottomSheetDialog.show();
                return;
            case 5:
                // Without a live Shizuku binder the action stops with a toast and no shell command
                // is run.
                if (!Shizuku.pingBinder()) {
                    com.google.android.gms.internal.ads.AppHelpers.toast(R.string.shizuku_not_running, new Object[0], settingsMenuActivity.getApplicationContext(), Toast.LENGTH_SHORT);
                    return;
                } else {
                    Toast.makeText(settingsMenuActivity.getApplicationContext(), SketchApplication.str(R.string.force_stopping), Toast.LENGTH_SHORT).show();
                    // Targets the package com.dornevan by name.
                    ShizukuShellLoader.exec("am force-stop com.dornevan");
                    com.google.android.gms.internal.ads.AppHelpers.toast(R.string.force_stopped, new Object[0], settingsMenuActivity.getApplicationContext(), Toast.LENGTH_SHORT);
                    return;
                }
            case 6:
                AppCompatActivity appCompatActivity = this.activity;
                MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(appCompatActivity, R.style.AppTheme_DialogOverlay));
                materialAlertDialogBuilder.setTitle(SketchApplication.str(R.string.reset_app_data));
                materialAlertDialogBuilder.setMessage(SketchApplication.str(R.string.are_you_sure_you_want_to_reset_turbo));
                // Only the positive button starts the reset, through DialogClickListener2 kind 2
                // with this listener; the colours below use theme attributes, with fixed colour
                // resources as fallbacks.
                materialAlertDialogBuilder.setPositiveButton(SketchApplication.str(R.string.yes_reset), new DialogClickListener2(this, 2));
                materialAlertDialogBuilder.setNegativeButton(SketchApplication.str(R.string.cancel), new DialogClickListener(10));
                AlertDialog createDialog = materialAlertDialogBuilder.create();
                createDialog.show();
                // getButton yields the buttons only after show(), so the colouring must follow it.
                createDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(MaterialColors.getColor(appCompatActivity, R.attr.colorPrimary, appCompatActivity.getResources().getColor(R.color.dialog_btn_positive)));
                createDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(MaterialColors.getColor(appCompatActivity, R.attr.colorOnSurfaceVariant, appCompatActivity.getResources().getColor(R.color.dialog_btn_negative)));
                return;
            case 7:
                // The settings screen is not finished, so it stays on the back stack while the
                // editor opens with the scale transition.
                settingsMenuActivity.startActivity(new Intent(settingsMenuActivity.getApplicationContext(), EditorActivity.class));
                settingsMenuActivity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                return;
            case 8:
                try {
                    // The store app's market scheme is tried first; if no activity can handle it,
                    // startActivity throws and the web page for the same package opens instead.
                    settingsMenuActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.dornevan")));
                    return;
                } catch (Exception unused) {
                    settingsMenuActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.dornevan")));
                    return;
                }
            default:
                try {
                    settingsMenuActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
                    return;
                } catch (Exception unused2) {
                    settingsMenuActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
                    return;
                }
        }
    }
}
