package com.dornevan;

import static com.dornevan.FlasherScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dornevan.stubs.DeviceStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlasherInstallTest {

    @Before
    public void startDevice() {
        DeviceStandIn.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopDevice() {
        DeviceStandIn.stop();
    }

    /** The batch button's picker answers with the wrapper zip; the log overlay is returned once done. */
    private View batchInstall(FlasherActivity a, byte[] wrapper) throws Exception {
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wrapper.zip");
        Files.write(zip.toPath(), wrapper);
        a.findViewById(R.id.fab_batch).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("application/zip", picker.getType());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        waitUntil(() -> a.flashDone[0]);
        return a.flashOverlay;
    }

    @Test
    public void batchInstallsTwoAddonsOneNestedWithLogAndSummary() throws Exception {
        String script = "echo \"$(basename \"$PWD\") ready\"\n";
        byte[] wrapper = zip(
                "flat.zip", zip("module.prop", "id=flat\nname=Flat\nversion=1.0\ndornevan=true\n", "run.sh", script, "system/bin/tool", "x"),
                "nested.zip", zip("inner/module.prop", "id=inner\nname=Inner\nversion=2.0\ndornevan=true\n", "inner/run.sh", script));
        FlasherActivity a = open();
        View overlay = batchInstall(a, wrapper);

        String log = text(overlay, R.id.log_view);
        assertTrue(log, log.contains("flat ready") && log.contains("inner ready"));
        assertTrue(log, log.contains("Installed : 2") && log.contains("Failed    : 0"));
        assertEquals("Installed", text(overlay, R.id.textview33));
        assertTrue(new File(plugins(), "flat/run.sh").isFile());
        assertTrue(new File(plugins(), "flat/system/bin/tool").isFile());
        assertTrue(new File(plugins(), "inner/module.prop").isFile());
        assertTrue(registry().contains("flat.zip") && registry().contains("inner.zip"));

        overlay.findViewById(R.id.back_img).performClick();
        waitUntil(() -> a.moduleContainer.getChildCount() == 2 && a.emptyView.getVisibility() == View.GONE);
        assertEquals("Flat", text(a.moduleContainer.getChildAt(0), R.id.mod_name));
        assertEquals("Inner", text(a.moduleContainer.getChildAt(1), R.id.mod_name));
    }

    @Test
    public void zipWithNoAddonFailsCleanly() throws Exception {
        FlasherActivity a = open();
        View overlay = batchInstall(a, zip("readme.txt", "no addons here"));

        assertTrue(text(overlay, R.id.log_view).contains("not a batch package"));
        assertEquals("Invalid Batch ZIP", text(overlay, R.id.textview33));
        assertFalse(plugins().exists());
        assertTrue(registry().getAll().isEmpty());
    }
}
