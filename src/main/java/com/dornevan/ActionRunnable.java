package com.dornevan;

import android.view.View;

/**
 * The runtime type of target depends on kind. A target that does not match its kind throws
 * ClassCastException when run() executes.
 */
public final class ActionRunnable implements Runnable
{
    public final Object target;

    public final int kind;

    public ActionRunnable(Object target, int kind)
    {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        switch (kind) {
            case 0: {
                // Polls the frame rate and reschedules itself while monitoring is active
                FPSMonitor monitor = (FPSMonitor) target;
                if (FPSMonitor.isRunning()) {
                    float fps = monitor.calculateFps();
                    // The reading goes to the main handler while polling stays on the poll
                    // handler.
                    monitor.ui.post(new FpsLabelUpdater(this, fps));
                    // Reposting itself every 120 ms keeps polling going. Once isRunning()
                    // returns false nothing reposts, so the chain stops.
                    monitor.bg.postDelayed(this, 120L);
                }
                return;
            }
            case 1: {
                FlasherActivity activity = ((FlasherMenuClickListener) target).activity;
                activity.searchPanel.setVisibility(View.GONE);
                activity.searchPanel.setAlpha(1.0F);
                activity.searchPanel.setTranslationY(0.0F);
                return;
            }
            case 2: {
                GamelistActivity activity = ((GameHolder) target).activity;
                activity.isAdShowing = false;
                activity._mo();
                return;
            }
            case 3: {
                GamelistActivity activity = ((GameHolder) target).activity;
                activity.isAdShowing = false;
                activity._cpuBoost();
                return;
            }
            case 4: ((NointernetRequestListener) ((NointernetTimerTask) target).owner).activity.finish(); return;
            case 5: ((SplashDelayTask) target).owner.activity.continueStartup(); return;
            case 6: ((SplashDelayTask) target).owner.activity.finish(); return;
            case 7: {
                final SplashRequestListener owner = ((SplashDelayTask) target).owner;
                // This changes the class of the intent held by the activity and then starts that
                // same intent object.
                owner.activity.navigationIntent.setClass(owner.activity.getApplicationContext(), NointernetActivity.class);
                owner.activity.startActivity(owner.activity.navigationIntent);
                SketchwareUtil.showMessage(owner.activity.getApplicationContext(), SketchApplication.str(R.string.no_internet_connection));
                return;
            }
            // kind 6 and every value from 8 up, or below 0, finish the splash activity.
            default:
                ((SplashDelayTask) target).owner.activity.finish();
                return;
        }
    }

    }
