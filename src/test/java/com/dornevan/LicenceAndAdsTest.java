package com.dornevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LicenceAndAdsTest {

    /** A key looked up as the settings screen does it is refused, and the app stays unlicensed. */
    @Test
    public void keyIsRefusedAndChecksFinish() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LicenseManager lm = LicenseManager.get(activity);
        List<String> seen = new ArrayList<>();
        lm.runWhenChecked(() -> seen.add("gated job"));
        FirebaseDatabase.getInstance().getReference("proKeys").child("ANY-KEY")
                .addListenerForSingleValueEvent(new LicenseManager$2(lm, "ANY-KEY", () -> seen.add("verified"), () -> seen.add("rejected")));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("rejected", "gated job"), seen);
        assertTrue(lm.isChecked());
        assertFalse(lm.isLicensed());
        assertFalse(lm.isActivated());
    }

    /** An unlicensed user's gated action runs after the opt-in prompt and the rewarded ad. */
    @Test
    public void rewardedAdGrantsTheAction() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        AdMobRewardHelper.initAndPreload(activity, "unit-test");
        ShadowLooper.idleMainLooper();
        boolean[] granted = {false};
        new AdMobRewardHelper(activity, "unit-test", () -> granted[0] = true).showAd();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ((AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(granted[0]);
    }
}
