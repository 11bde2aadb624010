/*
 * Routes a click to one of six actions picked by mode: closing a dialog, paging back a ViewPager2,
 * launching a driver picker, calling GamelistActivity._tlo, running a held Runnable, or forcing a
 * refresh-rate apply.
 */
package com.dornevan;

import android.app.AlertDialog;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * target's type depends on mode: 0 AlertDialog, 1 ViewPager2, 2 DriverPickerLauncher, 3
 * GamelistActivity, 4 Runnable[], other RefreshrateActivity. A mismatch throws ClassCastException
 * on click.
 */
public final class DispatchClickListener implements View.OnClickListener {

    public final int mode;

    public final Object target;

    public DispatchClickListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ((AlertDialog) this.target).dismiss();
                return;
            case 1:
                GamelistActivity.goToPreviousPage((ViewPager2) this.target, view);
                return;
            case 2:
                ((DriverPickerLauncher) this.target).run();
                return;
            case 3:
                ((GamelistActivity) this.target)._tlo();
                return;
            case 4:
                // Slot 0 is read at click time, so the Runnable can be set or replaced after the
                // listener is built; a null slot makes the click do nothing.
                Runnable runnable = ((Runnable[]) this.target)[0];
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            default:
                ((RefreshrateActivity) this.target).onForceApplyClick(view);
                return;
        }
    }
}
