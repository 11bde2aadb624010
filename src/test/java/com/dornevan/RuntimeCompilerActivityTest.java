package com.dornevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dornevan.stubs.DeviceStandIn;
import com.google.android.material.slider.Slider;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RuntimeCompilerActivityTest {

    @Before
    public void startDevice() {
        DeviceStandIn.start(RuntimeEnvironment.getApplication());
        PackageInfo game = new PackageInfo();
        game.packageName = "com.tencent.ig";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "PUBG";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
    }

    private String clickAndLog(RuntimeCompilerActivity screen, int id) throws Exception {
        TextView status = screen.findViewById(R.id.rc_status);
        status.setText("");
        screen.findViewById(id).performClick();
        AdbActivityTest.waitUntil(() -> status.getText().toString().contains("Success"));
        List<String> log = Files.readAllLines(new File(DeviceStandIn.root(), "data/system/compile.log").toPath());
        return log.get(log.size() - 1);
    }

    @Test
    public void eachActionSendsItsCompileCommand() throws Exception {
        RuntimeCompilerActivity screen = Robolectric.buildActivity(RuntimeCompilerActivity.class).setup().get();
        LinearLayout apps = screen.findViewById(R.id.rc_app_row);
        apps.getChildAt(0).performClick();

        assertEquals("compile -m speed com.tencent.ig", clickAndLog(screen, R.id.rc_activate));
        File pkg = new File(DeviceStandIn.root(), "data/system/packages/com.tencent.ig");
        assertTrue(new String(Files.readAllBytes(pkg.toPath())).contains("compiler_filter=speed"));

        ((Slider) screen.findViewById(R.id.rc_mode_slider)).setValue(3);
        screen.findViewById(R.id.rc_aggressive_dex).performClick();
        assertEquals("compile -m everything -f com.tencent.ig", clickAndLog(screen, R.id.rc_activate));
        assertEquals("compile -m speed-profile -f com.tencent.ig", clickAndLog(screen, R.id.rc_warmup));
        assertEquals("compile -m verify -f com.tencent.ig", clickAndLog(screen, R.id.rc_crash_proof));
        assertEquals("compile --reset com.tencent.ig", clickAndLog(screen, R.id.rc_reset));
        assertTrue(!new String(Files.readAllBytes(pkg.toPath())).contains("compiler_filter="));

        screen.findViewById(R.id.rc_hardcore).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("compile -m everything -f -a", clickAndLog(screen, R.id.rc_activate));
    }
}
