package com.dornevan;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime compiler (Home's "runtime compiler" card): compiles an app ahead of time with ART's
 * package compiler, as the shell user through Shizuku. Activate runs
 * {@code cmd package compile -m MODE [-f] PACKAGE|-a} with the mode of the slider; aggressive dex
 * adds -f (recompile even when up to date); hardcore mode, after a confirmation, targets every
 * package (-a). Warm up compiles from the app's usage profile (speed-profile), crash-proof keeps only
 * verified dex (verify, no compiled code) and reset restores the state after install (--reset).
 */
public class RuntimeCompilerActivity extends AppCompatActivity {

    static final String[] MODES = {"verify", "speed-profile", "speed", "everything"};

    String mode = MODES[2];
    boolean aggressiveDex;
    boolean hardcore;
    String selectedPackage;
    MaterialButton selectedButton;

    HorizontalScrollView appScroll;
    LinearLayout appRow;
    TextView modeLabel;
    TextView status;
    MaterialSwitch hardcoreSwitch;
    final List<View> actionButtons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyIfEnabled(this);
        setContentView(R.layout.runtime_compiler);
        appScroll = findViewById(R.id.rc_app_scroll);
        appRow = findViewById(R.id.rc_app_row);
        modeLabel = findViewById(R.id.rc_mode_label);
        status = findViewById(R.id.rc_status);
        hardcoreSwitch = findViewById(R.id.rc_hardcore);

        int[] ids = {R.id.rc_activate, R.id.rc_warmup, R.id.rc_back, R.id.rc_help, R.id.rc_reset, R.id.rc_crash_proof};
        for (int kind = 0; kind < ids.length; kind++) {
            View button = findViewById(ids[kind]);
            button.setOnClickListener(new RuntimeCompilerClickListener(this, kind));
            if (kind != 2 && kind != 3) actionButtons.add(button);
        }
        ((MaterialSwitch) findViewById(R.id.rc_aggressive_dex)).setOnCheckedChangeListener(new RuntimeCompilerCheckListener(this, 0));
        hardcoreSwitch.setOnCheckedChangeListener(new RuntimeCompilerCheckListener(this, 1));
        Slider slider = findViewById(R.id.rc_mode_slider);
        slider.addOnChangeListener(new SliderChangeListener(this, 2));
        onSeekbarChanged(this, slider, slider.getValue(), false);
        loadApps();
    }

    /** One button per installed app (not system apps), sorted by label. */
    private void loadApps() {
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !info.packageName.equals(getPackageName())) apps.add(info);
        }
        apps.sort(new AppLabelComparator(pm, 1));
        for (ApplicationInfo info : apps) {
            MaterialButton button = new MaterialButton(this, null, com.google.android.material.R.attr.materialButtonOutlinedStyle);
            button.setText(pm.getApplicationLabel(info));
            button.setTag(info.packageName);
            button.setCheckable(true);
            button.setOnClickListener(new MultiClickListener2(this, button, info.packageName, 8));
            appRow.addView(button);
        }
        appScroll.post(new RuntimeCompilerTask(this, 1));
    }

    /** By label ignoring case, then by package name. */
    static int compareAppLabels(PackageManager pm, ApplicationInfo a, ApplicationInfo b) {
        int byLabel = pm.getApplicationLabel(a).toString().compareToIgnoreCase(pm.getApplicationLabel(b).toString());
        return byLabel != 0 ? byLabel : a.packageName.compareTo(b.packageName);
    }

    /** The package argument of the commands: the chosen app, or -a (all) in hardcore mode; null if none. */
    private String target() {
        if (hardcore) return "-a";
        if (selectedPackage == null) {
            Toast.makeText(this, getString(R.string.layout_select_an_app), Toast.LENGTH_SHORT).show();
            return null;
        }
        return selectedPackage;
    }

    private String force() {
        return aggressiveDex ? " -f" : "";
    }

    private void setBusy(boolean busy, String text) {
        for (View button : actionButtons) button.setEnabled(!busy);
        status.setText(text);
    }

    private void showResult(String what, String output) {
        setBusy(false, what + ": " + (output.trim().isEmpty() ? "done" : output.trim()));
    }

    static void onActivateClicked(RuntimeCompilerActivity a, View v) {
        String target = a.target();
        if (target == null) return;
        String command = "cmd package compile -m " + a.mode + a.force() + " " + target;
        a.setBusy(true, "$ " + command);
        new Thread(() -> {
            String output = run(command);
            a.runOnUiThread(new RuntimeCompilerRunnable(a, output, 0));
        }).start();
    }

    static void onWarmupClicked(RuntimeCompilerActivity a, View v) {
        String target = a.target();
        if (target == null) return;
        a.setBusy(true, "Warming up " + target);
        new Thread(new RuntimeCompilerRunnable(a, target, 4)).start();
    }

    static void onBackClicked(RuntimeCompilerActivity a, View v) {
        a.finish();
        a.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
    }

    static void showRuntimeHelpDialog(RuntimeCompilerActivity a, View v) {
        AlertDialog dialog = new MaterialAlertDialogBuilder(a)
                .setTitle(R.string.layout_runtime_compiler)
                .setMessage(R.string.layout_runtime_help)
                .setPositiveButton(android.R.string.ok, new DialogClickListener(8))
                .setNeutralButton(R.string.layout_open_settings, null)
                .show();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new SettingsNavigationListener(a, dialog, 1));
    }

    static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    static void onResetClicked(RuntimeCompilerActivity a, View v) {
        String target = a.target();
        if (target == null) return;
        a.setBusy(true, "Resetting " + target);
        new Thread(new MultiTaskRunnable(a, target, "Reset " + target, 5)).start();
    }

    static void onCrashProofClicked(RuntimeCompilerActivity a, View v) {
        String target = a.target();
        if (target == null) return;
        a.setBusy(true, "Crash-proofing " + target);
        new Thread(new RuntimeCompilerRunnable(a, target, 3)).start();
    }

    static void onAggressiveDexChanged(RuntimeCompilerActivity a, CompoundButton button, boolean checked) {
        a.aggressiveDex = checked;
    }

    /** Hardcore mode compiles every app, so turning it on asks first. */
    static void onHardcoreModeChanged(RuntimeCompilerActivity a, CompoundButton button, boolean checked) {
        if (!checked) {
            a.hardcore = false;
            return;
        }
        if (a.hardcore) return;
        new MaterialAlertDialogBuilder(a)
                .setTitle(R.string.layout_hardcore_mode)
                .setMessage(R.string.we_are_not_responsible_for_any_issue)
                .setPositiveButton(R.string.continue_action, new RuntimeCompilerDialogListener(a, 0))
                .setNegativeButton(R.string.cancel, new RuntimeCompilerDialogListener(a, 1))
                .setCancelable(false)
                .show();
    }

    static void enableHardcoreMode(RuntimeCompilerActivity a, DialogInterface dialog, int which) {
        a.hardcore = true;
        a.status.setText(a.getString(R.string.layout_hardcore_mode));
    }

    static void disableHardcoreMode(RuntimeCompilerActivity a, DialogInterface dialog, int which) {
        a.hardcore = false;
        a.hardcoreSwitch.setChecked(false);
    }

    /** Background thread: the shell's stdout (and stderr) of one command. */
    private static String run(String command) {
        try {
            return ShizukuShellLoader.exec(command + " 2>&1");
        } catch (RuntimeException e) {
            return "Error: " + e.getMessage();
        }
    }

    static void onCompileResult(RuntimeCompilerActivity a, String output) {
        a.showResult("Compile (" + a.mode + ")", output);
    }

    static void onCrashProofResult(RuntimeCompilerActivity a, String output) {
        a.showResult("Crash-proof", output);
    }

    static void onResetResult(RuntimeCompilerActivity a, String output) {
        a.showResult("Reset", output);
    }

    /** Background thread: verify only, so the app runs no compiled code. */
    static void runCrashProofCommand(RuntimeCompilerActivity a, String target) {
        String output = run("cmd package compile -m verify -f " + target);
        a.runOnUiThread(new RuntimeCompilerRunnable(a, output, 1));
    }

    /** Background thread: compile from the app's usage profile. */
    static void runWarmupCommands(RuntimeCompilerActivity a, String target) {
        String output = run("cmd package compile -m speed-profile" + a.force() + " " + target);
        a.warmupOutput = output;
        a.runOnUiThread(new RuntimeCompilerTask(a, 0));
    }

    String warmupOutput = "";

    static void onWarmupComplete(RuntimeCompilerActivity a) {
        a.showResult("Warm-up", a.warmupOutput);
    }

    /** Background thread: back to the state after install. */
    static void runResetCommands(RuntimeCompilerActivity a, String target, String label) {
        String output = run("cmd package compile --reset " + target);
        a.runOnUiThread(new RuntimeCompilerRunnable(a, output, 2));
    }

    static void scrollToFirstButton(RuntimeCompilerActivity a) {
        a.appScroll.scrollTo(0, 0);
    }

    static void onSeekbarChanged(RuntimeCompilerActivity a, Slider slider, float value, boolean fromUser) {
        a.mode = MODES[Math.max(0, Math.min(MODES.length - 1, Math.round(value)))];
        a.modeLabel.setText(a.getString(R.string.layout_compile_mode) + ": " + a.mode);
    }

    /** Chooses the app the actions work on. */
    static void onGameButtonClicked(RuntimeCompilerActivity a, MaterialButton button, String packageName, View v) {
        if (a.selectedButton != null && a.selectedButton != button) a.selectedButton.setChecked(false);
        button.setChecked(true);
        a.selectedButton = button;
        a.selectedPackage = packageName;
        a.appScroll.post(new UiActionRunnable(14, a, button));
    }

    static void centerButtonInViewOnUi(RuntimeCompilerActivity a, View button) {
        a.appScroll.smoothScrollTo(button.getLeft() - (a.appScroll.getWidth() - button.getWidth()) / 2, 0);
    }
}
