/*
 * Tab listener that maps a tab position to a settings namespace and reloads the table for that
 * namespace, resetting the search first.
 */
package com.dornevan;

import com.google.android.material.tabs.TabLayout;

public final class EditorTabListener implements TabLayout.OnTabSelectedListener {
    public final EditorActivity activity;
    public final String[] tabNamespaces = {"system", "secure", "global", "androidprops"};

    public EditorTabListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        int pos = tab.getPosition();
        // Positions beyond the four namespaces are ignored, and reselecting a tab does nothing, so
        // only switching to another tab reloads the table.
        if (pos >= 0 && pos < tabNamespaces.length) {
            activity.search_box.setText("");
            activity.query = "";
            activity.loadTableAsync(tabNamespaces[pos], false);
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
