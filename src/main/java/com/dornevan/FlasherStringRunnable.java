package com.dornevan;

public final class FlasherStringRunnable implements Runnable
{
    public final FlasherActivity activity;
    public final String text;
    public final int kind;

    /**
     * @param kind 0 = call {@link FlasherActivity#logError(FlasherActivity, String)},
     *             1 = call {@link FlasherActivity#onFlashLogPosted(FlasherActivity, String)},
     *             2 = call {@link FlasherActivity#onStatusReceived(FlasherActivity, String)}
     */
    public FlasherStringRunnable(FlasherActivity activity, String text, int kind)
    {
        this.activity = activity;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        switch (kind) {
            case 0: FlasherActivity.logError(activity, text); return;
            case 1: FlasherActivity.onFlashLogPosted(activity, text); return;
            // kind 2 and any value other than 0 or 1 go to onStatusReceived.
            default: FlasherActivity.onStatusReceived(activity, text); return;
        }
    }
}
