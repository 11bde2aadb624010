/*
 * Click listener for a RateUsBottomSheet's buttons: mode 0 passes the sheet and the clicked view
 * to openPlayStoreFromButton, and any other mode passes them to dismissFromButton.
 */
package com.dornevan;

import android.view.View;

public final class RateUsClickListener implements View.OnClickListener {

    public final RateUsBottomSheet sheet;

    public final int mode;

    public RateUsClickListener(RateUsBottomSheet rateUsBottomSheet, int mode){
        this.mode = mode;
        sheet = rateUsBottomSheet;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                RateUsBottomSheet.openPlayStoreFromButton(sheet, v);
                return;
            default:
                RateUsBottomSheet.dismissFromButton(sheet, v);
        }
    }

}
