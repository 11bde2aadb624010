package com.dornevan;

/**
 * One Runnable class for several fixed batch-install log messages. kind picks the message, and
 * state supplies the views it writes to.
 */
public final class InstallLogRunnable implements Runnable
{
    public final PluginBatchInstaller state;
    public final int kind;

    public InstallLogRunnable(PluginBatchInstaller state, int kind)
    {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        // Any kind above 6, and any negative kind, falls to default and logs the already-installed
        // skip line.
        switch (kind) {
            case 0: {
                PluginBatchInstaller s = state;
                s.outputView.append("  Extraction error\n");
                // Scrolling runs after the append so the new line is in view. Cases 4 and above
                // append without scrolling.
                FlasherActivity.scrollLogDown(s.scrollView);
                return;
            }
            case 1: {
                PluginBatchInstaller s = state;
                s.outputView.append("Starting batch install...\n");
                FlasherActivity.scrollLogDown(s.scrollView);
                return;
            }
            case 2: {
                PluginBatchInstaller s = state;
                s.outputView.append("! This is a single addon ZIP, not a batch package.\n\n");
                s.outputView.append("  Batch Install only works with a wrapper ZIP\n");
                s.outputView.append("  that contains multiple addon ZIPs inside.\n\n");
                s.outputView.append("  To install a single addon:\n");
                s.outputView.append("  > Use the primary Install button\n");
                s.outputView.append("  > Or pack multiple addons into one ZIP for batch install\n");
                s.activity.setFlashStatus(s.summaryView, "Invalid Batch ZIP");
                s.activity.setProgressVisible(s.rootView, false);
                // Only cases 2 and 3 set resultFlags[0]. Case 2 also hides the progress view,
                // while case 3 leaves its visibility unchanged.
                s.resultFlags[0] = true;
                return;
            }
            case 3: {
                PluginBatchInstaller s = state;
                s.outputView.append("! Failed to open ZIP\n");
                s.activity.setFlashStatus(s.summaryView, "Failed");
                s.resultFlags[0] = true;
                return;
            }
            case 4: {
                state.outputView.append("  Incompatible (missing dornevan=true)\n");
                return;
            }
            case 5: {
                state.outputView.append("  Skipped (no install script)\n");
                return;
            }
            case 6: {
                state.outputView.append("  \u2713 Safety scan passed\n");
                return;
            }
            default: {
                state.outputView.append("  Skip (already installed, no addon ID)\n");
                return;
            }
        }
    }
}
