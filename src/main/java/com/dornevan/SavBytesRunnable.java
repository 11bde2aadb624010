/*
 * Loads save bytes into the fragment on whatever thread runs it. Mode 0 loads silently, while any
 * other mode also shows the default_active_sav_loaded toast, which is how ActiveSaveRunnable uses
 * it after reading the bundled save. The array is held by reference, not copied.
 */
package com.dornevan;

public final class SavBytesRunnable implements Runnable {

    public final int mode;

    public final NexEditorFragment activity;

    public final byte[] bytes;

    public SavBytesRunnable(NexEditorFragment towFragmentActivity, byte[] bArr, int i) {
        this.mode = i;
        this.activity = towFragmentActivity;
        this.bytes = bArr;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.loadFromBytesInternal(this.bytes);
                return;
            default:
                byte[] bytes = this.bytes;
                this.activity.loadFromBytesInternal(bytes);
                this.activity.toast(SketchApplication.str(R.string.default_active_sav_loaded));
                return;
        }
    }
}
