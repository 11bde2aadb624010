package com.dornevan;

import java.util.Locale;

// Shows the given refresh rate on the monitor's label.
public final class FpsLabelUpdater implements Runnable {
    public final ActionRunnable monitorRef;
    public final float hz;

    public FpsLabelUpdater(ActionRunnable monitorRef, float hz) {
        this.monitorRef = monitorRef;
        this.hz = hz;
    }

    @Override public final void run() {
        // Locale.US keeps a dot as the decimal separator, so 59.94 shows as "59.9 Hz".
        ((FPSMonitor) this.monitorRef.target).fpsText.setText(String.format(Locale.US, "%.1f Hz", this.hz));
    }
}
