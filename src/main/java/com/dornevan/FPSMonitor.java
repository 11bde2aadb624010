/*
 * Shows a draggable floating overlay with the current frame rate. Choreographer frame callbacks on
 * the constructing thread push frame timestamps into a bounded deque. A worker HandlerThread
 * averages their spacing every 200 ms and posts the text back to the main thread. The static
 * RUNNING flag stops both loops. startGlobal and stopGlobal manage one static instance, and the
 * worker is quit on stop, so a restart builds a new instance.
 */
package com.dornevan;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Choreographer;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

public class FPSMonitor {

    final Handler ui = new Handler(Looper.getMainLooper());
    private final HandlerThread worker = new HandlerThread("fps-worker");
    Handler bg;

    final WindowManager wm;
    final View view;
    final TextView fpsText;
    final WindowManager.LayoutParams params;
    private final Context context;

    Choreographer choreographer;
    /**
     * Guarded by synchronizing on itself, because frame callbacks append while the worker copies.
     * It is capped at 60 timestamps, about one second at 60 Hz.
     */
    final Deque<Long> frames = new ArrayDeque<>(30);

    /**
     * This value is reported while fewer than 5 frames are recorded, and it is refreshed from the
     * display mode.
     */
    private float refreshHz = 60f;
    private DisplayManager displayManager;
    private DisplayManager.DisplayListener displayListener;

    private static FPSMonitor INSTANCE;
    static boolean RUNNING = false;

    // Computes the FPS on the worker thread and updates the text on the main thread
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked before rescheduling, so clearing RUNNING ends this 200 ms loop of five
            // updates a second.
            if (!RUNNING) return;
            float fps = calculateFps();
            ui.post(() -> fpsText.setText(String.format(Locale.US, "%.0f FPS", fps)));
            bg.postDelayed(this, 200);
        }
    };

    int lastX, lastY;
    float touchX, touchY;

    private FPSMonitor(Context ctx) {
        this.context = ctx;
        wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        Context themed = new ContextThemeWrapper(ctx, R.style.AppTheme);
        view = LayoutInflater.from(themed).inflate(R.layout.fps_meter, null);
        fpsText = view.findViewById(R.id.fps_text);

        // Overlay window type is TYPE_APPLICATION_OVERLAY from API 26 and TYPE_PHONE before that.
        // NOT_TOUCH_MODAL lets touches outside the meter reach the windows below, and
        // NOT_FOCUSABLE keeps key input away from it.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 80;
        params.y = 200;

        enableDrag();

        worker.start();
        bg = new Handler(worker.getLooper());

        // getInstance binds to the calling thread's Looper, so frame callbacks fire on the thread
        // that constructs the monitor.
        choreographer = Choreographer.getInstance();
        setupRefreshRateListener();
        detectRefreshRate();
    }

    private void startFrameTracking() {
        choreographer.postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                if (!RUNNING) return;
                synchronized (frames) {
                    // The oldest entry is dropped before adding, so the window never exceeds 60
                    // entries.
                    if (frames.size() >= 60) frames.pollFirst();
                    frames.addLast(frameTimeNanos);
                }
                // Frame callbacks are one-shot; re-posting on every frame keeps sampling until
                // RUNNING is cleared.
                choreographer.postFrameCallback(this);
            }
        });
    }

    void detectRefreshRate() {
        try {
            Display display = wm.getDefaultDisplay();
            Display.Mode mode = display.getMode();
            refreshHz = mode.getRefreshRate();
        } catch (Exception e) {
            refreshHz = 60f;
        }
    }

    private void setupRefreshRateListener() {
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        displayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) { detectRefreshRate(); }
            @Override
            public void onDisplayRemoved(int displayId) { detectRefreshRate(); }
            @Override
            public void onDisplayChanged(int displayId) { detectRefreshRate(); }
        };
    }

    /**
     * Averages the gaps between consecutive timestamps and inverts the result: frames 16,666,667
     * ns apart give 1e9 / 16,666,667 ≈ 60 FPS. The deque is copied under the lock so that
     * iteration does not race the appending thread.
     */
    float calculateFps() {
        Long[] arr;
        synchronized (frames) {
            if (frames.size() < 5) return refreshHz;
            arr = frames.toArray(new Long[0]);
        }

        long totalDiff = 0;
        int count = 0;
        Long last = null;
        for (Long t : arr) {
            if (last != null) {
                totalDiff += (t - last);
                count++;
            }
            last = t;
        }
        if (count == 0) return refreshHz;

        float avgDiffNs = (float) totalDiff / (float) count;
        float fps = 1000000000f / avgDiffNs;

        return fps;
    }

    private void enableDrag() {
        // ACTION_DOWN saves the window origin and the raw touch point, and each ACTION_MOVE adds
        // the finger's travel to that origin. A window at (80,200) touched at (500,300) and
        // dragged to (540,320) moves to (120,220). Returning true for DOWN keeps MOVE events
        // coming.
        view.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = params.x;
                    lastY = params.y;
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    params.x = lastX + (int) (event.getRawX() - touchX);
                    params.y = lastY + (int) (event.getRawY() - touchY);
                    try {
                        wm.updateViewLayout(view, params);
                    } catch (Exception ignored) {}
                    return true;
            }
            return false;
        });
    }

    public static synchronized boolean isRunning() { return RUNNING; }

    public static synchronized void startGlobal(Context ctx) {
        if (RUNNING) return;
        INSTANCE = new FPSMonitor(ctx.getApplicationContext());
        INSTANCE.startInternal();
    }

    public static synchronized void stopGlobal() {
        if (INSTANCE != null) {
            INSTANCE.stopInternal();
            INSTANCE = null;
        }
        RUNNING = false;
    }

    private void startInternal() {
        // Any stale attachment is removed first so addView does not fail on an already-added view.
        // If addView still fails, for example without overlay permission, the worker is quit and
        // RUNNING stays false.
        try { wm.removeViewImmediate(view); } catch (Exception ignored) {}
        try { wm.addView(view, params); } catch (Exception e) { worker.quitSafely(); return; }
        RUNNING = true;
        synchronized (frames) { frames.clear(); }
        startFrameTracking();
        bg.post(updateRunnable);
        if (displayManager != null && displayListener != null) {
            // Listener callbacks run on the main thread through ui and update refreshHz.
            displayManager.registerDisplayListener(displayListener, ui);
        }
    }

    private void stopInternal() {
        // RUNNING is cleared first so the frame callback and the update runnable stop re-posting
        // themselves before their queues are emptied.
        RUNNING = false;
        try { wm.removeView(view); } catch (Exception ignored) {}
        if (displayManager != null && displayListener != null) {
            displayManager.unregisterDisplayListener(displayListener);
        }
        bg.removeCallbacksAndMessages(null);
        synchronized (frames) { frames.clear(); }
        // quitSafely ends the worker after its pending messages, so this instance cannot run again
        // and stopGlobal drops it.
        worker.quitSafely();
    }
}
