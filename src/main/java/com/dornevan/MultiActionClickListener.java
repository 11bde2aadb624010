/*
 * Click listener that dispatches to one of seven actions by mode. The target and extra fields hold
 * a different type in each mode: a dialog, chip text, a view holder, a text view, a page list, a
 * preset name or a language array. If the mode and the stored types do not match, the click fails
 * with ClassCastException.
 */
package com.dornevan;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public final class MultiActionClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                AdbActivity.confirmClearHistory((AdbActivity) target, (BottomSheetDialog) extra, v);
                return;
            case 1:
                AdbActivity.fillCommandFromChip((AdbActivity) target, (String) extra, v);
                return;
            case 2:
                HistoryCommandAdapter adapter = (HistoryCommandAdapter) target;
                HistoryViewHolder holder = (HistoryViewHolder) extra;
                // The position is read from the holder when the click happens, not stored when the
                // listener is made, so it follows rows that have moved since binding.
                adapter.removeItem(holder.getAdapterPosition());
                return;
            case 3:
                FlasherActivity.onTextClicked((FlasherActivity) target, (TextView) extra, v);
                return;
            case 4:
                GamelistActivity.goToNextPage((ViewPager2) target, (ArrayList) extra, v);
                return;
            case 5:
                ((NexEditorFragment) target).applyBuiltinPreset((String) extra);
                return;
            default:
                SettingsMenuActivity.showLanguagePicker((SettingsMenuActivity) target, (String[]) extra, v);
                return;
        }
    }
    public final int mode;
    public final Object target;
    public final Object extra;

    public MultiActionClickListener(int mode, Object target, Object extra) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }
}
