package com.dornevan;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dornevan.stubs.DeviceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** What the game tools tests share: opening a screen, the ad prompt, and the device folder. */
final class GamelistScreen {
    private GamelistScreen() {}

    static GamelistActivity open() {
        GamelistActivity a = Robolectric.buildActivity(GamelistActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    static void click(android.app.Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Accepts the rewarded-ad opt-in prompt, if one is showing; the stand-in ad then rewards. */
    static void watchAd() {
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            if (prompt.isShowing() && prompt.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    static String setting(String ns, String key) throws Exception {
        File f = new File(DeviceStandIn.root(), "data/system/settings/" + ns + "/" + key);
        return f.exists() ? new String(Files.readAllBytes(f.toPath())) : null;
    }

    static String prop(String name) throws Exception {
        File f = new File(DeviceStandIn.root(), "data/property/" + name);
        return f.exists() ? new String(Files.readAllBytes(f.toPath())).trim() : null;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
