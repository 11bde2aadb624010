package com.dornevan;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

/**
 * Action 0 adds a command to the ADB history; other actions forward chip clicks
 * to RefreshrateActivity.
 */
public final class AdbCommandClickListener implements View.OnClickListener {
    /**
     * Action 0 casts the slots to saver, command, timestamp, adapter, RecyclerView and
     * LinearLayout. Other actions cast them to RefreshrateActivity, chips and int[].
     */
    public final int action;
    public final Object owner;
    public final Object first;
    public final Object second;
    public final Object third;
    public final TextView text;
    public final View view;
    public final Object extra;

    public AdbCommandClickListener(Object owner, Object first, Object second, Object third, TextView text, View view, Object extra, int action) {
        this.action = action;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
        this.text = text;
        this.view = view;
        this.extra = extra;
    }

    @Override
    public final void onClick(View clicked) {
        switch (action) {
            case 0: {
                AdbCommandSaver saver = (AdbCommandSaver) owner;
                String command = (String) first;
                String timestamp = (String) second;
                HistoryCommandAdapter adapter = (HistoryCommandAdapter) third;
                View list = (RecyclerView) view;
                View emptyView = (LinearLayout) extra;
                AdbActivity activity = saver.activity;
                // New commands go to index 0 so the newest is first. Command and timestamp lists
                // must grow together to stay index-aligned.
                activity.commandHistory.add(0, command);
                if (activity.historyTimestamps.size() >= 0) {
                    activity.historyTimestamps.add(0, timestamp);
                }
                // Saved after both history lists hold the new entry.
                activity.saveHistory();
                // All four adapter lists get the same insert at 0, so visible and unfiltered lists
                // stay aligned with the history.
                adapter.items.add(0, command);
                adapter.subtitles.add(0, timestamp);
                adapter.originalItems.add(0, command);
                adapter.originalSubtitles.add(0, timestamp);
                adapter.notifyItemInserted(0);
                // The count comes from the activity history, not from the adapter.
                String count = activity.commandHistory.size() + " commands";
                text.setText(count);
                // There is now at least one entry, so the list is shown and the empty placeholder
                // hidden.
                list.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            }
            default:
                // The clicked view is passed along with the six cast slots.
                ((RefreshrateActivity) owner).selectChip((Chip) first, (Chip) second, (Chip) third, (Chip) text, (Chip) view, (int[]) extra, clicked);
                break;
        }
    }
}
