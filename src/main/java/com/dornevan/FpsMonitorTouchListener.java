/*
 * Lets the user drag the monitor's overlay window by moving its layout position. On press it
 * records the window position and the raw touch point. Each move sets the position to the start
 * position plus the finger's offset and applies it through the window manager.
 */
package com.dornevan;

import android.view.MotionEvent;
import android.view.View;

public final class FpsMonitorTouchListener implements View.OnTouchListener {
    public final FPSMonitor monitor;

    public FpsMonitorTouchListener(FPSMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        FPSMonitor monitor = this.monitor;

        // Raw screen coordinates stay stable while the window moves. For example, a window at
        // x=100 touched at 300 and dragged to 340 ends at x=140.
        if (action == MotionEvent.ACTION_DOWN) {
            monitor.lastX = monitor.params.x;
            monitor.lastY = monitor.params.y;
            monitor.touchX = event.getRawX();
            monitor.touchY = event.getRawY();
            return true;
        }

        if (action == MotionEvent.ACTION_MOVE) {
            monitor.params.x = monitor.lastX +
                    (int) (event.getRawX() - monitor.touchX);

            monitor.params.y = monitor.lastY +
                    (int) (event.getRawY() - monitor.touchY);

            monitor.wm.updateViewLayout(
                    monitor.view,
                    monitor.params
            );

            return true;
        }

        // Other actions, including release, are not consumed, so they fall through to the view's
        // other handling.
        return false;
    }
}
