package com.dornevan;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * The "capping fixer" screen (Home's cardview6): the FPS meter overlay switch, a refresh-rate
 * picker that writes the display's peak (and, forced, minimum) refresh rate, and back. Written
 * from its helpers: OverlayToggleListener 0/1, AdbCommandClickListener's chip branch,
 * DispatchClickListener's force apply, RefreshrateRunnable 0/1 (the rewarded ad),
 * UiActionRunnable 13 (the shell result) and ButtonClickListener 2 (back). The commands are not in
 * the sources; the screen uses the system settings Android reads for the refresh rate.
 */
public class RefreshrateActivity extends AppCompatActivity {

    MaterialButton btnApply;
    MaterialButton button1;
    private TextView textviewCurrent;
    private final int[] selectedHz = {0};
    private boolean isAdShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyIfEnabled(this);
        setContentView(R.layout.refreshrate);
        ImageView back = findViewById(R.id.imageview1);
        MaterialSwitch switch1 = findViewById(R.id.switch1);
        MaterialSwitch switch2 = findViewById(R.id.switch2);
        Chip chip60 = findViewById(R.id.chip60);
        Chip chip90 = findViewById(R.id.chip90);
        Chip chip120 = findViewById(R.id.chip120);
        Chip chip144 = findViewById(R.id.chip144);
        Chip chip165 = findViewById(R.id.chip165);
        btnApply = findViewById(R.id.btnApply);
        button1 = findViewById(R.id.button1);
        textviewCurrent = findViewById(R.id.textview_current);

        back.setOnClickListener(new ButtonClickListener(this, 2));
        // The overlay outlives the screen, so the switch shows whether it is up before its
        // listener is attached.
        switch1.setChecked(FPSMonitor.isRunning());
        switch1.setOnCheckedChangeListener(new OverlayToggleListener(this, 0));
        switch2.setOnCheckedChangeListener(new OverlayToggleListener(this, 1));
        for (Chip chip : new Chip[]{chip60, chip90, chip120, chip144, chip165}) {
            chip.setOnClickListener(new AdbCommandClickListener(this, chip60, chip90, chip120, chip144, chip165, selectedHz, 1));
        }
        button1.setOnClickListener(v -> applyRate(false));
        btnApply.setOnClickListener(new DispatchClickListener(this, 5));
        if (ShizukuShellLoader.isShizukuAvailable()) {
            showCurrentRate();
        }
        // The force-apply ad is preloaded for unlicensed users once the licence is checked.
        LicenseManager.get(this).checkLicense(() -> {
            if (!LicenseManager.get(this).isLicensed()) {
                AdMobRewardHelper.initAndPreload(this, AdMobRewardHelper.AD_REFRESHRATE);
            }
        });
    }

    /** Checks the clicked chip alone and keeps its rate (the chip's tag, in Hz). */
    void selectChip(Chip c1, Chip c2, Chip c3, Chip c4, Chip c5, int[] selected, View clicked) {
        for (Chip chip : new Chip[]{c1, c2, c3, c4, c5}) {
            chip.setChecked(chip == clicked);
        }
        selected[0] = Integer.parseInt(String.valueOf(clicked.getTag()));
    }

    /** Force apply: licensed users apply at once, others after a rewarded ad. */
    void onForceApplyClick(View v) {
        if (selectedHz[0] == 0) {
            SketchwareUtil.showMessage(this, SketchApplication.str(R.string.select_a_refresh_rate_first));
            return;
        }
        LicenseManager lm = LicenseManager.get(this);
        if (lm.isChecked() && lm.isLicensed()) {
            applyRate(true);
        } else if (!isAdShowing) {
            isAdShowing = true;
            new AdMobRewardHelper(this, AdMobRewardHelper.AD_REFRESHRATE, new RefreshrateRunnable(this, 0))
                    .onCancel(new RefreshrateRunnable(this, 1)).showAd();
        }
    }

    /** The reward of the force-apply ad: the flag is cleared, then the forced rate is applied. */
    void clearAdShowingFlag() {
        isAdShowing = false;
        applyRate(true);
    }

    /** The ad was refused or failed: only the flag is cleared. */
    void resetAdFlag() {
        isAdShowing = false;
    }

    /**
     * On a worker thread: forced, RealBinderManager.forceRefreshRate pins the peak and minimum
     * rates and toasts its result; otherwise peak_refresh_rate is written and the read-back result
     * is posted to execCmdOnUi. The current rates are shown again after either.
     */
    private void applyRate(boolean force) {
        if (selectedHz[0] == 0) {
            SketchwareUtil.showMessage(this, SketchApplication.str(R.string.select_a_refresh_rate_first));
            return;
        }
        if (!ShizukuShellLoader.isShizukuAvailable()) {
            SketchwareUtil.showMessage(this, SketchApplication.str(R.string.shizuku_not_running));
            return;
        }
        String hz = (float) selectedHz[0] + "";
        new Thread(() -> {
            if (force) {
                new RealBinderManager(this).forceRefreshRate(selectedHz[0]);
                runOnUiThread(this::showCurrentRate);
                return;
            }
            boolean ok;
            try {
                ShizukuShellLoader.exec("settings put system peak_refresh_rate " + hz);
                ok = hz.equals(ShizukuShellLoader.exec("settings get system peak_refresh_rate").trim());
            } catch (RuntimeException e) {
                ok = false;
            }
            runOnUiThread(new UiActionRunnable(13, this, new boolean[]{ok}));
        }).start();
    }

    /** result[0]: the settings read back as written. */
    void execCmdOnUi(boolean[] result) {
        SketchwareUtil.showMessage(this, result[0]
                ? SketchApplication.str(R.string.refresh_rate_set_to_hz, selectedHz[0])
                : SketchApplication.str(R.string.refresh_rate_not_applied));
        showCurrentRate();
    }

    /** Shows the peak and minimum refresh rates the settings hold (read on a worker thread). */
    private void showCurrentRate() {
        new Thread(() -> {
            String peak, min;
            try {
                peak = ShizukuShellLoader.exec("settings get system peak_refresh_rate").trim();
                min = ShizukuShellLoader.exec("settings get system min_refresh_rate").trim();
            } catch (RuntimeException e) {
                return; // Shizuku went away meanwhile: the label stays as it was
            }
            runOnUiThread(() -> textviewCurrent.setText(SketchApplication.str(R.string.current_refresh_rate, peak, min)));
        }).start();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
    }
}
