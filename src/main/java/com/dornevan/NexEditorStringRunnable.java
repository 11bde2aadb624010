package com.dornevan;

public final class NexEditorStringRunnable implements Runnable
{
    public final NexEditorFragment fragment;
    public final String text;
    public final int kind;

    /**
     * @param kind 0 = {@link NexEditorFragment#toast(String)},
     *             non-zero = {@link NexEditorFragment#onDeleteGameSuccess(String)}.
     */
    public NexEditorStringRunnable(NexEditorFragment fragment, String text, int kind)
    {
        this.fragment = fragment;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        // Only 0 shows a toast. Every other value, negatives included, runs onDeleteGameSuccess.
        if (kind == 0) {
            fragment.toast(text);
        } else {
            fragment.onDeleteGameSuccess(text);
        }
    }
}
