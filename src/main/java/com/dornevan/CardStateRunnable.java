/*
 * Defers one of five FlasherActivity static calls as a Runnable, each given the same activity, key
 * and flag. Kind selects the call: 0 to 3 map to the first four cases, and any other value goes to
 * the flash-progress call.
 */
package com.dornevan;

public final class CardStateRunnable implements Runnable {
    public final int kind;
    public final FlasherActivity activity;
    public final String key;
    public final boolean flag;

    public CardStateRunnable(FlasherActivity activity, String key, boolean flag, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.key = key;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                FlasherActivity.setSectionFlag(activity, key, flag);
                break;
            case 1:
                FlasherActivity.onSwitchStateChanged(activity, key, flag);
                break;
            case 2:
                FlasherActivity.reAttachSwitchAlt(activity, key, flag);
                break;
            case 3:
                FlasherActivity.updateCardState(activity, key, flag);
                break;
            default:
                FlasherActivity.onFlashProgressChanged(activity, key, flag);
                break;
        }
    }
}
