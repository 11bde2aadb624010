package com.dornevan;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dornevan.shizuku.ShizukuShell;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import rikka.shizuku.ShizukuRemoteProcess;

/**
 * "Turbo Addons": lists the addons installed under /data/local/tmp/dornevan/plugins (the prefs
 * registry holds one "<folder>.zip" key each), searches them, starts and stops each one with its
 * switch (status and uptime chips), and opens single and batch install, backup, remove-all and
 * each addon's web UI.
 */
public class FlasherActivity extends AppCompatActivity {

    // Members that the addon screen's dispatchers call (part 2)

    /** The install log's lines as FlasherStringRunnable posts them; updateLogView shows them again, FlasherTaskRunnable kind 0 clears them. */
    static final StringBuilder flashLogText = new StringBuilder();
    /** True from an install's start (FlasherTask mode 1) to its end; FlasherTaskRunnable kind 1 clears it. */
    static boolean flashRunning;
    /** The install log overlay last opened (rememberFlashOverlay), for the members given only the activity. */
    View flashOverlay;
    TextView flashLog;
    TextView flashStatus;
    ScrollView flashScroll;
    boolean[] flashDone;
    /** The ZIP that overlay installs and its request code, for a retry (FlasherTask mode 0). */
    Uri flashUri;
    int flashRequest;

    void rememberFlashOverlay(View overlay, boolean[] done, int requestCode, Uri uri) {
        flashOverlay = overlay;
        flashLog = overlay.findViewById(R.id.log_view);
        flashStatus = overlay.findViewById(R.id.textview33);
        flashScroll = overlay.findViewById(R.id.vscroll1);
        flashDone = done;
        flashRequest = requestCode;
        flashUri = uri;
    }

    /** The card of an addon folder, or null when the list no longer shows it. */
    View cardOf(String key) {
        return moduleContainer.findViewWithTag(key);
    }

    /** FlasherErrorRunnable2 kind 0: a worker's failure goes to logcat and into the open install log. */
    static void logException(FlasherActivity a, Exception e) {
        android.util.Log.e("FlasherActivity", "addon action failed", e);
        logError(a, String.valueOf(e.getMessage()));
    }

    /** FlasherErrorRunnable2 other kinds: a failed action, logged and shown as a toast. */
    static void showFlashException(FlasherActivity a, Exception e) {
        android.util.Log.e("FlasherActivity", "addon action failed", e);
        com.google.android.gms.internal.ads.AppHelpers.toast(R.string.error, new Object[]{e.getMessage()}, a, Toast.LENGTH_SHORT);
    }

    /**
     * FlasherLayoutRunnable kind 0: an install script ended with this exit code. Its line goes to
     * the log, the title says Installed or Failed, the progress view goes, and done[0] lets the
     * overlay's back button close it.
     */
    static void updateLogAndScroll(FlasherActivity a, TextView log, int exitCode, TextView title, View progress, ScrollView scroll, boolean[] done, View root) {
        setTextDisplay(log, "Exit code: " + exitCode);
        a.setFlashStatus(title, exitCode == 0 ? "Installed" : "Failed");
        a.setScreenOn(false);
        progress.setVisibility(View.GONE);
        scrollLogDown(scroll);
        done[0] = true;
        flashRunning = false;
    }

    /** FlasherLayoutRunnable other kinds: the same end on an overlay that was hidden meanwhile, shown again on top. */
    static void showSection(FlasherActivity a, TextView log, int exitCode, TextView title, View progress, ScrollView scroll, boolean[] done, View root) {
        root.setVisibility(View.VISIBLE);
        root.bringToFront();
        updateLogAndScroll(a, log, exitCode, title, progress, scroll, done, root);
    }

    /** FlasherLayoutTask kind 0: an uptime answer on a card's chips and switch (applyChipState), then its rows. */
    static void applyRunningState(LinearLayout runningRow, LinearLayout stoppedRow, Chip status, Chip uptime, FlasherActivity a, String key, String output, boolean showRunning, boolean showStopped) {
        a.applyChipState(status, uptime, output, key);
        applyChipLayouts(runningRow, stoppedRow, status, uptime, a, key, output, showRunning, showStopped);
    }

    /** FlasherLayoutTask other kinds: of a card's two rows, only the one for its state shows, if its flag allows. */
    static void applyChipLayouts(LinearLayout runningRow, LinearLayout stoppedRow, Chip status, Chip uptime, FlasherActivity a, String key, String output, boolean showRunning, boolean showStopped) {
        boolean running = output != null && output.startsWith("RUNNING");
        runningRow.setVisibility(running && showRunning ? View.VISIBLE : View.GONE);
        stoppedRow.setVisibility(!running && showStopped ? View.VISIBLE : View.GONE);
    }

    /** FlasherLogRunnable2 kind 0: a count of addons, with the empty hint shown only at 0. */
    static void setTextWithInt(TextView countView, int count, TextView emptyHint) {
        countView.setText(count == 1 ? "1 addon" : count + " addons");
        emptyHint.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    /** FlasherLogRunnable2 other kinds: a search's count, with a no-match hint at 0. */
    static void updateTextWithInt(TextView countView, int count, TextView emptyHint) {
        countView.setText(count + " found");
        emptyHint.setText("No addon matches the search");
        emptyHint.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    /** FlasherLongClickListener kind 0: a long press on a card opens its info dialog. */
    static boolean isChipSelectionValid(FlasherActivity a, TextView name, Chip author, Chip status, Chip uptime, TextView description, String folder, View card) {
        a.showModuleInfo(card, folder);
        return true;
    }

    /** FlasherLongClickListener other kinds: a long press on a chip searches the list for its text (TextWatcherDispatcher). */
    static boolean isFilterChipChecked(FlasherActivity a, TextView name, Chip author, Chip status, Chip uptime, TextView description, String folder, View chip) {
        a.searchPanel.setVisibility(View.VISIBLE);
        a.searchInput.setText(((TextView) chip).getText());
        return true;
    }

    /** FlasherPathClickListener kind 0: the files of an addon folder, listed in a dialog. */
    static void onPathClicked(FlasherActivity a, String[] files, String path, View view) {
        new MaterialAlertDialogBuilder(new ContextThemeWrapper(a, R.style.AppTheme_DialogOverlay))
                .setTitle(path)
                .setItems(files, null)
                .setPositiveButton("Close", new DialogClickListener(4))
                .show();
    }

    /**
     * FlasherPathClickListener other kinds: one of the addon's files, picked from the list, runs
     * with sh in its folder through Shizuku; its output fills a dialog (FlasherProcessCallback 1).
     */
    static void onModuleSelected(FlasherActivity a, String[] files, String path, View view) {
        ContextThemeWrapper themed = new ContextThemeWrapper(a, R.style.AppTheme_DialogOverlay);
        new MaterialAlertDialogBuilder(themed).setTitle("Run a script").setItems(files, (d, which) -> {
            TextView output = new TextView(themed);
            output.setPadding(48, 24, 48, 0);
            output.setTextIsSelectable(true);
            output.setText("Running...");
            new MaterialAlertDialogBuilder(themed).setTitle(files[which]).setView(output).setPositiveButton("Close", new DialogClickListener(4)).show();
            String cmd = "cd '" + path.replace("'", "'\\''") + "' && sh '" + files[which].replace("'", "'\\''") + "' 2>&1";
            new Thread(() -> com.dornevan.shizuku.ShizukuShell.runCommandArgs(new String[]{"sh", "-c", cmd}, new FlasherProcessCallback(a, output, 1))).start();
        }).show();
    }

    /** FlasherProcessCallback action 0, on the shell's thread: a module.prop read again; its description goes to the view. */
    static void refreshModuleInfo(FlasherActivity a, TextView view, String output) {
        String description = null;
        for (String line : output.split("\n")) {
            if (description == null && line.startsWith("description=")) {
                description = line.substring(12).trim();
            }
        }
        a.runOnUiThread(new FlasherTextRunnable(view, description, 0));
    }

    /** FlasherProcessCallback other actions, on the shell's thread: a command's output into the view. */
    static void showProcessOutput(FlasherActivity a, TextView view, String output) {
        a.runOnUiThread(() -> setTextStatus(view, output.trim().isEmpty() ? "(no output)" : output.trim()));
    }

    /** FlasherProcessCallback2 mode 0, on the shell's thread: an uptime answer, to the card on the UI thread. */
    static void onChipSwitchChanged(Chip status, Chip uptime, MaterialSwitch moduleSwitch, FlasherActivity a, String key, String output) {
        a.runOnUiThread(new FlasherSwitchRunnable(a, status, key, uptime, output, moduleSwitch, 0));
    }

    /** FlasherProcessCallback2 other modes, on the shell's thread: a start or stop command's output, to the UI thread. */
    static void onChipSwitchResult(Chip status, Chip uptime, MaterialSwitch moduleSwitch, FlasherActivity a, String key, String output) {
        a.runOnUiThread(new FlasherSwitchRunnable(a, status, key, uptime, output, moduleSwitch, 1));
    }

    /** FlasherSwitchRunnable action 0: an uptime answer on the addon's card, as FlasherErrorRunnable3 branch 1 does. */
    static void onChipStatusChanged(Chip status, Chip uptime, MaterialSwitch moduleSwitch, FlasherActivity a, String key, String output) {
        View card = a.cardOf(key);
        if (card != null && status.isAttachedToWindow()) {
            syncChipVisualsAndPersist(card, status, moduleSwitch, a, key, output);
        }
    }

    /** FlasherSwitchRunnable other actions: a start or stop command ended; its error is shown, then the state is asked again. */
    static void onChipLaunchChanged(Chip status, Chip uptime, MaterialSwitch moduleSwitch, FlasherActivity a, String key, String output) {
        int err = output == null ? -1 : output.indexOf("[err] ");
        if (err >= 0) {
            com.google.android.gms.internal.ads.AppHelpers.toast(R.string.failed_2, new Object[]{output.substring(err + 6).split("\n")[0]}, a, Toast.LENGTH_SHORT);
        }
        TurboLauncher.getModuleUptimeSeconds(key, answer -> onChipSwitchChanged(status, uptime, moduleSwitch, a, key, answer));
    }

    /** The addon's name as its card shows it, else its folder. */
    String nameOf(String key) {
        View card = cardOf(key);
        return card == null ? key : ((TextView) card.findViewById(R.id.mod_name)).getText().toString();
    }

    /** FlasherProcessResultCallback mode 0, on the shell's thread: a switch command's outcome as a toast naming the addon. */
    static void onSwitchToggledWithName(FlasherActivity a, String key, boolean start, String output) {
        a.runOnUiThread(() -> {
            boolean failed = output != null && output.contains("[err] ");
            String message = a.nameOf(key) + (failed ? " could not be " : " ") + (start ? "started" : "stopped");
            android.widget.Toast.makeText(a, message, android.widget.Toast.LENGTH_SHORT).show();
        });
    }

    /** FlasherProcessResultCallback mode 1: the card's switch shows the asked state, or goes back when the command failed. */
    static void updateSwitchStatus(FlasherActivity a, String key, boolean start, String output) {
        a.runOnUiThread(() -> {
            View card = a.cardOf(key);
            if (card == null) {
                return;
            }
            MaterialSwitch moduleSwitch = card.findViewById(R.id.module_switch);
            boolean failed = output != null && output.contains("[err] ");
            a.syncingSwitch = true;
            moduleSwitch.setChecked(failed != start);
            a.syncingSwitch = false;
            moduleSwitch.setEnabled(true);
        });
    }

    /** FlasherProcessResultCallback mode 2: an uptime answer after a switch; a state other than the asked one is told, then shown. */
    static void onSwitchStateResult(FlasherActivity a, String key, boolean start, String output) {
        boolean running = output != null && output.startsWith("RUNNING");
        if (running != start) {
            a.runOnUiThread(() -> android.widget.Toast.makeText(a, a.nameOf(key) + (start ? " stopped at once" : " is still running"), android.widget.Toast.LENGTH_SHORT).show());
        }
        onSwitchStateUpdated(a, key, start, output);
    }

    /** FlasherProcessResultCallback mode 3: a switch command's outcome as a line of the open install log. */
    static void onSwitchResult(FlasherActivity a, String key, boolean start, String output) {
        a.runOnUiThread(new FlasherStringRunnable(a, "[ " + key + " ] " + (start ? "start: " : "stop: ") + (output == null || output.trim().isEmpty() ? "done" : output.trim()), 1));
    }

    /** FlasherProcessResultCallback other modes: an uptime answer on the card, its switch and its poller. */
    static void onSwitchStateUpdated(FlasherActivity a, String key, boolean start, String output) {
        a.runOnUiThread(() -> {
            View card = a.cardOf(key);
            if (card != null) {
                syncChipVisualsAndPersist(card, card.findViewById(R.id.chip_status), card.findViewById(R.id.module_switch), a, key, output);
            }
        });
    }

    /** FlasherRunnable mode 0: an install step threw. The error goes under the log, the title says Failed, both buttons work again. */
    static void handleFailure(FlasherActivity a, Exception e, TextView title, ScrollView scroll, boolean[] done, ViewGroup logContainer, com.google.android.material.button.MaterialButton primary, com.google.android.material.button.MaterialButton secondary) {
        TextView line = new TextView(a);
        setTextError(line, String.valueOf(e.getMessage()));
        logContainer.addView(line);
        a.setFlashStatus(title, "Failed");
        a.setScreenOn(false);
        primary.setEnabled(true);
        secondary.setEnabled(true);
        scrollLogDown(scroll);
        done[0] = true;
        flashRunning = false;
    }

    /** The log TextView a ScrollView holds (mod_back's vscroll1 holds log_view). */
    private static TextView logIn(ScrollView scroll) {
        return (TextView) scroll.getChildAt(0);
    }

    /** Scrolls the log so that its first line holding text is at the top; false when there is none. */
    private static boolean scrollToLine(ScrollView scroll, String text) {
        TextView log = logIn(scroll);
        int at = log.getText().toString().indexOf(text);
        if (at < 0 || log.getLayout() == null) {
            return false;
        }
        scroll.smoothScrollTo(0, log.getTop() + log.getLayout().getLineTop(log.getLayout().getLineForOffset(at)));
        return true;
    }

    /** FlasherScrollTask kind 0: a line added to the log, which follows it down. */
    static void onLogScrolled(FlasherActivity a, String text, ScrollView scroll) {
        setTextDisplay(logIn(scroll), text);
        scrollLogDown(scroll);
    }

    /** FlasherScrollTask kind 1: the log starts again with this line, at its top. */
    static void onLogCleared(FlasherActivity a, String text, ScrollView scroll) {
        resetTextView(logIn(scroll));
        setTextDisplay(logIn(scroll), text);
        scroll.scrollTo(0, 0);
    }

    /** FlasherScrollTask kind 2: the log goes to an addon's "[ name ]" heading (backup and batch logs write them). */
    static void scrollToSection(FlasherActivity a, String text, ScrollView scroll) {
        scrollToLine(scroll, "[ " + text + " ]");
    }

    /** FlasherScrollTask kind 3: the log goes to the first line holding the text. */
    static void scrollToEntry(FlasherActivity a, String text, ScrollView scroll) {
        scrollToLine(scroll, text);
    }

    /** FlasherScrollTask other kinds: the kept install log shown again in this log (after the screen was made anew), then the line. */
    static void updateLogView(FlasherActivity a, String text, ScrollView scroll) {
        logIn(scroll).setText(flashLogText);
        if (text != null && !text.isEmpty()) {
            setTextDisplay(logIn(scroll), text);
        }
        scrollLogDown(scroll);
    }

    /** FlasherStringRunnable kind 0: an error line in the open install log (and the kept copy). */
    static void logError(FlasherActivity a, String text) {
        if (a.flashLog != null) {
            flashLogText.append("Error: ").append(text).append('\n');
            setTextError(a.flashLog, text);
            scrollLogDown(a.flashScroll);
        }
    }

    /** FlasherStringRunnable kind 1: a plain line in the open install log (and the kept copy). */
    static void onFlashLogPosted(FlasherActivity a, String text) {
        if (a.flashLog != null) {
            flashLogText.append(text).append('\n');
            setTextDisplay(a.flashLog, text);
            scrollLogDown(a.flashScroll);
        }
    }

    /** FlasherStringRunnable other kinds: the open install overlay's title. */
    static void onStatusReceived(FlasherActivity a, String text) {
        if (a.flashStatus != null) {
            a.setFlashStatus(a.flashStatus, text);
        }
    }

    /** FlasherTask mode 0: the last ZIP installs again, in a new overlay, once the last install is over. */
    static void onFlashRetry(FlasherActivity a) {
        if (a.flashUri == null || !a.flashDone[0]) {
            return;
        }
        ((ViewGroup) a.flashOverlay.getParent()).removeView(a.flashOverlay);
        a.onActivityResult(a.flashRequest, RESULT_OK, new Intent().setData(a.flashUri));
    }

    /** FlasherTask mode 1: an install starts in the open overlay: title, screen kept on, progress shown, kept log cleared. */
    static void onFlashStart(FlasherActivity a) {
        flashRunning = true;
        clearFlashLog();
        a.setFlashStatus(a.flashStatus, "Installing...");
        a.setScreenOn(true);
        a.setProgressVisible(a.flashOverlay, true);
    }

    /** FlasherTask other modes: a ZIP handed to the screen in its intent installs as a single addon, unless one is installing. */
    static void handlePendingFlash(FlasherActivity a) {
        Uri uri = a.getIntent().getData();
        if (uri != null && !flashRunning) {
            a.getIntent().setData(null);
            a.onActivityResult(REQUEST_SINGLE_ZIP, RESULT_OK, new Intent().setData(uri));
        }
    }

    /** FlasherTaskRunnable kind 0. */
    static void clearFlashLog() {
        flashLogText.setLength(0);
    }

    /** FlasherTaskRunnable kind 1: no install counts as running and the kept log is gone. */
    static void resetFlashState() {
        flashRunning = false;
        clearFlashLog();
    }

    /** FlasherToggleClickListener kind 0: a tap on a card's status chip starts or stops the addon through its switch. */
    static void onCardActionClick(FlasherActivity a, Chip status, String key, Chip uptime, MaterialSwitch moduleSwitch, View view) {
        if (moduleSwitch.isEnabled()) {
            moduleSwitch.toggle();
        }
    }

    /** FlasherToggleClickListener other kinds: a chip's menu: start or stop, and a fresh status. */
    static void onChipMenuClick(FlasherActivity a, Chip status, String key, Chip uptime, MaterialSwitch moduleSwitch, View view) {
        android.widget.PopupMenu menu = new android.widget.PopupMenu(a, view);
        menu.getMenu().add(0, 1, 0, moduleSwitch.isChecked() ? "Stop" : "Start").setEnabled(moduleSwitch.isEnabled());
        menu.getMenu().add(0, 2, 1, "Refresh status");
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                moduleSwitch.toggle();
            } else {
                refreshChipStatusLater(status, uptime, a, key, a.statePrefs.getString(key, "STOPPED"));
            }
            return true;
        });
        menu.show();
    }

    /** FlasherViewRunnable mode 0: a status panel shows the message; its anchor waits (disabled) meanwhile. */
    static void updateStatusPanel(View anchor, String message, TextView statusText, View statusPanel) {
        statusText.setText(message);
        statusPanel.setVisibility(View.VISIBLE);
        anchor.setEnabled(false);
    }

    /** FlasherViewRunnable other modes: the panel goes, the last message stays in its text, the anchor works again. */
    static void hideStatusPanel(View anchor, String message, TextView statusText, View statusPanel) {
        statusText.setText(message);
        statusPanel.setVisibility(View.GONE);
        anchor.setEnabled(true);
    }

    /** FlasherViewTask mode 0: an addon's last known state in a status view; its action view works only while it runs. */
    static void updateStatusViews(FlasherActivity a, String key, View actionView, TextView statusView, View anchor) {
        boolean running = a.statePrefs.getString(key, "STOPPED").startsWith("RUNNING");
        statusView.setText(running ? "Running" : "Stopped");
        actionView.setEnabled(running);
    }

    /** FlasherViewTask other modes: the state is asked anew and kept, then shown (mode 0). */
    static void refreshStatusViews(FlasherActivity a, String key, View actionView, TextView statusView, View anchor) {
        TurboLauncher.getModuleUptimeSeconds(key, output -> {
            a.statePrefs.edit().putString(key, output).apply();
            a.runOnUiThread(new FlasherViewTask(a, key, actionView, statusView, anchor, 0));
        });
    }

    /** LayoutListener mode 0: the icon is centred on the row's height (a layout pass changes it only when it is off). */
    static void alignIconView(LinearLayout row, android.widget.ImageView icon) {
        float y = (row.getHeight() - icon.getHeight()) / 2f - icon.getTop();
        if (icon.getTranslationY() != y) {
            icon.setTranslationY(y);
        }
    }

    /** LayoutListener other modes: the icon is a square as high as the row. */
    static void setModuleIconView(LinearLayout row, android.widget.ImageView icon) {
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        int side = row.getHeight();
        if (side > 0 && (params.width != side || params.height != side)) {
            params.width = side;
            params.height = side;
            icon.setLayoutParams(params);
        }
    }

    /** ViewRemovalDialogListener mode 0: the view fades out of its container. */
    static void confirmViewRemoval(ViewGroup container, View view, DialogInterface dialog, int which) {
        dialog.dismiss();
        view.animate().alpha(0f).setDuration(150).withEndAction(() -> container.removeView(view)).start();
    }

    /** ViewRemovalDialogListener mode 1: the view stays, fully shown. */
    static void cancelViewRemoval(ViewGroup container, View view, DialogInterface dialog, int which) {
        dialog.dismiss();
        view.setAlpha(1f);
    }

    /** MultiActionClickListener mode 3: a text (a log, a path) goes to the clipboard. */
    static void onTextClicked(FlasherActivity a, TextView textView, View view) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) a.getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("Turbo Addons", textView.getText()));
        android.widget.Toast.makeText(a, "Copied", android.widget.Toast.LENGTH_SHORT).show();
    }

    /** MultiClickListener2 kind 4: a group opens or closes; the clicked arrow turns with it. */
    static void onGroupToggleClick(FlasherActivity a, boolean[] expanded, ViewGroup group, View arrow) {
        expanded[0] = !expanded[0];
        group.setVisibility(expanded[0] ? View.VISIBLE : View.GONE);
        arrow.animate().rotation(expanded[0] ? 180f : 0f).setDuration(150).start();
    }

    /** MultiClickListener2 kind 5: the backup sheet's confirm; with its box ticked the backup starts (DialogClickListener2 kind 0). */
    static void onBackupConfirmed(FlasherActivity a, android.widget.CheckBox confirmBox, com.google.android.material.bottomsheet.BottomSheetDialog sheet, View view) {
        if (!confirmBox.isChecked()) {
            confirmBox.setError("Tick to confirm");
            return;
        }
        sheet.dismiss();
        new DialogClickListener2(new FlasherBackupClickListener(a, new FlasherFabMenu(a), 1), 0).onClick(sheet, DialogInterface.BUTTON_POSITIVE);
    }

    /** SwitchRunnable kind 0: each button works only while its chip is checked. */
    static void applyChipButtonPair(Chip firstChip, com.google.android.material.button.MaterialButton firstButton, Chip secondChip, com.google.android.material.button.MaterialButton secondButton) {
        firstButton.setEnabled(firstChip.isChecked());
        secondButton.setEnabled(secondChip.isChecked());
    }

    /** SwitchRunnable kind 1: a file of an app's private folder, read with run-as through Shizuku, into the log (FlasherScrollTask 0). */
    static void fetchSavViaRunAs(FlasherActivity a, String packageName, String path, ScrollView scroll) {
        String cmd = "run-as '" + packageName.replace("'", "'\\''") + "' cat '" + path.replace("'", "'\\''") + "'";
        new Thread(() -> com.dornevan.shizuku.ShizukuShell.runCommandArgs(new String[]{"sh", "-c", cmd},
                output -> a.runOnUiThread(new FlasherScrollTask(a, output.trim(), scroll, 0)))).start();
    }

    /** MultiTaskRunnable kind 3: an addon install's result as a toast; the list loads again. */
    static void onFlashResult(FlasherActivity a, String name, String output) {
        boolean failed = output == null || output.contains("[err] ") || output.contains("Failed");
        android.widget.Toast.makeText(a, failed ? SketchApplication.str(R.string.failed_2, name) : name + " installed", android.widget.Toast.LENGTH_SHORT).show();
        a.loadModules();
    }

    /** ProcessCompleteListener mode 1, on the shell's thread: an uptime answer for the card that holds this status chip. */
    static void syncChipCardState(FlasherActivity a, Chip status, String result) {
        a.runOnUiThread(() -> {
            for (android.view.ViewParent p = status.getParent(); p instanceof View; p = p.getParent()) {
                if (((View) p).getTag() instanceof String) {
                    View card = (View) p;
                    syncChipVisualsAndPersist(card, status, card.findViewById(R.id.module_switch), a, (String) card.getTag(), result);
                    return;
                }
            }
        });
    }

    /** ScrollPrefsRunnable: the log's follow-the-end setting is kept; when on, the log goes to its end. */
    static void updateScrollState(FlasherActivity a, boolean follow, ScrollView scroll) {
        a.getSharedPreferences("turbo_addons_ui", MODE_PRIVATE).edit().putBoolean("follow_log", follow).apply();
        if (follow) {
            scrollLogDown(scroll);
        }
    }

    /** ScrollTaskRunnable mode 0: a log starts at its top. */
    static void scrollLogOnStart(FlasherActivity a, ScrollView scroll) {
        scroll.setVisibility(View.VISIBLE);
        scroll.scrollTo(0, 0);
    }

    /** ScrollTaskRunnable mode 1: the work is done: the log shows its end and the screen may sleep. */
    static void scrollLogOnDone(FlasherActivity a, ScrollView scroll) {
        scrollLogDown(scroll);
        a.setScreenOn(false);
    }

    /** ScrollTaskRunnable mode 2: a new line follows the log's end only with the follow setting on (updateScrollState). */
    static void scrollLogOnProgress(FlasherActivity a, ScrollView scroll) {
        if (a.getSharedPreferences("turbo_addons_ui", MODE_PRIVATE).getBoolean("follow_log", true)) {
            scrollLogDown(scroll);
        }
    }

    /** ScrollTaskRunnable mode 3. */
    static void hideScroll(FlasherActivity a, ScrollView scroll) {
        scroll.setVisibility(View.GONE);
    }

    /** ScrollTaskRunnable mode 4: an empty log at its top. */
    static void resetScroll(FlasherActivity a, ScrollView scroll) {
        resetTextView(logIn(scroll));
        scroll.scrollTo(0, 0);
    }

    /** ScrollTaskRunnable mode 5: after the log's text was replaced it keeps its place, within the new length. */
    static void scrollLogOnRefresh(FlasherActivity a, ScrollView scroll) {
        int y = scroll.getScrollY();
        scroll.post(() -> scroll.scrollTo(0, Math.min(y, Math.max(0, logIn(scroll).getHeight() - scroll.getHeight()))));
    }

    /** ScrollTaskRunnable mode 6: a smooth scroll to the log's end. */
    static void scrollLogOnUpdate(FlasherActivity a, ScrollView scroll) {
        scroll.post(() -> scroll.smoothScrollTo(0, logIn(scroll).getBottom()));
    }

    /** Batch picker request code (FlasherBackupClickListener mode 0). */
    static final int REQUEST_BATCH_ZIP = 7070;
    /** Single-addon picker request code (the Install button). */
    static final int REQUEST_SINGLE_ZIP = 7071;
    /** The Shizuku manager app, opened from the "Shizuku not running" dialog. */
    static final String SHIZUKU_PACKAGE = "moe.shizuku.privileged.api";
    /** The scripts an addon may run, in PluginBatchInstaller's order; a switch starts the first found. */
    static final String START_SCRIPTS = "run.sh Run.sh RUN.sh action.sh Action.sh ACTION.sh activate.sh Activate.sh ACTIVATE.sh install.sh Install.sh INSTALL.sh customize.sh Customize.sh CUSTOMIZE.sh";

    /** [0] is true once the backup overlay's work has finished, so its back button closes it at once. */
    public final boolean[] isBackupDone = {true};
    /** Installed-addon registry: "<folder>.zip" -> true. */
    SharedPreferences modulePrefs;
    /** Last uptime answer per addon folder ("RUNNING <seconds>" or "STOPPED"), shown until a new one comes. */
    SharedPreferences statePrefs;
    View searchPanel;
    View fabBatch;
    View fabBackup;
    LinearLayout moduleContainer;
    /** The backups the backup dialog's Restore lists (FlasherClickListener3). */
    LinearLayout backupList;
    TextView emptyView;
    TextInputEditText searchInput;
    /** One uptime poller per running addon folder, posting ModuleUptimeRunnable every 10 s. */
    final Map<String, Handler> uptimePollers = new HashMap<>();
    /** True while a card's switch is set to match a status, so its listener starts or stops nothing. */
    boolean syncingSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flasher);
        modulePrefs = getSharedPreferences("turbo_addons", MODE_PRIVATE);
        statePrefs = getSharedPreferences("turbo_addons_state", MODE_PRIVATE);
        searchPanel = findViewById(R.id.search_panel);
        fabBatch = findViewById(R.id.fab_batch);
        fabBackup = findViewById(R.id.fab_backup);
        moduleContainer = findViewById(R.id.module_container);
        emptyView = findViewById(R.id.empty_text);
        backupList = findViewById(R.id.backup_list);
        backupList.setOnClickListener(new FlasherClickListener3(this, backupList, 1));
        searchInput = findViewById(R.id.edittext1);
        findViewById(R.id.menu_btn).setOnClickListener(new FlasherMenuClickListener(this, 0));
        findViewById(R.id.back_btn).setOnClickListener(new FlasherMenuClickListener(this, 1));
        findViewById(R.id.search_btn).setOnClickListener(new FlasherMenuClickListener(this, 2));
        findViewById(R.id.search_close).setOnClickListener(new FlasherMenuClickListener(this, 3));
        findViewById(R.id.install_btn).setOnClickListener(new FlasherButtonListener(this, 0));
        searchInput.addTextChangedListener(new TextWatcherDispatcher(this, 1));
        FlasherFabMenu fabMenu = new FlasherFabMenu(this);
        findViewById(R.id.fab_main).setOnClickListener(v -> fabMenu.run());
        fabBatch.setOnClickListener(new FlasherBackupClickListener(this, fabMenu, 0));
        fabBackup.setOnClickListener(new FlasherBackupClickListener(this, fabMenu, 1));
        loadModules();
    }

    @Override
    protected void onDestroy() {
        for (String key : new ArrayList<>(uptimePollers.keySet())) {
            stopUptimePoller(key);
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the cards from the registry: each card is added at once under its folder name, then
     * a worker reads its module.prop through Shizuku and posts the texts (FlasherTextRunnable) and
     * a status refresh (FlasherChipTask mode 0).
     */
    void loadModules() {
        for (String key : new ArrayList<>(uptimePollers.keySet())) {
            stopUptimePoller(key);
        }
        moduleContainer.removeAllViews();
        if (!ShizukuShellLoader.isShizukuAvailable()) {
            setTextStatus(emptyView, SketchApplication.str(R.string.shizuku_not_running));
            showShizukuDialog();
            return;
        }
        ArrayList<String> folders = new ArrayList<>();
        for (String key : modulePrefs.getAll().keySet()) {
            if (key.endsWith(".zip")) {
                folders.add(key.substring(0, key.length() - 4));
            }
        }
        java.util.Collections.sort(folders, String.CASE_INSENSITIVE_ORDER);
        if (folders.isEmpty()) {
            setTextStatus(emptyView, "No addons installed yet.\nTap Install, or + to batch install.");
            return;
        }
        setTextStatus(emptyView, "Loading " + folders.size() + " addons...");
        ArrayList<View> cards = new ArrayList<>();
        for (String folder : folders) {
            cards.add(addModuleCard(folder));
        }
        new Thread(() -> {
            for (int i = 0; i < folders.size(); i++) {
                fillModuleCard(cards.get(i), folders.get(i));
            }
            runOnUiThread(new LogWriteRunnable(emptyView, 3));
            // The new cards are all shown, so a query typed before the reload is cleared.
            runOnUiThread(new LogWriteRunnable(searchInput, 2));
        }).start();
    }

    /** Reads the addon's module.prop ("key=value" lines; the first value of a key wins). */
    private static Map<String, String> readModuleProps(String folder) throws Exception {
        Map<String, String> props = new HashMap<>();
        ShizukuRemoteProcess p = ShizukuShell.newProcessViaReflection(new String[]{"sh", "-c", "file=$(find '/data/local/tmp/dornevan/plugins/" + folder.replace("'", "'\\''") + "' -type f -name 'module.prop' 2>/dev/null | head -1); [ -n \"$file\" ] && cat \"$file\""});
        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            int eq = line.indexOf('=');
            if (eq > 0 && !props.containsKey(line.substring(0, eq).trim())) {
                props.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        p.waitFor();
        return props;
    }

    /** A card under its folder name, tagged with the folder; texts and status come later. */
    private View addModuleCard(String folder) {
        View card = getLayoutInflater().inflate(R.layout.flasher_module, moduleContainer, false);
        card.setTag(folder);
        ((TextView) card.findViewById(R.id.mod_name)).setText(folder);
        card.findViewById(R.id.web_ui_btn).setOnClickListener(new FlasherClickListener(this, folder, 0));
        Chip status = card.findViewById(R.id.chip_status);
        Chip author = card.findViewById(R.id.chipAuthor);
        card.setOnLongClickListener(new FlasherLongClickListener(this, card.findViewById(R.id.mod_name), author, status, card.findViewById(R.id.chip_uptime), card.findViewById(R.id.description_value), folder, 0));
        author.setOnLongClickListener(new FlasherLongClickListener(this, card.findViewById(R.id.mod_name), author, status, card.findViewById(R.id.chip_uptime), card.findViewById(R.id.description_value), folder, 1));
        ((MaterialSwitch) card.findViewById(R.id.module_switch)).setOnCheckedChangeListener(new FlasherCheckListener(this, folder, 0));
        moduleContainer.addView(card);
        return card;
    }

    /** Worker side of a card: its texts through FlasherTextRunnable, then its status refresh. */
    private void fillModuleCard(View card, String folder) {
        TextView descView = card.findViewById(R.id.description_value);
        try {
            Map<String, String> props = readModuleProps(folder);
            String name = props.get("name");
            runOnUiThread(new FlasherTextRunnable((TextView) card.findViewById(R.id.mod_name), name == null || name.isEmpty() ? folder : name, 1));
            String version = props.get("version");
            runOnUiThread(new FlasherTextRunnable((TextView) card.findViewById(R.id.mod_version), version == null ? "" : "Version " + version, 0));
            runOnUiThread(new FlasherTextRunnable(descView, props.get("description"), 0));
            String author = props.get("author");
            runOnUiThread(new FlasherTextRunnable((TextView) card.findViewById(R.id.chipAuthor), author == null || author.isEmpty() ? "Unknown" : author, 2));
            if (props.isEmpty()) {
                runOnUiThread(new FlasherTextRunnable(descView, "No module.prop found", 7));
            }
        } catch (Exception e) {
            runOnUiThread(new FlasherTextRunnable(descView, "module.prop unreadable: " + e.getMessage(), 8));
        }
        Chip status = card.findViewById(R.id.chip_status);
        status.post(new FlasherChipTask(status, (Chip) card.findViewById(R.id.chip_uptime), this, folder, statePrefs.getString(folder, "STOPPED")));
    }

    /** Long press on a card: the addon's folder and texts, closed by DialogClickListener kind 4. */
    private void showModuleInfo(View card, String folder) {
        String message = "Folder  : /data/local/tmp/dornevan/plugins/" + folder
                + "\n" + ((TextView) card.findViewById(R.id.mod_version)).getText()
                + "\nAuthor  : " + ((TextView) card.findViewById(R.id.chipAuthor)).getText()
                + "\nStatus  : " + ((TextView) card.findViewById(R.id.chip_status)).getText()
                + "\n\n" + ((TextView) card.findViewById(R.id.description_value)).getText();
        new MaterialAlertDialogBuilder(new ContextThemeWrapper(this, R.style.AppTheme_DialogOverlay))
                .setTitle(((TextView) card.findViewById(R.id.mod_name)).getText())
                .setMessage(message)
                .setPositiveButton("Close", new DialogClickListener(4))
                .show();
    }

    /**
     * A card's switch: on starts the first script of START_SCRIPTS found in the addon's folder,
     * detached, by its full path (so TurboLauncher's uptime query finds it); off kills every
     * process whose command line holds the folder ("[/]" keeps pkill off its own shell). Then the
     * state is asked again and FlasherErrorRunnable3 branch 1 brings the card in line.
     */
    void toggleModule(View card, Chip status, MaterialSwitch moduleSwitch, String folder, boolean start) {
        moduleSwitch.setEnabled(false);
        status.setText(start ? "Starting..." : "Stopping...");
        String dir = "/data/local/tmp/dornevan/plugins/" + folder.replace("'", "'\\''");
        String cmd = start
                ? "for name in " + START_SCRIPTS + "; do s=$(find '" + dir + "' -name \"$name\" -type f 2>/dev/null | head -1); [ -n \"$s\" ] && break; done; [ -n \"$s\" ] && cd '" + dir + "' && (nohup sh \"$s\" >/dev/null 2>&1 &)"
                : "pkill -f '[/]" + dir.substring(1) + "/'";
        new Thread(() -> {
            try {
                ShizukuShellLoader.exec(cmd);
            } catch (Exception e) {
                // The state asked next still brings the switch back in line.
                runOnUiThread(new FlasherErrorRunnable2(this, e, 1));
            }
            TurboLauncher.getModuleUptimeSeconds(folder, output -> runOnUiThread(new FlasherErrorRunnable3(this, status, folder, moduleSwitch, card, output, 1)));
        }).start();
    }

    /** FlasherChipTask mode 0: shows the last known state until a fresh uptime answer (FlasherResultListener mode 0). */
    static void refreshChipStatusLater(Chip status, Chip uptime, FlasherActivity activity, String key, String lastStatus) {
        if (!status.isAttachedToWindow()) {
            return;
        }
        status.setText(lastStatus != null && lastStatus.startsWith("RUNNING") ? "Running" : "Stopped");
        uptime.setVisibility(View.GONE);
        TurboLauncher.getModuleUptimeSeconds(key, new FlasherResultListener(status, uptime, activity, key));
    }

    /** FlasherResultListener mode 0, on the shell's thread: the answer goes to the addon's card on the UI thread. */
    static void refreshChipStatusStatic(Chip status, Chip uptime, FlasherActivity activity, String key, String output) {
        activity.runOnUiThread(() -> {
            // A chip gone from the window belongs to a list that was reloaded since.
            if (!status.isAttachedToWindow()) {
                return;
            }
            View card = activity.moduleContainer.findViewWithTag(key);
            if (card == null) {
                activity.applyChipState(status, uptime, output, key);
                return;
            }
            syncChipVisualsAndPersist(card, status, card.findViewById(R.id.module_switch), activity, key, output);
        });
    }

    /**
     * FlasherErrorRunnable3 branch 1, on the UI thread: a card's chips, switch and saved state
     * (applyChipState) and its uptime poller follow an uptime answer; the switch can be moved again.
     */
    static void syncChipVisualsAndPersist(View card, Chip status, MaterialSwitch moduleSwitch, FlasherActivity activity, String key, String result) {
        Chip uptime = card.findViewById(R.id.chip_uptime);
        activity.applyChipState(status, uptime, result, key);
        moduleSwitch.setEnabled(true);
        if (result == null || !result.startsWith("RUNNING")) {
            activity.stopUptimePoller(key);
        } else if (!activity.uptimePollers.containsKey(key)) {
            Handler poller = new Handler(Looper.getMainLooper());
            activity.uptimePollers.put(key, poller);
            poller.postDelayed(new ModuleUptimeRunnable(status, uptime, activity, key), 10000L);
        }
    }

    void stopUptimePoller(String key) {
        Handler poller = uptimePollers.remove(key);
        if (poller != null) {
            poller.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Shows an uptime answer ("RUNNING <seconds>", "STOPPED" or "ERROR <message>") on a card's
     * status and uptime chips and on the switch of the card tagged key, and keeps it as the addon's
     * last known state.
     */
    void applyChipState(Chip status, Chip uptime, String output, String key) {
        boolean running = output != null && output.startsWith("RUNNING");
        if (running) {
            long s = 0;
            try {
                s = Long.parseLong(output.substring(7).trim());
            } catch (NumberFormatException ignored) {
            }
            status.setText("Running");
            uptime.setText(String.format(Locale.ROOT, "Uptime %02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
            uptime.setVisibility(View.VISIBLE);
        } else {
            status.setText(output != null && output.startsWith("ERROR") ? "Unknown" : "Stopped");
            uptime.setVisibility(View.GONE);
        }
        View card = moduleContainer.findViewWithTag(key);
        if (card != null) {
            syncingSwitch = true;
            ((MaterialSwitch) card.findViewById(R.id.module_switch)).setChecked(running);
            syncingSwitch = false;
        }
        statePrefs.edit().putString(key, output == null ? "STOPPED" : output).apply();
    }

    /** Shown when Shizuku is not there: Open Shizuku (kind 5), Retry (kind 3), Close (kind 1). */
    private void showShizukuDialog() {
        AlertDialog dialog = new MaterialAlertDialogBuilder(new ContextThemeWrapper(this, R.style.AppTheme_DialogOverlay))
                .setTitle(SketchApplication.str(R.string.shizuku_not_running))
                .setMessage(SketchApplication.str(R.string.please_enable_shizuku_first))
                .setPositiveButton("Open Shizuku", new DialogClickListener(5))
                .setNeutralButton("Retry", new DialogClickListener(3))
                .setNegativeButton("Close", new DialogClickListener(1))
                .create();
        dialog.show();
        com.google.android.gms.internal.ads.AppHelpers.setButtonTextColor(this, R.color.dialog_btn_positive, this, R.attr.colorPrimary, dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        com.google.android.gms.internal.ads.AppHelpers.setButtonTextColor(this, R.color.dialog_btn_negative, this, R.attr.colorOnSurfaceVariant, dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
    }

    /** The activity behind a dialog's themed context, or null. */
    private static Activity activityOf(DialogInterface dialog) {
        Context context = ((Dialog) dialog).getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** DialogClickListener kind 1, "Close" of the Shizuku dialog: leaves the screen. */
    static void onDialogNegative(DialogInterface dialog, int which) {
        dialog.dismiss();
        Activity activity = activityOf(dialog);
        if (activity != null) {
            activity.finish();
            activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
        }
    }

    /** DialogClickListener kind 2, "Cancel" of the install confirmation: the dialog's cancel listener undoes the load. */
    static void onDialogCancel(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /** DialogClickListener kind 3, "Retry" of the Shizuku dialog: the list loads again (or the dialog comes back). */
    static void onDialogButtonClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        Activity activity = activityOf(dialog);
        if (activity instanceof FlasherActivity) {
            ((FlasherActivity) activity).loadModules();
        }
    }

    /** DialogClickListener kind 4, "Close" of the addon info dialog. */
    static void onDismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /** DialogClickListener kind 5, "Open Shizuku": its app, or a toast when it is not installed. */
    static void onDialogPositive(DialogInterface dialog, int which) {
        Context context = ((Dialog) dialog).getContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(SHIZUKU_PACKAGE);
        if (launch == null) {
            com.google.android.gms.internal.ads.AppHelpers.toast(R.string.not_installed_2, new Object[0], context, Toast.LENGTH_SHORT);
            return;
        }
        context.startActivity(launch);
    }

    // Text helpers, posted from workers through FlasherTextRunnable (modes 0-9) and LogWriteRunnable (kinds 0-3).

    /** FlasherTextRunnable mode 0: the text, or the view hidden when there is none. */
    static void setTextOrHide(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** FlasherTextRunnable mode 1. */
    static void setTextViewValue(TextView view, String text) {
        view.setText(text);
    }

    /** FlasherTextRunnable mode 2: the text in the theme's primary colour. */
    static void setTextColored(TextView view, String text) {
        view.setText(text);
        view.setTextColor(MaterialColors.getColor(view, R.attr.colorPrimary, view.getCurrentTextColor()));
    }

    /** FlasherTextRunnable mode 3: a bold log line (a heading). */
    static void setTextHighlighted(TextView view, String text) {
        appendLine(view, text, new StyleSpan(Typeface.BOLD));
    }

    /** FlasherTextRunnable mode 4: a status headline, in the error colour for Failed or Cancelled. */
    static void applyTextStatus(TextView view, String status) {
        view.setText(status);
        boolean bad = "Failed".equals(status) || "Cancelled".equals(status);
        view.setTextColor(MaterialColors.getColor(view, bad ? R.attr.colorError : R.attr.colorPrimary, view.getCurrentTextColor()));
        view.setVisibility(View.VISIBLE);
    }

    /** FlasherTextRunnable mode 5: a plain log line. */
    static void setTextDisplay(TextView view, String text) {
        appendLine(view, text, null);
    }

    /** FlasherTextRunnable mode 6: a line put above the others (a log's title). */
    static void setTextDisplayReverse(TextView view, String text) {
        view.setText(android.text.TextUtils.concat(text + "\n", view.getText()));
        view.setVisibility(View.VISIBLE);
    }

    /** FlasherTextRunnable mode 7: a "! " line in amber. */
    static void setTextWarning(TextView view, String text) {
        appendLine(view, "! " + text, new ForegroundColorSpan(0xFFFFA000));
    }

    /** FlasherTextRunnable mode 8: an "Error: " line in the theme's error colour. */
    static void setTextError(TextView view, String text) {
        appendLine(view, "Error: " + text, new ForegroundColorSpan(MaterialColors.getColor(view, R.attr.colorError, 0xFFD32F2F)));
    }

    /** FlasherTextRunnable mode 9: a hint or status shown again, even if it was hidden or faded. */
    static void setTextStatus(TextView view, String text) {
        view.setText(text);
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
    }

    private static void appendLine(TextView view, String text, Object span) {
        SpannableString line = new SpannableString(text + "\n");
        if (span != null) {
            line.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.append(line);
        view.setVisibility(View.VISIBLE);
    }

    /** LogWriteRunnable kind 0: the ScrollView holding a log goes to its last line. */
    static void refreshLogView(TextView view) {
        for (android.view.ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof ScrollView) {
                scrollLogDown((ScrollView) parent);
                return;
            }
        }
    }

    /** LogWriteRunnable kind 1: empty, and shown again. */
    static void resetTextView(TextView view) {
        view.setText("");
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
    }

    /** LogWriteRunnable kind 2. */
    static void clearTextView(TextView view) {
        view.setText("");
    }

    /** LogWriteRunnable kind 3. */
    static void hideTextView(TextView view) {
        view.setVisibility(View.GONE);
    }

    static void scrollLogDown(ScrollView scrollView) {
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
    }

    void setFlashStatus(TextView statusView, String status) {
        applyTextStatus(statusView, status);
    }

    void setScreenOn(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** Shows or hides the progress bar inside a log overlay. */
    void setProgressVisible(View overlay, boolean visible) {
        ProgressBar bar = findProgressBar(overlay);
        if (bar != null) {
            bar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private static ProgressBar findProgressBar(View view) {
        if (view instanceof ProgressBar) {
            return (ProgressBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ProgressBar bar = findProgressBar(((ViewGroup) view).getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    /** The batch install's exception path: the log gets the error, the overlay shows Failed. */
    static void showFlashError(FlasherActivity activity, TextView logView, Exception e, TextView statusView, View overlay, boolean[] done) {
        logView.append("\n! Error: " + e.getMessage() + "\n");
        activity.setFlashStatus(statusView, "Failed");
        activity.setScreenOn(false);
        activity.setProgressVisible(overlay, false);
        done[0] = true;
    }

    /** FlasherFailureRunnable's other branch: the single install could not load the picked ZIP. */
    static void showLoadError(FlasherActivity activity, TextView logView, Exception e, TextView statusView, View overlay, boolean[] done) {
        setTextError(logView, "Could not load the ZIP: " + e.getMessage());
        activity.setFlashStatus(statusView, "Failed");
        activity.setScreenOn(false);
        activity.setProgressVisible(overlay, false);
        refreshLogView(logView);
        done[0] = true;
    }

    /** The Install button: one addon ZIP, picked like the batch one. */
    void pickSingleAddon() {
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        intent.setType("application/zip");
        intent.addCategory("android.intent.category.OPENABLE");
        // FLAG_GRANT_READ_URI_PERMISSION | FLAG_GRANT_PERSISTABLE_URI_PERMISSION
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_SINGLE_ZIP);
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        String last = uri.getLastPathSegment();
        return last == null ? "addon.zip" : last.substring(last.lastIndexOf('/') + 1);
    }

    /**
     * The single install's load stage, off the UI thread. The picked ZIP must itself be an addon
     * (a module.prop or author.json in it); it is then wrapped as the only entry of a batch ZIP in
     * the cache, so that after the user confirms PluginBatchInstaller checks, extracts and runs it
     * like any batch addon. Steps go to the log through FlasherTextRunnable and LogWriteRunnable;
     * a failure ends in showLoadError (FlasherFailureRunnable branch 1).
     */
    void loadSingleAddon(Uri uri, TextView logView, TextView statusView, ScrollView scrollView, View overlay, boolean[] done) {
        runOnUiThread(new LogWriteRunnable(logView, 1));
        String fileName = displayName(uri);
        runOnUiThread(new FlasherTextRunnable(logView, "Loading " + fileName, 3));
        runOnUiThread(new FlasherTextRunnable(statusView, "Loading...", 4));
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    throw new IOException("cannot open " + fileName);
                }
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
            }
            byte[] zip = bytes.toByteArray();
            Map<String, String> props = new HashMap<>();
            boolean isAddon = false;
            boolean flagged = false;
            try (ZipInputStream zin = new ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
                for (ZipEntry entry = zin.getNextEntry(); entry != null; entry = zin.getNextEntry()) {
                    String name = entry.getName();
                    if (entry.isDirectory() || !(name.endsWith("module.prop") || name.endsWith("author.json"))) {
                        continue;
                    }
                    isAddon = true;
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = zin.read(buf)) > 0) {
                        text.write(buf, 0, n);
                    }
                    for (String line : text.toString(StandardCharsets.UTF_8.name()).split("\n")) {
                        // PluginBatchInstaller installs only an addon with this whole line.
                        if (line.trim().equalsIgnoreCase("dornevan=true")) {
                            flagged = true;
                        }
                        int eq = line.indexOf('=');
                        if (eq > 0 && !props.containsKey(line.substring(0, eq).trim())) {
                            props.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                        }
                    }
                }
            }
            if (!isAddon) {
                throw new IOException(fileName + " holds no module.prop or author.json (a ZIP of addon ZIPs goes to Batch Install)");
            }
            String entryName = fileName.replace('/', '_');
            if (!entryName.toLowerCase(Locale.ROOT).endsWith(".zip")) {
                entryName += ".zip";
            }
            File batch = new File(getCacheDir(), "single_" + System.currentTimeMillis() + ".zip");
            try (ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(batch))) {
                zout.putNextEntry(new ZipEntry(entryName));
                zout.write(zip);
                zout.closeEntry();
            }
            String name = props.get("name");
            String label = name == null || name.isEmpty() ? entryName.substring(0, entryName.length() - 4) : name;
            String size = zip.length < 1048576 ? String.format(Locale.ROOT, "%.2f KB", zip.length / 1024.0) : String.format(Locale.ROOT, "%.2f MB", zip.length / 1048576.0);
            boolean[] loaded = {false};
            runOnUiThread(new FlasherErrorRunnable3(this, label, size, loaded, logView, done, 2));
            if (!flagged) {
                runOnUiThread(new FlasherTextRunnable(logView, "No line dornevan=true: the installer will skip this addon", 7));
            }
            runOnUiThread(new LogWriteRunnable(logView, 0));
            runOnUiThread(() -> confirmSingleInstall(batch, label, props, loaded, logView, statusView, scrollView, overlay, done));
        } catch (Exception e) {
            runOnUiThread(new FlasherFailureRunnable(this, logView, e, statusView, overlay, done, 1));
        }
    }

    /**
     * FlasherErrorRunnable3's default branch: the single install's load stage has read addon
     * label (size) into the cache. The title goes above the log's first line, and loaded[0] lets
     * the confirmation follow; nothing happens once done[0] says the overlay's work is over.
     */
    static void onFlashProgressUpdate(FlasherActivity activity, String label, String size, boolean[] loaded, Object log, boolean[] done) {
        if (done[0]) {
            return;
        }
        TextView logView = (TextView) log;
        setTextDisplayReverse(logView, "Addon   : " + label);
        setTextDisplay(logView, "  Size  : " + size);
        loaded[0] = true;
    }

    /** Asks before the wrapped addon goes to PluginBatchInstaller; Cancel (DialogClickListener kind 2) cancels the dialog. */
    private void confirmSingleInstall(File batch, String label, Map<String, String> props, boolean[] loaded, TextView logView, TextView statusView, ScrollView scrollView, View overlay, boolean[] done) {
        if (!loaded[0]) {
            batch.delete();
            return;
        }
        setFlashStatus(statusView, "Loaded");
        String version = props.get("version");
        String author = props.get("author");
        AlertDialog dialog = new MaterialAlertDialogBuilder(new ContextThemeWrapper(this, R.style.AppTheme_DialogOverlay))
                .setTitle(SketchApplication.str(R.string.install) + " " + label + "?")
                .setMessage("Version : " + (version == null ? "-" : version) + "\nAuthor  : " + (author == null ? "-" : author))
                .setPositiveButton(SketchApplication.str(R.string.install), (d, which) -> new Thread(() -> {
                    new PluginBatchInstaller(this, logView, scrollView, Uri.fromFile(batch), statusView, overlay, done).run();
                    batch.delete();
                }).start())
                .setNegativeButton(SketchApplication.str(R.string.cancel), new DialogClickListener(2))
                .setOnCancelListener(d -> {
                    batch.delete();
                    setTextWarning(logView, "Cancelled");
                    setFlashStatus(statusView, "Cancelled");
                    setScreenOn(false);
                    setProgressVisible(overlay, false);
                    scrollLogDown(scrollView);
                    done[0] = true;
                })
                .create();
        dialog.show();
        com.google.android.gms.internal.ads.AppHelpers.setButtonTextColor(this, R.color.dialog_btn_positive, this, R.attr.colorPrimary, dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        com.google.android.gms.internal.ads.AppHelpers.setButtonTextColor(this, R.color.dialog_btn_negative, this, R.attr.colorOnSurfaceVariant, dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode != REQUEST_BATCH_ZIP && requestCode != REQUEST_SINGLE_ZIP) || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Both installs log into the backup's overlay; its back button closes it once they are done.
        ViewGroup content = findViewById(android.R.id.content);
        View overlay = getLayoutInflater().inflate(R.layout.mod_back, content, false);
        content.addView(overlay);
        TextView logView = overlay.findViewById(R.id.log_view);
        TextView statusView = overlay.findViewById(R.id.textview33);
        ScrollView scrollView = overlay.findViewById(R.id.vscroll1);
        setFlashStatus(statusView, "Installing...");
        setScreenOn(true);
        setProgressVisible(overlay, true);
        boolean[] done = {false};
        rememberFlashOverlay(overlay, done, requestCode, data.getData());
        overlay.findViewById(R.id.back_img).setOnClickListener(new BackClickListener(this, done, content, overlay, 0));
        Uri uri = data.getData();
        if (requestCode == REQUEST_SINGLE_ZIP) {
            new Thread(() -> loadSingleAddon(uri, logView, statusView, scrollView, overlay, done)).start();
            return;
        }
        logView.setText("");
        new Thread(new PluginBatchInstaller(this, logView, scrollView, uri, statusView, overlay, done)).start();
    }

    // Members that the addon screen's dispatchers call (part 1)

    /** Backups written by BackupRunnable; each is a batch ZIP, so PluginBatchInstaller restores it. */
    static final String BACKUP_DIR = "/storage/emulated/0/Download/DorneVan_Pro/Turbo_Addons/Backup Files";
    /** Addon folders whose switch is locked (FlasherDelayedAction mode 0); static, so a reloaded list keeps the lock. */
    static final Set<String> lockedSwitches = new HashSet<>();
    /** Per addon folder, whether it has a web UI (FlasherDelayedAction mode 1); static, so a reloaded list keeps it. */
    static final Map<String, Boolean> staticFlags = new HashMap<>();
    /** The log of the last install overlay closed, shown again by the log button (FlasherButtonListener mode 2). */
    CharSequence lastLog;

    /** The card of addon folder key, or null when the list no longer holds it. */
    private static View cardOf(FlasherActivity activity, String key) {
        return activity.moduleContainer.findViewWithTag(key);
    }

    /** AdbProcessListener, a switch's uptime answer on the shell's thread: the card follows it on the UI thread (FlasherErrorRunnable3 branch 1). */
    static void syncModuleSwitchCard(View card, Chip status, MaterialSwitch moduleSwitch, FlasherActivity activity, String key, String result) {
        activity.runOnUiThread(new FlasherErrorRunnable3(activity, status, key, moduleSwitch, card, result, 1));
    }

    /** BackClickListener mode 0, an install overlay's close button: it closes once the work is done (done[0]), else asks to wait. */
    static void onOverlayBack(FlasherActivity activity, boolean[] done, ViewGroup content, View overlay, View clicked) {
        if (!done[0]) {
            Toast.makeText(activity, "Please wait until it has finished", Toast.LENGTH_SHORT).show();
            return;
        }
        onOverlayClose(activity, done, content, overlay, clicked);
    }

    /** BackClickListener mode 1: the overlay goes (its log kept for the log button) and the list is read again. */
    static void onOverlayClose(FlasherActivity activity, boolean[] done, ViewGroup content, View overlay, View clicked) {
        TextView logView = overlay.findViewById(R.id.log_view);
        if (logView != null) {
            activity.lastLog = logView.getText();
        }
        content.removeView(overlay);
        activity.loadModules();
    }

    /** BitmapUpdateRunnable mode 0: an addon's banner behind its card's texts (container), as tall as they are and dimmed; no bitmap hides it. */
    static void setBackgroundImage(ImageView view, Bitmap bitmap, LinearLayout container) {
        view.setImageBitmap(bitmap);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setAlpha(0.3f);
        view.getLayoutParams().height = container.getHeight();
        view.setLayoutParams(view.getLayoutParams());
        view.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
    }

    /** BitmapUpdateRunnable mode 1: an addon's icon in its holder; without one the holder goes, so the texts take the row. */
    static void setModuleIcon(ImageView view, Bitmap bitmap, LinearLayout holder) {
        view.setImageBitmap(bitmap);
        holder.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
    }

    // ButtonAnimationListener frames for a pair of buttons; the animator runs from 0 to 1.

    /** Kind 0: both fade in. */
    static void animateButtonsFade(MaterialButton first, MaterialButton second, ValueAnimator animator) {
        float v = (float) animator.getAnimatedValue();
        first.setAlpha(v);
        second.setAlpha(v);
    }

    /** Kind 1: both swell by 8 % and settle back. */
    static void animateButtonsPulse(MaterialButton first, MaterialButton second, ValueAnimator animator) {
        float scale = 1f + 0.08f * (float) Math.sin(Math.PI * (float) animator.getAnimatedValue());
        for (MaterialButton button : new MaterialButton[]{first, second}) {
            button.setScaleX(scale);
            button.setScaleY(scale);
        }
    }

    /** Kind 2: the first fades in as the second fades out. */
    static void animateButtonPair(MaterialButton first, MaterialButton second, ValueAnimator animator) {
        float v = (float) animator.getAnimatedValue();
        first.setAlpha(v);
        second.setAlpha(1f - v);
    }

    /** Other kinds: both fade out. */
    static void animateButtonsReverse(MaterialButton first, MaterialButton second, ValueAnimator animator) {
        float v = (float) animator.getAnimatedValue();
        first.setAlpha(1f - v);
        second.setAlpha(1f - v);
    }

    // AnimatorUpdateDispatcher frames (modes 0-3) for a section; alpha runs as a float, heights as int px.

    /** Mode 0: the section's alpha follows the animator. */
    static void animateLayoutAlpha(LinearLayout layout, ValueAnimator animator) {
        layout.setAlpha((float) animator.getAnimatedValue());
    }

    /** Mode 1: the section opens to the animated height, shown from the first frame. */
    static void animateLayoutExpand(LinearLayout layout, ValueAnimator animator) {
        layout.setVisibility(View.VISIBLE);
        animateLayoutHeight(layout, animator);
    }

    /** Mode 2: the section closes to the animated height and goes once it reaches 0. */
    static void animateLayoutCollapse(LinearLayout layout, ValueAnimator animator) {
        animateLayoutHeight(layout, animator);
        if ((int) animator.getAnimatedValue() == 0) layout.setVisibility(View.GONE);
    }

    /** Mode 3: the section's height follows the animator. */
    static void animateLayoutHeight(LinearLayout layout, ValueAnimator animator) {
        layout.getLayoutParams().height = (int) animator.getAnimatedValue();
        layout.requestLayout();
    }

    /** CardStateRunnable kind 0: whether addon key has a web UI, kept (setStaticFlag) and shown by its card's Web UI button. */
    static void setSectionFlag(FlasherActivity activity, String key, boolean hasWebUi) {
        setStaticFlag(key, hasWebUi);
        View card = cardOf(activity, key);
        if (card != null) {
            card.findViewById(R.id.web_ui_btn).setVisibility(hasWebUi ? View.VISIBLE : View.GONE);
        }
    }

    /** CardStateRunnable kind 1: the card's switch set to on without starting or stopping anything. */
    static void onSwitchStateChanged(FlasherActivity activity, String key, boolean on) {
        View card = cardOf(activity, key);
        if (card != null) {
            activity.syncingSwitch = true;
            ((MaterialSwitch) card.findViewById(R.id.module_switch)).setChecked(on);
            activity.syncingSwitch = false;
        }
    }

    /** CardStateRunnable kind 2: the card's switch can be moved again (true) or not, also after a list reload (setSwitchEnabled). */
    static void reAttachSwitchAlt(FlasherActivity activity, String key, boolean enabled) {
        setSwitchEnabled(key, enabled);
        View card = cardOf(activity, key);
        if (card != null) {
            card.findViewById(R.id.module_switch).setEnabled(enabled);
        }
    }

    /** CardStateRunnable kind 3: the card's status chip says Running or Stopped; a stopped addon shows no uptime. */
    static void updateCardState(FlasherActivity activity, String key, boolean running) {
        View card = cardOf(activity, key);
        if (card != null) {
            ((Chip) card.findViewById(R.id.chip_status)).setText(running ? "Running" : "Stopped");
            if (!running) {
                card.findViewById(R.id.chip_uptime).setVisibility(View.GONE);
            }
        }
    }

    /** CardStateRunnable's other kinds: while addon key is being installed or updated (busy) its card is dimmed and its switch locked. */
    static void onFlashProgressChanged(FlasherActivity activity, String key, boolean busy) {
        reAttachSwitchAlt(activity, key, !busy);
        View card = cardOf(activity, key);
        if (card != null) {
            card.setAlpha(busy ? 0.5f : 1f);
        }
    }

    /** ChipRunnable mode 0: a chip shows only while it has text. */
    static void updateChip(Chip chip) {
        chip.setVisibility(TextUtils.isEmpty(chip.getText()) ? View.GONE : View.VISIBLE);
    }

    /** ChipRunnable mode 1: a short pop that draws the eye to a chip whose text changed. */
    static void animateChip(Chip chip) {
        chip.setScaleX(0.8f);
        chip.setScaleY(0.8f);
        chip.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    /** ChipRunnable's other modes: the chip back at rest (no animation, full size and opacity, unchecked). */
    static void resetChip(Chip chip) {
        chip.animate().cancel();
        chip.setScaleX(1f);
        chip.setScaleY(1f);
        chip.setAlpha(1f);
        chip.setChecked(false);
    }

    /** DialogButtonListener kind 3, "Remove" of an addon card's confirmation: the card goes, the addon is stopped and its folder deleted through Shizuku, then its registry key and saved state; the list is read again. */
    static void onModuleDialogResult(FlasherActivity activity, ViewGroup card, DialogInterface dialog, int which) {
        dialog.dismiss();
        String folder = (String) card.getTag();
        String dir = "/data/local/tmp/dornevan/plugins/" + folder.replace("'", "'\\''");
        activity.stopUptimePoller(folder);
        activity.moduleContainer.removeView(card);
        new Thread(() -> {
            try {
                ShizukuShellLoader.exec("pkill -f '[/]" + dir.substring(1) + "/'; rm -rf '" + dir + "'");
                activity.modulePrefs.edit().remove(folder + ".zip").apply();
                activity.statePrefs.edit().remove(folder).apply();
            } catch (RuntimeException e) {
                activity.runOnUiThread(() -> Toast.makeText(activity, "Remove failed: " + e.getMessage(), Toast.LENGTH_LONG).show());
            }
            activity.runOnUiThread(activity::loadModules);
        }).start();
    }

    /** DialogDismissListener kind 0: a dialog's "don't ask again" box is kept under its text when the dialog goes. */
    static void onConfirmCheckbox(FlasherActivity activity, CheckBox box, DialogInterface dialog) {
        activity.getSharedPreferences("turbo_addons_ui", MODE_PRIVATE).edit().putBoolean("skip " + box.getText(), box.isChecked()).apply();
    }

    /** DismissOverlayListener mode 0: the overlay leaves the content if it is shown there, else comes in (attachViews). */
    static void swapViews(ViewGroup content, View overlay, View clicked) {
        if (overlay.getParent() == content) {
            content.removeView(overlay);
        } else {
            attachViews(content, overlay, clicked);
        }
    }

    /** DismissOverlayListener's other modes: the overlay on top of the content, moved there from any other parent. */
    static void attachViews(ViewGroup content, View overlay, View clicked) {
        if (overlay.getParent() != content) {
            if (overlay.getParent() instanceof ViewGroup) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
            }
            content.addView(overlay);
        }
        overlay.bringToFront();
    }

    // ErrorStateRunnable modes 0-4: an install overlay with a status line, its log, done[0] and two buttons.

    /** Mode 0: the buttons follow done[0], usable once the work is over and greyed while it runs; the log goes to its end. */
    static void updateViewState(FlasherActivity activity, TextView status, ScrollView scrollView, boolean[] done, ViewGroup overlay, MaterialButton first, MaterialButton second) {
        for (MaterialButton button : new MaterialButton[]{first, second}) {
            button.setEnabled(done[0]);
            button.setAlpha(done[0] ? 1f : 0.5f);
        }
        scrollLogDown(scrollView);
    }

    /** Mode 1: the work is over: done, status Done (unless it failed), the screen may sleep, progress hidden, the buttons fade in. */
    static void onFlashFinished(FlasherActivity activity, TextView status, ScrollView scrollView, boolean[] done, ViewGroup overlay, MaterialButton first, MaterialButton second) {
        done[0] = true;
        if (!"Failed".contentEquals(status.getText())) {
            activity.setFlashStatus(status, "Done");
        }
        activity.setScreenOn(false);
        activity.setProgressVisible(overlay, false);
        updateButtons(activity, status, scrollView, done, overlay, first, second);
    }

    /** Mode 2: both buttons shown again, in the state done[0] gives them. */
    static void refreshButtons(FlasherActivity activity, TextView status, ScrollView scrollView, boolean[] done, ViewGroup overlay, MaterialButton first, MaterialButton second) {
        first.setVisibility(View.VISIBLE);
        second.setVisibility(View.VISIBLE);
        updateViewState(activity, status, scrollView, done, overlay, first, second);
    }

    /** Mode 3: the buttons' actions: the first closes the overlay (BackClickListener mode 0), the second installs another addon. */
    static void updateActionButtons(FlasherActivity activity, TextView status, ScrollView scrollView, boolean[] done, ViewGroup overlay, MaterialButton first, MaterialButton second) {
        first.setText(SketchApplication.str(R.string.close));
        first.setOnClickListener(new BackClickListener(activity, done, (ViewGroup) overlay.getParent(), overlay, 0));
        second.setText(SketchApplication.str(R.string.install));
        second.setOnClickListener(new FlasherButtonListener(activity, 0));
    }

    /** Mode 4: both buttons fade in (ButtonAnimationListener kind 0), usable when done[0]; the log goes to its end. */
    static void updateButtons(FlasherActivity activity, TextView status, ScrollView scrollView, boolean[] done, ViewGroup overlay, MaterialButton first, MaterialButton second) {
        for (MaterialButton button : new MaterialButton[]{first, second}) {
            button.setEnabled(done[0]);
            button.setVisibility(View.VISIBLE);
        }
        ValueAnimator fade = ValueAnimator.ofFloat(0f, 1f).setDuration(250);
        fade.addUpdateListener(new ButtonAnimationListener(first, second, 0));
        fade.start();
        scrollLogDown(scrollView);
    }

    /** ErrorStateRunnable mode 5, four option chips: the label lists the checked ones and the buttons work only when one is checked. */
    static void updateChipSelection(Chip c1, Chip c2, TextView label, Chip c3, Chip c4, MaterialButton first, MaterialButton second) {
        StringBuilder chosen = new StringBuilder();
        for (Chip chip : new Chip[]{c1, c2, c3, c4}) {
            if (chip.isChecked()) {
                chosen.append(chosen.length() == 0 ? "" : ", ").append(chip.getText());
            }
        }
        label.setText(chosen.length() == 0 ? "Nothing selected" : chosen);
        first.setEnabled(chosen.length() > 0);
        second.setEnabled(chosen.length() > 0);
    }

    /** FlasherButtonClickListener mode 0: row position opens or closes (states[position]); its section and both its buttons show only while open. */
    static void toggleLayout(FlasherActivity activity, boolean[] states, LinearLayout section, int position, MaterialButton first, MaterialButton second, View clicked) {
        states[position] = !states[position];
        int visibility = states[position] ? View.VISIBLE : View.GONE;
        section.setVisibility(visibility);
        first.setVisibility(visibility);
        second.setVisibility(visibility);
    }

    /** FlasherButtonClickListener's other modes, a tap on the row itself: a closed row opens, and its section is scrolled into view. */
    static void onModuleRowClick(FlasherActivity activity, boolean[] states, LinearLayout section, int position, MaterialButton first, MaterialButton second, View clicked) {
        if (!states[position]) {
            toggleLayout(activity, states, section, position, first, second, clicked);
        }
        section.post(() -> section.requestRectangleOnScreen(new Rect(0, 0, section.getWidth(), section.getHeight())));
    }

    /** FlasherButtonListener mode 2: the last install log, or word that there is none yet. */
    static void onLogClicked(FlasherActivity activity, View clicked) {
        new MaterialAlertDialogBuilder(new ContextThemeWrapper(activity, R.style.AppTheme_DialogOverlay))
                .setTitle("Last install log")
                .setMessage(TextUtils.isEmpty(activity.lastLog) ? "No install has run since the screen opened." : activity.lastLog)
                .setPositiveButton(SketchApplication.str(R.string.close), new DialogClickListener(4))
                .show();
    }

    /** FlasherButtonRunnable branch 0: the addon ZIP at path goes through the single install (load, confirm, install) into the overlay; the buttons wait. */
    static void runFlashStep(FlasherActivity activity, String path, TextView status, ScrollView scrollView, boolean[] done, ViewGroup overlay, MaterialButton first, MaterialButton second) {
        startOverlayWork(activity, done, overlay, first, second);
        new Thread(() -> activity.loadSingleAddon(Uri.fromFile(new File(path)), (TextView) scrollView.getChildAt(0), status, scrollView, overlay, done)).start();
    }

    /** FlasherButtonRunnable's other branches: the ZIP at path is a batch (or a backup) and goes straight to PluginBatchInstaller. */
    static void runRealFlashStep(FlasherActivity activity, String path, TextView status, ScrollView scrollView, boolean[] done, ViewGroup overlay, MaterialButton first, MaterialButton second) {
        startOverlayWork(activity, done, overlay, first, second);
        new Thread(new PluginBatchInstaller(activity, (TextView) scrollView.getChildAt(0), scrollView, Uri.fromFile(new File(path)), status, overlay, done)).start();
    }

    private static void startOverlayWork(FlasherActivity activity, boolean[] done, ViewGroup overlay, MaterialButton first, MaterialButton second) {
        done[0] = false;
        first.setEnabled(false);
        second.setEnabled(false);
        activity.setScreenOn(true);
        activity.setProgressVisible(overlay, true);
    }

    /** FlasherCheckListener mode 0, a card's switch: starts or stops addon key (toggleModule), unless it is only being synced; a locked switch goes back. */
    static void onModuleSwitchChanged(FlasherActivity activity, String key, CompoundButton button, boolean on) {
        if (activity.syncingSwitch) {
            return;
        }
        View card = cardOf(activity, key);
        if (card == null || lockedSwitches.contains(key)) {
            activity.syncingSwitch = true;
            button.setChecked(!on);
            activity.syncingSwitch = false;
            return;
        }
        activity.toggleModule(card, card.findViewById(R.id.chip_status), (MaterialSwitch) button, key, on);
    }

    /** FlasherCheckListener mode 1, an option switch: its state kept under key. */
    static void onCheckedChanged(FlasherActivity activity, String key, CompoundButton button, boolean on) {
        activity.getSharedPreferences("turbo_addons_options", MODE_PRIVATE).edit().putBoolean(key, on).apply();
    }

    /** FlasherCheckListener mode 2: kept like mode 1, and said in a toast. */
    static void onSwitchToggled(FlasherActivity activity, String key, CompoundButton button, boolean on) {
        onCheckedChanged(activity, key, button, on);
        Toast.makeText(activity, button.getText() + (on ? ": on" : ": off"), Toast.LENGTH_SHORT).show();
    }

    /** FlasherCheckListener's other modes: kept like mode 1, and the list is read again. */
    static void onOptionSwitchChanged(FlasherActivity activity, String key, CompoundButton button, boolean on) {
        onCheckedChanged(activity, key, button, on);
        activity.loadModules();
    }

    /** FlasherChipRunnable action 0: a status chip's uptime partner shows only while the status says Running. */
    static void updateChipVisibility(FlasherActivity activity, Chip status, Chip uptime) {
        uptime.setVisibility("Running".contentEquals(status.getText()) ? View.VISIBLE : View.GONE);
    }

    /** FlasherChipRunnable's other actions: both chips in the primary colour while the status says Running, muted otherwise. */
    static void updateChipStates(FlasherActivity activity, Chip status, Chip uptime) {
        int attr = "Running".contentEquals(status.getText()) ? R.attr.colorPrimary : R.attr.colorOnSurfaceVariant;
        status.setTextColor(MaterialColors.getColor(status, attr, status.getCurrentTextColor()));
        uptime.setTextColor(MaterialColors.getColor(uptime, attr, uptime.getCurrentTextColor()));
    }

    /** FlasherChipRunnable2 action 0, an author chip: the search opens with the author, so only that author's addons show. */
    static void onChipChecked(FlasherActivity activity, Chip chip) {
        activity.searchPanel.setVisibility(View.VISIBLE);
        activity.searchInput.setText(chip.getText());
    }

    /** FlasherChipRunnable2's other actions: a chip whose text changed shows (if it has text) with a pop. */
    static void onChipUpdated(FlasherActivity activity, Chip chip) {
        updateChip(chip);
        animateChip(chip);
    }

    /** FlasherClickHandler kind 0, a filter option (the clicked view's text): shown in output and used as the search. */
    static void onItemSelected(FlasherActivity activity, String[] options, TextView output, View clicked) {
        CharSequence choice = ((TextView) clicked).getText();
        output.setText(choice);
        activity.searchInput.setText(choice);
    }

    /** FlasherClickHandler's other kinds: a dialog offers the options; the one picked goes to output and the search, "Show all" clears both. */
    static void bindFilterOptions(FlasherActivity activity, String[] options, TextView output, View clicked) {
        new MaterialAlertDialogBuilder(new ContextThemeWrapper(activity, R.style.AppTheme_DialogOverlay))
                .setTitle("Filter")
                .setItems(options, (dialog, which) -> {
                    output.setText(options[which]);
                    activity.searchInput.setText(options[which]);
                })
                .setNegativeButton("Show all", (dialog, which) -> {
                    output.setText("");
                    activity.searchInput.setText("");
                })
                .show();
    }

    /** FlasherClickListener kind 0, a card's Web UI button: the addon's web UI, unless it is known to have none. */
    static void onItemClicked(FlasherActivity activity, String folder, View clicked) {
        if (Boolean.FALSE.equals(staticFlags.get(folder))) {
            Toast.makeText(activity, activity.getString(R.string.no_webroot_addon_ui_found_for, folder), Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivity(new Intent(activity.getApplicationContext(), TurboWebUIActivity.class).putExtra("plugin_id", folder));
    }

    /** FlasherClickListener's other kinds: the addon's info dialog. */
    static void onItemActionClicked(FlasherActivity activity, String folder, View clicked) {
        View card = cardOf(activity, folder);
        if (card != null) {
            activity.showModuleInfo(card, folder);
        }
    }

    /** FlasherClickListener2 kind 0, a backup row: asks to restore the backup at path (FlasherDialogClickListener2 kind 0). */
    static void onEntryClick(FlasherActivity activity, String path, View row, View clicked) {
        new MaterialAlertDialogBuilder(new ContextThemeWrapper(activity, R.style.AppTheme_DialogOverlay))
                .setTitle("Restore " + new File(path).getName() + "?")
                .setMessage("Every addon in this backup is installed again.")
                .setPositiveButton(SketchApplication.str(R.string.install), new FlasherDialogClickListener2(activity, path, row, 0))
                .setNegativeButton(SketchApplication.str(R.string.cancel), new DialogClickListener(4))
                .show();
    }

    /** FlasherClickListener2's other kinds: asks to delete the backup at path (FlasherDialogClickListener2 kind 1). */
    static void onEntryActionClick(FlasherActivity activity, String path, View row, View clicked) {
        new MaterialAlertDialogBuilder(new ContextThemeWrapper(activity, R.style.AppTheme_DialogOverlay))
                .setTitle(SketchApplication.str(R.string.delete) + " " + new File(path).getName() + "?")
                .setPositiveButton(SketchApplication.str(R.string.delete), new FlasherDialogClickListener2(activity, path, row, 1))
                .setNegativeButton(SketchApplication.str(R.string.cancel), new DialogClickListener(4))
                .show();
    }

    /** FlasherClickListener3 kind 0: the group lists the backups, newest first; a tap asks to restore one, a long press to delete it. */
    static void onGroupViewClick(FlasherActivity activity, ViewGroup group, View clicked) {
        group.removeAllViews();
        group.setVisibility(View.VISIBLE);
        File[] files = TurboPathConstants.onDevice(BACKUP_DIR).listFiles((dir, name) -> name.endsWith(".zip"));
        if (files == null || files.length == 0) {
            TextView none = new TextView(activity);
            none.setText("No backups yet");
            group.addView(none);
            return;
        }
        // The names end in a yyyy-MM-dd_HH-mm-ss stamp, so name order is time order.
        Arrays.sort(files, Collections.reverseOrder());
        for (File file : files) {
            TextView row = new TextView(activity);
            row.setText(file.getName());
            row.setPadding(0, 24, 0, 24);
            row.setOnClickListener(new FlasherClickListener2(activity, file.getPath(), row, 0));
            row.setOnLongClickListener(v -> {
                new FlasherClickListener2(activity, file.getPath(), row, 1).onClick(v);
                return true;
            });
            group.addView(row);
        }
    }

    /** FlasherClickListener3's other kinds (a tap on the list beside its rows): the backup list is emptied and hidden. */
    static void onGroupViewSecondaryClick(FlasherActivity activity, ViewGroup group, View clicked) {
        group.removeAllViews();
        group.setVisibility(View.GONE);
    }

    /**
     * FlasherCompleteListener mode 0, on the shell's thread: a chip's command has answered. On the
     * UI thread the chip takes state on, the answer (or the command) shows on the second chip, and
     * the layout of that state shows (onLayout when on, offLayout when off).
     */
    static void onChipToggled(LinearLayout onLayout, LinearLayout offLayout, Chip chip, Chip answer, FlasherActivity activity, String command, String output, boolean on, boolean before) {
        activity.runOnUiThread(() -> {
            chip.setChecked(on);
            answer.setText(output == null || output.trim().isEmpty() ? command : output.trim());
            onLayout.setVisibility(on ? View.VISIBLE : View.GONE);
            offLayout.setVisibility(on ? View.GONE : View.VISIBLE);
        });
    }

    /** FlasherCompleteListener's other modes: as mode 0, but an answer starting with ERROR puts the chip back as it was (before). */
    static void applyChipStateChange(LinearLayout onLayout, LinearLayout offLayout, Chip chip, Chip answer, FlasherActivity activity, String command, String output, boolean on, boolean before) {
        boolean failed = output == null || output.startsWith("ERROR");
        onChipToggled(onLayout, offLayout, chip, answer, activity, command, output, failed ? before : on, before);
    }

    /** FlasherDelayedAction mode 0: addon key's switch unlocked (true) or locked (false; onModuleSwitchChanged puts it back). */
    static void setSwitchEnabled(String key, boolean enabled) {
        if (enabled) {
            lockedSwitches.remove(key);
        } else {
            lockedSwitches.add(key);
        }
    }

    /** FlasherDelayedAction mode 1: whether addon key has a web UI (read by onItemClicked). */
    static void setStaticFlag(String key, boolean flag) {
        staticFlags.put(key, flag);
    }

    /** FlasherDelayedTask kind 0, one line of an install's output: the step line shows it, the full log gets it and goes to its end. */
    static void updateLogScroll(FlasherActivity activity, String line, TextView execStatusTv, TextView fullLogTv, View dialogView, ScrollView scrollView, boolean[] isExtracted, View magiskPrompt) {
        execStatusTv.setText(line);
        setTextDisplay(fullLogTv, line);
        scrollLogDown(scrollView);
    }

    /**
     * FlasherDelayedTask's other kinds: as kind 0, and once the ZIP is extracted (isExtracted[0])
     * the dialog's progress goes; a line about Magisk then shows the Magisk prompt.
     */
    static void updateLogViews(FlasherActivity activity, String line, TextView execStatusTv, TextView fullLogTv, View dialogView, ScrollView scrollView, boolean[] isExtracted, View magiskPrompt) {
        updateLogScroll(activity, line, execStatusTv, fullLogTv, dialogView, scrollView, isExtracted, magiskPrompt);
        activity.setProgressVisible(dialogView, !isExtracted[0]);
        if (isExtracted[0] && line.toLowerCase(Locale.ROOT).contains("magisk")) {
            magiskPrompt.setVisibility(View.VISIBLE);
        }
    }

    /** FlasherDialogClickListener mode 0, a multi-pick list's item: checked[which] flips, flags[0] says whether any is picked, the title counts them. */
    static void onChoiceClicked(boolean[] checked, Object labels, boolean[] flags, DialogInterface dialog, int which) {
        checked[which] = !checked[which];
        int count = 0;
        for (boolean c : checked) {
            count += c ? 1 : 0;
        }
        flags[0] = count > 0;
        ((Dialog) dialog).setTitle(count + " of " + ((CharSequence[]) labels).length + " selected");
    }

    /** FlasherDialogClickListener's other modes, a single-pick list's item: only checked[which] stays, flags[0] is set, the title names it. */
    static void onAltChoiceClicked(boolean[] checked, Object labels, boolean[] flags, DialogInterface dialog, int which) {
        Arrays.fill(checked, false);
        checked[which] = true;
        flags[0] = true;
        ((Dialog) dialog).setTitle(((CharSequence[]) labels)[which]);
    }

    /** FlasherDialogClickListener2 kind 0: the backup at path is installed again, as a batch ZIP picked from the FAB would be. */
    static void onConfirmClicked(FlasherActivity activity, String path, View row, DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.onActivityResult(REQUEST_BATCH_ZIP, RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
    }

    /** FlasherDialogClickListener2's other kinds: the backup at path is deleted and its row goes. */
    static void onDeleteConfirm(FlasherActivity activity, String path, View row, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (new File(path).delete()) {
            ((ViewGroup) row.getParent()).removeView(row);
        } else {
            Toast.makeText(activity, "Could not delete " + new File(path).getName(), Toast.LENGTH_SHORT).show();
        }
    }

    /** FlasherErrorRunnable kind 0: the error goes under the log (an "Error: " line) and the status says Failed. */
    static void setErrorText(TextView logView, Exception e, TextView statusView) {
        setTextError(logView, String.valueOf(e.getMessage()));
        applyTextStatus(statusView, "Failed");
    }

    /** FlasherErrorRunnable's other kinds: the log shows only the error (what ran before is cleared) and the status says Failed. */
    static void showErrorText(TextView logView, Exception e, TextView statusView) {
        logView.setText("");
        setErrorText(logView, e, statusView);
    }
}
