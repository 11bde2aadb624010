package com.dornevan;

// Appends an update or a blocked entry to the batch log.
public final class FlasherLogRunnable implements java.lang.Runnable {
    public final int mode;
    public final PluginBatchInstaller session;
    public final String name;
    public final String detail;

    public FlasherLogRunnable(PluginBatchInstaller session, String name, String detail, int mode) {
        this.mode = mode;
        this.session = session;
        this.name = name;
        this.detail = detail;
    }

    @Override
    public final void run() {
        switch (mode) {
            // With name "a" and detail "b" this appends "  Update a to b" and scrolls to the end.
            case 0: {
                session.outputView.append("  Update " + name + " to " + detail + "\n");
                FlasherActivity.scrollLogDown(session.scrollView);
                break;
            }
            // Any other mode writes a two-line blocked entry and does not scroll the log.
            default: {
                session.outputView.append("  ⛔ BLOCKED: " + name + "\n");
                session.outputView.append("     " + detail + "\n");
                break;
            }
        }
    }
}
