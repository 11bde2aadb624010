package com.dornevan;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevan.shizuku.ShizukuShell;
import com.dornevan.shizuku.ShizukuStreamGobbler;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Turbo shell (Home's "turbo shell" card): runs a typed command through Shizuku as the shell user,
 * streams its stdout and stderr line by line into the output, and keeps a history (newest first,
 * with times, favourites, search, swipe to delete, clear) and custom command chips. History,
 * favourites and custom chips are kept in the "adb_shell" preferences.
 */
public class AdbActivity extends AppCompatActivity {

    /** A command still running after this long is stopped. */
    static final long TIMEOUT_SECONDS = 30;
    static final String[] BUILTIN_COMMANDS = {"ls", "getprop", "pm list packages", "dumpsys battery", "df -h", "id"};

    TextView outputView;
    final List<String> commandHistory = new ArrayList<>();
    final List<String> historyTimestamps = new ArrayList<>();
    final HashSet<String> favorites = new HashSet<>();
    /** Custom chips, each {name, command}. */
    final List<String[]> customCommands = new ArrayList<>();

    SharedPreferences prefs;
    TextInputEditText input;
    TextView lineCountView;
    ScrollView outputScroll;
    HorizontalScrollView chipScroll;
    ChipGroup chipRow;
    View runButton;
    int lineCount;
    String runningCommand = "";
    StringBuilder runOutput = new StringBuilder();
    Process running;
    final Handler main = new Handler(Looper.getMainLooper());

    BottomSheetDialog historySheet;
    HistoryCommandAdapter historyAdapter;
    TextView historyCount;
    RecyclerView historyList;
    LinearLayout historyEmpty;
    TextView historyEmptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyIfEnabled(this);
        setContentView(R.layout.adb);
        prefs = getSharedPreferences("adb_shell", MODE_PRIVATE);
        loadState();

        outputView = findViewById(R.id.adb_output);
        input = findViewById(R.id.adb_input);
        lineCountView = findViewById(R.id.adb_line_count);
        outputScroll = findViewById(R.id.adb_output_scroll);
        chipScroll = findViewById(R.id.adb_chip_scroll);
        chipRow = findViewById(R.id.adb_chip_row);
        runButton = findViewById(R.id.adb_run);

        ScaleGestureDetector pinch = new ScaleGestureDetector(this, new FontScaleGestureListener(this));
        outputScroll.setOnTouchListener((v, event) -> {
            pinch.onTouchEvent(event);
            return event.getPointerCount() > 1;
        });
        findViewById(R.id.adb_back).setOnClickListener(v -> finish());
        runButton.setOnClickListener(this::runCommand);
        input.setOnEditorActionListener((v, actionId, event) -> {
            runCommand(v);
            return true;
        });
        buildHistorySheet();
        findViewById(R.id.adb_history).setOnClickListener(v -> historySheet.show());
        buildChips();
    }

    @Override
    protected void onDestroy() {
        if (running != null) running.destroy();
        super.onDestroy();
    }

    private void loadState() {
        try {
            JSONArray cmds = new JSONArray(prefs.getString("history", "[]"));
            JSONArray times = new JSONArray(prefs.getString("history_times", "[]"));
            for (int i = 0; i < cmds.length(); i++) {
                commandHistory.add(cmds.getString(i));
                historyTimestamps.add(i < times.length() ? times.getString(i) : "");
            }
            JSONArray custom = new JSONArray(prefs.getString("custom_commands", "[]"));
            for (int i = 0; i < custom.length(); i++) {
                JSONArray pair = custom.getJSONArray(i);
                customCommands.add(new String[]{pair.getString(0), pair.getString(1)});
            }
        } catch (Exception e) {
            // Unreadable stored state starts empty.
        }
        favorites.addAll(prefs.getStringSet("favorites", new HashSet<>()));
    }

    /** Keeps both history lists (index-aligned) in the preferences. */
    void saveHistory() {
        prefs.edit().putString("history", new JSONArray(commandHistory).toString())
                .putString("history_times", new JSONArray(historyTimestamps).toString()).apply();
    }

    /** The adapter has toggled the shared favourites set already; this keeps it. */
    void toggleFavorite(String command) {
        prefs.edit().putStringSet("favorites", new HashSet<>(favorites)).apply();
    }

    private void saveCustomCommands() {
        JSONArray all = new JSONArray();
        for (String[] pair : customCommands) {
            JSONArray p = new JSONArray();
            p.put(pair[0]);
            p.put(pair[1]);
            all.put(p);
        }
        prefs.edit().putString("custom_commands", all.toString()).apply();
    }

    private void buildHistorySheet() {
        historySheet = new BottomSheetDialog(this);
        View sheet = LayoutInflater.from(this).inflate(R.layout.adb_history_sheet, null);
        historyCount = sheet.findViewById(R.id.history_count);
        historyList = sheet.findViewById(R.id.history_list);
        historyEmpty = sheet.findViewById(R.id.history_empty);
        historyEmptyText = sheet.findViewById(R.id.history_empty_text);
        LinearLayout searchBar = sheet.findViewById(R.id.history_search_bar);
        EditText search = sheet.findViewById(R.id.history_search);
        TextView hint = sheet.findViewById(R.id.history_hint);

        historyAdapter = new HistoryCommandAdapter(commandHistory, historyTimestamps, favorites,
                new ProcessCompleteListener(0, this, historySheet),
                new AdbProcessListener(this, historyCount, historyList, historyEmpty, historyEmptyText),
                new AdbLineCallback(this));
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.setAdapter(historyAdapter);
        search.addTextChangedListener(new HistorySearchWatcher(historyAdapter, historyList, historyEmpty, historyEmptyText));
        new ItemTouchHelper(new SwipeDecorationCallback(this, historyAdapter, historyEmpty, historyCount, historyList, searchBar, hint))
                .attachToRecyclerView(historyList);
        sheet.findViewById(R.id.history_clear).setOnClickListener(new MultiActionClickListener(0, this, historySheet));
        historySheet.setContentView(sheet);
        showHistoryState();
    }

    private void showHistoryState() {
        historyCount.setText(commandHistory.size() + " commands");
        boolean empty = historyAdapter.items.isEmpty();
        historyList.setVisibility(empty ? View.GONE : View.VISIBLE);
        historyEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) historyEmptyText.setText(SketchApplication.str(R.string.no_history_yet));
    }

    private void buildChips() {
        chipRow.removeAllViews();
        for (String command : BUILTIN_COMMANDS) {
            Chip chip = new Chip(this);
            chip.setText(command);
            chip.setOnClickListener(new MultiActionClickListener(1, this, command));
            chipRow.addView(chip);
        }
        for (String[] pair : customCommands) {
            Chip chip = new Chip(this);
            chip.setText(pair[0]);
            chip.setOnClickListener(new MultiActionClickListener(1, this, pair[1]));
            chip.setOnLongClickListener(new ChipLongClickListener(this, pair[0], pair, 0));
            chipRow.addView(chip);
        }
        Chip add = new Chip(this);
        add.setText("+");
        add.setContentDescription(getString(R.string.layout_add_command));
        add.setOnClickListener(v -> showCustomCommandSheet());
        chipRow.addView(add);
        chipScroll.post(new AdbActionRunnable(this, 6));
    }

    private void showCustomCommandSheet() {
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.adb_custom_sheet, null);
        TextInputEditText name = view.findViewById(R.id.custom_name);
        TextInputEditText command = view.findViewById(R.id.custom_command);
        view.findViewById(R.id.custom_save).setOnClickListener(new MultiClickListener(0, this, name, command, sheet));
        sheet.setContentView(view);
        sheet.show();
    }

    /** Runs the typed command; an empty one does nothing. */
    void runCommand(View v) {
        String command = String.valueOf(input.getText()).trim();
        if (command.isEmpty() || running != null) return;
        if (!ShizukuShellLoader.isShizukuAvailable()) {
            new AdbActionRunnable(this, 4).run();
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        new AdbCommandClickListener(new AdbCommandSaver(this), command, time, historyAdapter, historyCount,
                historyList, historyEmpty, 0).onClick(v);
        input.setText("");
        runButton.setEnabled(false);
        runOutput = new StringBuilder();
        runningCommand = command;
        appendText("$ " + command, Color.parseColor("#4CAF50"));
        AdbLineCallback lines = new AdbLineCallback(this);
        new Thread(() -> {
            try {
                Process process = ShizukuShell.newProcessViaReflection(new String[]{"sh", "-c", command});
                running = process;
                ShizukuStreamGobbler out = new ShizukuStreamGobbler(process.getInputStream(), false, lines);
                ShizukuStreamGobbler err = new ShizukuStreamGobbler(process.getErrorStream(), true, lines);
                out.start();
                err.start();
                if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                    process.destroy();
                    main.post(new AdbActionRunnable(this, 2));
                    return;
                }
                out.join();
                err.join();
                main.post(new UiActionRunnable(2, this, process));
            } catch (Exception e) {
                main.post(new UiActionRunnable(3, this, e));
            }
        }).start();
    }

    private void appendText(String text, int color) {
        SpannableString span = new SpannableString(text + "\n");
        if (color != 0) span.setSpan(new ForegroundColorSpan(color), 0, text.length(), 0);
        outputView.append(span);
        lineCount++;
        new AdbActionRunnable(this, 1).run();
        new AdbActionRunnable(this, 3).run();
    }

    /** One output line (isError: it came from stderr); on the main thread. */
    static void appendLine(AdbActivity a, String line, boolean isError) {
        a.runOutput.append(line).append('\n');
        a.appendText(line, isError ? Color.parseColor("#F44336") : 0);
    }

    /** The process ended and both streams are read: report its exit code and output. */
    static void finishProcessOnUi(AdbActivity a, Process process) {
        int code = process.exitValue();
        process.destroy();
        new CommandFinishedRunnable(a, a.runningCommand, code, a.runOutput.toString(), 0).run();
    }

    static void finishRun(AdbActivity a, String command, int code, String output) {
        a.running = null;
        a.runButton.setEnabled(true);
        if (code != 0) a.appendText("[exit " + code + "]", Color.GRAY);
        a.main.post(new AdbActionRunnable(a, 5));
    }

    static void showExceptionOnUi(AdbActivity a, Exception e) {
        a.running = null;
        a.runButton.setEnabled(true);
        a.appendText("Error: " + e.getMessage(), Color.parseColor("#F44336"));
    }

    static void scrollOutputToEnd(AdbActivity a) {
        a.outputScroll.fullScroll(View.FOCUS_DOWN);
    }

    static void refreshLineCount(AdbActivity a) {
        a.lineCountView.setText(a.lineCount + " lines");
    }

    static void showTimeoutError(AdbActivity a) {
        a.running = null;
        a.runButton.setEnabled(true);
        a.appendText("Timed out after " + TIMEOUT_SECONDS + " s: stopped", Color.parseColor("#F44336"));
    }

    static void scrollOutputToEndAfterChange(AdbActivity a) {
        a.outputScroll.post(new AdbActionRunnable(a, 0));
    }

    static void showShizukuNotRunning(AdbActivity a) {
        a.appendText(SketchApplication.str(R.string.shizuku_is_not_running_please_start), Color.parseColor("#F44336"));
        Toast.makeText(a, SketchApplication.str(R.string.shizuku_not_running), Toast.LENGTH_SHORT).show();
    }

    static void scrollOutputToBottom(AdbActivity a) {
        a.outputScroll.scrollTo(0, a.outputView.getBottom());
    }

    static void scrollChipsToStart(AdbActivity a) {
        a.chipScroll.scrollTo(0, 0);
    }

    /** Row "use" or row tap in the history sheet: the command goes back into the input. */
    static void reuseHistoryCommand(AdbActivity a, BottomSheetDialog sheet, String command) {
        a.input.setText(command);
        a.input.setSelection(command.length());
        sheet.dismiss();
    }

    /** A row was removed from the adapter (delete button or swipe); drop it from the history. */
    static void deleteHistoryItem(AdbActivity a, TextView count, RecyclerView list, LinearLayout empty,
            TextView emptyText, String command, int position) {
        int index = a.commandHistory.indexOf(command);
        if (index >= 0) {
            a.commandHistory.remove(index);
            if (index < a.historyTimestamps.size()) a.historyTimestamps.remove(index);
        }
        a.saveHistory();
        count.setText(a.commandHistory.size() + " commands");
        if (a.historyAdapter.items.isEmpty()) {
            list.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            if (a.commandHistory.isEmpty()) emptyText.setText(SketchApplication.str(R.string.no_history_yet));
        }
    }

    static void confirmClearHistory(AdbActivity a, BottomSheetDialog sheet, View v) {
        new MaterialAlertDialogBuilder(a)
                .setTitle(R.string.layout_clear_history)
                .setMessage(R.string.are_you_sure_you_want_to_remove_this)
                .setPositiveButton(R.string.delete, new DialogButtonListener(2, a, sheet))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    static void clearHistory(AdbActivity a, BottomSheetDialog sheet, DialogInterface dialog, int which) {
        a.commandHistory.clear();
        a.historyTimestamps.clear();
        a.saveHistory();
        HistoryCommandAdapter adapter = a.historyAdapter;
        adapter.items.clear();
        adapter.subtitles.clear();
        adapter.originalItems.clear();
        adapter.originalSubtitles.clear();
        adapter.notifyDataSetChanged();
        a.showHistoryState();
        sheet.dismiss();
    }

    static void fillCommandFromChip(AdbActivity a, String command, View v) {
        a.input.setText(command);
        a.input.setSelection(command.length());
    }

    /** Long press on a custom chip: offer to remove it. */
    static boolean onActivityChipLongClick(AdbActivity a, String name, String[] pair, View v) {
        new MaterialAlertDialogBuilder(a)
                .setTitle(R.string.remove_now)
                .setMessage(name)
                .setPositiveButton(R.string.delete, new DialogButtonListener(1, a, pair))
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }

    static void removeCustomCommand(AdbActivity a, String[] pair, DialogInterface dialog, int which) {
        a.customCommands.remove(pair);
        a.saveCustomCommands();
        a.buildChips();
    }

    static void saveCustomCommand(AdbActivity a, TextInputEditText name, TextInputEditText command,
            BottomSheetDialog sheet, View v) {
        String n = String.valueOf(name.getText()).trim();
        String c = String.valueOf(command.getText()).trim();
        if (n.isEmpty()) { name.setError(SketchApplication.str(R.string.required)); return; }
        if (c.isEmpty()) { command.setError(SketchApplication.str(R.string.required)); return; }
        a.customCommands.add(new String[]{n, c});
        a.saveCustomCommands();
        a.buildChips();
        sheet.dismiss();
    }
}
