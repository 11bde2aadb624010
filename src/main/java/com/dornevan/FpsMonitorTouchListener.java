package com.dornevan;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the overlay window by the distance the finger has moved since it went down.
 */
public final class FpsMonitorTouchListener implements View.OnTouchListener {
    public final FPSMonitor monitor;

    public FpsMonitorTouchListener(FPSMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        FPSMonitor monitor = this.monitor;

        // 0 is ACTION_DOWN and 2 is ACTION_MOVE. Raw screen coordinates stay stable while the
        // window moves. For example, a window at x=100 touched at 300 and dragged to 340 ends at
        // x=140.
        if (action == 0) {
            FPSMonitor.setLastX(monitor, FPSMonitor.getParams(monitor).x);
            FPSMonitor.setLastY(monitor, FPSMonitor.getParams(monitor).y);
            FPSMonitor.setTouchX(monitor, event.getRawX());
            FPSMonitor.setTouchY(monitor, event.getRawY());
            return true;
        }

        if (action == 2) {
            FPSMonitor.getParams(monitor).x = FPSMonitor.getLastX(monitor) +
                    (int) (event.getRawX() - FPSMonitor.getTouchX(monitor));

            FPSMonitor.getParams(monitor).y = FPSMonitor.getLastY(monitor) +
                    (int) (event.getRawY() - FPSMonitor.getTouchY(monitor));

            FPSMonitor.getWm(monitor).updateViewLayout(
                    FPSMonitor.getView(monitor),
                    FPSMonitor.getParams(monitor)
            );

            return true;
        }

        return false;
    }
}
