package com.dornevan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

// Lists key/value maps as two-column rows.
public final class MapListAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    public final EditorActivity activity;
    public List items;
    public String title;

    /**
     * The inflater comes from the second activity argument, not the first.
     */
    public MapListAdapter(EditorActivity activity, EditorActivity editorActivity, List items, String title) {
        this.activity = activity;
        this.items = items;
        this.title = title;
        this.inflater = LayoutInflater.from(editorActivity);
    }

    @Override public final int getCount() { return this.items.size(); }

    @Override public final Object getItem(int position) { return this.items.get(position); }

    @Override public final long getItemId(int position) { return position; }

    @Override public final View getView(int position, View convertView, ViewGroup parent) {
        TextViewPair holder;
        if (convertView == null) {
            // Views are inflated only for a null convertView. Recycled rows reuse the TextViewPair
            // stored in their tag.
            convertView = this.inflater.inflate(R.layout.tabless, parent, false);
            holder = new TextViewPair();
            holder.first = (TextView) convertView.findViewById(R.id.key_text);
            holder.second = (TextView) convertView.findViewById(R.id.value_text);
            convertView.setTag(holder);
        } else {
            holder = (TextViewPair) convertView.getTag();
        }

        // Each item must be a HashMap. A missing or null "key" or "value" shows as empty text, and
        // an empty value shows the empty string resource instead.
        HashMap item = (HashMap) this.items.get(position);
        String key = item.get("key") != null ? item.get("key").toString() : "";
        String value = item.get("value") != null ? item.get("value").toString() : "";

        holder.first.setText(key);
        holder.second.setText(value.isEmpty() ? SketchApplication.str(R.string.empty) : value);

        // The listener is replaced on every bind, so a recycled row reports its current position.
        convertView.setOnClickListener(new SettingCardClickListener(this, position));
        return convertView;
    }
}
