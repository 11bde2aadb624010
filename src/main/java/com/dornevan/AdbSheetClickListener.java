package com.dornevan;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

// Reuses a history command from the bottom sheet.
public final class AdbSheetClickListener implements View.OnClickListener {
    public final int mode;
    public final HistoryCommandAdapter holder;
    public final String path;
    public AdbSheetClickListener(HistoryCommandAdapter holder, String path, int mode) { this.mode = mode; this.holder = holder; this.path = path; }

    @Override public final void onClick(View v) {
        // Every mode takes the same path. The listener's target must be an AdbActivity and its
        // extra a BottomSheetDialog, or the casts throw.
        switch (mode) {
            case 0: { ProcessCompleteListener l = this.holder.starListener; AdbActivity.reuseHistoryCommand((AdbActivity) l.target, (BottomSheetDialog) l.extra, path); break; }
            default: { ProcessCompleteListener l = this.holder.starListener; AdbActivity.reuseHistoryCommand((AdbActivity) l.target, (BottomSheetDialog) l.extra, path); break; }
        }
    }
}
