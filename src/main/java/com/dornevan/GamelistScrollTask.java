/*
 * Runnable that moves a ViewPager2 to a stored position, either through
 * GamelistActivity.setPagerPosition (mode 0) or directly with a smooth scroll (any other mode).
 */
package com.dornevan;

import androidx.viewpager2.widget.ViewPager2;

public final class GamelistScrollTask implements Runnable {
    public final int mode;
    public final ViewPager2 pager;
    public final int position;

    public GamelistScrollTask(ViewPager2 pager, int position, int mode) {
        this.mode = mode;
        this.pager = pager;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                GamelistActivity.setPagerPosition(pager, position);
                break;
            default:
                // Passing true makes ViewPager2 animate to the page instead of jumping to it.
                pager.setCurrentItem(position, true);
                break;
        }
    }
}
