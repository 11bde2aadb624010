package com.dornevan;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TurbotipsActivityTest {

    @Test
    public void backButtonClosesTheTips() {
        TurbotipsActivity a = Robolectric.buildActivity(TurbotipsActivity.class).setup().get();
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }
}
