package com.dornevan;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dornevan.stubs.DeviceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** What the Perf Lab tests share: the tab hosted in an activity, the ad prompt, the device folder. */
final class PerfLabScreen {
    private PerfLabScreen() {}

    /** The app's start checks the licence first: with no key stored the check ends unlicensed. */
    static void startDevice() {
        DeviceStandIn.start(RuntimeEnvironment.getApplication());
        LicenseManager.get(RuntimeEnvironment.getApplication()).verify();
        ShadowLooper.idleMainLooper();
        freshAdGap();
    }

    /** No ad shown lately in this process, so the next ad-gated tap shows the opt-in prompt. */
    static void freshAdGap() {
        AdMobRewardHelper.lastAdMs = 0L;
    }

    /** Adds a tab to a new activity in the app's theme, as the pager hosts it. */
    static <F extends Fragment> F host(F tab) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    /** Opens the tab as the pager does, and waits for the views it wires 500 ms later. */
    static ThreeFragmentActivity open() {
        ThreeFragmentActivity tab = host(new ThreeFragmentActivity());
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        return tab;
    }

    static <T extends View> T view(ThreeFragmentActivity tab, int id) {
        return tab.requireView().findViewById(id);
    }

    static void click(ThreeFragmentActivity tab, int id) {
        view(tab, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Answers the rewarded-ad opt-in prompt: watch (the stand-in ad then rewards) or not now. */
    static void answerAd(boolean watch) {
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        if (prompt == null || !prompt.isShowing()) throw new AssertionError("no ad prompt showing");
        prompt.getButton(watch ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // The helper loads the next ad 2 s after one was shown.
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    static boolean checked(ThreeFragmentActivity tab, int id) {
        return ((android.widget.Checkable) view(tab, id)).isChecked();
    }

    static String text(ThreeFragmentActivity tab, int id) {
        return ((android.widget.TextView) view(tab, id)).getText().toString();
    }

    static String str(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** A launcher app the tab lists (PackageManager) and the device has installed and, optionally, running. */
    static void installGame(String pkg, String label, String pid) throws Exception {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.packageName = pkg;
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.nonLocalizedLabel = label;
        android.content.Intent launcher = new android.content.Intent(android.content.Intent.ACTION_MAIN).addCategory(android.content.Intent.CATEGORY_LAUNCHER);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, info);
        put("data/system/packages/" + pkg, "");
        if (pid != null) put("data/system/running/" + pkg, pid);
    }

    static String file(String path) throws Exception {
        File f = new File(DeviceStandIn.root(), path);
        return f.exists() ? new String(Files.readAllBytes(f.toPath())).trim() : null;
    }

    static String prop(String name) throws Exception {
        return file("data/property/" + name);
    }

    static void put(String path, String text) throws Exception {
        File f = new File(DeviceStandIn.root(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
    }
}
