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
        // Only kind 0 is the positive answer (start the ad). Every other value is the negative
        // one (cancel). Only the first answer counts, as in the helper's own opt-in buttons.
        if (checked[0]) return;
        checked[0] = true;
        switch (kind) {
            case 0:
                helper.startAd();
                return;
            default:
                helper.fireCancel();
                return;
        }
    }
}
