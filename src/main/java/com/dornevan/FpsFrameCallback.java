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
        if (!FPSMonitor.RUNNING) return;
        synchronized (monitor.frames) {
            this.monitor.frames.addLast(frameTimeNanos);
            // A 26th timestamp evicts the oldest.
            if (this.monitor.frames.size() > 25) {
                this.monitor.frames.removeFirst();
            }
        }
        this.monitor.choreographer.postFrameCallback(this);
    }
}
