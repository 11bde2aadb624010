/*
 * Single Runnable type whose branch number selects one of many UI-thread actions spread over
 * different activities and fragments. owner and payload are cast per branch, so each caller must
 * pair the branch with the right object types or run() throws a ClassCastException. Any branch
 * above 15 falls through to the ShizukuShell default. Most branches delegate to a method on owner,
 * while branches 8, 9, 11 and 15 do their work inline.
 */
package com.dornevan;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

public final class UiActionRunnable implements Runnable {
    public final int branch;
    public final Object owner, payload;

    public UiActionRunnable(int branch, Object owner, Object payload) {
        this.branch = branch;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.branch) {
            case 0: {
                // The CPU booster's ad was cancelled: payload is switch1, which this unchecks.
                ((ThreeFragmentActivity)this.owner)._onCpuAdCancelled();
                break;
            }
            case 1: {
                // The GPU booster's ad was cancelled: payload is switch2, which this unchecks.
                ((ThreeFragmentActivity)this.owner)._onGpuAdCancelled();
                break;
            }
            case 2: {
                AdbActivity.finishProcessOnUi((AdbActivity)this.owner, (Process)this.payload);
                break;
            }
            case 3: {
                AdbActivity.showExceptionOnUi((AdbActivity)this.owner, (Exception)this.payload);
                break;
            }
            case 4: {
                ((EditorActivity)this.owner).loadTableAsync((String)this.payload, true);
                break;
            }
            case 5: {
                ((EditorActivity)this.owner).onRestoreError((Exception)this.payload);
                break;
            }
            case 6: {
                ((GamelistActivity)this.owner).applyRenderModeUi((String)this.payload);
                break;
            }
            case 7: {
                // Here owner is a String rather than an activity, and both strings go to a static
                // method.
                GamelistActivity.setAngleDriverSettings((String)this.owner, (String)this.payload);
                break;
            }
            // Branches 8 and 9 do the same thing: they clear the activity's isAdShowing flag and
            // then uncheck the toggle held in payload.
            case 8: {
                GameHolder listener = (GameHolder)this.owner;
                CompoundButton button = (CompoundButton)this.payload;
                listener.activity.isAdShowing = false;
                button.setChecked(false);
                break;
            }
            case 9: {
                GameHolder listener = (GameHolder)this.owner;
                CompoundButton button = (CompoundButton)this.payload;
                listener.activity.isAdShowing = false;
                button.setChecked(false);
                break;
            }
            case 10: {
                ((NexEditorFragment)this.owner).loadDefaultSavOnUi((byte[])this.payload);
                break;
            }
            case 11: {
                // The result text counts as a failure when it contains "error", "failed" or "No
                // such" (case-sensitive); null or any other text counts as success and clears
                // hasChanges. For example, "rm: No such file" shows the failure toast with that
                // text.
                FallbackWriteCallback callback = (FallbackWriteCallback)this.owner;
                String r = (String)this.payload;
                NexEditorFragment f = callback.fragment;
                if (r != null && (r.contains("error") || r.contains("failed") || r.contains("No such"))) {
                    f.toast(SketchApplication.str(R.string.fallback_apply_failed, r));
                } else {
                    f.hasChanges = false;
                    f.toast(SketchApplication.str(R.string.applied_successfully_fallback_method));
                }
                break;
            }
            case 12: {
                ((RealBinderManager)this.owner).showToastMessage((String)this.payload);
                break;
            }
            case 13: {
                ((RefreshrateActivity)this.owner).execCmdOnUi((boolean[])this.payload);
                break;
            }
            case 14: {
                RuntimeCompilerActivity.centerButtonInViewOnUi((RuntimeCompilerActivity)this.owner, (View)this.payload);
                break;
            }
            case 15: {
                SettingsMenuClickListener listener = (SettingsMenuClickListener)this.owner;
                // The payload must be an Exception; its message is formatted into the error string
                // and shown as a long toast on the listener's activity.
                Throwable e = (Exception)this.payload;
                SettingsMenuActivity activity = listener.activity;
                Toast.makeText(activity, SketchApplication.str(R.string.error, e.getMessage()), Toast.LENGTH_LONG).show();
                break;
            }
            default: {
                // Reached for branch 16 and above, with owner as the shell and payload as the
                // string it receives.
                ShizukuShell.execOnUi((ShizukuShell)this.owner, (String)this.payload);
                break;
            }
        }
    }
}
