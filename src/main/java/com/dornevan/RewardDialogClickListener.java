package com.dornevan;

import android.content.DialogInterface;

public final class RewardDialogClickListener implements DialogInterface.OnClickListener
{
    public final AdMobRewardHelper helper;
    public final boolean[] checked;
    public final int kind;

    public RewardDialogClickListener(AdMobRewardHelper helper, boolean[] checked, int kind)
    {
        this.helper = helper;
        // The array reference is stored, not copied, so both handlers see the caller's current
        // flags.
        this.checked = checked;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Only kind 0 is the positive answer. Every other value dispatches to the negative
        // handler.
        switch (kind) {
            case 0:
                AdMobRewardHelper.dispatchOptInPositive(helper, checked, dialog, which);
                return;
            default:
                AdMobRewardHelper.dispatchOptInNegative(helper, checked, dialog, which);
                return;
        }
    }
}
