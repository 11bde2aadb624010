/*
 * Packs twelve unrelated actions into one Runnable, chosen by kind, so a single class can be
 * posted or run for each. Most branches call a method on, or with, the object in target. Three do
 * the work themselves: running and emptying a license manager's queued tasks, pushing a fragment's
 * pages below its header, and hiding a layout.
 */
package com.dornevan;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public final class DispatchRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;

        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                DnsChanger.onProviderSelected((DnsChanger.DnsProvider) target);
                return;
            case 1:
                ((FiveFragmentActivity) target).invokeLayoutPadding();
                return;
            case 2:
                ((OneFragmentActivity) target).applyHeaderPadding();
                return;
            case 3:
                ((ThreeFragmentActivity) target).applyContentPadding();
                return;
            case 4:
                DnsChanger.notifyComplete((ShizukuShell.OnProcessCompleteListener) target);
                return;
            case 5:
                DnsChanger.notifyDnsListener((DnsChanger.DNSListener) target);
                return;
            case 6:
                FlasherActivity.scrollLogDown((ScrollView) target);
                return;
            case 7:
                LicenseManager licenseManager = (LicenseManager) target;
                // Holding the list's monitor keeps out other code that locks it. The size is read
                // once, so a task that queues more work while it runs does not see that work run;
                // clear() then drops it along with the finished tasks.
                synchronized (licenseManager.pendingTasks) {
                    ArrayList pendingTasks = licenseManager.pendingTasks;
                    int size = pendingTasks.size();
                    int i = 0;
                    while (i < size) {
                        Object task = pendingTasks.get(i);
                        i++;
                        ((Runnable) task).run();
                    }
                    licenseManager.pendingTasks.clear();
                }
                return;
            case 8:
                NexEditorFragment nexEditorFragment = ((StatusBarPaddingListener) target).fragment;

                // The header's bottom edge sets the top padding. If the bottom is 0 or less, for
                // example before layout, its height is used instead.
                int iMax = nexEditorFragment.nex_header_container.getBottom();
                if (iMax <= 0) {
                    iMax = nexEditorFragment.nex_header_container.getHeight();
                }
                // Only the first child of fps_scroll is padded. A null or empty scroll view is
                // skipped.
                if (nexEditorFragment.fps_scroll != null
                        && nexEditorFragment.fps_scroll.getChildCount() > 0) {
                    View childAt = nexEditorFragment.fps_scroll.getChildAt(0);
                    childAt.setPadding(childAt.getPaddingLeft(), iMax, childAt.getPaddingRight(),
                            childAt.getPaddingBottom());
                }
                // Pages missing from the inflated layout are skipped. The left, right and bottom
                // padding stay unchanged.
                View findViewById = nexEditorFragment._rootView.findViewById(R.id.nex_page_advanced);
                if (findViewById != null) {
                    findViewById.setPadding(findViewById.getPaddingLeft(), iMax, findViewById.getPaddingRight(),
                            findViewById.getPaddingBottom());
                }
                View findViewById2 = nexEditorFragment._rootView.findViewById(R.id.nex_page_presets);
                if (findViewById2 != null) {
                    findViewById2.setPadding(findViewById2.getPaddingLeft(), iMax, findViewById2.getPaddingRight(),
                            findViewById2.getPaddingBottom());
                }
                return;
            case 9:
                ((OneFragmentActivity) target).preloadRewardAd();
                return;
            case 10:
                SettingsMenuActivity.refreshLicenseState((SettingsMenuActivity) target);
                return;
            default:
                ((LinearLayout) target).setVisibility(View.GONE);
                return;
        }
    }
}
