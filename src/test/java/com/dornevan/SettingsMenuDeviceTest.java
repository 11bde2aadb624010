package com.dornevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dornevan.stubs.DeviceStandIn;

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

import rikka.shizuku.Shizuku;

/** The settings screen's jobs that go through Shizuku to the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuDeviceTest {
    private SettingsMenuActivity a;

    @Before
    public void startDevice() {
        DeviceStandIn.start(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
        a = Robolectric.buildActivity(SettingsMenuActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void shizukuPermissionIsRequested() throws Exception {
        DeviceStandIn.setPermission(false);
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.settings_shizuku_permission).performClick();
        String granted = a.getString(R.string.shizuku_permission_granted_all_set);
        waitFor(() -> granted.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast(a.getString(R.string.requesting_shizuku_permission)));
        assertEquals(granted, ShadowToast.getTextOfLatestToast());
        assertEquals(0, Shizuku.checkSelfPermission());
    }

    @Test
    public void forceStopReachesTheDevice() {
        File running = new File(DeviceStandIn.root(), "data/system/running/com.dornevan");
        assertTrue(running.exists());
        a.findViewById(R.id.settings_force_stop).performClick();
        assertFalse(running.exists());
        assertEquals(a.getString(R.string.force_stopped), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetClearsTheAppData() throws Exception {
        assertTrue(a.getSharedPreferences("tlo", 0).edit().putBoolean("enabled", true).commit());
        File data = new File(a.getDataDir(), "shared_prefs/tlo.xml");
        assertTrue(data.exists());
        a.findViewById(R.id.settings_reset_data).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String cleared = a.getString(R.string.app_data_cleared_successfully_restar);
        waitFor(() -> cleared.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(data.exists());
        assertEquals(cleared, ShadowToast.getTextOfLatestToast());
    }
}
