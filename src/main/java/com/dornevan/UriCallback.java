/*
 * Receives the result of an activity-result flow and hands it to EditorActivity: mode 0 restores
 * from the Uri and any other mode saves to it. The result arrives as Object and is cast to Uri, so
 * the registered contract must produce a Uri.
 */
package com.dornevan;

import android.net.Uri;

public final class UriCallback implements androidx.activity.result.ActivityResultCallback<Object> {

    public final int mode;

    public final EditorActivity activity;

    public UriCallback(EditorActivity editorActivity, int i) {
        this.mode = i;
        this.activity = editorActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (this.mode) {
            case 0:
                this.activity.restoreFromUri((Uri) obj);
                return;
            default:
                this.activity.saveToUri((Uri) obj);
                return;
        }
    }
}
