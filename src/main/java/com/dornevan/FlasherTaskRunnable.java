package com.dornevan;

import android.os.Build;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import d2.q1_2;

public final class FlasherTaskRunnable implements Runnable {

    public final int kind;

    public FlasherTaskRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                FlasherActivity.clearFlashLog();
                return;
            case 1:
                FlasherActivity.resetFlashState();
                return;
            case 2:
                u.s0_2 views = d2.v_2.a1_3;
                synchronized (views) {
                    int index = 0;
                    if (Build.VERSION.SDK_INT < 30) {
                        Object[] content = views.a;
                        int size = views.b;
                        for (; index < size; index++) {
                            d2.v_2 view = (d2.v_2) content[index];
                            boolean showLayoutBounds = view.getShowLayoutBounds();
                            Class ignoredClass = d2.v_2.X0;
                            view.setShowLayoutBounds(q1_2.e());
                            // Only views whose layout-bounds flag changed get the update posted.
                            if (showLayoutBounds != view.getShowLayoutBounds()) {
                                view.post(new d2.j_2(view, 1));
                            }
                        }
                    } else {
                        Object[] content = views.a;
                        int size = views.b;
                        for (; index < size; index++) {
                            d2.v_2 view = (d2.v_2) content[index];
                            view.post(new d2.j_2(view, 2));
                        }
                    }
                }
                return;
            default:
                int unusedValue = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
        }
    }
}
