package com.dornevan;

import android.widget.TextView;

/**
 * Appends a bracketed line to a TextView. (Modes 0 to 9 went to FlasherActivity text helpers that
 * nothing reached; no code builds them, so they are gone.)
 */
public final class FlasherTextRunnable implements Runnable {
    public final int mode;
    public final TextView textView;
    public final String text;

    public FlasherTextRunnable(TextView textView, String text, int mode) {
        this.mode = mode;
        this.textView = textView;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            // Appends the text in brackets on its own line, keeping the earlier text. For
            // example, "Done" adds "\n[ Done ]\n".
            default:
                String str = "\n[ " + this.text + " ]\n";
                this.textView.append(str);
                return;
        }
    }

    /**
     * Sets the same fields as the first constructor, with text and view swapped in the argument
     * list. Behaviour is the same whichever constructor is used.
     */
    public FlasherTextRunnable(String text, TextView textView, int mode) {
        this.mode = mode;
        this.text = text;
        this.textView = textView;
    }
}
