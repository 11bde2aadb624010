package com.dornevan;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.foreground.SystemForegroundService;

import callbacks.BatchListener;

public final class MultiActionRunnable implements Runnable
{
    public final Object target;
    public final int value;

    public final int kind;

    /**
     * kind selects the branch in run(). target must be the type that branch casts to, or run()
     * throws ClassCastException.
     */
    public MultiActionRunnable(int value, int kind, Object target)
    {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        switch (kind) {
            case 0: {
                PluginBatchInstaller s = (PluginBatchInstaller) target;
                s.outputView.append("  Script failed (exit " + value + ")\n");
                return;
            }
            case 1:
                ((SystemForegroundService) target).o.cancel(value);
                return;
            case 2: {
                // Notifies every callback of the final state
                java.util.ArrayList<BatchListener> callbacks = (java.util.ArrayList<BatchListener>) target;
                int size = callbacks.size();
                for (int i = 0; i < size; i++) {
                    // value never changes inside the loop, so every callback gets the same
                    // outcome. Only 1 means success.
                    if (value == 1) {
                        callbacks.get(i).onSucceeded();
                    } else {
                        callbacks.get(i).onFailed();
                    }
                }
                return;
            }
            case 3: {
                font.FontRequestCallback cb = (font.FontRequestCallback) ((fontrequest.FontRequestHolder) this.target).callback;
                // A null callback is skipped, so no failure is reported.
                if (cb != null) cb.onFontRetrievalFailed(value);
                return;
            }
            default:
                ((RecyclerView) target).smoothScrollToPosition(value);
                return;
        }
    }

    /**
     * throwable is not stored. index becomes value, so only index 1 reports success.
     */
    public MultiActionRunnable(java.util.List callbacks, int index, Throwable throwable) {
        this.kind = 2;
        checks.NullCheck.requireNonNull(callbacks, "initCallbacks cannot be null");
        // The copy keeps later changes to the caller's list from altering who gets notified.
        this.target = new java.util.ArrayList(callbacks);
        this.value = index;
    }

    public MultiActionRunnable(int position, recycler.ListRecyclerView list) {
        this.kind = 4;
        this.value = position;
        this.target = list;
    }
}
