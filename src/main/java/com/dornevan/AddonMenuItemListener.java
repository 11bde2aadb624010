/*
 * Handles taps on the addon popup menu by branching on the tapped item's id, using the activity
 * held by the owning listener. Id 1 opens a confirmation dialog to remove all addons: its positive
 * button goes to an AddonDialogClickListener built with this listener and 0, and its negative
 * button to a DialogClickListener of kind 7, which only dismisses. Id 2 shows a short toast, ids 3
 * to 6 each open a fixed URI with ACTION_VIEW, and any other id does nothing.
 */
package com.dornevan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/** @noinspection ALL*/
public final class AddonMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * Reached on every click for its activity, which serves as the context for the dialog, the
     * toast and the intents.
     */
    public final FlasherMenuClickListener owner;

    public AddonMenuItemListener(FlasherMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Read when the click happens rather than in the constructor, so the owner's activity must
        // be set by the time the menu is shown.
        FlasherActivity activity = owner.activity;
        switch (item.getItemId()) {
            case 1: {
                // The theme wrapper applies the dialog overlay style to the dialog without
                // changing the activity's own theme.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(
                        new ContextThemeWrapper(activity, R.style.AppTheme_DialogOverlay));
                builder.setTitle(SketchApplication.str(R.string.remove_all_addons));
                builder.setMessage("Are you sure you want to remove all addons? This action cannot be undone once they are deleted.");
                builder.setPositiveButton(SketchApplication.str(R.string.yes_remove), new AddonDialogClickListener(this, 0));
                builder.setNegativeButton(SketchApplication.str(R.string.cancel), new DialogClickListener(7));
                // Buttons are coloured only after show(), because getButton returns null until the
                // dialog's views have been built.
                AlertDialog dialog = builder.create();
                dialog.show();
                com.google.android.gms.internal.ads.AppHelpers.setButtonTextColor(activity, R.color.dialog_btn_positive, activity,
                        R.attr.colorPrimary, dialog.getButton(DialogInterface.BUTTON_POSITIVE));
                com.google.android.gms.internal.ads.AppHelpers.setButtonTextColor(activity, R.color.dialog_btn_negative, activity,
                        R.attr.colorOnSurfaceVariant, dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
                break;
            }

            case 2: {
                Context appContext = activity.getApplicationContext();
                // The empty array means the string resource is used with no format arguments.
                com.google.android.gms.internal.ads.AppHelpers.toast(R.string.coming_soon, new Object[0], appContext, Toast.LENGTH_SHORT);
                break;
            }

            case 3: {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://blog.example/p/how-to-use-module-installer.html"));
                activity.startActivity(intent);
                break;
            }

            case 4: {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://pages.example/AddonCreatorGuide.html"));
                activity.startActivity(intent);
                break;
            }

            case 5: {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://addons.example"));
                activity.startActivity(intent);
                break;
            }

            case 6: {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The mailto scheme lets the system offer an email app, with the address taken
                // from the URI.
                intent.setData(Uri.parse("mailto: support@mail.example"));
                activity.startActivity(intent);
                break;
            }

            default:
                break;
        }
        // Returns true for every id, unknown ones included, so the click always counts as handled.
        return true;
    }
}
