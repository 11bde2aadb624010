package com.dornevan;

/**
 * Expects timerTask.owner to be a ButtonClickListener whose target is a NointernetActivity;
 * anything else throws ClassCastException. The GET response is delivered to that activity's
 * request listener. The URL is the splash's connectivity check URL (SplashActivity.checkUrl).
 */
public final class NetworkCheckTask implements Runnable {
    public final NointernetTimerTask timerTask;

    public NetworkCheckTask(NointernetTimerTask nointernetTimerTask) {
        this.timerTask = nointernetTimerTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ButtonClickListener buttonClickListener = (ButtonClickListener) this.timerTask.owner;
        ((NointernetActivity) buttonClickListener.target).internet.startRequestNetwork("GET", SplashActivity.checkUrl(), "A", ((NointernetActivity) buttonClickListener.target).internetRequestListener);
    }
}
