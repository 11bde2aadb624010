package com.dornevan;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dornevan.stubs.DeviceStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** What the Nex Editor tests share: the tab hosted as the pager hosts it, the device folder, waits. */
final class NexEditorScreen {
    private NexEditorScreen() {}

    static final String BGMI = "com.pubg.imobile";
    static final String BGMI_SAV = "storage/emulated/0/Android/data/" + BGMI
            + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav";

    /** Opens the tab in an activity and waits for the bundled save it loads on a worker thread. */
    static NexEditorFragment open() {
        NexEditorFragment tab = PerfLabScreen.host(new NexEditorFragment());
        waitFor(() -> tab.parser != null);
        return tab;
    }

    /** Runs the main looper until the condition holds (worker threads and shell processes post back). */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        ShadowLooper.idleMainLooper();
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    static <T extends View> T view(NexEditorFragment tab, int id) {
        return tab.requireView().findViewById(id);
    }

    static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void click(NexEditorFragment tab, int id) {
        click(view(tab, id));
    }

    /** A view in the dialog or bottom sheet showing last. */
    static <T extends View> T sheet(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Watches the rewarded ad if the opt-in prompt asks (the stand-in ad rewards at once). */
    static void watchAd() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog && d.isShowing()
                && str(R.string.ad_prompt_watch).contentEquals(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
            press(DialogInterface.BUTTON_POSITIVE);
        }
    }

    /** The tab's save as it would be written. */
    static ActiveSavParser written(NexEditorFragment tab) throws Exception {
        return new ActiveSavParser(tab.parser.toBytes());
    }

    static String str(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The game installed (PackageManager) and on the device. */
    static void installGame(String pkg) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static File device(String path) {
        return new File(DeviceStandIn.root(), path);
    }

    static void put(String path, byte[] bytes) throws Exception {
        File f = device(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
    }

    /** The bundled save with one value changed, so a load of it is told from the default. */
    static byte[] saveWithFps(int level) throws Exception {
        ActiveSavParser p = new ActiveSavParser(Files.readAllBytes(new File("src/main/assets/Active.sav").toPath()));
        p.setInt("FPSLevel", level);
        return p.toBytes();
    }
}
