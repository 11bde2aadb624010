package com.dornevan;

import static com.dornevan.GamelistScreen.click;
import static com.dornevan.GamelistScreen.setting;
import static com.dornevan.GamelistScreen.waitFor;
import static com.dornevan.GamelistScreen.watchAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Checkable;

import com.dornevan.stubs.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The refresh-rate screen: rate chips, apply and force apply, and the FPS meter overlay. */
@RunWith(RobolectricTestRunner.class)
public class RefreshrateActivityTest {
    private RefreshrateActivity a;

    @Before
    public void startDevice() {
        DeviceStandIn.start(RuntimeEnvironment.getApplication());
        AdMobRewardHelper.lastAdMs = 0L;
        a = Robolectric.buildActivity(RefreshrateActivity.class).setup().get();
    }

    @After
    public void stopOverlay() {
        FPSMonitor.stopGlobal();
    }

    private static int overlays() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size();
    }

    private void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chipsAndApply() throws Exception {
        click(a, R.id.chip120);
        assertTrue(((Checkable) a.findViewById(R.id.chip120)).isChecked());
        click(a, R.id.chip60);
        assertTrue(((Checkable) a.findViewById(R.id.chip60)).isChecked());
        assertFalse(((Checkable) a.findViewById(R.id.chip120)).isChecked());
        click(a, R.id.button1);
        waitForToast(a.getString(R.string.refresh_rate_set_to_hz, 60));
        assertEquals("60.0", setting("system", "peak_refresh_rate"));
        assertNull(setting("system", "min_refresh_rate"));
    }

    @Test
    public void forceApplyAfterTheAd() throws Exception {
        click(a, R.id.switch2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnApply).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.button1).getVisibility());
        click(a, R.id.btnApply);
        assertEquals(a.getString(R.string.select_a_refresh_rate_first), ShadowToast.getTextOfLatestToast());
        click(a, R.id.chip90);
        click(a, R.id.btnApply);
        // The ad preloaded at the screen's start is offered first.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(setting("system", "min_refresh_rate"));
        watchAd();
        waitForToast(a.getString(R.string.refresh_forced_to_hz, 90f));
        assertEquals("90.0", setting("system", "peak_refresh_rate"));
        assertEquals("90.0", setting("system", "min_refresh_rate"));
    }

    @Test
    public void overlayShownWithPermissionAndRemovedWhenOff() {
        ShadowSettings.setCanDrawOverlays(true);
        // The meter posts a frame callback from each frame; Robolectric would run them without end.
        ShadowChoreographer.setPaused(true);
        int before = overlays();
        click(a, R.id.switch1);
        assertTrue(FPSMonitor.isRunning());
        assertEquals(before + 1, overlays());
        click(a, R.id.switch1);
        assertFalse(FPSMonitor.isRunning());
        assertEquals(before, overlays());
    }

    @Test
    public void overlayRefusedWithoutPermission() {
        ShadowSettings.setCanDrawOverlays(false);
        int before = overlays();
        click(a, R.id.switch1);
        assertEquals(a.getString(R.string.first_grant_overlay_permission), ShadowToast.getTextOfLatestToast());
        assertFalse(FPSMonitor.isRunning());
        assertEquals(before, overlays());
    }
}
