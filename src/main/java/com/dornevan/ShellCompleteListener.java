/*
 * Receives a shell command's output and passes it, together with this listener and the key, to
 * NexEditorFragment.runOnUi as a mode-7 MultiTaskRunnable.
 */
package com.dornevan;

public final class ShellCompleteListener implements ShizukuShell.OnProcessCompleteListener {
    public final NexEditorFragment activity;
    public final String key;

    public ShellCompleteListener(NexEditorFragment activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public final void onProcessComplete(String result) {
        NexEditorFragment.runOnUi(new MultiTaskRunnable(this, result, key, 7));
    }
}
