/*
 * Wraps another OnProcessCompleteListener so a process result is routed through a chosen static
 * handler: mode 0 goes to DnsChanger.onDnsCommandComplete, mode 1 to ShizukuShell.notifyOutput and
 * any other mode to ShizukuShell.notifyResult, each given the wrapped listener and the output
 * string.
 */
package com.dornevan;

public final class ProcessCompleteDispatcher
implements com.dornevan.shizuku.ShizukuShell.OnProcessCompleteListener {
    public final int mode;
    public final ShizukuShell.OnProcessCompleteListener listener;

    public ProcessCompleteDispatcher(ShizukuShell.OnProcessCompleteListener listener, int n) {
        this.mode = n;
        this.listener = listener;
    }

    @Override
    public final void onProcessComplete(String string) {
        switch (this.mode) {
            case 0:
                DnsChanger.onDnsCommandComplete(this.listener, string);
                return;
            case 1:
                ShizukuShell.notifyOutput(this.listener, string);
                return;
            default:
                ShizukuShell.notifyResult(this.listener, string);
                return;
        }
    }
}
