/*
 * Click listener for a popup menu in NexEditorFragment. Mode 0 opens a fixed guide web page, mode
 * 1 opens the settings screen and any other mode opens the about screen; the popup is then
 * dismissed.
 */
package com.dornevan;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

public final class TowMenuClickListener implements View.OnClickListener {
    public final int mode;
    public final NexEditorFragment activity;
    public final PopupWindow popup;

    public TowMenuClickListener(NexEditorFragment activity, PopupWindow popup, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://fps-guide.example/p/how-to-unlock-fps-step-by-step-guide.html?m=1")));
                break;
            case 1:
                // overridePendingTransition is called right after startActivity so the scale
                // animations apply to this launch.
                activity.startActivity(new Intent(activity.getContext().getApplicationContext(), SettingsMenuActivity.class));
                activity.getActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                break;
            default:
                activity.startActivity(new Intent(activity.getContext().getApplicationContext(), AboutActivity.class));
                activity.getActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                break;
        }
        // Runs after every branch, so the popup closes whichever item was picked.
        popup.dismiss();
    }
}
