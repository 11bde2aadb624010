package com.dornevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;


import com.dornevan.stubs.DeviceStandIn;
import com.google.android.gms.ads.AdView;
import com.google.android.material.card.MaterialCardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import rikka.shizuku.Shizuku;

/** The Home tab as the pager shows it, on a device with Shizuku running and no licence key. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    private FiveFragmentActivity tab;

    @Before
    public void startDevice() {
        DeviceStandIn.start(RuntimeEnvironment.getApplication());
        LicenseManager.get(RuntimeEnvironment.getApplication()).verify();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the tab and lets its 500 ms start check run. */
    private void open() {
        tab = PerfLabScreen.host(new FiveFragmentActivity());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    /** Clicks a view and returns what it started. */
    private Intent click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(tab.requireActivity()).getNextStartedActivity();
    }

    @Test
    public void licenceLabelShowsTheVersionWithoutALicence() {
        open();
        assertEquals("v:3.21", ((TextView) tab.requireView().findViewById(R.id.textview14)).getText().toString());
    }

    @Test
    public void bannerShowsWithoutALicence() {
        open();
        MaterialCardView banner = tab.requireView().findViewById(R.id.bannerAdContainer);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void asksForShizukuPermissionAfterStart() {
        DeviceStandIn.setPermission(false);
        open();
        assertEquals(PackageManager.PERMISSION_GRANTED, Shizuku.checkSelfPermission());

        DeviceStandIn.stop();
        open();
        assertEquals("Shizuku Is Not Running!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void youTubeAndTelegramLinks() {
        open();
        assertEquals("https://youtube.com/@sample-channel", click(tab.requireView(), R.id.YouTubeIcon).getDataString());
        assertEquals("https://t.me/sample_channel", click(tab.requireView(), R.id.telegramIcon).getDataString());
    }

    @Test
    public void eachToolCardOpensItsScreen() {
        open();
        int[] cards = {R.id.cardview19, R.id.cardview16, R.id.cardview17, R.id.cardview9, R.id.cardview6, R.id.cardview7, R.id.cardview18};
        Class<?>[] screens = {TurbotipsActivity.class, FlasherActivity.class, AdbActivity.class, GamelistActivity.class,
                RefreshrateActivity.class, RuntimeCompilerActivity.class, CustomModeActivity.class};
        for (int i = 0; i < cards.length; i++) {
            assertEquals(screens[i].getName(), click(tab.requireView(), cards[i]).getComponent().getClassName());
        }
    }

    @Test
    public void profileSheetLinks() {
        open();
        tab.requireView().findViewById(R.id.imageview45).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View v = sheet.findViewById(R.id.policy).getRootView();
        assertEquals("https://docs.example/privacy-policy/", click(v, R.id.policy).getDataString());
        assertEquals("https://docs.example/privacy-policy/terms.html", click(v, R.id.terms).getDataString());
        assertEquals(SettingsMenuActivity.class.getName(), click(v, R.id.settings).getComponent().getClassName());
        assertFalse(sheet.isShowing());

        tab.requireView().findViewById(R.id.imageview45).performClick();
        v = ShadowDialog.getLatestDialog().findViewById(R.id.about).getRootView();
        click(v, R.id.changelogs);
        View about = ShadowDialog.getLatestDialog().findViewById(R.id.tv_version).getRootView();
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith("Version "));
        assertEquals("mailto:support@app.example", click(about, R.id.tv_suggestions).getDataString());
        assertEquals("https://t.me/sample_channel", click(about, R.id.tv_report_bugs).getDataString());
        assertEquals("https://youtube.com/@sample-channel", click(about, R.id.img_youtube).getDataString());
        assertEquals(AboutActivity.class.getName(), click(v, R.id.about).getComponent().getClassName());
    }
}
