package com.dornevan;

import android.widget.TextView;

/**
 * Holds an exception and two views so that either of two error-display helpers can run later as a
 * Runnable.
 */
public final class FlasherErrorRunnable implements Runnable
{
    public final TextView firstView;
    public final Exception exception;
    public final TextView secondView;
    public final int kind;

    /**
     * @param kind 0 = call {@link FlasherActivity#setErrorText(TextView, Exception, TextView)},
     *             non-zero = call {@link FlasherActivity#showErrorText(TextView, Exception, TextView)}.
     */
    public FlasherErrorRunnable(TextView firstView, Exception exception, TextView secondView, int kind)
    {
        this.firstView = firstView;
        this.exception = exception;
        this.secondView = secondView;
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        // Only 0 selects setErrorText. Negative kinds also reach showErrorText.
        if (kind == 0) {
            FlasherActivity.setErrorText(firstView, exception, secondView);
        } else {
            FlasherActivity.showErrorText(firstView, exception, secondView);
        }
    }
}
