package com.dornevan;

public final class InstallResultRunnable implements Runnable
{
    public final PluginBatchInstaller state;
    public final boolean updated;

    public InstallResultRunnable(PluginBatchInstaller state, boolean updated)
    {
        this.state = state;
        this.updated = updated;
    }

    @Override
    public final void run()
    {
        // The result is one indented line, matching the other per-addon lines in the log.
        state.outputView.append(updated ? "  Updated\n" : "  Installed\n");
    }
}
