package com.dornevan;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Preconditions;
import androidx.emoji2.text.EmojiCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.foreground.SystemForegroundService;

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
                ((SystemForegroundService) target).cancelNotification(value);
                return;
            case 2: {
                // Notifies every callback of the final state (EmojiCompat's init callbacks)
                java.util.ArrayList<EmojiCompat.InitCallback> callbacks = (java.util.ArrayList<EmojiCompat.InitCallback>) target;
                int size = callbacks.size();
                for (int i = 0; i < size; i++) {
                    // value never changes inside the loop, so every callback gets the same
                    // outcome. Only 1 means success.
                    if (value == 1) {
                        callbacks.get(i).onInitialized();
                    } else {
                        // The throwable is not kept (see the constructor), so none is passed on.
                        callbacks.get(i).onFailed(null);
                    }
                }
                return;
            }
            case 3: {
                ResourcesCompat.FontCallback cb = (ResourcesCompat.FontCallback) this.target;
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
        Preconditions.checkNotNull(callbacks, "initCallbacks cannot be null");
        // The copy keeps later changes to the caller's list from altering who gets notified.
        this.target = new java.util.ArrayList(callbacks);
        this.value = index;
    }

    public MultiActionRunnable(int position, RecyclerView list) {
        this.kind = 4;
        this.value = position;
        this.target = list;
    }
}
