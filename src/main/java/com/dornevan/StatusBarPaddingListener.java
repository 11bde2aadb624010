/*
 * One-shot layout listener that pads a fragment's header below the status bar. It unregisters
 * itself, reads the system status bar height, adds 12 dp, applies the sum as top padding and posts
 * a follow-up DispatchRunnable with branch 8.
 */
package com.dornevan;

import android.view.ViewTreeObserver;

public final class StatusBarPaddingListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final NexEditorFragment fragment;

    public StatusBarPaddingListener(NexEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        NexEditorFragment fragment = this.fragment;
        // Removed first so that the setPadding and requestLayout below cannot re-trigger this
        // listener on the next layout pass.
        fragment.nex_header_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int actionBarHeight = 0;
        try {
            int resourceId = fragment.getResources().getIdentifier("status_bar_height", "dimen", "android");
            actionBarHeight = resourceId > 0 ? fragment.getResources().getDimensionPixelSize(resourceId) : 0;
        } catch (Exception e) {
            // The 24 dp fallback applies only if the lookup throws; a missing resource (id 0)
            // gives 0 instead. At density 2.75 the fallback is 66 px.
            actionBarHeight = (int) (24 * fragment.getResources().getDisplayMetrics().density);
        }
        int extraPadding = (int) (12 * fragment.getResources().getDisplayMetrics().density);
        // Only the top padding changes; for example, a 63 px status bar at density 2.75 plus 33 px
        // gives 96 px.
        fragment.nex_header_container.setPadding(fragment.nex_header_container.getPaddingLeft(), actionBarHeight + extraPadding, fragment.nex_header_container.getPaddingRight(), fragment.nex_header_container.getPaddingBottom());
        fragment.nex_header_container.requestLayout();
        fragment.nex_header_container.post(new DispatchRunnable(this, 8));
    }
}
