package com.dornevan;

import android.view.View;

import com.google.android.material.chip.Chip;

/**
 * Every handler receives all four chips plus the clicked view, whichever option it serves. index
 * alone decides which handler runs.
 */
public final class ChipClickListener implements View.OnClickListener
{
    public final Chip firstChip;
    public final Chip secondChip;
    public final Chip thirdChip;
    public final Chip fourthChip;
    public final int index;

    public ChipClickListener(Chip firstChip, Chip secondChip, Chip thirdChip, Chip fourthChip, int index)
    {
        this.firstChip = firstChip;
        this.secondChip = secondChip;
        this.thirdChip = thirdChip;
        this.fourthChip = fourthChip;
        this.index = index;
    }

    @Override
    public final void onClick(View view)
    {
        switch (index) {
            case 0:  ThreeFragmentActivity._selectCpuPerformance(firstChip, secondChip, thirdChip, fourthChip, view); return;
            case 1:  ThreeFragmentActivity._selectCpuBalanced(firstChip, secondChip, thirdChip, fourthChip, view); return;
            case 2:  ThreeFragmentActivity._selectCpuPowerSave(firstChip, secondChip, thirdChip, fourthChip, view); return;
            case 3:  ThreeFragmentActivity._selectCpuSchedutil(firstChip, secondChip, thirdChip, fourthChip, view); return;
            case 4:  ThreeFragmentActivity._selectGpuPerformance(firstChip, secondChip, thirdChip, fourthChip, view); return;
            case 5:  ThreeFragmentActivity._selectGpuFast(firstChip, secondChip, thirdChip, fourthChip, view); return;
            case 6:  ThreeFragmentActivity._selectGpuPowerSave(firstChip, secondChip, thirdChip, fourthChip, view); return;
            // Indexes outside 0–6, negatives included, fall through to the GPU adaptive chip.
            default:  ThreeFragmentActivity._selectGpuAdaptive(firstChip, secondChip, thirdChip, fourthChip, view); return;
        }
    }
}
