/*
 * Deferred action that passes a key and a flag to one of two static FlasherActivity setters:
 * setSwitchEnabled for mode 0 and setStaticFlag for any other mode.
 */
package com.dornevan;

public final class FlasherDelayedAction implements Runnable {
    public final int mode;
    public final String key;
    public final boolean flag;

    public FlasherDelayedAction(int mode, String key, boolean flag) {
        this.mode = mode;
        this.key = key;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                FlasherActivity.setSwitchEnabled(key, flag);
                break;
            default:
                FlasherActivity.setStaticFlag(key, flag);
                break;
        }
    }
}
