/*
 * Runs on the Timer's thread and moves its work to the UI thread of a NointernetActivity reached
 * through its owner. Mode 0 expects a ButtonClickListener and posts NetworkCheckTask; any other
 * mode expects a NointernetRequestListener and posts ActionRunnable mode 4.
 */
package com.dornevan;

import java.util.TimerTask;

public final class NointernetTimerTask extends TimerTask {

    public final int mode;

    public final Object owner;

    public NointernetTimerTask(Object obj, int i) {
        this.mode = i;
        this.owner = obj;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ((NointernetActivity) ((ButtonClickListener) this.owner).target).runOnUiThread(new NetworkCheckTask(this));
                return;
            default:
                ((NointernetRequestListener) this.owner).activity.runOnUiThread(new ActionRunnable(this, 4));
                return;
        }
    }
}
