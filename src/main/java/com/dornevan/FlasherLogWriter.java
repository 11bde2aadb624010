package com.dornevan;

// Appends a skip, step or section line to the batch log.
public final class FlasherLogWriter implements Runnable {
    public final int mode;
    public final PluginBatchInstaller session;
    public final String text;

    public FlasherLogWriter(PluginBatchInstaller session, String text, int mode) {
        this.mode = mode; this.session = session; this.text = text;
    }

    @Override public final void run() {
        // With text "x", mode 0 writes "  Skip (already x)" without scrolling and mode 1 writes "
        // x". Other modes write a blank line, then "── x".
        switch (mode) {
            case 0: this.session.outputView.append("  Skip (already " + text + ")\n"); break;
            case 1: this.session.outputView.append("  " + text + "\n");
                FlasherActivity.scrollLogDown(this.session.scrollView); break;
            default: this.session.outputView.append("\n── " + text + "\n");
                FlasherActivity.scrollLogDown(this.session.scrollView); break;
        }
    }
}
