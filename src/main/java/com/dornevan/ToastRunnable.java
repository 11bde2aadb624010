/*
 * Shows a toast from the fragment for one of three cases chosen by mode. Mode 0 reports a saved
 * export with its file name, mode 1 a failed save read with its detail, and any other value shows
 * the message as given. The default branch shows nothing unless the fragment has an activity and
 * is added, and it uses that activity's application context.
 */
package com.dornevan;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

public final class ToastRunnable implements Runnable {

    public final int mode;

    public final NexEditorFragment activity;

    public final String message;

    public ToastRunnable(NexEditorFragment towFragmentActivity, String str, int i) {
        this.mode = i;
        this.activity = towFragmentActivity;
        this.message = str;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.toast(SketchApplication.str(R.string.saved_to_download_dornevan_pro_sav_f, this.message));
                return;
            case 1:
                this.activity.toast(SketchApplication.str(R.string.sav_read_failed, this.message));
                return;
            default:
                Fragment fragment = this.activity;
                if (fragment.getActivity() != null && fragment.isAdded()) {
                    Toast.makeText(fragment.getActivity().getApplicationContext(), this.message, Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
        }
    }
}
