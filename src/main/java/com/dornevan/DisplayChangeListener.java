package com.dornevan;

import android.hardware.display.DisplayManager;

public final class DisplayChangeListener implements DisplayManager.DisplayListener
{
    public final FPSMonitor monitor;

    public DisplayChangeListener(FPSMonitor monitor)
    {
        this.monitor = monitor;
    }

    @Override public final void onDisplayAdded(int displayId)   { }

    /**
     * A change on any display, whatever its id, triggers a fresh refresh-rate read.
     */
    @Override public final void onDisplayChanged(int displayId)
    {
        monitor.detectRefreshRate();
    }

    @Override public final void onDisplayRemoved(int displayId) { }
}
