package com.dornevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void linksOpenAndBackCloses() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        int[] ids = {R.id.about_creator1, R.id.about_creator2, R.id.about_creator3, R.id.about_creator4, R.id.about_support};
        String[] links = {"https://youtube.com/@creator-one", "https://youtube.com/@creator-two",
                "https://youtube.com/@creator-three", "https://youtube.com/@creator-four", "mailto:support@mail.example"};
        for (int i = 0; i < ids.length; i++) {
            about.findViewById(ids[i]).performClick();
            Intent opened = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(links[i], opened.getDataString());
        }
        about.findViewById(R.id.about_back).performClick();
        assertTrue(about.isFinishing());
    }
}
