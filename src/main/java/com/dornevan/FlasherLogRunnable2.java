package com.dornevan;

import android.widget.TextView;

/**
 * Holds two views and an index so that either of two static text helpers can run later as a
 * Runnable. The constructor Javadoc gives the meaning of kind.
 */
public final class FlasherLogRunnable2 implements Runnable
{
    public final TextView firstView;
    public final int index;
    public final TextView secondView;
    public final int kind;

    /**
     * @param kind 0 = call {@link FlasherActivity#setTextWithInt(TextView, int, TextView)};
     *             non-zero = call {@link FlasherActivity#updateTextWithInt(TextView, int, TextView)}.
     */
    public FlasherLogRunnable2(TextView firstView, int index, TextView secondView, int kind)
    {
        this.firstView = firstView;
        this.index = index;
        this.secondView = secondView;
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        // Only 0 selects setTextWithInt. Negative values take the update path.
        if (kind == 0) {
            FlasherActivity.setTextWithInt(firstView, index, secondView);
        } else {
            FlasherActivity.updateTextWithInt(firstView, index, secondView);
        }
    }
}
