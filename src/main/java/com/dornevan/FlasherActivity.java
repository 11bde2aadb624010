package com.dornevan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dornevan.shizuku.ShizukuShell;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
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
        searchInput = findViewById(R.id.edittext1);
        findViewById(R.id.menu_btn).setOnClickListener(new FlasherMenuClickListener(this, 0));
        findViewById(R.id.back_btn).setOnClickListener(new FlasherMenuClickListener(this, 1));
        findViewById(R.id.search_btn).setOnClickListener(new FlasherMenuClickListener(this, 2));
        findViewById(R.id.search_close).setOnClickListener(new FlasherMenuClickListener(this, 3));
        findViewById(R.id.install_btn).setOnClickListener(v -> pickSingleAddon());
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
        card.findViewById(R.id.web_ui_btn).setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), TurboWebUIActivity.class).putExtra("plugin_id", folder)));
        card.setOnLongClickListener(v -> {
            showModuleInfo(card, folder);
            return true;
        });
        Chip status = card.findViewById(R.id.chip_status);
        MaterialSwitch moduleSwitch = card.findViewById(R.id.module_switch);
        moduleSwitch.setOnCheckedChangeListener((button, on) -> {
            if (!syncingSwitch) {
                toggleModule(card, status, moduleSwitch, folder, on);
            }
        });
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
                e.printStackTrace();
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
        com.google.android.gms.internal.ads.c_2.p(this, R.color.dialog_btn_positive, this, R.attr.colorPrimary, dialog.getButton(-1));
        com.google.android.gms.internal.ads.c_2.p(this, R.color.dialog_btn_negative, this, R.attr.colorOnSurfaceVariant, dialog.getButton(-2));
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
            com.google.android.gms.internal.ads.c_2.m(R.string.not_installed_2, new Object[0], context, 0);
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
        intent.addFlags(65);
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
        com.google.android.gms.internal.ads.c_2.p(this, R.color.dialog_btn_positive, this, R.attr.colorPrimary, dialog.getButton(-1));
        com.google.android.gms.internal.ads.c_2.p(this, R.color.dialog_btn_negative, this, R.attr.colorOnSurfaceVariant, dialog.getButton(-2));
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
        overlay.findViewById(R.id.back_img).setOnClickListener(v -> {
            if (done[0]) {
                content.removeView(overlay);
                loadModules();
            }
        });
        Uri uri = data.getData();
        if (requestCode == REQUEST_SINGLE_ZIP) {
            new Thread(() -> loadSingleAddon(uri, logView, statusView, scrollView, overlay, done)).start();
            return;
        }
        logView.setText("");
        new Thread(new PluginBatchInstaller(this, logView, scrollView, uri, statusView, overlay, done)).start();
    }
}
