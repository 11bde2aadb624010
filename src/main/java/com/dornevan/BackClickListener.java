/*
 * Click listener for overlay buttons. It passes the activity, the shared flag array, the parent
 * container, the free-perk layout and the clicked view to a static FlasherActivity handler:
 * onOverlayBack for mode 0 and onOverlayClose for any other mode.
 */
package com.dornevan;

import android.view.View;
import android.view.ViewGroup;

public final class BackClickListener implements View.OnClickListener {
    public final FlasherActivity activity;
    /**
     * An array, so the static handlers can change a flag that every other holder of the same array
     * sees.
     */
    public final boolean[] flag;
    public final ViewGroup parentContent;
    public final View freePerkLayout;

    public final int mode;

    public BackClickListener(final FlasherActivity activity, final boolean[] flag, final ViewGroup parentContent, final View freePerkLayout, final int mode) {
        this.mode = mode;
        this.activity = activity;
        this.flag = flag;
        this.parentContent = parentContent;
        this.freePerkLayout = freePerkLayout;
    }

    @Override
    public final void onClick(View empView) {
        switch (mode) {
            case 0:
                FlasherActivity.onOverlayBack(activity, flag, parentContent, freePerkLayout, empView);
                return;
            default:
                FlasherActivity.onOverlayClose(activity, flag, parentContent, freePerkLayout, empView);
        }
    }
}
