package com.dornevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import com.dornevan.stubs.DeviceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The Fusion tab as the pager shows it, on a device with Shizuku running. */
@RunWith(RobolectricTestRunner.class)
public class FusionTabTest {

    private OneFragmentActivity tab;

    @Before
    public void startDevice() {
        DeviceStandIn.start(RuntimeEnvironment.getApplication());
        LicenseManager.get(RuntimeEnvironment.getApplication()).verify();
        ShadowLooper.idleMainLooper();
        ShadowToast.reset();
    }

    private void open() {
        tab = PerfLabScreen.host(new OneFragmentActivity());
        ShadowLooper.idleMainLooper();
    }

    private <T extends View> T view(int id) {
        return tab.requireView().findViewById(id);
    }

    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String toastWhenShown() throws Exception {
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    private static File device(String path) {
        return new File(DeviceStandIn.root(), path);
    }

    private static String setting(String key) throws Exception {
        return Files.readString(device("data/system/settings/global/" + key).toPath());
    }

    private static void putSetting(String key, String value) throws Exception {
        Files.writeString(device("data/system/settings/global/" + key).toPath(), value);
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void ramGaugeShowsUsedAndFreeMemory() {
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.totalMem = 8L << 30;
        mem.availMem = 3L << 30;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(mem);
        open();
        assertEquals("3.00 GB free", ((TextView) view(R.id.textview7)).getText().toString());
        RamGaugeView gauge = view(R.id.ramGauge);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        gauge.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        assertEquals("62.50%", drawn.getDrawnTextEvent(0).text);
        assertEquals("5.00 / 8.00 GB", drawn.getDrawnTextEvent(1).text);
    }

    @Test
    public void closesRunningApps() throws Exception {
        Files.writeString(device("data/system/packages/com.example.game").toPath(), "");
        Files.createDirectories(device("data/system/running").toPath());
        Files.writeString(device("data/system/running/com.example.game").toPath(), "4242");
        open();
        view(R.id.materialbutton1).performClick();
        assertEquals("Closed 1 apps", toastWhenShown());
        assertFalse(device("data/system/running/com.example.game").exists());

        DeviceStandIn.stop();
        view(R.id.materialbutton1).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.shizuku_is_not_running_please_start), toastWhenShown());
    }

    @Test
    public void dnsStatusIsReadAndRefreshedByPulling() throws Exception {
        putSetting("private_dns_mode", "hostname");
        putSetting("private_dns_specifier", "dns.google");
        open();
        assertEquals("dns.google", ((TextView) view(R.id.textview43)).getText().toString());

        putSetting("private_dns_mode", "off");
        View swipe = view(R.id.swipe);
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 1200; y += 60) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, x, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 1200, 0));
        // The refresh is asked for when the spinner's move into place ends; Robolectric runs that
        // view animation without the end call the framework makes on a drawn frame, so it is made here.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View spinner = ((android.view.ViewGroup) swipe).getChildAt(((android.view.ViewGroup) swipe).getChildCount() - 1);
        java.lang.reflect.Method end = spinner.getClass().getMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
        assertEquals("Private DNS: OFF", ((TextView) view(R.id.textview43)).getText().toString());
    }

    @Test
    public void appliesTheDnsTyped() throws Exception {
        open();
        view(R.id.materialbutton2).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.enter_a_dns_first), toastWhenShown());

        ((TextView) view(R.id.edittext1)).setText("dns.quad9.net");
        view(R.id.materialbutton2).performClick();
        assertEquals("Private DNS set to dns.quad9.net", toastWhenShown());
        assertEquals("hostname dns.quad9.net", setting("private_dns_mode") + " " + setting("private_dns_specifier"));
    }

    @Test
    public void autoOptimiseShowsProgressUntilDone() throws Exception {
        open();
        ShadowDialog.reset();
        view(R.id.materialbutton4).performClick();
        String outcome = toastWhenShown();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(hasText(progress.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.optimizing_dns)));
        assertFalse(progress.isShowing());
        // Without a DNS-over-TLS answer (no network here) Private DNS goes back to Automatic.
        if (outcome.startsWith("No DNS provider answered")) assertEquals("opportunistic", setting("private_dns_mode"));
        else assertEquals("hostname", setting("private_dns_mode"));
    }

    @Test
    public void resetsDnsToAutomatic() throws Exception {
        putSetting("private_dns_mode", "hostname");
        open();
        view(R.id.materialbutton3).performClick();
        assertEquals("Private DNS reset to Automatic", toastWhenShown());
        assertEquals("opportunistic", setting("private_dns_mode"));
    }
}
