/*
 * Text watcher shared by several search fields, with the mode selecting the behavior. Mode 0
 * stores the text as an editor query and refilters, mode 2 reruns an app-list refresh on each
 * change, mode 1 filters module cards after the edit, and any other mode filters a fragment's
 * property list by key or description. Each mode does its work in only one of the two active
 * callbacks, so the other callback does nothing for it.
 */
package com.dornevan;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.Locale;

public final class TextWatcherDispatcher implements TextWatcher {
    public final int mode;
    public final Object target;

    public TextWatcherDispatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        int i = mode;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode) {
            case 0:
                EditorActivity activity = (EditorActivity) target;
                // applyFilter takes no argument, so the new text reaches it only through query,
                // which is set first.
                activity.query = s.toString();
                activity.applyFilter();
                break;
            case 1:
                break;
            case 2:
                AppListRefresher refresher = (AppListRefresher) target;
                refresher.run();
                break;
            default:
                NexEditorFragment fragment = (NexEditorFragment) target;
                // The text is trimmed once per change, and an empty result keeps every property.
                String searchText = s.toString().trim();
                java.util.List<PropertyItem> filteredList = fragment.filtered;
                // The fragment's filtered list is cleared and refilled in place rather than
                // replaced.
                filteredList.clear();
                java.util.List<PropertyItem> allSettings = fragment.allProps;
                int itemCount = allSettings.size();
                int idx = 0;
                that:
                while (idx < itemCount) {
                    Object obj = allSettings.get(idx);
                    idx++;
                    PropertyItem prop = (PropertyItem) obj;
                    // A key match is tried first, ignoring case, and the description is looked up
                    // only when the key misses. For the search "fps", a key "max_fps" matches
                    // directly, while a key without "fps" matches only if its description contains
                    // it.
                    if (searchText.isEmpty() || prop.key.toLowerCase().contains(searchText.toLowerCase())) {
                        filteredList.add(prop);
                    } else {
                        String localizedDesc = NexEditorFragment.getSettingDescription(prop.key);
                        if (!localizedDesc.toLowerCase().contains(searchText.toLowerCase())) {
                            continue that;
                        }
                        filteredList.add(prop);
                    }
                }
                // The count label and the rebuilt list both come from the list just refilled.
                fragment.adv_count.setText(SketchApplication.str(R.string.total_settings, filteredList.size()));
                fragment.buildAdvList(filteredList);
                break;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (mode) {
            case 0:
                break;
            case 1:
                FlasherActivity flasherActivity = (FlasherActivity) target;
                // Locale.ROOT keeps lowercasing independent of the device language, and each field
                // below is lowercased the same way.
                String query = s.toString().toLowerCase(Locale.ROOT).trim();
                int shown = 0;
                // Every child of moduleContainer must contain the name, description and author
                // views, or reading their text throws NullPointerException.
                for (int i = 0; i < flasherActivity.moduleContainer.getChildCount(); i++) {
                    View moduleCard = flasherActivity.moduleContainer.getChildAt(i);
                    TextView nameView = moduleCard.findViewById(R.id.mod_name);
                    TextView descView = moduleCard.findViewById(R.id.description_value);
                    Chip authorView = moduleCard.findViewById(R.id.chipAuthor);
                    String name = nameView.getText().toString().toLowerCase(Locale.ROOT);
                    String desc = descView.getText().toString().toLowerCase(Locale.ROOT);
                    String author = authorView.getText().toString().toLowerCase(Locale.ROOT);
                    // An empty query is contained in every string, so clearing the field shows all
                    // cards.
                    if (name.contains(query) || desc.contains(query) || author.contains(query)) {
                        moduleCard.setVisibility(View.VISIBLE);
                        shown++;
                    } else {
                        moduleCard.setVisibility(View.GONE);
                    }
                }
                // With no card shown, the empty view gives the no-match hint; else it is hidden.
                new FlasherLogRunnable2(flasherActivity.emptyView, shown, flasherActivity.emptyView, 1).run();
                break;
            default:
                return;
        }
    }
    private void onEdited(Editable s) {
    }
    private void onEditChanged(Editable s) {
    }
    private void onTextBefore(CharSequence s, int start, int before, int count) {
    }
    private void onTextCommit(CharSequence s, int start, int before, int count) {
    }
    private void onEditDone(Editable s) {
    }
    private void onTextAfter(CharSequence s, int start, int before, int count) {
    }
    private void onTextEdit(CharSequence s, int start, int before, int count) {
    }
    private void onTextUpdate(CharSequence s, int start, int before, int count) {
    }
}
