/*
 * Applies one text update to a TextView when run. Modes 0 to 9 each pick one static
 * FlasherActivity formatter and pass it the view and the text. Any other mode appends the text in
 * brackets on its own line. The two constructors differ only in argument order, and both set all
 * three fields.
 */
package com.dornevan;

import android.widget.TextView;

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
            case 0:
                FlasherActivity.setTextOrHide(this.textView, this.text);
                return;
            case 1:
                FlasherActivity.setTextViewValue(this.textView, this.text);
                return;
            case 2:
                FlasherActivity.setTextColored(this.textView, this.text);
                return;
            case 3:
                FlasherActivity.setTextHighlighted(this.textView, this.text);
                return;
            case 4:
                FlasherActivity.applyTextStatus(this.textView, this.text);
                return;
            case 5:
                FlasherActivity.setTextDisplay(this.textView, this.text);
                return;
            case 6:
                FlasherActivity.setTextDisplayReverse(this.textView, this.text);
                return;
            case 7:
                FlasherActivity.setTextWarning(this.textView, this.text);
                return;
            case 8:
                FlasherActivity.setTextError(this.textView, this.text);
                return;
            case 9:
                FlasherActivity.setTextStatus(this.textView, this.text);
                return;
            default:
                // For text "done" this appends a newline, "[ done ]" and another newline, so the
                // bracketed line stands apart from earlier output while the view's existing text
                // is kept.
                String str = "\n[ " + this.text + " ]\n";
                this.textView.append(str);
                return;
        }
    }

    /**
     * Same fields as the first constructor with the first two arguments swapped; the mode
     * numbering is the same for both.
     */
    public FlasherTextRunnable(String text, TextView textView, int mode) {
        this.mode = mode;
        this.text = text;
        this.textView = textView;
    }
}
