/*
 * Counts down five seconds in one-second ticks and relabels the dialog's positive button with the
 * seconds left. When time runs out, it closes the dialog and starts the helper's ad. flags[0] is a
 * one-element latch shared with the caller: once it is true, onFinish does nothing.
 */
package com.dornevan;

import android.content.DialogInterface;
import android.os.CountDownTimer;

public final class AdCountdownTimer extends CountDownTimer {

    public final AdMobRewardHelper helper;
    public final androidx.appcompat.app.AlertDialog dialog;
    /**
     * Element 0 records that the ad has already been started, whether by this timer or by whoever
     * else holds the array.
     */
    public final boolean[] flags;

    public AdCountdownTimer(AdMobRewardHelper helper, androidx.appcompat.app.AlertDialog dialog, boolean[] flags) {
        super(5000L, 1000L);
        this.helper = helper;

        this.dialog = dialog;
        this.flags = flags;
    }

    @Override
    public final void onFinish() {
        boolean[] zArr = flags;
        // The ad starts only if it has not started yet, the dialog is still visible and the helper
        // reports its activity as usable.
        if (zArr[0] || !dialog.isShowing() || !helper.isActivityUsable()) {
            return;
        }
        zArr[0] = true;
        dialog.dismiss();
        helper.startAd();
    }

    @Override
    public final void onTick(long j) {
        // Rounds up, so 4300 ms left gives 4.3 and shows 5. The label drops only after a full
        // second has passed.
        int i = (int) Math.ceil(j / 1000.0d);
        androidx.appcompat.app.AlertDialog alertDialog = dialog;
        if (alertDialog.isShowing()) {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(helper.activity.getString(R.string.ad_prompt_watch_countdown, i));
        }
    }
}
