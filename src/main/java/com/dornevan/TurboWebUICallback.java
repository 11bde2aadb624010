package com.dornevan;

import result.ResultCallback;
import result.ResultData;

/**
 * Result callbacks for TurboWebUIActivity.
 * Action 0: file chooser result
 * Otherwise: save-file result
 */
public final class TurboWebUICallback implements ResultCallback {
    public final int action;
    public final TurboWebUIActivity activity;

    public TurboWebUICallback(TurboWebUIActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onResult(Object data) {
        switch (action) {
            case 0:
                TurboWebUIActivity.fileChooserResult(this.activity, (ResultData) data);
                break;
            default:
                TurboWebUIActivity.saveFileResult(this.activity, (ResultData) data);
                break;
        }
    }
}
