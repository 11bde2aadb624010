package com.dornevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.dornevan.stubs.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        DeviceStandIn.start(RuntimeEnvironment.getApplication());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "A1B2C3 ");
    }

    @After
    public void tearDown() {
        System.clearProperty("firebase.database.file");
    }

    /** Opens the main screen with the realtime database holding the given JSON. */
    private MainActivity open(String json) throws Exception {
        File file = File.createTempFile("firebase-db", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), json);
        System.setProperty("firebase.database.file", file.getPath());
        ShadowDialog.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Dialog dialogWith(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) return d;
        }
        return null;
    }

    @Test
    public void killSwitchBlocksDevicesNotAllowed() throws Exception {
        open("{\"app_control\":{\"service_active\":false,\"allowed_users\":{\"other\":true}}}");
        Dialog blocked = ShadowDialog.getLatestDialog();
        assertTrue(blocked.isShowing());
        assertEquals(blocked.getContext().getString(R.string.server_is_currently_down_please_try), ((TextView) blocked.findViewById(android.R.id.message)).getText().toString());

        open("{\"app_control\":{\"service_active\":false,\"allowed_users\":{\"a1b2c3\":true}}}");
        assertNull(ShadowDialog.getLatestDialog());
        open("{\"app_control\":{\"service_active\":true}}");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateDialogShowsForNewerVersion() throws Exception {
        open("{\"update\":{\"update\":{\"version\":\"3.30\",\"forced\":\"true\",\"title\":\"New!\"}}}");
        Dialog forced = dialogWith(R.id.tv_update);
        assertEquals("New!", ((TextView) forced.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, forced.findViewById(R.id.tv_no).getVisibility());

        open("{\"update\":{\"update\":{\"version\":\"v4\",\"forced\":\"false\"}}}");
        Dialog optional = dialogWith(R.id.tv_update);
        assertEquals(View.VISIBLE, optional.findViewById(R.id.tv_no).getVisibility());
        optional.findViewById(R.id.tv_no).performClick();
        assertFalse(optional.isShowing());

        open("{\"update\":{\"update\":{\"version\":\"3.21.1\",\"forced\":\"true\"}}}");
        assertNotNull(dialogWith(R.id.tv_update));

        open("{\"update\":{\"update\":{\"version\":\"3.21\",\"forced\":\"true\"}}}");
        assertNull(dialogWith(R.id.tv_update));
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        MainActivity activity = open("{}");
        ViewPager2 pager = activity.findViewById(R.id.viewpager1);
        View bar = findComposeView(activity.getWindow().getDecorView());
        Class<?>[] pages = {FiveFragmentActivity.class, OneFragmentActivity.class, NexEditorFragment.class, ThreeFragmentActivity.class};
        for (int i : new int[]{2, 1, 3, 0}) {
            // the bar's items share its width; the bar floats 44dp above the bottom
            tap(bar, bar.getWidth() * (2 * i + 1) / 8f, bar.getHeight() - 44 * bar.getResources().getDisplayMetrics().density);
            assertEquals(i, pager.getCurrentItem());
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f" + i);
            assertEquals(pages[i], page.getClass());
            assertTrue(page.isResumed() && page.getView().isShown());
        }
    }

    @Test
    public void draggingTheIndicatorSelectsTheTabItIsDroppedOn() throws Exception {
        MainActivity activity = open("{}");
        ViewPager2 pager = activity.findViewById(R.id.viewpager1);
        View bar = findComposeView(activity.getWindow().getDecorView());
        // the indicator sits on tab 0 and settles on the nearest tab, never past the last one
        assertEquals(2, dragIndicator(bar, 0, 2, pager));
        assertEquals(2, dragIndicator(bar, 2, 0.4f, pager));
        assertEquals(3, dragIndicator(bar, 2, 5, pager));
    }

    /** Drags the indicator from tab {@code from} by {@code tabs} tab widths; the page shown after it settles. */
    private static int dragIndicator(View bar, int from, float tabs, ViewPager2 pager) {
        float dp = bar.getResources().getDisplayMetrics().density;
        // the bar: 20dp in from each side, 4dp padding, four equal tabs
        float tab = (bar.getWidth() - 48 * dp) / 4;
        float x = 24 * dp + tab * (from + 0.5f), y = bar.getHeight() - 44 * dp;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper();
        for (int step = 1; step <= 8; step++) {
            x += tab * tabs / 8;
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * step, MotionEvent.ACTION_MOVE, x, y, 0));
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals(from, pager.getCurrentItem());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        return pager.getCurrentItem();
    }

    @Test
    public void secondBackWithinTwoSecondsExits() throws Exception {
        MainActivity activity = open("{}");
        activity.onBackPressed();
        assertEquals("Tap back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static View findComposeView(View v) {
        if (v instanceof ComposeView) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findComposeView(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a drawn frame: Compose lays out the views it hosts (here the pager's new page) when it draws
        ShadowLooper.idleMainLooper();
        View root = view.getRootView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
    }
}
