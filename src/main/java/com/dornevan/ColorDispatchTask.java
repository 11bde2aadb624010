/*
 * Runnable that hands a color string and the animated flag to TurboWebInterface, either to
 * applySystemBarsColor for mode 0 or to applyStatusBarColor for any other mode, at whatever point
 * and on whatever thread it is run.
 */
package com.dornevan;

public final class ColorDispatchTask implements Runnable {

    public final TurboWebInterface host;
    public final String payload;
    public final boolean animated;

    public final int mode;

    public ColorDispatchTask(final TurboWebInterface host, final String hex, final boolean animated, final int mode) {
        this.mode = mode;
        this.host = host;
        this.payload = hex;
        this.animated = animated;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                host.applySystemBarsColor(payload, animated);
                return;
            default:
                host.applyStatusBarColor(payload, animated);
        }
    }

}
