/*
 * Timer task for the splash flow. When it fires on the timer's thread, it posts an ActionRunnable
 * to the owner's activity UI thread: modes 0, 1 and 2 map to ActionRunnable modes 5, 6 and 7, and
 * any other mode maps to 8.
 */
package com.dornevan;

import java.util.TimerTask;

public final class SplashDelayTask extends TimerTask {

    public final SplashRequestListener owner;

    public final int mode;

    public SplashDelayTask(final SplashRequestListener splashRequestListener, int mode) {
        this.mode = mode;
        owner = splashRequestListener;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // ActionRunnable receives this task rather than the owner, and runs on the UI
                // thread instead of the timer's thread.
                owner.activity.runOnUiThread(new ActionRunnable(this, 5));
                return;
            case 1:
                owner.activity.runOnUiThread(new ActionRunnable(this, 6));
                return;
            case 2:
                owner.activity.runOnUiThread(new ActionRunnable(this, 7));
                return;
            default:
                owner.activity.runOnUiThread(new ActionRunnable(this, 8));
        }
    }

}
