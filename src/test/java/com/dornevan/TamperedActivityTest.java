package com.dornevan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TamperedActivityTest {

    @Test
    public void buttonsOpenTheirLinks() {
        TamperedActivity tampered = Robolectric.buildActivity(TamperedActivity.class).setup().get();
        tampered.findViewById(R.id.btn_download).performClick();
        Intent opened = shadowOf(tampered).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dornevan", opened.getDataString());
        tampered.findViewById(R.id.btn_support).performClick();
        opened = shadowOf(tampered).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://t.me/support_example", opened.getDataString());
    }
}
