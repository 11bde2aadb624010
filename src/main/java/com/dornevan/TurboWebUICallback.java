package com.dornevan;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Result callbacks for TurboWebUIActivity.
 * Action 0: file chooser result
 * Otherwise: save-file result
 */
public final class TurboWebUICallback implements ActivityResultCallback<ActivityResult> {
    public final int action;
    public final TurboWebUIActivity activity;

    public TurboWebUICallback(TurboWebUIActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult data) {
        switch (action) {
            case 0:
                TurboWebUIActivity.fileChooserResult(this.activity, data);
                break;
            default:
                TurboWebUIActivity.saveFileResult(this.activity, data);
                break;
        }
    }
}
