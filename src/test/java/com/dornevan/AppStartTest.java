package com.dornevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Toast;

import com.google.android.gms.internal.ads.c_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndToastsFormattedStrings() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SketchApplication);
        ShadowLooper.idleMainLooper();
        c_2.m(R.string.failed_2, new Object[]{"disk full"}, RuntimeEnvironment.getApplication(), Toast.LENGTH_LONG);
        assertEquals("Failed: disk full", ShadowToast.getTextOfLatestToast());
    }
}
