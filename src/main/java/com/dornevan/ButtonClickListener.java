/*
 * Routes a button click by kind. Kinds 0 and 2 and the default close their activity with the scale
 * animation. Kind 1 retries a connection after a one-second delay, and kind 3 opens a mail view
 * intent through the activity held by the settings listener. The target must be of the type that
 * its kind casts to, or the click throws ClassCastException.
 */
package com.dornevan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ButtonClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                Activity activity = (CustomModeActivity) target;
                activity.finish();
                // The transition override comes after finish so that it replaces this activity's
                // closing animation.
                activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                break;
            }
            case 1: {
                NointernetActivity activity = (NointernetActivity) target;
                // Kind 1 vibrates for 49 ms and shows a message before scheduling, so the user
                // gets feedback during the one-second wait.
                activity.vibrator.vibrate(49L);
                SketchwareUtil.showMessage(activity.getApplicationContext(), "Connecting...");
                // The task is stored on the activity first because the next line schedules
                // whatever retryTask holds.
                activity.retryTask = new NointernetTimerTask(this, 0);
                activity.timer.schedule(activity.retryTask, 1000L);
                break;
            }
            case 2: {
                Activity activity = (RefreshrateActivity) target;
                activity.finish();
                activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                break;
            }
            case 3: {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("mailto:support@mail.example"));
                ((SettingsMenuClickListener) target).activity.startActivity(intent);
                break;
            }
            default: {
                Activity activity = (TurbotipsActivity) target;
                activity.finish();
                activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                break;
            }
        }
    }
}
