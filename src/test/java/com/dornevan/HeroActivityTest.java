package com.dornevan;

import static org.junit.Assert.assertEquals;

import com.dornevan.stubs.DeviceStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeroActivityTest {

    @Before
    public void startDevice() {
        DeviceStandIn.start(RuntimeEnvironment.getApplication());
    }

    @Test
    public void optionsWriteTheirSettings() throws Exception {
        HeroActivity hero = Robolectric.buildActivity(HeroActivity.class).setup().get();
        File settings = new File(DeviceStandIn.root(), "data/system/settings");
        File scale = new File(settings, "global/animator_duration_scale");
        File touches = new File(settings, "system/show_touches");
        hero.findViewById(R.id.hero_animations_off).performClick();
        hero.findViewById(R.id.hero_show_touches).performClick();
        AdbActivityTest.waitUntil(() -> scale.exists() && touches.exists());
        assertEquals("0", new String(Files.readAllBytes(scale.toPath())));
        assertEquals("1", new String(Files.readAllBytes(touches.toPath())));
    }
}
