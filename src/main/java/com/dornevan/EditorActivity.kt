/*
 * Shows Android's system, secure and global settings tables and the system properties as a
 * searchable key/value list. It reads and writes them by running shell commands through
 * ShizukuShellLoader.exec, and it backs them up to JSON documents or restores them from those
 * documents. Tab selection calls loadTableAsync, which either reuses tableCache or starts a worker
 * thread that parses command output and sorts it by key. The worker then hands the rows to
 * finishTableLoad on the UI thread. masterList holds the current table's rows, each a HashMap with
 * "key" and "value", and applyFilter derives the visible list from it and query. Restore checks
 * the file's settings type against the current table, writes each entry on a worker thread, then
 * drops the cache entry and reloads.
 */
package com.dornevan

import android.content.DialogInterface
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.color.MaterialColors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.divider.MaterialDivider
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.FirebaseApp
import com.dornevan.shizuku.ShizukuMaster
import java.io.IOException
import java.io.OutputStream
import java.util.Collections
import java.util.Random
import java.util.regex.Pattern
import model.KeyValue
import org.json.JSONException

class EditorActivity : AppCompatActivity() {

    companion object {
        /**
         * Parses getprop output lines such as "[ro.build.type]: [user]" into group 1
         * "ro.build.type" and group 2 "user". Group 2 ends at the first closing bracket after it,
         * and because "." excludes newlines, each match stays within one line.
         */
        private val PROP_PATTERN: Pattern = Pattern.compile("\\[(.+?)]: \\[(.*?)]")
    }

    private lateinit var _fab: ExtendedFloatingActionButton
    private lateinit var tablayout1: TabLayout
    private lateinit var material_divider9: MaterialDivider
    private lateinit var linear1: LinearLayout
    private lateinit var listview1: ListView
    private lateinit var textview3: TextView
    private lateinit var textview4: TextView
    private lateinit var imageview25: ImageView
    private lateinit var materialbutton1: MaterialButton
    private lateinit var buto: MaterialButton
    private lateinit var rjson: MaterialButton
    private lateinit var search_bar: TextInputLayout
    lateinit var search_box: TextInputEditText
    private var loadingOverlay: View? = null
    /**
     * Created by the first applyFilter call and reused afterwards; null until a table has loaded,
     * which saveBackup and saveAsJson check.
     */
    private var adapter: MapListAdapter? = null

    /**
     * Registered in onCreate before setContentView, since activity result launchers must be
     * registered before the activity reaches the started state.
     */
    private lateinit var post21RestoreLauncher: ActivityResultLauncher<Array<String>>
    /**
     * The callback receives null when the picker is cancelled, and saveToUri returns early in that
     * case.
     */
    private val post21SaveLauncher = registerForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri -> saveToUri(uri) }

    private var vibrator: Vibrator? = null
    /**
     * Empty until the first load; showAddDialog refuses to open while it is empty, and saveAsJson
     * then writes a null settings type.
     */
    private var tableName = ""
    @JvmField var query = ""
    /**
     * Replaced with a fresh copy on each load, so confirmAdd's in-place additions do not reach
     * tableCache until it copies the list back.
     */
    @JvmField var masterList = mutableListOf<HashMap<String, Any>>()
    /**
     * Keyed by table name and holding copies; reloadTable and onRestoreDone remove an entry so the
     * next load reruns the shell command.
     */
    @JvmField val tableCache = mutableMapOf<String, List<HashMap<String, Any>>>()
    /**
     * Matches case-insensitively on key or value, so the query "Anim" keeps the key
     * "window_animation_scale". With an empty query the adapter receives masterList itself, not a
     * copy.
     */
    fun applyFilter() {
        val filtered = if (query.isEmpty()) masterList else {
            val q = query.lowercase()
            masterList.filter { map ->
                map["key"]!!.toString().lowercase().contains(q) ||
                map["value"]!!.toString().lowercase().contains(q)
            }
        }

        // The first call creates and attaches the adapter; later calls swap in the new items and
        // title, then notify the list.
        if (adapter == null) {
            adapter = MapListAdapter(this@EditorActivity, this@EditorActivity, filtered, tableName)
            listview1.adapter = adapter
        } else {
            adapter!!.items = filtered
            adapter!!.title = tableName
            adapter!!.notifyDataSetChanged()
        }

        // The "no results" text appears only when a search empties a non-empty table; an empty
        // table is reported by finishTableLoad's toast instead.
        val isEmpty = filtered.isEmpty() && masterList.isNotEmpty()
        textview3.visibility = if (isEmpty) View.VISIBLE else View.GONE
        textview4.visibility = View.GONE
        if (isEmpty) textview3.text = SketchApplication.str(R.string.no_results_for, query)
    }

    /**
     * Must run after setContentView; each "!!" fails at once if the layout lacks an id.
     */
    private fun initViews() {
        _fab = findViewById<ExtendedFloatingActionButton>(R.id._fab)!!
        tablayout1 = findViewById<TabLayout>(R.id.tablayout1)!!
        material_divider9 = findViewById<MaterialDivider>(R.id.material_divider9)!!
        linear1 = findViewById<LinearLayout>(R.id.linear1)!!
        listview1 = findViewById<ListView>(R.id.listview1)!!
        textview3 = findViewById<TextView>(R.id.textview3)!!
        textview4 = findViewById<TextView>(R.id.textview4)!!
        imageview25 = findViewById<ImageView>(R.id.imageview25)!!
        materialbutton1 = findViewById<MaterialButton>(R.id.materialbutton1)!!
        buto = findViewById<MaterialButton>(R.id.buto)!!
        rjson = findViewById<MaterialButton>(R.id.rjson)!!
        search_bar = findViewById<TextInputLayout>(R.id.search_bar)!!
        search_box = findViewById<TextInputEditText>(R.id.search_box)!!
        loadingOverlay = findViewById<View>(R.id.loading_overlay)!!
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator?
    }

    /**
     * Order matters: the theme is applied before inflation, initViews fills the lateinit views
     * before setupListeners and setupTabs use them, and listeners exist before tabs are added.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyIfEnabled(this)

        post21RestoreLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri -> restoreFromUri(uri) }

        setContentView(R.layout.editor)
        FirebaseApp.initializeApp(this)
        initViews()
        setupSystemBars()
        setupListeners()
        setupTabs()
    }

    /**
     * Same exit as onBackPressed: finish with the scale animation pair.
     */
    fun closeScreen(view: android.view.View) {
        finish()
        overridePendingTransition(R.anim.scale_in, R.anim.scale_out)
    }

    /**
     * Runs on the UI thread. The cache and masterList each get their own copy of entries, so later
     * edits to one do not show in the other.
     */
    fun finishTableLoad(tableName: String, entries: List<HashMap<String, Any>>) {
        tableCache[tableName] = ArrayList(entries)
        masterList = ArrayList(entries)
        showLoading(false)
        applyFilter()
        if (entries.isEmpty()) {
            Toast.makeText(this, SketchApplication.str(R.string.no_data_found_for, tableName), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs on a worker thread. Any exception is printed and leaves whatever entries held at that
     * point: an empty list if the loader failed, or an unsorted list if sorting failed.
     */
    private fun loadTableData(tableName: String) {
        var entries = ArrayList<HashMap<String, Any>>()

        try {
            if ("androidprops".equals(tableName)) {
                entries = loadProps()
            } else {
                entries = loadSettings(tableName)
            }
            // A case-insensitive sort by key, so "Alpha" comes before "beta".
            Collections.sort(entries) { first, second ->
                first["key"]!!.toString().compareTo(second["key"]!!.toString(), ignoreCase = true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val finalEntries = entries
        // Posted to the UI thread because finishTableLoad touches views.
        runOnUiThread { finishTableLoad(tableName, finalEntries) }
    }

    /**
     * A null stream from the resolver becomes an IOException, so it reaches the same "failed"
     * toast as a write error; use closes the stream either way.
     */
    fun saveToUri(uri: Uri?) {
        if (uri == null) return
        try {
            (contentResolver.openOutputStream(uri) ?: throw IOException()).use { outputStream ->
                saveAsJson(outputStream)
                Toast.makeText(this@EditorActivity, R.string.saved, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            Toast.makeText(this@EditorActivity, R.string.failed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The dialog and button arguments are unused; the method only adapts the positive-button
     * callback to performRestore.
     */
    fun confirmRestore(tableType: String, json: String, dlg: DialogInterface, which: Int) {
        performRestore(tableType, json)
    }

    /**
     * String(bytes) decodes with the platform default charset, UTF-8 on Android, which matches the
     * UTF-8 written by saveAsJson.
     */
    fun restoreFromUri(uri: Uri?) {
        if (uri == null) return
        try {
            (contentResolver.openInputStream(uri) ?: throw IOException("Cannot open file")).use { inputStream ->
                val json = String(inputStream.readBytes())

                // A null settings type stops the restore with a toast.
                val backupTable = EditorUtils.getSettingsType(json)
                if (backupTable == null) {
                    Toast.makeText(this@EditorActivity, SketchApplication.str(R.string.invalid_backup_missing_settings_type), Toast.LENGTH_LONG).show()
                    // This leaves only the use block, so the stream is still closed.
                    return@use
                }

                // On a mismatch, "restore anyway" writes into backupTable, the backup's own table,
                // not the one being viewed.
                if (!backupTable.equals(tableName)) {
                    MaterialAlertDialogBuilder(ContextThemeWrapper(this@EditorActivity, R.style.AppTheme_DialogOverlay))
                        .setTitle(SketchApplication.str(R.string.table_mismatch))
                        .setMessage(SketchApplication.str(R.string.backup_is_from_table_you_are_viewing, backupTable, tableName, backupTable))
                        .setPositiveButton(SketchApplication.str(R.string.restore_anyway)) { dialog, which -> confirmRestore(backupTable, json, dialog, which) }
                        .setNegativeButton(SketchApplication.str(R.string.cancel), null as DialogInterface.OnClickListener?)
                        .show()
                } else {
                    performRestore(backupTable, json)
                }
            }
        } catch (e: JSONException) {
            // This catches only JSON errors raised on this thread; parse errors inside
            // runRestoreInBackground go to onRestoreError instead.
            Toast.makeText(this, SketchApplication.str(R.string.invalid_json_file), Toast.LENGTH_LONG).show()
        } catch (e: Throwable) {
            e.printStackTrace()
            Toast.makeText(this, SketchApplication.str(R.string.restore_failed, e.message), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * count is the number of entries parsed from the file. loadTableAsync also makes this table
     * the current tableName, so after restoring into another table the list shows that table.
     */
    private fun onRestoreDone(count: Int, tableName: String) {
        showLoading(false)
        Toast.makeText(this@EditorActivity, SketchApplication.str(R.string.restored_entries, count), Toast.LENGTH_SHORT).show()
        tableCache.remove(tableName)
        loadTableAsync(tableName, true)
    }

    /**
     * No reload happens here, so the list keeps its earlier contents.
     */
    fun onRestoreError(e: Exception) {
        showLoading(false)
        Toast.makeText(this@EditorActivity, SketchApplication.str(R.string.restore_failed, e.message), Toast.LENGTH_LONG).show()
    }

    // Wraps a value in single quotes so the shell passes it through literally
    private fun shellQuote(value: String): String {
        // An embedded quote closes the quoting, adds an escaped quote and reopens it: it's becomes
        // 'it'\''s'.
        return "'" + value.replace("'", "'\\''") + "'"
    }

    /**
     * Runs on a worker thread and issues one command per entry in file order. An exception from
     * any command stops the loop, and the entries already written stay applied.
     */
    fun runRestoreInBackground(tableType: String, json: String) {
        try {
            val entries: List<KeyValue> = EditorUtils.fromJson(json)
            val count = entries.size
            for (kv in entries) {
                // A system-properties backup ("androidprops") goes back with setprop, as add and delete do.
                val cmd = if (tableType == "androidprops") "setprop ${shellQuote(kv.key.toString())} ${shellQuote(kv.value.toString())}"
                    else "settings put ${shellQuote(tableType)} ${shellQuote(kv.key.toString())} ${shellQuote(kv.value.toString())}"
                ShizukuShellLoader.exec(cmd)
            }
            // Results return to the UI thread, because onRestoreDone and onRestoreError change
            // views.
            runOnUiThread { onRestoreDone(count, tableType) }
        } catch (e: Exception) {
            runOnUiThread { onRestoreError(e) }
        }
    }

    /**
     * The OpenDocument picker is limited to JSON documents; the arguments are unused.
     */
    fun launchRestorePicker(dlg: DialogInterface, which: Int) {
        post21RestoreLauncher.launch(arrayOf("application/json"))
    }

    /**
     * adapter.items is the filtered list, so when a search is active the backup holds only the
     * visible rows.
     */
    fun saveBackup(view: android.view.View) {
        vibrate()
        if (adapter == null || adapter!!.items.isEmpty()) {
            Toast.makeText(this, SketchApplication.str(R.string.nothing_to_backup), Toast.LENGTH_SHORT).show(); return
        }
        // Suggests a name such as PropEditor-system-<millis>.json.
        post21SaveLauncher.launch(getFileName())
    }

    /**
     * The restore picker opens only after this warning is accepted.
     */
    fun showResetWarning(view: android.view.View) {
        vibrate()
        MaterialAlertDialogBuilder(ContextThemeWrapper(this, R.style.AppTheme_DialogOverlay))
            .setTitle(SketchApplication.str(R.string.warning_2))
            .setMessage(SketchApplication.str(R.string.we_are_not_responsible_for_any_issue))
            .setPositiveButton(SketchApplication.str(R.string.continue_action)) { dialog, which -> launchRestorePicker(dialog, which) }
            .setNegativeButton(SketchApplication.str(R.string.cancel), null as DialogInterface.OnClickListener?)
            .show()
    }

    /**
     * Dropping the cache entry and forcing a refresh makes the list reflect the current shell
     * output.
     */
    fun reloadTable(view: android.view.View) {
        vibrate(); tableCache.remove(tableName); loadTableAsync(tableName, true)
    }

    fun onAddClick(view: android.view.View) {
        showAddDialog()
    }

    /**
     * Both fields are trimmed. An empty key marks the key field with an error and leaves the
     * dialog open.
     */
    fun confirmAdd(keyEdit: TextInputEditText, valEdit: TextInputEditText, dlg: AlertDialog, view: android.view.View) {
        val k = keyEdit.text.toString().trim()
        val v = valEdit.text.toString().trim()
        if (k.isEmpty()) { keyEdit.error = SketchApplication.str(R.string.required); return }

        // The key goes unquoted and the value in double quotes: key a with value 1 2 gives
        // settings put system a "1 2".
        val command = if (tableName.equals("androidprops")) "setprop $k \"$v\"" else "settings put $tableName $k \"$v\""

        try {
            ShizukuShellLoader.exec(command)
            val entry = HashMap<String, Any>()
            entry["key"] = k; entry["value"] = v

            // The row is added locally instead of reloading. An existing key is not replaced, so
            // adding it again leaves two rows until the next reload.
            masterList.add(entry)
            Collections.sort(masterList) { first, second ->
                first["key"]!!.toString().compareTo(second["key"]!!.toString(), ignoreCase = true)
            }
            // The cache gets a copy, so leaving the tab and returning shows the new row without
            // rerunning the command.
            tableCache[tableName] = ArrayList(masterList)

            applyFilter()
            Toast.makeText(this, SketchApplication.str(R.string.added), Toast.LENGTH_SHORT).show(); dlg.dismiss()
        } catch (e: Exception) {
            // An exception from exec keeps the dialog open and shows the message.
            Toast.makeText(this, SketchApplication.str(R.string.failed_2, e.message), Toast.LENGTH_LONG).show()
        }
    }

    private fun loadProps(): ArrayList<HashMap<String, Any>> {
        val result = ArrayList<HashMap<String, Any>>()
        val rawOutput = ShizukuShellLoader.exec("getprop")
        // Null or blank output yields an empty list, which finishTableLoad reports with a toast.
        if (rawOutput == null || rawOutput.trim().isEmpty()) return result

        val matcher = PROP_PATTERN.matcher(rawOutput)
        while (matcher.find()) {
            val key = matcher.group(1)
            val value = matcher.group(2)
            if (key != null && !key.isEmpty()) {
                val map = HashMap<String, Any>()
                map["key"] = key
                map["value"] = value ?: ""
                result.add(map)
            }
        }
        return result
    }

    /**
     * The table name is placed directly into "settings list"; null or blank output yields an empty
     * list.
     */
    private fun loadSettings(table: String): ArrayList<HashMap<String, Any>> {
        val result = ArrayList<HashMap<String, Any>>()
        val rawOutput = ShizukuShellLoader.exec("settings list $table")
        if (rawOutput == null || rawOutput.trim().isEmpty()) return result

        val lines = rawOutput.split("\n")
        for (line in lines) {
            val eqIndex = line.indexOf('=')
            // Lines with no '=' or with '=' first are skipped. Only the first '=' splits, so
            // "a=b=c" gives key a and value b=c.
            if (eqIndex < 1) continue
            val key = line.substring(0, eqIndex).trim()
            val value = line.substring(eqIndex + 1).trim()
            if (key.isEmpty()) continue
            val map = HashMap<String, Any>()
            map["key"] = key; map["value"] = value
            result.add(map)
        }
        return result
    }

    /**
     * tableName is set before anything else, so applyFilter and later actions use it. A cache hit
     * refilters synchronously on the caller's thread without a loading overlay.
     */
    fun loadTableAsync(tableName: String, forceRefresh: Boolean) {
        this.tableName = tableName
        if (!forceRefresh && tableCache.containsKey(tableName)) {
            masterList = ArrayList(tableCache[tableName]!!)
            applyFilter(); return
        }
        showLoading(true)
        // A plain thread with no handle kept; its result returns through runOnUiThread in
        // loadTableData.
        val worker = Thread { loadTableData(tableName) }
        worker.start()
    }

    /**
     * The overlay stays up until onRestoreDone or onRestoreError hides it.
     */
    private fun performRestore(tableType: String, json: String) {
        showLoading(true)
        val worker = Thread { runRestoreInBackground(tableType, json) }
        worker.start()
    }

    /**
     * Writes the adapter's visible rows. A missing key or value becomes "", and an empty tableName
     * is sent as a null settings type.
     */
    private fun saveAsJson(os: OutputStream) {
        if (adapter == null) return
        val items = adapter!!.items
        val entries = ArrayList<KeyValue>()
        for (item in items) {
            val map = item as Map<*, *>
            val k = if (map["key"] != null) map["key"].toString() else ""
            val v = if (map["value"] != null) map["value"].toString() else ""
            entries.add(KeyValue(k, v))
        }
        val json = EditorUtils.getJson(entries, if (tableName.isEmpty()) null else tableName)
        os.write(json.toByteArray(Charsets.UTF_8))
    }

    private fun setupListeners() {
        tablayout1.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Positions follow the tab order added in setupTabs; any position past 2 maps to
                // "androidprops".
                val table = when (tab.position) {
                    0 -> "system"
                    1 -> "secure"
                    2 -> "global"
                    else -> "androidprops"
                }
                // Without forcing, a previously loaded table comes straight from tableCache.
                loadTableAsync(table, false)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        imageview25.setOnClickListener { v -> closeScreen(v) }
        materialbutton1.setOnClickListener { v -> saveBackup(v) }
        rjson.setOnClickListener { v -> showResetWarning(v) }
        buto.setOnClickListener { v -> reloadTable(v) }

        search_box.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke refilters synchronously on the UI thread.
                query = s?.toString() ?: ""
                applyFilter()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        _fab.setOnClickListener { v -> onAddClick(v) }
    }

    override fun onBackPressed() {
        finish(); overridePendingTransition(R.anim.scale_in, R.anim.scale_out)
    }

    private fun setupSystemBars() {
        // Only an explicit night flag counts as dark; any other value uses light bar icons.
        val nightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val isDark = nightMode == Configuration.UI_MODE_NIGHT_YES

        // The theme attributes are resolved first, with the app colors used when an attribute is
        // missing.
        val statusBarColor = MaterialColors.getColor(this, R.attr.colorSurface, resources.getColor(R.color.app_bg))
        val navigationBarColor = MaterialColors.getColor(this, R.attr.colorSurfaceContainerLow, resources.getColor(R.color.card_bg))

        val window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // API 30 and later use the insets controller. Older versions set decor flags instead, and
        // the light navigation bar flag is added only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(true)
            window.statusBarColor = statusBarColor
            window.navigationBarColor = navigationBarColor

            val controller = window.insetsController
            if (controller != null) {
                // Passing the mask as the second argument sets or clears both light-bar bits
                // together: 0 in dark mode, both bits otherwise.
                val mask = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                val appearance = if (isDark) 0 else mask
                controller.setSystemBarsAppearance(appearance, mask)
            }
        } else {
            var decorFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            if (!isDark) {
                decorFlags = decorFlags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                if (Build.VERSION.SDK_INT >= 26) decorFlags = decorFlags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
            window.decorView.systemUiVisibility = decorFlags
            window.statusBarColor = statusBarColor
            window.navigationBarColor = navigationBarColor
        }
    }

    /**
     * The tab order here must match the position mapping in setupListeners.
     */
    private fun setupTabs() {
        tablayout1.addTab(tablayout1.newTab().setText(SketchApplication.str(R.string.system)))
        tablayout1.addTab(tablayout1.newTab().setText(SketchApplication.str(R.string.secure)))
        tablayout1.addTab(tablayout1.newTab().setText(SketchApplication.str(R.string.global)))
        tablayout1.addTab(tablayout1.newTab().setText(SketchApplication.str(R.string.properties)))

        // When the check fails, the list and action row are hidden, both messages are shown and no
        // table is loaded.
        val shizukuReady = ShizukuMaster(this).ShizukuRunCheck()
        listview1.visibility = if (shizukuReady) View.VISIBLE else View.GONE
        linear1.visibility = if (shizukuReady) View.VISIBLE else View.GONE
        textview3.visibility = if (shizukuReady) View.GONE else View.VISIBLE
        textview4.visibility = if (shizukuReady) View.GONE else View.VISIBLE

        if (shizukuReady) loadTableAsync("system", false)
    }

    /**
     * The layout's own buttons handle clicks, so the dialog closes only through cancel or a
     * successful confirmAdd.
     */
    private fun showAddDialog() {
        if (tableName.isEmpty()) { Toast.makeText(this, SketchApplication.str(R.string.select_a_table_first), Toast.LENGTH_SHORT).show(); return }
        val dlg = MaterialAlertDialogBuilder(ContextThemeWrapper(this, R.style.AppTheme_DialogOverlay))
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_add, null)
        dlg.setView(view)
        val dialog = dlg.create()
        val keyEdit = view.findViewById<TextInputEditText>(R.id.add_key_edit)!!
        val valEdit = view.findViewById<TextInputEditText>(R.id.add_value_edit)!!
        val cancel = view.findViewById<Button>(R.id.add_cancel)!!
        val save = view.findViewById<Button>(R.id.add_save)!!
        cancel.setOnClickListener { dialog.dismiss() }
        save.setOnClickListener { v -> confirmAdd(keyEdit, valEdit, dialog, v) }
        dialog.show()
    }

    /**
     * A missing overlay is tolerated; the four action buttons stay disabled while a load or
     * restore runs.
     */
    private fun showLoading(show: Boolean) {
        if (loadingOverlay != null) loadingOverlay!!.visibility = if (show) View.VISIBLE else View.GONE
        _fab.isEnabled = !show; materialbutton1.isEnabled = !show; buto.isEnabled = !show; rjson.isEnabled = !show
    }

    private fun getFileName() = "PropEditor-$tableName-${System.currentTimeMillis()}.json"
    private fun vibrate() { vibrator?.vibrate(49L) }

    /**
     * Converts dp to pixels with the display density: 8 dp at density 2.0 gives 16 px.
     */
    @Deprecated("")
    open fun getDip(input: Int): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, input.toFloat(), resources.displayMetrics)
    }

    @Deprecated("")
    open fun getDisplayHeightPixels(): Int {
        return resources.displayMetrics.heightPixels
    }

    @Deprecated("")
    open fun getDisplayWidthPixels(): Int {
        return resources.displayMetrics.widthPixels
    }

    /**
     * The coordinates are relative to the window, not the screen.
     */
    @Deprecated("")
    open fun getLocationX(view: View): Int {
        val _location = IntArray(2)
        view.getLocationInWindow(_location)
        return _location[0]
    }

    @Deprecated("")
    open fun getLocationY(view: View): Int {
        val _location = IntArray(2)
        view.getLocationInWindow(_location)
        return _location[1]
    }

    /**
     * Both ends are inclusive: min 1 and max 6 call nextInt(6) and add 1, giving 1 to 6.
     */
    @Deprecated("")
    open fun getRandom(min: Int, max: Int): Int {
        val random = Random()
        return random.nextInt(max - min + 1) + min
    }

    /**
     * The application context is used, so the toast does not depend on this activity.
     */
    @Deprecated("")
    fun showMessage(_s: String) {
        android.widget.Toast.makeText(getApplicationContext(), _s, android.widget.Toast.LENGTH_SHORT).show()
    }
}
