package com.dornevan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dornevan.stubs.DeviceStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;

/** What the addon-screen tests share: zips, addons in the device folder, the screen, waiting. */
final class FlasherScreen {
    private FlasherScreen() {}

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** A zip of name/content pairs. */
    static byte[] zip(Object... entries) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (int i = 0; i < entries.length; i += 2) {
                z.putNextEntry(new ZipEntry((String) entries[i]));
                Object c = entries[i + 1];
                z.write(c instanceof byte[] ? (byte[]) c : ((String) c).getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return out.toByteArray();
    }

    static File plugins() {
        return new File(DeviceStandIn.root(), "data/local/tmp/dornevan/plugins");
    }

    /** An installed addon: its folder on the device and its key in the screen's registry. */
    static void addon(String folder, String props, String... files) throws Exception {
        File dir = new File(plugins(), folder);
        write(new File(dir, "module.prop"), props);
        for (int i = 0; i < files.length; i += 2) write(new File(dir, files[i]), files[i + 1]);
        registry().edit().putBoolean(folder + ".zip", true).commit();
    }

    static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The screen with its cards filled from the addons' module.prop. */
    static FlasherActivity open() throws InterruptedException {
        FlasherActivity a = Robolectric.buildActivity(FlasherActivity.class).setup().get();
        waitUntil(() -> a.emptyView.getVisibility() == View.GONE || !a.emptyView.getText().toString().startsWith("Loading"));
        return a;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static android.content.SharedPreferences registry() {
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("turbo_addons", 0);
    }
}
