/*
 * Sends a popup menu choice to one of two handlers, chosen by kind: a sensor pick on a
 * ThreeFragmentActivity for 0, or a theme mode choice saved through SharedPreferences for any
 * other value. The handler's return value goes back to the menu.
 */
package com.dornevan;

import android.content.SharedPreferences;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.TextView;

public final class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    public final int kind;
    public final Object target;
    public final TextView view;

    public PopupMenuItemClickListener(Object target, TextView view, int kind) {
        this.kind = kind;

        this.target = target;
        this.view = view;
    }

    /**
     * The boolean tells PopupMenu whether the click was consumed, so it comes from the handler
     * unchanged.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (kind) {
            case 0:
                return ((ThreeFragmentActivity) target)._onSensorPicked(view, item);
            default:
                return SettingsMenuActivity.onThemeModeSelected((SharedPreferences) target, view, item);
        }
    }
}
