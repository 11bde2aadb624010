package com.dornevan;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

// Filters the history list as the search text changes.
public final class HistorySearchWatcher implements TextWatcher {
    public final HistoryCommandAdapter adapter;
    public final RecyclerView recyclerView;
    public final LinearLayout emptyLayout;
    public final TextView emptyText;

    public HistorySearchWatcher(HistoryCommandAdapter adapter, RecyclerView recyclerView, LinearLayout emptyLayout, TextView emptyText) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.emptyLayout = emptyLayout;
        this.emptyText = emptyText;
    }

    @Override public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The query and each item are both lowercased with the default locale, so matching ignores
        // case. "  ADB " becomes "adb".
        String query = s.toString().trim().toLowerCase(Locale.getDefault());

        HistoryCommandAdapter a = this.adapter;
        ArrayList subtitles = a.originalSubtitles;
        ArrayList h = a.originalItems;
        // Fresh lists replace the filtered ones instead of being cleared, so the original lists
        // are never emptied even if they were shared.
        a.items = new ArrayList();
        a.subtitles = new ArrayList();

        if (query.isEmpty()) {
            a.items.addAll(h);
            a.subtitles.addAll(subtitles);
        } else {
            for (int i = 0; i < h.size(); i++) {
                if (((String) h.get(i)).toLowerCase(Locale.getDefault()).contains(query)) {
                    a.items.add((String) h.get(i));
                    // If subtitles is shorter than the items, missing entries become "", which
                    // keeps both lists the same length.
                    a.subtitles.add(i < subtitles.size() ? (String) subtitles.get(i) : "");
                }
            }
        }
        a.notifyDataSetChanged();
        boolean empty = a.items.size() == 0;
        this.recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        this.emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The message shows the trimmed, lowercased query.
        this.emptyText.setText(query.isEmpty() ? SketchApplication.str(R.string.no_history_yet) : "No results for \"" + query + "\"");
    }

    @Override public final void afterTextChanged(Editable s) {}
}
