package com.dornevan;

import android.view.Choreographer;

// Records frame timestamps, keeping the latest 25, while the monitor is running.
public final class FpsFrameCallback implements Choreographer.FrameCallback {
    public final FPSMonitor monitor;

    public FpsFrameCallback(FPSMonitor monitor) {
        this.monitor = monitor;
    }

    @Override public final void doFrame(long frameTimeNanos) {
        // After the monitor stops, the callback is not reposted, which ends the frame loop.
        if (!FPSMonitor.isRunningNoLock()) return;
        synchronized (FPSMonitor.getFrames(monitor)) {
            FPSMonitor.getFrames(this.monitor).addLast(frameTimeNanos);
            // A 26th timestamp evicts the oldest.
            if (FPSMonitor.getFrames(this.monitor).size() > 25) {
                FPSMonitor.getFrames(this.monitor).removeFirst();
            }
        }
        FPSMonitor.getChoreographer(this.monitor).postFrameCallback(this);
    }
}
