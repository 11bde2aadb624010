package com.dornevan;

/**
 * Forwards payload to one TurboWebInterface action chosen by mode: 0 shows it as a toast, any
 * other mode evaluates it as script (1: blocked exec, 2: exec result, 3: exec failure).
 */
public final class JsDispatchTask implements Runnable {

    public final TurboWebInterface host;
    public final String payload;

    public final int mode;

    public JsDispatchTask(final TurboWebInterface host, final String val, final int mode) {
        this.mode = mode;
        this.host = host;
        this.payload = val;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                host.showToast(payload);
                return;
            case 1:
                host.evaluateScript(payload);
                return;
            case 2:
                host.evaluateScript(payload);
                return;
            default:
                host.evaluateScript(payload);
                return;
        }
    }

}
