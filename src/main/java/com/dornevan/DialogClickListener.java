/*
 * One shared dialog button listener whose behaviour is fixed by the kind passed at construction.
 * Kinds 0, 6 and 7, and any value outside 0 to 9, only dismiss the dialog. Kinds 1 to 5 pass the
 * dialog and the pressed button to static handlers on FlasherActivity, kind 8 passes them to
 * RuntimeCompilerActivity and kind 9 to SettingsMenuActivity.
 */
package com.dornevan;

import android.content.DialogInterface;

/** @noinspection ALL*/
public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Picks the branch in onClick and cannot change after construction, so each button needs its
     * own instance for each behaviour.
     */
    public final int kind;

    public DialogClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The pressed button's id is forwarded as is, so each static handler decides for itself
        // what to do with positive, negative or neutral buttons.
        switch (kind) {
            case 0:
                dialog.dismiss();
                break;

            case 1:
                FlasherActivity.onDialogNegative(dialog, which);
                break;

            case 2:
                FlasherActivity.onDialogCancel(dialog, which);
                break;

            case 3:
                FlasherActivity.onDialogButtonClicked(dialog, which);
                break;

            case 4:
                FlasherActivity.onDismissDialog(dialog, which);
                break;

            case 5:
                FlasherActivity.onDialogPositive(dialog, which);
                break;

            case 6:
                dialog.dismiss();
                break;

            case 7:
                dialog.dismiss();
                break;

            case 8:
                RuntimeCompilerActivity.dismissDialog(dialog, which);
                break;

            case 9:
                SettingsMenuActivity.applyLanguageSelection(dialog, which);
                break;

            default:
                dialog.dismiss();
                break;
        }
    }
}
