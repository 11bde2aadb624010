/*
 * Carries an ImageView, a bitmap and a container so the bitmap can be applied later by posting
 * this Runnable; mode 0 calls FlasherActivity.setBackgroundImage and any other mode calls
 * setModuleIcon with the same three arguments.
 */
package com.dornevan;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class BitmapUpdateRunnable
implements Runnable {
    public final int mode;
    public final ImageView imageView;
    public final Bitmap bitmap;
    public final LinearLayout container;

    public BitmapUpdateRunnable(ImageView imageView, Bitmap bitmap, LinearLayout linearLayout, int n) {
        this.mode = n;
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.container = linearLayout;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                FlasherActivity.setBackgroundImage(this.imageView, this.bitmap, this.container);
                break;
            }
            default: {
                FlasherActivity.setModuleIcon(this.imageView, this.bitmap, this.container);
            }
        }
    }
}
