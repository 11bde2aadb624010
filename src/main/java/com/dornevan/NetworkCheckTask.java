package com.dornevan;

/**
 * Expects timerTask.source to be a ButtonClickListener whose target is a NointernetActivity;
 * anything else throws ClassCastException. The GET response is delivered to that activity's
 * request listener.
 */
public final class NetworkCheckTask implements Runnable {
    public final NointernetTimerTask timerTask;

    public NetworkCheckTask(NointernetTimerTask nointernetTimerTask) {
        this.timerTask = nointernetTimerTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ButtonClickListener buttonClickListener = (ButtonClickListener) this.timerTask.source;
        NointernetActivity.getInternet((NointernetActivity) buttonClickListener.target).startRequestNetwork("GET", "https://www.google.com", "A", NointernetActivity.getInternetRequestListener((NointernetActivity) buttonClickListener.target));
    }
}
