/*
 * Item-click listener for NexEditorFragment's lists. It passes every argument unchanged to
 * onGraphicFavorSelected for mode 0 and to onBestQualitySelected for any other mode.
 */
package com.dornevan;

import android.view.View;
import android.widget.AdapterView;

public final class SpinnerItemListener implements AdapterView.OnItemClickListener {

    public final NexEditorFragment parentFragment;

    public final int mode;

    /**
     * The id parameter is the mode, not an item id.
     */
    public SpinnerItemListener(final NexEditorFragment parentFragment, final int id) {
        this.mode = id;
        this.parentFragment = parentFragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, View itemView, final int position, long id) {
        switch (mode) {
            case 0:
                parentFragment.onGraphicFavorSelected(parent, itemView, position, id);
                return;
            default:
                parentFragment.onBestQualitySelected(parent, itemView, position, id);
        }
    }
}
