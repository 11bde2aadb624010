/*
 * Click listener with two uses, chosen by mode. Mode 0 forwards a preset click to PresetAdapter
 * with the preset and its adapter position. Any other mode refills a reused PopupMenu with one
 * item for each overflowed child of an OverflowLinearLayout and shows it, so the fields hold the
 * layout, the popup and an inset rather than an adapter, a preset and an index.
 */
package com.dornevan;

import android.graphics.drawable.InsetDrawable;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonGroup;
import com.google.android.material.overflow.OverflowLinearLayout;

public final class IndexedClickListener implements View.OnClickListener {
    public final Object target;
    public final int position;

    public final Object item;

    // 0 = preset click, otherwise overflow menu item click
    public final int mode;

    public IndexedClickListener(Object target, int position, int mode, Object item) {
        this.mode = mode;
        this.target = target;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                ((PresetAdapter) this.target).onPresetClick((PresetModel) this.item, this.position, v);
                return;
            default: {
                // Material's own overflow-button click (its lambda, merged here by the shrinker),
                // through public API: the popup lists the overflowed children, each item clicks
                // its view; position is the icon's horizontal inset.
                PopupMenu popup = (PopupMenu) this.item;
                // The same PopupMenu object is reused on every click, so clearing it first keeps
                // items from piling up as duplicates.
                popup.getMenu().clear();
                popup.setForceShowIcon(true);
                for (View child : ((OverflowLinearLayout) this.target).getOverflowedViews()) {
                    OverflowLinearLayout.LayoutParams lp = (OverflowLinearLayout.LayoutParams) child.getLayoutParams();
                    MenuItem menuItem = popup.getMenu().add(MaterialButtonGroup.OverflowUtils.getMenuItemText(child, lp.overflowText));
                    // For example, an inset of 8 pads the icon by 8 pixels on the left and right
                    // and none above or below; a child without an overflow icon gets a text-only
                    // item.
                    if (lp.overflowIcon != null) menuItem.setIcon(new InsetDrawable(lp.overflowIcon, position, 0, position, 0));
                    if (child instanceof MaterialButton) {
                        menuItem.setCheckable(((MaterialButton) child).isCheckable());
                        menuItem.setChecked(((MaterialButton) child).isChecked());
                    }
                    // The checkable, checked and enabled states are copied when the popup is
                    // built, so they reflect the children at the moment it opens.
                    menuItem.setEnabled(child.isEnabled());
                    menuItem.setOnMenuItemClickListener(clicked -> {
                        child.performClick();
                        // Flipping the item's own check mark keeps it matching the toggle that a
                        // click on a checkable child makes.
                        if (clicked.isCheckable()) clicked.setChecked(!clicked.isChecked());
                        return true;
                    });
                }
                popup.show();
                return;
            }
        }
    }
}
