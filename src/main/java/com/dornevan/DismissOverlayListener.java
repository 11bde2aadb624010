/*
 * Click listener that passes the parent container, the free-perk layout and the clicked view to a
 * static FlasherActivity helper: swapViews for mode 0 and attachViews for any other mode.
 */
package com.dornevan;

import android.view.View;
import android.view.ViewGroup;

public final class DismissOverlayListener implements View.OnClickListener {
    public final View freePerkLayout;
    public final ViewGroup parentContent;

    public final int mode;

    /**
     * The first argument is the mode, unlike the other listeners here, which take it last.
     */
    public DismissOverlayListener(int id, final View freePerk, final ViewGroup parent) {
        this.mode = id;
        this.parentContent = parent;
        this.freePerkLayout = freePerk;
    }

    @Override
    public final void onClick(final View v) {
        switch (mode) {
            case 0:
                FlasherActivity.swapViews(parentContent, freePerkLayout, v);
                return;
            default:
                FlasherActivity.attachViews(parentContent, freePerkLayout, v);
        }
    }
}
