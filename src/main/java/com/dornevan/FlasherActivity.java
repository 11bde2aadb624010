package com.dornevan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornevan.shizuku.ShizukuShell;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rikka.shizuku.ShizukuRemoteProcess;

/**
 * "Turbo Addons": lists the addons installed under /data/local/tmp/dornevan/plugins (the prefs
 * registry holds one "<folder>.zip" key each), searches them, and opens batch install, backup,
 * remove-all and each addon's web UI.
 */
public class FlasherActivity extends AppCompatActivity {

    /** Batch picker request code (FlasherBackupClickListener mode 0). */
    static final int REQUEST_BATCH_ZIP = 7070;

    /** [0] is true once the backup overlay's work has finished, so its back button closes it at once. */
    public final boolean[] isBackupDone = {true};
    /** Installed-addon registry: "<folder>.zip" -> true. */
    SharedPreferences modulePrefs;
    View searchPanel;
    View fabBatch;
    View fabBackup;
    LinearLayout moduleContainer;
    TextView emptyView;
    /** One uptime poller per addon folder, posting ModuleUptimeRunnable every 10 s while it runs. */
    final Map<String, Handler> uptimePollers = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flasher);
        modulePrefs = getSharedPreferences("turbo_addons", MODE_PRIVATE);
        searchPanel = findViewById(R.id.search_panel);
        fabBatch = findViewById(R.id.fab_batch);
        fabBackup = findViewById(R.id.fab_backup);
        moduleContainer = findViewById(R.id.module_container);
        emptyView = findViewById(R.id.empty_text);
        findViewById(R.id.menu_btn).setOnClickListener(new FlasherMenuClickListener(this, 0));
        findViewById(R.id.back_btn).setOnClickListener(new FlasherMenuClickListener(this, 1));
        findViewById(R.id.search_btn).setOnClickListener(new FlasherMenuClickListener(this, 2));
        findViewById(R.id.search_close).setOnClickListener(new FlasherMenuClickListener(this, 3));
        ((TextInputEditText) findViewById(R.id.edittext1)).addTextChangedListener(new TextWatcherDispatcher(this, 1));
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

    /** Rebuilds the cards from the registry; each addon's module.prop is read through Shizuku. */
    void loadModules() {
        moduleContainer.removeAllViews();
        if (!ShizukuShellLoader.isShizukuAvailable()) {
            emptyView.setText(SketchApplication.str(R.string.shizuku_not_running));
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        ArrayList<String> folders = new ArrayList<>();
        for (String key : modulePrefs.getAll().keySet()) {
            if (key.endsWith(".zip")) {
                folders.add(key.substring(0, key.length() - 4));
            }
        }
        java.util.Collections.sort(folders, String.CASE_INSENSITIVE_ORDER);
        emptyView.setText("No addons installed yet.\nTap + to batch install.");
        emptyView.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
        new Thread(() -> {
            for (String folder : folders) {
                Map<String, String> props = readModuleProps(folder);
                runOnUiThread(() -> addModuleCard(folder, props));
            }
        }).start();
    }

    private static Map<String, String> readModuleProps(String folder) {
        Map<String, String> props = new HashMap<>();
        try {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        return props;
    }

    private void addModuleCard(String folder, Map<String, String> props) {
        View card = getLayoutInflater().inflate(R.layout.flasher_module, moduleContainer, false);
        String name = props.get("name");
        ((TextView) card.findViewById(R.id.mod_name)).setText(name == null || name.isEmpty() ? folder : name);
        String version = props.get("version");
        ((TextView) card.findViewById(R.id.mod_version)).setText(version == null ? "" : "Version " + version);
        String description = props.get("description");
        ((TextView) card.findViewById(R.id.description_value)).setText(description == null ? "" : description);
        String author = props.get("author");
        ((Chip) card.findViewById(R.id.chipAuthor)).setText(author == null || author.isEmpty() ? "Unknown" : author);
        card.findViewById(R.id.web_ui_btn).setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), TurboWebUIActivity.class).putExtra("plugin_id", folder)));
        moduleContainer.addView(card);
        Chip status = card.findViewById(R.id.chip_status);
        Chip uptime = card.findViewById(R.id.chip_uptime);
        Handler poller = new Handler(Looper.getMainLooper());
        uptimePollers.put(folder, poller);
        poller.post(new ModuleUptimeRunnable(status, uptime, this, folder));
    }

    void stopUptimePoller(String key) {
        Handler poller = uptimePollers.remove(key);
        if (poller != null) {
            poller.removeCallbacksAndMessages(null);
        }
    }

    /** Shows an uptime answer ("RUNNING <seconds>" or "STOPPED") on a card's status and uptime chips. */
    void applyChipState(Chip status, Chip uptime, String output) {
        if (output != null && output.startsWith("RUNNING")) {
            long s = 0;
            try {
                s = Long.parseLong(output.substring(7).trim());
            } catch (NumberFormatException ignored) {
            }
            status.setText("Running");
            uptime.setText(String.format(java.util.Locale.ROOT, "Uptime %02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
            uptime.setVisibility(View.VISIBLE);
        } else {
            status.setText("Stopped");
            uptime.setVisibility(View.GONE);
        }
    }

    static void scrollLogDown(ScrollView scrollView) {
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
    }

    void setFlashStatus(TextView statusView, String status) {
        statusView.setText(status);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_BATCH_ZIP || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The batch log uses the backup overlay; its back button closes it once the batch is done.
        ViewGroup content = findViewById(android.R.id.content);
        View overlay = getLayoutInflater().inflate(R.layout.mod_back, content, false);
        content.addView(overlay);
        TextView logView = overlay.findViewById(R.id.log_view);
        TextView statusView = overlay.findViewById(R.id.textview33);
        logView.setText("");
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
        new Thread(new PluginBatchInstaller(this, logView, overlay.findViewById(R.id.vscroll1), data.getData(), statusView, overlay, done)).start();
    }
}
