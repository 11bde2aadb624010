package com.dornevan;

/**
 * Forwards payload to one TurboWebInterface action chosen by mode. Any mode above 2 falls to
 * evaluateScriptLater.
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
                TurboWebInterface.showToast(host, payload);
                return;
            case 1:
                TurboWebInterface.evaluateScriptNow(host, payload);
                return;
            case 2:
                TurboWebInterface.evaluateScript(host, payload);
                return;
            default:
                TurboWebInterface.evaluateScriptLater(host, payload);
                return;
        }
    }

}
