package com.dornevan;

/**
 * The result of NexEditorFragment's fallback write (rm + unzip through ShizukuShell): it is handed
 * to the UI thread, where UiActionRunnable kind 11 shows it and clears the pending changes.
 */
public final class FallbackWriteCallback implements ShizukuShell.OnProcessCompleteListener {
    public final NexEditorFragment fragment;

    public FallbackWriteCallback(NexEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProcessComplete(String result) {
        NexEditorFragment.runOnUi(new UiActionRunnable(11, this, result));
    }
}
