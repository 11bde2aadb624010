/*
 * Called by the view tree on each global layout, after sizes are measured, and hands the layout
 * and its image to FlasherActivity. Mode 0 calls alignIconView and any other mode calls
 * setModuleIconView. It keeps no state beyond these two views and the mode.
 */
package com.dornevan;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int mode;

    public final LinearLayout layout;

    public final ImageView image;

    public LayoutListener(LinearLayout linearLayout, ImageView imageView, int i) {
        this.mode = i;
        this.layout = linearLayout;
        this.image = imageView;
    }

    @Override
    public final void onGlobalLayout() {
        switch (this.mode) {
            case 0:
                FlasherActivity.alignIconView(this.layout, this.image);
                return;
            default:
                FlasherActivity.setModuleIconView(this.layout, this.image);
                return;
        }
    }
}
