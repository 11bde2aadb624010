/*
 * Lets one object answer three process-completion interfaces and a completion callback, sending
 * each result to a handler chosen by mode. The target must have the type that the chosen branch
 * casts to, or the cast throws ClassCastException.
 */
package com.dornevan;

public final class ActivityCallbackDispatcher implements ShizukuShell.OnProcessCompleteListener, callbacks.CompletionCallback,
        com.dornevan.shizuku.ShizukuShell.OnProcessCompleteListener {
    public final int mode;
    public final Object target;

    public ActivityCallbackDispatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onProcessComplete(String output) {
        switch (mode) {
            case 0: ((OneFragmentActivity) target).onDnsApplied(output); break;
            case 1: ((OneFragmentActivity) target).onDnsReset(output); break;
            case 3: ((NexEditorFragment) target).onDeleteGameResult(output); break;
            case 5: ShizukuShell.handleProcessOutput((ShizukuShell) target, output); break;
            // Mode 2, mode 4 and any value not listed above land here.
            default: ShizukuUtils.deliverResult((ShizukuUtils.OnProcessCompleteListener) target, output); break;
        }
    }

    @Override
    public void onComplete() {
        // Mode 2 reloads the flasher modules; every other mode reloads DNS state.
        if (mode == 2) ((FlasherActivity) target).loadModules();
        else ((OneFragmentActivity) target).reloadDnsAndStopRefresh();
    }
}
