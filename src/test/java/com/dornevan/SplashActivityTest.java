package com.dornevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dornevan.stubs.InternetStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void stopServer() {
        InternetStandIn.stop();
    }

    @Test
    public void answerOpensMainScreen() throws Exception {
        InternetStandIn.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void noAnswerOpensNoInternetScreenWhoseRetryOpensMainScreen() throws Exception {
        InternetStandIn.start();
        InternetStandIn.stop(); // the check now points at a closed port
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextScreen(splash);
        assertEquals(NointernetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());

        NointernetActivity offline = Robolectric.buildActivity(NointernetActivity.class, next).setup().get();
        InternetStandIn.start();
        offline.findViewById(R.id.btn_retry).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(offline).getComponent().getClassName());
        for (int i = 0; i < 40 && !offline.isFinishing(); i++) idle();
        assertTrue(offline.isFinishing());
    }

    /** Runs the main looper while the check and its timers run on their own threads. */
    private static Intent nextScreen(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
        }
        throw new AssertionError("no screen opened");
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
    }
}
