/*
 * Handles the result of a network request made from the no-internet screen. An error shows a
 * no-internet message and keeps the user on that screen. A response opens MainActivity with a fade
 * and schedules a NointernetTimerTask in mode 1 on the activity's timer, one second later. The
 * task is stored in timerTask, replacing any earlier reference.
 */
package com.dornevan;

import android.content.Intent;

import java.util.HashMap;

public final class NointernetRequestListener implements RequestNetwork.RequestListener {

    public final NointernetActivity activity;

    public NointernetRequestListener(NointernetActivity nointernetActivity) {
        this.activity = nointernetActivity;
    }

    @Override
    public final void onErrorResponse(String str, String str2) {
        SketchwareUtil.showMessage(this.activity.getApplicationContext(), SketchApplication.str(R.string.no_internet_connection));
    }

    @Override
    public final void onResponse(String tag, String response, HashMap responseHeaders) {
        NointernetActivity nointernetActivity = this.activity;
        nointernetActivity.startActivity(new Intent(nointernetActivity, MainActivity.class));
        nointernetActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        nointernetActivity.timerTask = new NointernetTimerTask(this, 1);
        nointernetActivity.timer.schedule(nointernetActivity.timerTask, 1000L);
    }
}
