package com.dornevan;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.inspector.WindowInspector;

import androidx.collection.MutableObjectList;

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
                // Compose UI's callback for a change of the "debug.layout" system property, merged
                // into this class by the shrinker: every live AndroidComposeView takes the new
                // show-layout-bounds flag and redraws. Compose 1.8.2 in this build keeps no list of
                // its views and javac cannot read AndroidComposeView, so the views are found in this
                // process's windows and reached through their public methods.
                MutableObjectList<View> views = composeViews();
                synchronized (views) {
                    int index = 0;
                    if (Build.VERSION.SDK_INT < 30) {
                        Object[] content = views.content;
                        int size = views._size;
                        for (; index < size; index++) {
                            View view = (View) content[index];
                            boolean showLayoutBounds = (Boolean) call(view, "getShowLayoutBounds");
                            Class ignoredClass = systemProperties();
                            call(view, "setShowLayoutBounds", isShowingLayoutBounds());
                            // Only views whose layout-bounds flag changed get the update posted.
                            if (showLayoutBounds != (Boolean) call(view, "getShowLayoutBounds")) {
                                view.post(() -> call(view, "invalidateDescendants"));
                            }
                        }
                    } else {
                        Object[] content = views.content;
                        int size = views._size;
                        for (; index < size; index++) {
                            View view = (View) content[index];
                            // From API 30 the flag is read on the view's own thread.
                            view.post(() -> {
                                call(view, "setShowLayoutBounds", isShowingLayoutBounds());
                                call(view, "invalidateDescendants");
                            });
                        }
                    }
                }
                return;
            default:
                // The empty completion callback that datatransport's
                // AlarmManagerSchedulerBroadcastReceiver.onReceive hands its Uploader: nothing to do.
                return;
        }
    }

    /** The AndroidComposeViews in this process's windows (none before API 29, which lists no windows). */
    private static MutableObjectList<View> composeViews() {
        MutableObjectList<View> views = new MutableObjectList<>();
        if (Build.VERSION.SDK_INT >= 29) {
            for (View root : WindowInspector.getGlobalWindowViews()) {
                addComposeViews(root, views);
            }
        }
        return views;
    }

    private static void addComposeViews(View view, MutableObjectList<View> views) {
        if (view.getClass().getName().equals("androidx.compose.ui.platform.AndroidComposeView")) {
            views.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addComposeViews(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /** android.os.SystemProperties, which Compose also reaches by reflection; null if absent. */
    private static Class<?> systemProperties() {
        try {
            return Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The "debug.layout" property ("Show layout bounds" in the developer options), as Compose reads it. */
    private static boolean isShowingLayoutBounds() {
        try {
            return (Boolean) systemProperties().getDeclaredMethod("getBoolean", String.class, boolean.class).invoke(null, "debug.layout", false);
        } catch (Exception e) {
            return false;
        }
    }

    /** Calls a public AndroidComposeView method taking no argument or one boolean. */
    private static Object call(View view, String method, boolean... arg) {
        try {
            return arg.length == 0
                    ? view.getClass().getMethod(method).invoke(view)
                    : view.getClass().getMethod(method, boolean.class).invoke(view, arg[0]);
        } catch (Exception e) {
            throw new IllegalStateException(method, e);
        }
    }
}
