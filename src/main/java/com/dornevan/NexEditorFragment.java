/*
 * Edits a game's Active.sav settings file and pushes it back into the game's folder. Bytes from
 * the bundled asset, a restored Bundle, a picked document, a stored preset or a Shizuku shell read
 * all end in loadFromBytesInternal (or its twin onDefaultParsed), which parses them into the
 * shared ActiveSavParser and repopulates the pages with suppressListeners set. Control listeners
 * and Advanced cards then write into that parser and set hasChanges, with currentMode choosing
 * combat keys, lobby keys or both. Apply serializes on a worker thread and copies the file to
 * currentSavPath through Shizuku, falling back to unzipping over it; worker results return through
 * runOnUi.
 */
package com.dornevan;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import rikka.shizuku.Shizuku;
import rikka.shizuku.ShizukuRemoteProcess;

/**
 * Views are looked up once in bindViews during onCreateView, and almost every later method
 * dereferences those fields without a null check, so nothing that touches them may run before
 * onCreateView has bound them. The parser field stays null until the first successful parse and
 * becomes null again after the game file is deleted; every edit listener returns early while it is
 * null.
 */
public class NexEditorFragment extends Fragment {

    private static final String TAG = "NexEditor";

    // -----------------------------------------------------------------------
    // Save path — default is BGMI, updated by game chip selection
    // -----------------------------------------------------------------------
    private static final String SAV_GLOBAL = "/storage/emulated/0/Android/data/com.tencent.ig/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav";
    /**
     * Each path is a package's Android/data folder followed by the same save subpath that
     * onImportGameItemClicked rebuilds from a package name. doWriteViaPipe recovers the package
     * name by cutting the Android/data prefix and everything from "/files/" onward, and
     * doWriteViaTowFallback unzips into the folder before the last slash, so a path changed here
     * must keep this shape.
     */
    private static final String SAV_BGMI = "/storage/emulated/0/Android/data/com.pubg.imobile/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav";
    private static final String SAV_KR = "/storage/emulated/0/Android/data/com.pubg.krmobile/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav";
    private static final String SAV_VN = "/storage/emulated/0/Android/data/com.vng.pubgmobile/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav";
    private static final String SAV_TW = "/storage/emulated/0/Android/data/com.rekoo.pubgm/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav";
    private static final String SAV_FLASH = "/storage/emulated/0/Android/data/com.tencent.igfit/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav";

    // package names for install check
    private static final String PKG_GLOBAL = "com.tencent.ig";
    /**
     * The package names drive the installed checks on the game chips, the tags on the import sheet
     * buttons and the cache-clear commands. handleCacheGameSelected indexes its own copy of this
     * list with the row picked in showCacheDialog, so both lists must keep the order India,
     * Global, Korea, Vietnam, Taiwan, Flash.
     */
    private static final String PKG_BGMI = "com.pubg.imobile";
    private static final String PKG_KR = "com.pubg.krmobile";
    private static final String PKG_VN = "com.vng.pubgmobile";
    private static final String PKG_TW = "com.rekoo.pubgm";
    private static final String PKG_FLASH = "com.tencent.igfit";

    // Only keys that belong in dedicated tabs (excluded from Advanced)
    private static final Set<String> TAB_PROPS = new HashSet<>(Arrays.asList(
            // FPS tab
            "FPSLevel", "BattleFPS", "LobbyFPS", "MainCityFPS",
            "FPSFineTuneSwitch", "FPSFineTuneNum",
            // Graphics tab
            "BattleRenderQuality", "LobbyRenderQuality", "nEnhancedLobbyQuality",
            "ScreenLightness",
            // Style tab
            "BattleRenderStyle", "LobbyRenderStyle",
            // Profile tab
            "GraphicFavor", "GFBestQBattle", "GFBestQLobby",
            "Gyroscope", "HasGraphicsSeparateConfig"));

    // -----------------------------------------------------------------------
    // Root view
    // -----------------------------------------------------------------------
    View _rootView;

    // -----------------------------------------------------------------------
    // Top bar
    private MaterialButtonToggleGroup global_mode_bar;

    private MaterialButton btn_cache;
    private MaterialButton btn_menu;

    private ChipGroup game_chip_group;
    private TabLayout tab_layout;

    // -----------------------------------------------------------------------
    // Tab system
    // -----------------------------------------------------------------------
    private MaterialButton nex_tab_fps_btn, nex_tab_adv_btn, nex_tab_presets_btn;
    /**
     * Holds the preset search text lower-cased with Locale.ROOT by the search watcher;
     * refreshPresetList keeps a user preset only when its lower-cased name or games string
     * contains it, and the empty string shows every preset.
     */
    String currentSearchQuery = "";

    /**
     * Only page_fps, page_advanced and page_presets are separate views; bindViews points the
     * graphics, style and profile fields at the FPS page because those sections are laid out
     * inside it.
     */
    private View page_fps, page_graphics, page_style, page_profile, page_advanced, page_presets;
    View nex_header_container;

    // -----------------------------------------------------------------------
    // Global mode bar: Combat / Both / Lobby
    // -----------------------------------------------------------------------
    private MaterialButton global_mode_combat, global_mode_both, global_mode_lobby;
    /**
     * Listeners write the Battle key when the mode is not 2 and the Lobby key when it is not 1, so
     * mode 0 writes both; the populate methods read the Lobby key only in mode 2 and the Battle
     * key in modes 0 and 1.
     */
    private int currentMode = 0; // 0=both, 1=combat, 2=lobby

    // -----------------------------------------------------------------------
    // FPS page
    // -----------------------------------------------------------------------
    private MaterialButtonToggleGroup fps_preset_group;
    private Slider fps_slider;
    private TextView fps_slider_val;
    private MaterialSwitch fps_finetune_switch;
    /**
     * Bound to the same ScrollViews as page_fps and page_advanced.
     */
    ScrollView fps_scroll, adv_scroll;

    // -----------------------------------------------------------------------
    // Graphics page
    // -----------------------------------------------------------------------
    private MaterialButtonToggleGroup quality_battle_group;
    private MaterialSwitch lobby_enhance_switch;
    private Slider brightness_slider;
    private TextView brightness_val;
    private LinearLayout quality_battle_container;
    private TextView quality_label;

    // -----------------------------------------------------------------------
    // Style page
    // -----------------------------------------------------------------------
    private MaterialButtonToggleGroup style_battle_group;
    private TextView style_label;
    private LinearLayout style_battle_container;

    // -----------------------------------------------------------------------
    // Profile page
    // -----------------------------------------------------------------------
    private AutoCompleteTextView profile_spinner;
    private MaterialSwitch combat_fps_switch;
    private TextView bestq_label;
    private AutoCompleteTextView bestq_spinner;
    private LinearLayout bestq_battle_container;
    private MaterialSwitch gyro_switch;
    private MaterialButtonToggleGroup gyro_mode_group;
    private MaterialSwitch separate_config_switch;

    // Advanced page
    // -----------------------------------------------------------------------
    LinearLayout adv_list_container;
    private EditText adv_search;
    TextView adv_count;
    LinearLayout adv_empty;
    /** Shown until a file is loaded; the layout has no separate spinner, so it is adv_empty. */
    View loadingView;

    // Presets tab
    // -----------------------------------------------------------------------
    private LinearLayout nex_preset_list;
    private LinearLayout nex_preset_empty;
    private LinearLayout builtin_presets_container;
    private EditText nex_preset_search;
    /**
     * Opened in bindViews on the "NexPresetsData" file; refreshPresetList reads every entry, and
     * saveCurrentAsPreset, onEditPresetSave and onDeletePresetConfirmed write or remove single
     * keys.
     */
    private SharedPreferences presetPrefs;
    /** Takes the clicks of the preset cards (apply, delete). */
    private final PresetAdapter presetAdapter = new PresetAdapter(this);
    private TextView user_presets_header_view;
    private LinearLayout preset_empty_view;

    // -----------------------------------------------------------------------
    // Bottom action bar FAB
    // -----------------------------------------------------------------------
    private ExtendedFloatingActionButton fab_apply;

    private LinearLayout bar_open, bar_import, bar_default, bar_save;
    private LinearLayout bar_preset;

    private LinearLayout fab_open_row, fab_import_row, fab_default_row, fab_apply_row, fab_save_row;
    private boolean fabExpanded = false;
    /**
     * Set while a rewarded ad is pending and cleared by the ad's reward or cancel callback; the
     * three gated actions return early while it is set, so a double tap cannot open a second ad or
     * queue a second write.
     */
    boolean isAdShowing = false;

    // -----------------------------------------------------------------------
    // Data
    // -----------------------------------------------------------------------
    ActiveSavParser parser = null;
    /**
     * A private copy of the bytes from the last load, used by the app-reset option to reparse that
     * state; it is null until the first load and after the game file is deleted. A restored Bundle
     * makes the restored bytes the new baseline.
     */
    byte[] originalBytes = null;
    /**
     * Replaced on each load and in populateAdvancedPage with parser.getAllProperties();
     * refreshAdvListForKey reads displayed values from these entries, and the edit sheets update
     * the matching entry's value field after writing to the parser.
     */
    List<PropertyItem> allProps = new ArrayList<>();
    /**
     * The Advanced entries whose key matches the current search, rebuilt by filterAdvList;
     * handleDeletePropClick removes from it so the count stays right without a rebuild.
     */
    List<PropertyItem> filtered = new ArrayList<>();
    /**
     * Set by every edit through onChangesMade and by onLoadPresetClicked; cleared on each load and
     * after a write reports success. handleApplyFabClick refuses to open the write dialog while it
     * is false.
     */
    boolean hasChanges = false;
    /** True from the start of a write to the game until its result (or error) arrives. */
    boolean isApplying = false;
    /**
     * Not a counter: each populate method sets it at its start and clears it at its end, so a
     * caller that wraps several populate calls is only guarded until the first one returns, and
     * each populate guards its own view updates. Listeners that find it set return without
     * writing.
     */
    private boolean suppressListeners = false; // guard: suppress populate callbacks
    private boolean fpsChipSelected = false; // set when an FPS preset button is selected
    private static final String REWARDED_AD_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Changes only when an installed game chip is clicked; checking the default chip in initLogic
     * does not fire the click listener, so this initializer must name the same game. Importing
     * through the game sheet leaves it unchanged, so Apply and the game reset still target the
     * chip's game.
     */
    String currentSavPath = SAV_BGMI; // must match default chip
    // FPS preset values: values in .sav (FPSLevel / BattleFPS / LobbyFPS)
    // 15→1, 20→2, 25→3, 30→4, 40→5, 60→6, 90→7, 120→8
    private static final int[] FPS_PRESET_VALS = { 1, 2, 3, 4, 5, 6, 7, 8 };
    // Real fine-tune speeds: 15,20,25,30,40,60,90,120
    private static final int[] FPS_PRESET_FINETUNE = { 15, 20, 25, 30, 40, 60, 90, 120 };
    /**
     * Parallel to FPS_PRESET_VALS: button i stands for stored value FPS_PRESET_VALS[i], which
     * onFpsChipChecked writes and populateFpsPage matches back, so both arrays must keep the same
     * length and order.
     */
    private static final int[] FPS_CHIP_IDS = {
            R.id.nex_fps_1, R.id.nex_fps_2, R.id.nex_fps_3, R.id.nex_fps_4,
            R.id.nex_fps_5, R.id.nex_fps_6, R.id.nex_fps_7, R.id.nex_fps_8
    };

    /**
     * Passes straight to toast, so the message is dropped when the fragment has no activity or is
     * detached.
     */
    public void _AppDesignerToast(String msg) {
        toast(msg);
    }

    // -----------------------------------------------------------------------
    // onCreateView
    // -----------------------------------------------------------------------
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Views are bound before setupTabs and initLogic because both dereference the bound
        // fields, and the listeners are attached before any file loads, so the loads below fill
        // the controls through them with suppressListeners set.
        View root = inflater.inflate(R.layout.fragment_nex_editor, container, false);
        _rootView = root;
        // Firebase is initialized only when no app exists yet, since creating the default app a
        // second time fails.
        if (getContext() != null && FirebaseApp.getApps(getContext()).isEmpty()) {
            FirebaseApp.initializeApp(getContext());
        }
        // Preload the rewarded ad for unlicensed users once the license state is known
        LicenseManager.get(requireContext()).runWhenChecked(this::checkLicenseAndPreloadAd);
        bindViews();
        setupTabs();
        initLogic();

        // Apply Edge-to-Edge padding to bottom elements
        float density = getResources().getDisplayMetrics().density;
        final int FAB_DP = 80;
        final int FAB_GAP_DP = 12;
        final int FAB_RAIL_DP = 56;
        // Dimensions are converted to pixels once and captured by the insets listeners; at a
        // density of 2.75, 80 dp gives 220 px, 12 dp gives 33 px and 56 dp gives 154 px.
        final int fabFooterPx = Math.round(FAB_DP * density);
        final int fabRailPx = Math.round(FAB_RAIL_DP * density);
        final int fabLeftPx = Math.round(FAB_GAP_DP * density);

        // The FAB's bottom margin is the navigation bar height plus the footer and one gap; with a
        // 66 px bar at density 2.75 that is 66 + 220 + 33 = 319 px. Returning the insets
        // unconsumed lets the bottom action bar's listener see them too.
        ViewCompat.setOnApplyWindowInsetsListener(fab_apply, (v, insets) -> {
            int navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
            lp.bottomMargin = navBottom + fabFooterPx + fabLeftPx;
            v.setLayoutParams(lp);
            return insets;
        });

        // The action bar sits a rail height and another gap above the FAB: with the same numbers
        // its margin is 66 + 220 + 33 + 154 + 33 = 506 px.
        ViewCompat.setOnApplyWindowInsetsListener(root.findViewById(R.id.nex_bottom_action_bar), (v, insets) -> {
            int navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
            lp.bottomMargin = navBottom + fabFooterPx + fabLeftPx + fabRailPx + fabLeftPx;
            v.setLayoutParams(lp);
            return insets;
        });

        // Restore the saved file if there is one, otherwise load the bundled default
        if (parser == null) {
            if (savedInstanceState != null) {
                // Bytes saved by onSaveInstanceState are reparsed synchronously and the method
                // returns early, so the asset load does not overwrite the restored edits; the
                // restored state then counts as unchanged because loading clears hasChanges.
                byte[] restoredBytes = savedInstanceState.getByteArray("sav_bytes");
                if (restoredBytes != null) {
                    loadFromBytesInternal(restoredBytes);
                    return root;
                }
            }
            autoLoadDefault();
        }
        return root;
    }

    /**
     * Runs as the runWhenChecked callback, which can come after the fragment has detached, hence
     * the isAdded and context checks before requireActivity; the rewarded ad is preloaded only
     * when the license check says the user is unlicensed.
     */
    void checkLicenseAndPreloadAd() {
        if (isAdded() && getContext() != null && !LicenseManager.get(requireContext()).isLicensed()) {
            AdMobRewardHelper.initAndPreload(requireActivity(), REWARDED_AD_ID);
        }
    }

    /**
     * The parser's current serialization, edits included, goes into the Bundle under "sav_bytes";
     * nothing is stored while no file is loaded or when toBytes returns null, and onCreateView
     * then falls back to the asset.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (parser != null) {
            byte[] currentBytes = parser.toBytes();
            if (currentBytes != null) {
                outState.putByteArray("sav_bytes", currentBytes);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Auto-load Active.sav from assets on startup
    // -----------------------------------------------------------------------
    private void autoLoadDefault() {
        // The asset read and parse run on a new thread; the guard skips it once a file is loaded,
        // which also covers a restore that already set the parser.
        if (parser != null)
            return;
        new Thread(this::runAutoLoadDefault).start();
    }

    /**
     * Reads the bundled Active.sav, parses it and builds the property list entirely off the main
     * thread, then hands the results to onDefaultParsed on the main thread; the attachment check
     * only guards requireContext here.
     */
    void runAutoLoadDefault() {
        try {
            if (!isAdded() || getContext() == null)
                return;
            byte[] bytes;
            try (InputStream is = requireContext().getAssets().open("Active.sav")) {
                bytes = readBytes(is);
            }
            ActiveSavParser loaded = new ActiveSavParser(bytes);
            // originalBytes gets its own copy instead of the array handed to the parser.
            byte[] copy = Arrays.copyOf(bytes, bytes.length);
            List<PropertyItem> props = loaded.getAllProperties();
            runOnUi(() -> onDefaultParsed(loaded, copy, props));
        } catch (Exception e) {
            // Asset missing or unreadable — user can open a file manually
            runOnUi(() -> {
                if (isAdded())
                    toast(SketchApplication.str(R.string.open_a_file_to_begin));
            });
        }
    }

    /**
     * Does on the main thread what loadFromBytesInternal does after parsing, using the parser and
     * list built on the worker; the isAdded check drops results that arrive after the fragment
     * detached.
     */
    void onDefaultParsed(ActiveSavParser loaded, byte[] copy, List<PropertyItem> props) {
            if (!isAdded())
                return;
            parser = loaded;
            originalBytes = copy;
            allProps = props;
            hasChanges = false;
            fpsChipSelected = false;
            suppressListeners = true;
            populateFpsPage();
            populateGraphicsPage();
            populateStylePage();
            populateProfilePage();
            suppressListeners = false;
            if (parser != null)
                populateAdvancedPage();
    }

    // -----------------------------------------------------------------------
    // View binding
    // -----------------------------------------------------------------------
    private void bindViews() {
        // Only looks up views and wires the two search fields; all other listeners are attached in
        // setupTabs and initLogic.
        View r = _rootView;
        // Top bar
        global_mode_bar = r.findViewById(R.id.nex_global_mode_bar);
        btn_cache = r.findViewById(R.id.nex_btn_cache);
        btn_menu = r.findViewById(R.id.nex_btn_menu);
        game_chip_group = r.findViewById(R.id.nex_game_chips);

        // Pages
        page_fps = r.findViewById(R.id.nex_page_fps);
        page_advanced = r.findViewById(R.id.nex_page_advanced);
        page_presets = r.findViewById(R.id.nex_page_presets);
        // Graphics, style and profile sections live on the FPS page
        page_graphics = page_fps;
        page_style = page_fps;
        page_profile = page_fps;
        global_mode_both = r.findViewById(R.id.nex_global_mode_both);
        global_mode_combat = r.findViewById(R.id.nex_global_mode_combat);
        global_mode_lobby = r.findViewById(R.id.nex_global_mode_lobby);

        // FPS page
        fps_preset_group = r.findViewById(R.id.nex_fps_preset_group);
        fps_slider = r.findViewById(R.id.nex_fps_slider);
        fps_slider_val = r.findViewById(R.id.nex_fps_slider_val);
        fps_finetune_switch = r.findViewById(R.id.nex_fps_finetune_switch);
        // The same ScrollView as page_fps; setupFab looks it up again by id for the scroll
        // listener.
        fps_scroll = r.findViewById(R.id.nex_page_fps);

        // Apply Edge-to-Edge padding to header to clear transparent status bar
        nex_header_container = r.findViewById(R.id.nex_header_container);
        if (nex_header_container != null) {
            nex_header_container.getViewTreeObserver().addOnGlobalLayoutListener(new StatusBarPaddingListener(this));
        }

        // Graphics page
        quality_battle_group = r.findViewById(R.id.nex_quality_battle_group);
        quality_battle_container = r.findViewById(R.id.nex_quality_battle_container);
        lobby_enhance_switch = r.findViewById(R.id.nex_lobby_enhance_switch);
        brightness_slider = r.findViewById(R.id.nex_brightness_slider);
        brightness_val = r.findViewById(R.id.nex_brightness_val);

        // Style page
        style_label = r.findViewById(R.id.nex_style_label);
        bestq_label = r.findViewById(R.id.nex_bestq_label);
        style_battle_group = r.findViewById(R.id.nex_style_battle_group);
        style_battle_container = r.findViewById(R.id.nex_style_battle_container);

        // Profile page
        profile_spinner = r.findViewById(R.id.nex_profile_spinner);
        bestq_spinner = r.findViewById(R.id.nex_bestq_spinner);
        bestq_battle_container = r.findViewById(R.id.nex_bestq_battle_container);
        combat_fps_switch = r.findViewById(R.id.nex_combat_fps_switch);

        gyro_switch = r.findViewById(R.id.nex_gyro_switch);
        gyro_mode_group = r.findViewById(R.id.nex_gyro_mode_group);
        separate_config_switch = r.findViewById(R.id.nex_separate_config_switch);

        // Advanced
        adv_scroll = r.findViewById(R.id.nex_page_advanced);
        adv_list_container = r.findViewById(R.id.nex_adv_list);
        adv_search = r.findViewById(R.id.nex_adv_search);
        adv_count = r.findViewById(R.id.nex_adv_count);
        adv_empty = r.findViewById(R.id.nex_adv_empty);
        loadingView = adv_empty;

        // Presets
        nex_preset_list = r.findViewById(R.id.nex_preset_list);
        nex_preset_empty = r.findViewById(R.id.nex_preset_empty);
        builtin_presets_container = r.findViewById(R.id.nex_builtin_presets_container);
        user_presets_header_view = r.findViewById(R.id.nex_user_presets_header);
        // Alias of nex_preset_empty; refreshPresetList toggles the original field.
        preset_empty_view = nex_preset_empty;
        // Each entry maps a "preset_<millis>" key to one "|_|"-separated
        // string.
        presetPrefs = requireContext().getSharedPreferences("NexPresetsData", Context.MODE_PRIVATE);

        nex_preset_search = r.findViewById(R.id.nex_preset_search);
        if (nex_preset_search != null) {
            nex_preset_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The query is lower-cased here once so refreshPresetList can compare it
                    // against lower-cased names and games directly; every keystroke rebuilds the
                    // whole user preset list.
                    currentSearchQuery = s.toString().toLowerCase(Locale.ROOT);
                    refreshPresetList();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        fab_apply = r.findViewById(R.id.nex_fab_apply);
        bar_open = r.findViewById(R.id.nex_bar_open);
        bar_import = r.findViewById(R.id.nex_bar_import);
        bar_default = r.findViewById(R.id.nex_bar_default);
        bar_save = r.findViewById(R.id.nex_bar_save);
        bar_preset = r.findViewById(R.id.nex_bar_preset);

        // Legacy FAB rows are unused
        fab_open_row = null;
        fab_import_row = null;
        fab_default_row = null;
        fab_apply_row = null;
        fab_save_row = null;
    }

    // -----------------------------------------------------------------------
    // Logic setup
    // -----------------------------------------------------------------------

    // Wires game chips, page listeners and sub-pages
    private void initLogic() {
        // Support up to 6 game chips
        updateChipInstallStates();
        // Each chip gets its package, save path and display name; the install state shown on the
        // chips comes from updateChipInstallStates just before, and each click listener keeps the
        // install state read here.
        setupGameChip(R.id.nex_chip_bgmi, PKG_BGMI, SAV_BGMI, "India");
        setupGameChip(R.id.nex_chip_global, PKG_GLOBAL, SAV_GLOBAL, "Global");
        setupGameChip(R.id.nex_chip_kr, PKG_KR, SAV_KR, "Korea");
        setupGameChip(R.id.nex_chip_vn, PKG_VN, SAV_VN, "Vietnam");
        setupGameChip(R.id.nex_chip_tw, PKG_TW, SAV_TW, "Taiwan");
        setupGameChip(R.id.nex_chip_flash, PKG_FLASH, SAV_FLASH, "Flash");

        // Default to BGMI chip
        Chip bgmiChip = _rootView.findViewById(R.id.nex_chip_bgmi);
        // setChecked does not fire the chip's OnClickListener, so currentSavPath keeps its
        // initializer rather than being set by this call.
        if (bgmiChip != null) {
            bgmiChip.setChecked(true);
        }

        // Top bar
        btn_cache.setOnClickListener(v -> showCacheDialog());
        btn_menu.setOnClickListener(v -> showMenuPopup());

        // Mode selector
        setupGlobalModeSelector();

        // Graphics page
        quality_battle_group.addOnButtonCheckedListener(this::onQualityGroupChecked);
        lobby_enhance_switch.setOnCheckedChangeListener(this::onLobbyEnhanceChanged);
        brightness_slider.addOnChangeListener(this::onBrightnessChanged);

        // Style page
        style_battle_group.addOnButtonCheckedListener(this::onStyleGroupChecked);

        // Profile page
        String[] profiles = { "Better Graphics", "Balanced", "Better Frame Rate", "Custom", "Combat FPS" };
        // Position p of this list is GraphicFavor value p + 1, so "Combat FPS" at position 4 is
        // value 5; populateProfilePage keeps its own copy of these labels, which must stay in the
        // same order.
        ArrayAdapter<String> profAdapter = new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_dropdown_item_1line, profiles);
        profile_spinner.setAdapter(profAdapter);
        profile_spinner.setOnItemClickListener(this::onGraphicFavorSelected);

        // Position p is GFBestQ value p + 1, from 1 for "Super Smooth" to 6 for "Ultra HDR",
        // matching the labels populateProfilePage shows.
        String[] bq = { "Super Smooth", "Smooth", "Balanced", "HD", "HDR", "Ultra HDR" };
        ArrayAdapter<String> bqAdapter = new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_dropdown_item_1line, bq);
        bestq_spinner.setAdapter(bqAdapter);
        bestq_spinner.setOnItemClickListener(this::onBestQualitySelected);

        combat_fps_switch.setOnCheckedChangeListener(this::onCombatFpsToggled);

        separate_config_switch.setOnCheckedChangeListener(this::onSeparateConfigChanged);

        gyro_switch.setOnCheckedChangeListener(this::onGyroSwitchChanged);
        gyro_mode_group.addOnButtonCheckedListener(this::onGyroGroupChecked);

        // Sub-builders + Tab setup
        setupFpsPage();
        setupAdvancedPage();
        refreshPresetList();
        buildBuiltinPresets();
        setupFab();
    }

    /**
     * A toggle group also reports the button losing its check, so only the newly checked button
     * writes; its position plus one gives Gyroscope 1 to 3, for example the third button writes 3.
     */
    void onGyroGroupChecked(MaterialButtonToggleGroup g, int id, boolean ck) {
        if (!ck || suppressListeners || parser == null)
            return;
        ensureAndSetInt("Gyroscope", toggleBtnPos(gyro_mode_group, id) + 1);
        onChangesMade();
        refreshAdvListForKey("Gyroscope");
        scrollToggleGroupToSelected(R.id.nex_gyro_hsv, id);
    }

    /**
     * Off writes 0 and hides the modes; on shows them and checks the first button. Because
     * suppressListeners is clear here, that check fires onGyroGroupChecked when the first button
     * was not already checked, which writes the same value 1 this method then writes.
     */
    void onGyroSwitchChanged(CompoundButton b, boolean on) {
        if (suppressListeners || parser == null)
            return;
        if (gyro_mode_group != null)
            gyro_mode_group.setVisibility(on ? View.VISIBLE : View.GONE);
        if (!on) {
            ensureAndSetInt("Gyroscope", 0);
            onChangesMade();
            refreshAdvListForKey("Gyroscope");
        } else {
            checkToggleBtn(gyro_mode_group, 0);
            ensureAndSetInt("Gyroscope", 1);
            onChangesMade();
            refreshAdvListForKey("Gyroscope");
        }
    }

    /**
     * Turning the separate config off copies the current combat quality, style and best-quality
     * values into their lobby keys, creating any that are missing, so both scenes show the same
     * settings afterward; turning it on writes only the flag.
     */
    void onSeparateConfigChanged(CompoundButton b, boolean on) {
        if (suppressListeners || parser == null)
            return;
        ensureAndSetBool("HasGraphicsSeparateConfig", on);
        onChangesMade();
        refreshAdvListForKey("HasGraphicsSeparateConfig");
        if (on) {
            toast(SketchApplication.str(R.string.separate_is_on_combat_and_lobby_valu));
        } else {
            int cq = parser.getInt("BattleRenderQuality");
            int cs = parser.getInt("BattleRenderStyle");
            int cb = parser.getInt("GFBestQBattle");
            ensureAndSetInt("LobbyRenderQuality", cq);
            ensureAndSetInt("LobbyRenderStyle", cs);
            ensureAndSetInt("GFBestQLobby", cb);
            toast(SketchApplication.str(R.string.separate_off_combat_and_lobby_values));
        }
    }

    /**
     * On writes GraphicFavor 5 and off falls back to 2, matching the "Combat FPS" and "Balanced"
     * positions in the profile list. The spinner text is set with filtering off and listeners
     * suppressed so this does not re-enter onGraphicFavorSelected.
     */
    void onCombatFpsToggled(CompoundButton b, boolean ck) {
        if (suppressListeners || parser == null)
            return;
        if (ck) {
            ensureAndSetInt("GraphicFavor", 5);
            suppressListeners = true;
            if (profile_spinner != null)
                profile_spinner.setText(SketchApplication.str(R.string.combat_fps), false);
            suppressListeners = false;
        } else {
            ensureAndSetInt("GraphicFavor", 2);
            suppressListeners = true;
            if (profile_spinner != null)
                profile_spinner.setText(SketchApplication.str(R.string.balanced), false);
            suppressListeners = false;
        }
        onChangesMade();
        refreshAdvListForKey("GraphicFavor");
    }

    /**
     * The chosen position plus one goes to the combat key, the lobby key or both depending on
     * currentMode, creating a missing key; picking "HD" at position 3 in mode 0 sets GFBestQBattle
     * and GFBestQLobby to 4.
     */
    void onBestQualitySelected(AdapterView<?> parent, View view, int pos, long id) {
        if (suppressListeners || parser == null)
            return;
        int v = pos + 1;
        if (currentMode != 2)
            ensureAndSetInt("GFBestQBattle", v);
        if (currentMode != 1)
            ensureAndSetInt("GFBestQLobby", v);
        onChangesMade();
        refreshAdvListForKey("GFBestQBattle", "GFBestQLobby");
    }

    /**
     * Writes position plus one and keeps the combat switch in step, checked only for value 5, with
     * listeners suppressed so the switch does not write GraphicFavor back.
     */
    void onGraphicFavorSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (suppressListeners || parser == null)
            return;
        ensureAndSetInt("GraphicFavor", pos + 1);
        suppressListeners = true;
        if (combat_fps_switch != null)
            combat_fps_switch.setChecked(pos + 1 == 5);
        suppressListeners = false;
        onChangesMade();
        refreshAdvListForKey("GraphicFavor");
    }

    /**
     * The style value is the button position plus one, written to the combat key, the lobby key or
     * both by currentMode, with missing keys created; the row is then scrolled so the chosen
     * button is centered.
     */
    void onStyleGroupChecked(MaterialButtonToggleGroup g, int id, boolean ck) {
        if (!ck || suppressListeners || parser == null)
            return;
        int s = toggleBtnPos(style_battle_group, id) + 1;
        if (currentMode != 2)
            ensureAndSetInt("BattleRenderStyle", s);
        if (currentMode != 1)
            ensureAndSetInt("LobbyRenderStyle", s);
        onChangesMade();
        scrollToggleGroupToSelected(R.id.nex_style_hsv, id);
        refreshAdvListForKey("BattleRenderStyle", "LobbyRenderStyle");
    }

    /**
     * The percent label follows every change, including the ones populateGraphicsPage makes, but
     * only a user drag writes. The slider percent is stored as a fraction: 150% becomes
     * ScreenLightness 1.5, created as a float property when absent.
     */
    void onBrightnessChanged(Slider s, float val, boolean fromUser) {
        brightness_val.setText(String.format(Locale.US, "%.0f%%", val));
        if (fromUser && !suppressListeners && parser != null) {
            float br = val / 100.0f;
            if (parser.hasProperty("ScreenLightness"))
                parser.setFloat("ScreenLightness", br);
            else
                parser.createFloatProperty("ScreenLightness", br);
            onChangesMade();
            refreshAdvListForKey("ScreenLightness");
        }
    }

    /**
     * The switch stores 1 when on and 2 when off; populateGraphicsPage shows it on only for 1.
     */
    void onLobbyEnhanceChanged(CompoundButton b, boolean ch) {
        if (suppressListeners || parser == null)
            return;
        ensureAndSetInt("nEnhancedLobbyQuality", ch ? 1 : 2);
        onChangesMade();
        refreshAdvListForKey("nEnhancedLobbyQuality");
    }

    /**
     * The button position plus one is the quality level, so the fourth button writes 4, to the
     * combat key, the lobby key or both per currentMode, creating missing keys.
     */
    void onQualityGroupChecked(MaterialButtonToggleGroup g, int id, boolean ck) {
        if (!ck || suppressListeners || parser == null)
            return;
        int lvl = toggleBtnPos(quality_battle_group, id) + 1;
        if (currentMode != 2)
            ensureAndSetInt("BattleRenderQuality", lvl);
        if (currentMode != 1)
            ensureAndSetInt("LobbyRenderQuality", lvl);
        onChangesMade();
        scrollToggleGroupToSelected(R.id.nex_quality_hsv, id);
        refreshAdvListForKey("BattleRenderQuality", "LobbyRenderQuality");
    }

    private void applyModeVisibility() {
        // No-op
    }

    /**
     * Gives the child index of the button with this id, or 0 when no child has it, so an unknown
     * id is treated as the first button.
     */
    private int toggleBtnPos(MaterialButtonToggleGroup g, int id) {
        for (int i = 0; i < g.getChildCount(); i++)
            if (g.getChildAt(i).getId() == id)
                return i;
        return 0;
    }

    private int chipGroupPos(ChipGroup g, int id) {
        for (int i = 0; i < g.getChildCount(); i++)
            if (g.getChildAt(i).getId() == id)
                return i;
        return 0;
    }

    private int chipPositionInGroup(ChipGroup g, int id) {
        for (int i = 0; i < g.getChildCount(); i++)
            if (g.getChildAt(i).getId() == id)
                return i;
        return 0;
    }

    /**
     * Populate methods pass getCheckedButtonId, which is View.NO_ID when nothing is checked;
     * findViewById then gives null and nothing scrolls. The scroll is posted so it uses the
     * button's laid-out position.
     */
    private void scrollToggleGroupToSelected(int scrollViewId, int btnId) {
        HorizontalScrollView sv = _rootView.findViewById(scrollViewId);
        if (sv == null)
            return;
        View btn = _rootView.findViewById(btnId);
        if (btn == null)
            return;
        sv.post(() -> centerSelectedToggle(btn, sv));
    }

    /**
     * Scrolls so the button's center meets the view's center: a button at left 600 and 120 wide in
     * a 400-wide view gives 600 - 200 + 60 = 460; negative targets for buttons near the start
     * clamp to 0.
     */
    static void centerSelectedToggle(View btn, HorizontalScrollView sv) {
        int target = btn.getLeft() - sv.getWidth() / 2 + btn.getWidth() / 2;
        sv.smoothScrollTo(Math.max(0, target), 0);
    }

    private void updateModeButtonState() {
        // No-op
    }

    // -----------------------------------------------------------------------
    // Setup helpers
    // -----------------------------------------------------------------------
    private void setupGameChip(int chipId, String pkg, String sav, String name) {
        // The install state is read once here and kept by the listener, so a game installed later
        // is not picked up until the view is rebuilt. A click on a missing game unchecks that chip
        // and reselects the default when nothing else is checked.
        Chip chip = _rootView.findViewById(chipId);
        if (chip == null)
            return;
        boolean isInstalled = isPackageInstalled(pkg);
        chip.setOnClickListener(v -> {
            if (!isInstalled) {
                chip.setChecked(false);
                ensureSomeChipChecked();
                toast(name + " is not installed");
                return;
            }
            currentSavPath = sav;
        });
    }

    private boolean isPackageInstalled(String pkg) {
        try {
            // From API 33 the PackageInfoFlags overload is used; on older releases the int-flags
            // form is called. Only NameNotFoundException counts as not installed; any other
            // exception propagates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                requireContext().getPackageManager().getPackageInfo(pkg,
                        PackageManager.PackageInfoFlags.of(0));
            else
                requireContext().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void updateChipInstallStates() {
        // [chipId, pkgIndex]
        int[][] pairs = {
                { R.id.nex_chip_bgmi, 0 },
                { R.id.nex_chip_global, 1 },
                { R.id.nex_chip_kr, 2 },
                { R.id.nex_chip_vn, 3 },
                { R.id.nex_chip_tw, 4 },
                { R.id.nex_chip_flash, 5 },
        };
        String[] pkgs = { PKG_BGMI, PKG_GLOBAL, PKG_KR, PKG_VN, PKG_TW, PKG_FLASH };
        String[] names = { "INDIA", "GLOBAL", "KOREA", "VIETNAM", "TAIWAN", "FLASH" };
        for (int[] p : pairs) {
            Chip c = _rootView.findViewById(p[0]);
            if (c == null)
                continue;
            boolean ok = isPackageInstalled(pkgs[p[1]]);
            // A missing game's label gets a trailing cross and the chip is drawn at 55% opacity,
            // but it stays enabled so a click can explain why it is not selectable.
            c.setText(ok ? names[p[1]] : names[p[1]] + " ✕");
            c.setAlpha(ok ? 1.0f : 0.55f);
        }
    }

    /**
     * In the preset sheets a missing game's chip is disabled, unchecked and struck through so it
     * cannot be saved into the preset's games list.
     */
    private void setupGameChipForPreset(Chip chip, String pkg) {
        if (chip == null)
            return;
        if (!isPackageInstalled(pkg)) {
            chip.setEnabled(false);
            chip.setChecked(false);
            chip.setPaintFlags(chip.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /** Ensures at least one game chip is selected — if none, select BGMI. */
    private void ensureSomeChipChecked() {
        // Run after a missing game's chip is unchecked, so the chip group is never left without a
        // selection.
        int[] chipIds = {
                R.id.nex_chip_bgmi, R.id.nex_chip_global, R.id.nex_chip_kr,
                R.id.nex_chip_vn, R.id.nex_chip_tw, R.id.nex_chip_flash
        };
        for (int id : chipIds) {
            Chip c = _rootView.findViewById(id);
            if (c != null && c.isChecked())
                return;
        }
        Chip bgmi = _rootView.findViewById(R.id.nex_chip_bgmi);
        if (bgmi != null)
            bgmi.setChecked(true);
    }

    private void checkChipGroup(ChipGroup g, int pos) {
        if (g == null || pos < 0 || pos >= g.getChildCount())
            return;
        View child = g.getChildAt(pos);
        if (child != null)
            g.check(child.getId());
    }

    private void checkChipInGroup(ChipGroup g, int pos) {
        if (g == null || pos < 0 || pos >= g.getChildCount())
            return;
        View child = g.getChildAt(pos);
        if (child instanceof Chip)
            ((Chip) child).setChecked(true);
    }

    private void setupGlobalModeSelector() {
        global_mode_both.setOnClickListener(v -> setMode(0));
        global_mode_combat.setOnClickListener(v -> setMode(1));
        global_mode_lobby.setOnClickListener(v -> setMode(2));
        updateModeButtonState();
        applyModeVisibility();
        // The group starts on "Both" to match currentMode's initial 0; the buttons' click
        // listeners, not the group's checked state, change the mode.
        global_mode_bar.check(R.id.nex_global_mode_both);
    }

    /**
     * Tab index 0 is the FPS page, 1 Advanced and 2 Presets, the same order showPage and
     * updateTabStyle use; missing tab buttons are skipped.
     */
    private void setupTabs() {
        nex_tab_fps_btn = _rootView.findViewById(R.id.nex_tab_fps);
        nex_tab_adv_btn = _rootView.findViewById(R.id.nex_tab_advanced);
        nex_tab_presets_btn = _rootView.findViewById(R.id.nex_tab_presets);

        // Default state
        showPage(0);
        updateTabStyle(0);

        if (nex_tab_fps_btn != null)
            nex_tab_fps_btn.setOnClickListener(this::onFpsTabClicked);
        if (nex_tab_adv_btn != null)
            nex_tab_adv_btn.setOnClickListener(this::onAdvancedTabClicked);
        if (nex_tab_presets_btn != null)
            nex_tab_presets_btn.setOnClickListener(this::onPresetsTabClicked);
    }

    /**
     * The active tab gets no stroke and the primary container colors, the others a 1 px stroke on
     * a transparent background with surface text; each color falls back to 0 when the theme lacks
     * the attribute.
     */
    private void updateTabStyle(int activeIndex) {
        MaterialButton[] tabs = { nex_tab_fps_btn, nex_tab_adv_btn, nex_tab_presets_btn };
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == null)
                continue;
            if (i == activeIndex) {
                tabs[i].setStrokeWidth(0);
                tabs[i].setBackgroundTintList(
                        ColorStateList.valueOf(MaterialColors.getColor(requireContext(),
                                R.attr.colorPrimaryContainer, 0)));
                tabs[i].setTextColor(MaterialColors.getColor(requireContext(),
                        R.attr.colorOnPrimaryContainer, 0));
                tabs[i].setIconTint(ColorStateList.valueOf(MaterialColors.getColor(requireContext(),
                        R.attr.colorOnPrimaryContainer, 0)));
            } else {
                tabs[i].setStrokeWidth(1);
                tabs[i].setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                tabs[i].setTextColor(
                        MaterialColors.getColor(requireContext(), R.attr.colorOnSurface, 0));
                tabs[i].setIconTint(ColorStateList.valueOf(
                        MaterialColors.getColor(requireContext(), R.attr.colorOnSurface, 0)));
            }
        }
    }

    /**
     * Shows exactly the page at this index and hides the others. Because the new page starts
     * scrolled to the top, the header background is made fully transparent again, matching what
     * the scroll listener would compute at scroll position 0.
     */
    private void showPage(int activeIndex) {
        View[] pages = { page_fps, page_advanced, page_presets };
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null) {
                View p = pages[i];
                p.setVisibility(i == activeIndex ? View.VISIBLE : View.GONE);
            }
        }
        // Reset scroll to top for the newly shown page
        View visiblePage = pages[activeIndex];
        // Only a ScrollView page is reset; any other view type keeps its scroll position.
        if (visiblePage instanceof ScrollView) {
            ((ScrollView) visiblePage).scrollTo(0, 0);
        }
        // Reset header background since the new page starts at the top
        if (nex_header_container != null) {
            Drawable bg = nex_header_container.getBackground();
            if (bg != null) {
                bg.setAlpha(0); // transparent
            }
            nex_header_container.setAlpha(1f); // status-bar row always fully visible
        }
    }

    void onFpsTabClicked(View v) {
        showPage(0);
        updateTabStyle(0);
    }

    void onAdvancedTabClicked(View v) {
        showPage(1);
        updateTabStyle(1);
    }

    void onPresetsTabClicked(View v) {
        showPage(2);
        updateTabStyle(2);
    }

    /**
     * The bottom bar buttons map to open, import from game, load the bundled default, export as
     * zip and add preset; the extended FAB starts the apply flow. One scroll listener is shared by
     * all three pages.
     */
    private void setupFab() {
        if (bar_open != null)
            bar_open.setOnClickListener(this::handleOpenfileFabClick);
        if (bar_import != null)
            bar_import.setOnClickListener(v -> showImportGameSheet());
        if (bar_default != null)
            bar_default.setOnClickListener(this::handleInfoDefaultApplyClick);
        if (bar_save != null)
            bar_save.setOnClickListener(this::handleInfoSaveApplyClick);
        if (bar_preset != null)
            bar_preset.setOnClickListener(this::handleAddPresetClick);
        if (fab_apply != null)
            fab_apply.setOnClickListener(this::handleApplyFabClick);

        // ── Auto-hide on scroll ─────────────────────────────────────────────
        // When scrolling down → slide bar out of view + hide FAB
        // When scrolling up → slide bar back + show FAB
        View bottomBar = _rootView.findViewById(R.id.nex_bottom_action_bar);
        ScrollView fpsScroll = _rootView.findViewById(R.id.nex_page_fps);
        ScrollView advScrollV = _rootView.findViewById(R.id.nex_page_advanced);

        View.OnScrollChangeListener hudListener = (v, sx, sy, osx, osy) -> {

            // Handle Action Bar Animation
            if (sy > osy + 6) {
                // Movements of 6 px or less are ignored so small jitters do not toggle the bar:
                // scrolling down by more slides the bar right by its width plus 50 px and drops
                // the FAB 300 px while fading it, and scrolling up by more brings both back.
                if (bottomBar != null) {
                    bottomBar.animate()
                            .translationX((bottomBar.getWidth() + 50f))
                            .setDuration(180)
                            .start();
                }
                if (fab_apply != null) {
                    fab_apply.animate()
                            .translationY(300f)
                            .alpha(0f)
                            .setDuration(180)
                            .start();
                }
            } else if (sy < osy - 6) {
                if (bottomBar != null) {
                    bottomBar.animate()
                            .translationX(0f)
                            .setDuration(280)
                            .setInterpolator(new OvershootInterpolator(0.8f))
                            .start();
                }
                if (fab_apply != null) {
                    fab_apply.animate()
                            .translationY(0f)
                            .alpha(1f)
                            .setDuration(180)
                            .start();
                }
            }

            // Handle Header Color Transition
            if (nex_header_container != null) {
                // Background alpha follows scroll Y, solid after one header height
                float progress = Math.min(1f, (float) sy / Math.max(1, nex_header_container.getHeight()));

                // The background alpha follows scroll position up to one header height: a 200 px
                // header scrolled by 50 px gives progress 0.25 and alpha 63, and from 200 px on it
                // is 255. Math.max(1, height) avoids dividing by zero before layout.
                Drawable bg = nex_header_container.getBackground();
                if (bg != null) {
                    bg.setAlpha((int) (progress * 255));
                }
                // Keep the header view itself opaque so it doesn't fade relative to the
                // status bar
                nex_header_container.setAlpha(1f);
            }
        };

        ScrollView presetsPage = _rootView.findViewById(R.id.nex_page_presets);
        if (fpsScroll != null)
            fpsScroll.setOnScrollChangeListener(hudListener);
        if (advScrollV != null)
            advScrollV.setOnScrollChangeListener(hudListener);
        if (presetsPage != null)
            presetsPage.setOnScrollChangeListener(hudListener);
    }

    // No-ops.
    private void expandFab() {
    }

    private void collapseFab() {
    }

    // =========================================================================
    // FPS page
    // =========================================================================
    private void setupFpsPage() {
        // The FPS preset buttons, the fine-tune slider and the fine-tune switch each write their
        // own keys; populateFpsPage sets their state with suppressListeners so those writes do not
        // fire during a load.
        fps_preset_group.addOnButtonCheckedListener(this::onFpsChipChecked);

        fps_slider.addOnChangeListener(this::onFpsSliderChanged);

        fps_finetune_switch.setOnCheckedChangeListener(this::onFineTuneSwitchChanged);
    }

    /**
     * The slider is usable only while fine-tune is on; populateFpsPage applies the same rule from
     * the stored switch value.
     */
    void onFineTuneSwitchChanged(CompoundButton b, boolean ck) {
        if (suppressListeners || parser == null)
            return;
        ensureAndSetBool("FPSFineTuneSwitch", ck);
        fps_slider.setEnabled(ck);
        onChangesMade();
        refreshAdvListForKey("FPSFineTuneSwitch");
    }

    /**
     * The label tracks every value but only user drags write FPSFineTuneNum, creating it when
     * missing; the slider's range and step come from the layout.
     */
    void onFpsSliderChanged(Slider s, float val, boolean fromUser) {
        int fps = (int) val;
        fps_slider_val.setText(fps + " FPS");
        if (fromUser && !suppressListeners && parser != null) {
            ensureAndSetInt("FPSFineTuneNum", fps);
            onChangesMade();
            refreshAdvListForKey("FPSFineTuneNum");
        }
    }

    /**
     * Uncheck events, loads and mode switches are ignored; otherwise the tapped button's index
     * picks the stored value, for example the 90 FPS button at index 6 gives 7.
     */
    void onFpsChipChecked(MaterialButtonToggleGroup g, int id, boolean ck) {
        if (suppressListeners || parser == null || !ck)
            return;
        fpsChipSelected = true;

        // Map clicked button id → preset index
        int pi = -1;
        for (int i = 0; i < FPS_CHIP_IDS.length; i++) {
            if (id == FPS_CHIP_IDS[i]) {
                pi = i;
                break;
            }
        }
        if (pi < 0)
            return;
        // Unlike the other controls, the FPS keys are only updated where the file already has
        // them; none is created, and FPSLevel is written in every mode when present.
        int val = FPS_PRESET_VALS[pi];

        // Always write FPSLevel
        if (parser.hasProperty("FPSLevel"))
            parser.setInt("FPSLevel", val);

        // Update the existing FPS keys for the current mode
        if (currentMode == 1) {
            // Mode 1 writes BattleFPS and MainCityFPS, mode 2 LobbyFPS and MainCityFPS, and mode 0
            // all three; so in mode 0 the 90 FPS button sets FPSLevel, BattleFPS, LobbyFPS and
            // MainCityFPS to 7 where they exist.
            if (parser.hasProperty("BattleFPS"))
                parser.setInt("BattleFPS", val);
            if (parser.hasProperty("MainCityFPS"))
                parser.setInt("MainCityFPS", val);
        } else if (currentMode == 2) {
            if (parser.hasProperty("LobbyFPS"))
                parser.setInt("LobbyFPS", val);
            if (parser.hasProperty("MainCityFPS"))
                parser.setInt("MainCityFPS", val);
        } else {
            if (parser.hasProperty("BattleFPS"))
                parser.setInt("BattleFPS", val);
            if (parser.hasProperty("LobbyFPS"))
                parser.setInt("LobbyFPS", val);
            if (parser.hasProperty("MainCityFPS"))
                parser.setInt("MainCityFPS", val);
        }

        onChangesMade();
        refreshAdvListForKey("FPSLevel", "BattleFPS", "LobbyFPS", "MainCityFPS");
        scrollFpsGroupToSelected(id);
    }

    /**
     * Centers the FPS row on the button by the same arithmetic as centerSelectedToggle, posted
     * until after layout.
     */
    private void scrollFpsGroupToSelected(int btnId) {
        HorizontalScrollView hsv = _rootView.findViewById(R.id.nex_fps_hsv);
        if (hsv == null)
            return;
        View btn = _rootView.findViewById(btnId);
        if (btn == null)
            return;
        hsv.post(() -> {
            int target = btn.getLeft() - hsv.getWidth() / 2 + btn.getWidth() / 2;
            hsv.smoothScrollTo(Math.max(0, target), 0);
        });
    }

    // =========================================================================
    // Advanced page
    // =========================================================================
    private void setupAdvancedPage() {
        // The search applies after each edit, trimmed, and rebuilds the whole card list through
        // filterAdvList; the add button opens the add-property sheet, which refuses to open while
        // no file is loaded.
        _rootView.findViewById(R.id.nex_adv_add).setOnClickListener(v -> showAddPropSheet());
        if (adv_search != null) {
            adv_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int a, int b, int c) {
                }

                @Override
                public void onTextChanged(CharSequence s, int a, int b, int c) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    filterAdvList(s.toString().trim());
                }
            });
        }
    }

    /**
     * The add-property sheet: ChipValueListener shows the bool chips or the value field for the
     * type chosen, ActionClickListener kind 2 adds the key.
     */
    void showAddPropSheet() {
        if (parser == null) {
            toast(SketchApplication.str(R.string.open_a_file_first));
            return;
        }
        BottomSheetDialog bs = new BottomSheetDialog(requireContext());
        View v = LayoutInflater.from(requireContext()).inflate(R.layout.bs_add_prop, null);
        ChipGroup types = v.findViewById(R.id.add_prop_type_group);
        ChipGroup bools = v.findViewById(R.id.add_prop_bool_group);
        TextInputEditText value = v.findViewById(R.id.add_prop_value);
        types.setOnCheckedStateChangeListener(new ChipValueListener(v.findViewById(R.id.add_prop_value_layout), bools, value));
        v.findViewById(R.id.add_prop_cancel).setOnClickListener(x -> bs.dismiss());
        v.findViewById(R.id.add_prop_apply).setOnClickListener(
                new ActionClickListener(this, v.findViewById(R.id.add_prop_key), types, bools, value, bs, 2));
        bs.setContentView(v);
        bs.show();
    }

    // -----------------------------------------------------------------------
    // Preset tab logic
    // -----------------------------------------------------------------------
    private void buildBuiltinPresets() {
        // Built-in presets are fixed in code and rebuilt on each call; their cards hide edit and
        // delete, and their apply button gets a PresetModel with no preference key or file path
        // but with the spec string, which is what applyBuiltinPreset parses.
        if (builtin_presets_container == null)
            return;
        builtin_presets_container.removeAllViews();

        // Local holder for one built-in card's texts and its spec.
        class P {
            String name, desc, stats, games, spec, created;

            P(String n, String d, String s, String g, String sp, String c) {
                name = n;
                desc = d;
                stats = s;
                games = g;
                spec = sp;
                created = c;
            }
        }

        // Each spec is comma-separated key:value pairs; fps uses the stored FPS scale (8 is 120
        // FPS, 5 is 40 FPS), gfx and style the quality and style levels, favor the GraphicFavor
        // value and brightness a percentage.
        P[] presets = {
                new P("Higher Frame Rates", "120 FPS Unlocked with smooth GRAPHICS Less detailing and smooth.",
                        "120 FPS • Smooth • Classic", "All Versions", "fps:8,gfx:2,style:1,favor:4,brightness:100",
                        "08 May 2026"),
                new P("Ultra HDR Graphics", "Max GRAPHICS settings with 90 FPS Support.",
                        "90 FPS • Ultra HDR • Movie", "All Versions", "fps:7,gfx:6,style:5,favor:4,brightness:100",
                        "08 May 2026"),
                new P("Balanced Graphics", "60 FPS Unlocked with good visuals combo.",
                        "60 FPS • HDR • Colorful", "All Versions", "fps:6,gfx:5,style:2,favor:4,brightness:100",
                        "08 May 2026"),
                new P("Battery Saving", "Lower FPS & graphics low detailing for less battery consumption.",
                        "40 FPS • Super Smooth • Soft", "All Versions", "fps:5,gfx:1,style:4,favor:4,brightness:100",
                        "08 May 2026")
        };

        LayoutInflater inf = LayoutInflater.from(requireContext());
        for (P p : presets) {
            View v = inf.inflate(R.layout.nex_preset_card, builtin_presets_container, false);
            ((TextView) v.findViewById(R.id.preset_card_name)).setText(p.name);
            ((TextView) v.findViewById(R.id.preset_card_desc)).setText(p.desc);
            ((TextView) v.findViewById(R.id.preset_card_stats)).setText(p.stats);
            ((TextView) v.findViewById(R.id.preset_card_games)).setText(p.games);

            // Set creation date if available
            TextView dateView = v.findViewById(R.id.preset_card_date);
            if (dateView != null && p.created != null) {
                dateView.setText(SketchApplication.str(R.string.created, p.created));
            }

            // Hide edit/delete for built-in presets
            View editBtn = v.findViewById(R.id.preset_card_edit_container);
            View deleteBtn = v.findViewById(R.id.preset_card_delete_container);
            if (editBtn != null)
                editBtn.setVisibility(View.GONE);
            if (deleteBtn != null)
                deleteBtn.setVisibility(View.GONE);

            // Copied to a final local so each card's listener keeps its own spec.
            final String spec = p.spec;
            // The apply button of each card goes through the shared presetAdapter with action 0,
            // the same action user preset cards use for apply.
            v.findViewById(R.id.preset_card_apply).setOnClickListener(new PresetClickListener(presetAdapter,
                    new PresetModel(null, p.name, p.desc, p.games, null, p.stats, p.created, spec), 0));

            builtin_presets_container.addView(v);
        }
    }

    void applyBuiltinPreset(String spec) {
        if (parser == null) {
            toast(SketchApplication.str(R.string.import_from_game_or_open_a_file_firs));
            return;
        }
        // Listeners are suppressed for the whole parse so nothing else writes while keys change;
        // only keys the file already has are set, none is created.
        suppressListeners = true;
        try {
            // "fps:8,gfx:2" splits into "fps:8" and "gfx:2", then into name and number; pairs that
            // do not split into exactly two parts are skipped, and unknown names fall to the
            // default case.
            for (String part : spec.split(",")) {
                String[] kv = part.split(":");
                if (kv.length != 2)
                    continue;
                // A non-numeric value throws NumberFormatException, which ends the whole loop in
                // the catch below, so pairs after a bad one are not applied while those before it
                // stay written.
                int v = Integer.parseInt(kv[1].trim());
                switch (kv[0].trim()) {
                    case "fps":
                        if (parser.hasProperty("FPSLevel"))
                            parser.setInt("FPSLevel", v);
                        if (parser.hasProperty("BattleFPS"))
                            parser.setInt("BattleFPS", v);
                        if (parser.hasProperty("LobbyFPS"))
                            parser.setInt("LobbyFPS", v);
                        if (parser.hasProperty("MainCityFPS"))
                            parser.setInt("MainCityFPS", v);
                        break;
                    case "gfx":
                        if (parser.hasProperty("BattleRenderQuality"))
                            parser.setInt("BattleRenderQuality", v);
                        if (parser.hasProperty("LobbyRenderQuality"))
                            parser.setInt("LobbyRenderQuality", v);
                        break;
                    case "style":
                        if (parser.hasProperty("BattleRenderStyle"))
                            parser.setInt("BattleRenderStyle", v);
                        if (parser.hasProperty("LobbyRenderStyle"))
                            parser.setInt("LobbyRenderStyle", v);
                        break;
                    case "favor":
                        if (parser.hasProperty("GraphicFavor"))
                            parser.setInt("GraphicFavor", v);
                        break;
                    // The percentage becomes the stored fraction, so brightness:100 writes
                    // ScreenLightness 1.0.
                    case "brightness":
                        if (parser.hasProperty("ScreenLightness"))
                            parser.setFloat("ScreenLightness", v / 100f);
                        break;
                    case "bestq":
                        if (parser.hasProperty("GFBestQBattle"))
                            parser.setInt("GFBestQBattle", v);
                        if (parser.hasProperty("GFBestQLobby"))
                            parser.setInt("GFBestQLobby", v);
                        break;
                    default:
                        break;
                }
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "Builtin preset parse error: " + e.getMessage());
        } finally {
            suppressListeners = false;
        }
        // Every page is refilled from the parser after the writes, including the Advanced list,
        // and the change flag is set so Apply accepts the preset.
        populateFpsPage();
        populateGraphicsPage();
        populateStylePage();
        populateProfilePage();
        populateAdvancedPage();
        onChangesMade();
        toast(SketchApplication.str(R.string.preset_loaded_tap_apply_to_push_chan));
    }

    /**
     * User presets are read straight from SharedPreferences on each call; cards are rebuilt from
     * scratch, and the empty state and header follow whether any card survived the search filter.
     */
    void refreshPresetList() {
        if (nex_preset_list == null)
            return;
        nex_preset_list.removeAllViews();
        Map<String, ?> all = presetPrefs.getAll();
        List<String> keys = new ArrayList<>(all.keySet());
        // Keys are "preset_" plus a millisecond timestamp, so with suffixes of equal length the
        // reverse string order puts the newest preset first.
        Collections.sort(keys, Collections.reverseOrder());
        LayoutInflater inf = LayoutInflater.from(requireContext());
        boolean anyShown = false;
        for (String key : keys) {
            Object raw = all.get(key);
            if (raw == null)
                continue;
            // Stored as name|_|desc|_|games|_|path|_|stats|_|date
            String[] parts = raw.toString().split("\\|_\\|");
            // Entries with fewer than four fields lack the sav path and are skipped; stats and
            // date are optional, with "Default Settings" and an empty date as fallbacks.
            if (parts.length < 4)
                continue;
            String name = parts[0];
            String desc = parts[1];
            String games = parts[2];
            String savPath = parts[3];
            // An entry of five fields gets its stats but no date, so the card's date line is
            // empty.
            String stats = parts.length > 4 ? parts[4] : "Default Settings";
            String rawDate = parts.length > 5 ? parts[5] : "";
            String date = parts.length > 5 ? "Created " + rawDate : "";
            // A blank query shows every entry; otherwise the entry stays if its name or games text
            // contains the query, both compared lower-case.
            if (!currentSearchQuery.isEmpty()
                    && !name.toLowerCase(Locale.ROOT).contains(currentSearchQuery)
                    && !games.toLowerCase(Locale.ROOT).contains(currentSearchQuery))
                continue;

            View card = inf.inflate(R.layout.nex_preset_card, nex_preset_list, false);
            ((TextView) card.findViewById(R.id.preset_card_name)).setText(name);
            ((TextView) card.findViewById(R.id.preset_card_desc)).setText(desc);
            ((TextView) card.findViewById(R.id.preset_card_games)).setText(games);
            ((TextView) card.findViewById(R.id.preset_card_stats)).setText(stats);
            TextView dateView = card.findViewById(R.id.preset_card_date);
            if (dateView != null)
                dateView.setText(date);
            PresetModel model = new PresetModel(key, name, desc, games, savPath, stats, rawDate, null);
            card.findViewById(R.id.preset_card_apply).setOnClickListener(new PresetClickListener(presetAdapter, model, 0));
            card.findViewById(R.id.preset_card_edit).setOnClickListener(
                    x -> handleEditPresetClick(key, name, desc, games, savPath, stats, rawDate, x));
            card.findViewById(R.id.preset_card_delete).setOnClickListener(new PresetClickListener(presetAdapter, model, 1));
            nex_preset_list.addView(card);
            anyShown = true;
        }
        nex_preset_empty.setVisibility(anyShown ? View.GONE : View.VISIBLE);
        if (user_presets_header_view != null)
            user_presets_header_view.setVisibility(anyShown ? View.VISIBLE : View.GONE);
    }

    private void saveCurrentAsPreset(String name, String desc, String games) {
        try {
            // The same timestamp names both the preference key and the sav copy in NexPresets, so
            // the entry and its file can be matched by key.
            String key = "preset_" + System.currentTimeMillis();
            File dir = new File(requireContext().getFilesDir(), "NexPresets");
            if (!dir.exists())
                dir.mkdirs();
            File savFile = new File(dir, key + ".sav");
            // The caller only opens this flow while a file is loaded, so parser is non-null here;
            // any failure in writing the file or building the entry ends in the failure toast
            // before the preference is stored.
            writeFile(savFile, parser.toBytes());
            String stats = getPresetStats();
            String date = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date());
            // Fields are joined in the order refreshPresetList and onEditPresetSave expect: name,
            // description, games, file path, stats, date.
            String data = name + "|_|" + desc + "|_|" + games + "|_|" + savFile.getAbsolutePath()
                    + "|_|" + stats + "|_|" + date;
            presetPrefs.edit().putString(key, data).apply();
            toast(SketchApplication.str(R.string.preset_saved));
            refreshPresetList();
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.failed_to_save_preset, e.getMessage()));
        }
    }

    /**
     * Summarizes FPSLevel, combat quality and combat style as labels: values 7, 6 and 5 give "90
     * FPS • Ultra HDR • Movie", and a value outside each table shows its fallback label.
     */
    private String getPresetStats() {
        if (parser == null)
            return "Unknown";
        int fps = parser.getInt("FPSLevel");
        int gfx = parser.getInt("BattleRenderQuality");
        int style = parser.getInt("BattleRenderStyle");
        String fpsStr;
        switch (fps) {
            case 1:
                fpsStr = "15 FPS";
                break;
            case 2:
                fpsStr = "20 FPS";
                break;
            case 3:
                fpsStr = "25 FPS";
                break;
            case 4:
                fpsStr = "30 FPS";
                break;
            case 5:
                fpsStr = "40 FPS";
                break;
            case 6:
                fpsStr = "60 FPS";
                break;
            case 7:
                fpsStr = "90 FPS";
                break;
            case 8:
                fpsStr = "120 FPS";
                break;
            default:
                fpsStr = "Default FPS";
                break;
        }
        String gfxStr;
        switch (gfx) {
            case 1:
                gfxStr = "Super Smooth";
                break;
            case 2:
                gfxStr = "Smooth";
                break;
            case 3:
                gfxStr = "Balanced";
                break;
            case 4:
                gfxStr = "HD";
                break;
            case 5:
                gfxStr = "HDR";
                break;
            case 6:
                gfxStr = "Ultra HDR";
                break;
            default:
                gfxStr = "Custom GFX";
                break;
        }
        String styleStr;
        switch (style) {
            case 1:
                styleStr = "Classic";
                break;
            case 2:
                styleStr = "Colorful";
                break;
            case 3:
                styleStr = "Realistic";
                break;
            case 4:
                styleStr = "Soft";
                break;
            case 5:
                styleStr = "Movie";
                break;
            default:
                styleStr = "Standard";
                break;
        }
        return fpsStr + " • " + gfxStr + " • " + styleStr;
    }

    // =========================================================================
    // FAB / file ops
    // =========================================================================
    private void openFilePicker() {
        // The picker accepts any type but suggests the listed binary MIME types; the result comes
        // back to onActivityResult with request code 999.
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        i.setType("*/*");
        i.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {
                "application/octet-stream", "application/x-sav",
                "application/x-binary" });
        i.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(i, 999);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 999 and 998 are both treated as file picks; cancellations, errors and results
        // without data are ignored.
        if ((requestCode != 999 && requestCode != 998) || resultCode != Activity.RESULT_OK || data == null)
            return;
        Uri uri = data.getData();
        // The display name is read from the provider so the extension can be checked; a failed
        // query or a missing column leaves it null, which is rejected like any non-".sav" name.
        Cursor cursor = requireContext().getContentResolver().query(uri, null, null, null, null);
        String displayName = null;
        if (cursor != null && cursor.moveToFirst()) {
            int col = cursor.getColumnIndex("_display_name");
            if (col != -1)
                displayName = cursor.getString(col);
            cursor.close();
        }
        if (displayName == null || !displayName.toLowerCase(Locale.ROOT).endsWith(".sav")) {
            toast(SketchApplication.str(R.string.invalid_file_only_active_sav_files_a));
            return;
        }
        InputStream is = null;
        try {
            is = requireContext().getContentResolver().openInputStream(uri);
            if (is == null) {
                toast(SketchApplication.str(R.string.failed_to_open_file));
                return;
            }
            // The stream is read fully and parsed on the main thread; the success toast shows only
            // when parser is non-null afterward, and a parse error is reported by
            // loadFromBytesInternal itself.
            loadFromBytesInternal(readBytes(is));
            if (parser != null)
                toast(SketchApplication.str(R.string.imported_successfully));
        } catch (Exception e) {
            Log.e(TAG, "Import error", e);
            toast(SketchApplication.str(R.string.import_failed, e.getMessage()));
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Zipping runs on a new thread; the parser check here means runSaveSavAsZip always starts with
     * a file loaded.
     */
    private void saveSavAsZip() {
        if (parser == null) {
            toast(SketchApplication.str(R.string.no_file_loaded));
            return;
        }
        new Thread(this::runSaveSavAsZip).start();
    }

    /**
     * Writes the current serialization to the cache, zips it as a single Active.sav entry into a
     * timestamped file under the Download subfolder, and deletes the cache copy; success is judged
     * by the zip existing with a nonzero length.
     */
    void runSaveSavAsZip() {
        try {
            File tmp = new File(requireContext().getCacheDir(), "active_save.sav");
            writeFile(tmp, parser.toBytes());
            String zipName = "TFP_Active_" + System.currentTimeMillis() + ".zip";
            // The shared Download folder of the running user (a fixed /storage/emulated/0 path
            // is only user 0's).
            File outDir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), "DorneVan_Pro/Sav_Files");
            if (!outDir.exists())
                outDir.mkdirs();
            File outZip = new File(outDir, zipName);
            zipFile(tmp, "Active.sav", outZip);
            tmp.delete();
            if (outZip.exists() && outZip.length() > 0) {
                runOnUi(() -> toast(SketchApplication.str(R.string.saved_to_downloads_dornevan_pro_sav)));
            } else {
                runOnUi(() -> toast(SketchApplication.str(R.string.save_failed_check_storage_permission)));
            }
        } catch (Exception e) {
            runOnUi(() -> toast(SketchApplication.str(R.string.save_failed_2, e.getMessage())));
        }
    }

    // =========================================================================
    // Load/save
    // =========================================================================
    void loadFromBytesInternal(byte[] bytes) {
        // Parses first: when the constructor throws, the earlier parser, baseline and lists stay
        // as they were and only a toast is shown. On success the baseline becomes a copy of these
        // bytes, the change flag clears and every page refills from the new parser.
        try {
            parser = new ActiveSavParser(bytes);
            originalBytes = Arrays.copyOf(bytes, bytes.length);
            allProps = parser.getAllProperties();
            hasChanges = false;
            fpsChipSelected = false; // reset — let populateFpsPage set it fresh
            suppressListeners = true;
            populateFpsPage();
            populateGraphicsPage();
            populateStylePage();
            populateProfilePage();
            suppressListeners = false;
            if (parser != null)
                populateAdvancedPage();
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.parse_error, e.getMessage()));
            Log.e(TAG, "Parse error", e);
        }
    }

    /** Public entry point for loading pre-read bytes. */
    public void loadFromBytes(byte[] bytes) {
        loadFromBytesInternal(bytes);
    }

    /**
     * The toast names the game from the package name, which getGameName accepts as well as a full
     * path; the shell reads then run on a new thread.
     */
    private void loadFromGamePath(String savPath, String pkg) {
        toast(SketchApplication.str(R.string.importing_from, getGameName(pkg)));
        new Thread(() -> fetchSavViaRunAs(pkg, savPath)).start();
    }

    /**
     * run-as only works for packages that allow it, so its output is checked for failure text
     * before a plain read is tried.
     */
    void fetchSavViaRunAs(String pkg, String savPath) {
        ShizukuShell.executeWithShizuku("run-as " + pkg + " base64 \"" + savPath + "\"",
                result -> onGamePathPeekResult(pkg, savPath, result));
    }

    void onGamePathPeekResult(String pkg, String savPath, String result) {
        // Output counts as base64 data only if it is non-blank and has none of the shell's error
        // texts, including the "[err]" tag; otherwise the file is read directly without run-as.
        if (result != null && !result.trim().isEmpty() && !result.contains("No such")
                && !result.contains("Permission denied") && !result.contains("unknown package")
                && !result.contains("[err]")) {
            decodeAndLoad(result, pkg);
            return;
        }
        // run-as failed — try reading the file directly
        ShizukuShell.executeWithShizuku("base64 \"" + savPath + "\"", direct -> onGamePathLoaded(pkg, direct));
    }

    /**
     * The direct read is the last attempt; if it also fails, a permission error is shown and the
     * editor keeps its current file.
     */
    void onGamePathLoaded(String pkg, String direct) {
        if (direct != null && !direct.trim().isEmpty() && !direct.contains("No such")
                && !direct.contains("Permission denied")) {
            decodeAndLoad(direct, pkg);
            return;
        }
        runOnUi(() -> toast(SketchApplication.str(R.string.import_failed_permission_denied)));
    }

    private void decodeAndLoad(String base64, String source) {
        try {
            // Shell base64 output is wrapped into lines, so all whitespace is removed before
            // decoding.
            byte[] bytes = Base64.decode(base64.replaceAll("\\s+", ""), Base64.DEFAULT);
            // Anything under 100 bytes is rejected as too small to be a save file before parsing;
            // the load itself is posted to the main thread.
            if (bytes.length < 100) {
                runOnUi(() -> toast(SketchApplication.str(R.string.import_failed_invalid_file)));
                return;
            }
            runOnUi(() -> onDecodedImport(bytes, source));
        } catch (Exception e) {
            runOnUi(() -> onDecodeError(e));
        }
    }

    /**
     * Only raises the flag; nothing is written to the game until Apply.
     */
    private void onChangesMade() {
        hasChanges = true;
    }

    /**
     * Updates the key when present, otherwise appends a new bool property under that name.
     */
    private void ensureAndSetBool(String key, boolean value) {
        if (parser.hasProperty(key)) {
            parser.setBool(key, value);
            return;
        }
        parser.createBoolProperty(key, value);
    }

    /**
     * Same as ensureAndSetBool for integer properties.
     */
    private void ensureAndSetInt(String key, int value) {
        if (parser.hasProperty(key)) {
            parser.setInt(key, value);
            return;
        }
        parser.createIntProperty(key, value);
    }

    /**
     * Switching modes writes nothing; it only refills the FPS, graphics, style and profile
     * controls from the keys the new mode reads.
     */
    void setMode(int mode) {
        currentMode = mode;
        updateModeButtonState();
        applyModeVisibility();
        if (parser != null) {
            suppressListeners = true;
            refreshUiForCurrentMode();
            suppressListeners = false;
        }
    }

    private void refreshUiForCurrentMode() {
        if (parser == null)
            return;
        populateFpsPage();
        populateGraphicsPage();
        populateStylePage();
        populateProfilePage();
    }

    /**
     * Chooses the key by mode (BattleFPS in mode 1, LobbyFPS in mode 2, FPSLevel otherwise) and
     * checks the button whose preset value matches; a value with no match leaves every button
     * unchecked.
     */
    private void populateFpsPage() {
        if (parser == null)
            return;
        suppressListeners = true;
        int propVal;
        if (currentMode == 1)
            propVal = parser.getInt("BattleFPS");
        else if (currentMode == 2)
            propVal = parser.getInt("LobbyFPS");
        else
            propVal = parser.getInt("FPSLevel");

        fps_preset_group.clearChecked();
        fpsChipSelected = false;
        for (int i = 0; i < FPS_PRESET_VALS.length; i++) {
            if (propVal == FPS_PRESET_VALS[i]) {
                View btn = _rootView.findViewById(FPS_CHIP_IDS[i]);
                if (btn != null) {
                    fps_preset_group.check(btn.getId());
                    fpsChipSelected = true;
                    scrollFpsGroupToSelected(btn.getId());
                }
                break;
            }
        }
        boolean finetune = parser.getBool("FPSFineTuneSwitch");
        fps_finetune_switch.setChecked(finetune);
        fps_slider.setEnabled(finetune);
        int fpsVal = parser.getInt("FPSFineTuneNum");
        // Values outside 15 to 165 show 60 rather than being clamped, so 200 displays as 60; the
        // stored value only changes if the user moves the slider.
        if (fpsVal < 15 || fpsVal > 165)
            fpsVal = 60;
        fpsVal = Math.max(15, Math.min(165, fpsVal));
        // Fall back to 60 if the slider rejects the value
        try {
            // If the slider throws for this value it shows 60 instead, while the label below still
            // shows the computed value.
            fps_slider.setValue(fpsVal);
        } catch (IllegalStateException e) {
            fps_slider.setValue(60f);
        }
        fps_slider_val.setText(fpsVal + " FPS");
        suppressListeners = false;
    }

    private void populateGraphicsPage() {
        if (parser == null)
            return;
        suppressListeners = true;
        // Levels 1 to 6 check the matching button; anything else leaves the group unchecked, and
        // the scroll call then does nothing.
        String keyToRead = (currentMode == 2 ? "LobbyRenderQuality" : "BattleRenderQuality");
        int lvl = parser.getInt(keyToRead);
        quality_battle_group.clearChecked();
        if (lvl >= 1 && lvl <= 6) {
            checkToggleBtn(quality_battle_group, lvl - 1);
        }
        scrollToggleGroupToSelected(R.id.nex_quality_hsv, quality_battle_group.getCheckedButtonId());
        int lobbyEnhance = parser.getInt("nEnhancedLobbyQuality");
        lobby_enhance_switch.setChecked(lobbyEnhance == 1);
        float br = parser.getFloat("ScreenLightness");
        float brPct = 100f;
        // A missing key or a stored 0 shows 100%; otherwise the fraction is rounded to a whole
        // percent and limited to 0 to 300, so 1.234 gives 123% and 4.0 gives 300%.
        if (parser.hasProperty("ScreenLightness") && br != 0f) {
            brPct = Math.max(0f, Math.min(300f, (int) (br * 100f + 0.5f)));
        }
        try {
            brightness_slider.setValue(brPct);
        } catch (IllegalStateException e) {
            brightness_slider.setValue(100f);
        }
        brightness_val.setText(String.format(Locale.US, "%.0f%%", brPct));
        suppressListeners = false;
    }

    private void populateStylePage() {
        if (parser == null)
            return;
        suppressListeners = true;
        String keyToRead = (currentMode == 2 ? "LobbyRenderStyle" : "BattleRenderStyle");
        int s = parser.getInt(keyToRead);
        style_battle_group.clearChecked();
        if (s >= 1 && s <= 5)
            checkToggleBtn(style_battle_group, s - 1);
        // Only style values 1 to 5 check a button; any other value leaves the group empty.
        scrollToggleGroupToSelected(R.id.nex_style_hsv, style_battle_group.getCheckedButtonId());
        suppressListeners = false;
    }

    /**
     * Checking by id through the group makes it uncheck the previous button and fire its checked
     * listener; out-of-range positions and a null group are ignored.
     */
    private void checkToggleBtn(MaterialButtonToggleGroup g, int pos) {
        if (g == null || pos < 0 || pos >= g.getChildCount())
            return;
        View child = g.getChildAt(pos);
        if (child == null)
            return;
        // Check by id so the group updates its checked state
        g.check(child.getId());
    }

    private void populateProfilePage() {
        if (parser == null)
            return;
        suppressListeners = true;
        int fav = parser.getInt("GraphicFavor");
        String[] profiles = { "Better Graphics", "Balanced", "Better Frame Rate", "Custom", "Combat FPS" };
        // GraphicFavor 5 shows the localized "Combat FPS" label, 1 to 4 the matching profile
        // label, and any other value clears the field.
        if (fav == 5) {
            profile_spinner.setText(SketchApplication.str(R.string.combat_fps), false);
        } else if (fav >= 1 && fav <= 4) {
            profile_spinner.setText(profiles[fav - 1], false);
        } else {
            profile_spinner.setText("", false); // unknown value — clear rather than show wrong label
        }
        if (combat_fps_switch != null)
            combat_fps_switch.setChecked(fav == 5);
        if (bestq_spinner != null) {
            String bqKey = (currentMode == 2 ? "GFBestQLobby" : "GFBestQBattle");
            int bestQ = parser.getInt(bqKey);
            String[] bqNames = { "Super Smooth", "Smooth", "Balanced", "HD", "HDR", "Ultra HDR" };
            if (bestQ >= 1 && bestQ <= 6)
                bestq_spinner.setText(bqNames[bestQ - 1], false);
        }
        int gyro = parser.getInt("Gyroscope");
        // Gyroscope 0 or below turns the switch off and hides the modes; 1 to 3 also check and
        // center the matching mode button, and larger values leave no button checked.
        gyro_switch.setChecked(gyro > 0);
        gyro_mode_group.setVisibility(gyro > 0 ? View.VISIBLE : View.GONE);
        gyro_mode_group.clearChecked();
        if (gyro >= 1 && gyro <= 3)
            checkToggleBtn(gyro_mode_group, gyro - 1);
        if (gyro >= 1 && gyro <= 3) {
            scrollToggleGroupToSelected(R.id.nex_gyro_hsv, gyro_mode_group.getCheckedButtonId());
        }
        // Listeners are already suppressed from the start of this method, so the separate-config
        // switch is set without copying combat values into lobby keys.
        boolean sep = parser.getBool("HasGraphicsSeparateConfig");
        suppressListeners = true;
        separate_config_switch.setChecked(sep);
        suppressListeners = false;
    }

    // -----------------------------------------------------------------------
    // Advanced page
    // -----------------------------------------------------------------------

    private void populateAdvancedPage() {
        if (parser == null)
            return;
        // The list is reloaded from the parser and the current search is reapplied, so deleted and
        // newly added keys show up; the empty view follows the full list here and the filtered
        // list in buildAdvList.
        allProps = parser.getAllProperties();
        filterAdvList(adv_search != null ? adv_search.getText().toString().trim() : "");
        if (adv_empty != null)
            adv_empty.setVisibility(allProps.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private List<PropertyItem> getAdvancedProps() {
        // Skip Array/Struct — they have no editable scalar value and render blank.
        List<PropertyItem> out = new ArrayList<>();
        for (PropertyItem p : allProps) {
            // Type 4 stands for array and struct properties, which have no single value to edit,
            // so they never appear in the Advanced list.
            if (p.type == 4)
                continue; // Array/Struct
            out.add(p);
        }
        return out;
    }

    void filterAdvList(String q) {
        List<PropertyItem> src = getAdvancedProps();
        filtered.clear();
        // Matching is a case-insensitive substring test on the key, and a null or blank query
        // keeps every entry, so "fps" finds both FPSLevel and BattleFPS.
        String low = q != null ? q.toLowerCase(Locale.ROOT).trim() : "";
        for (PropertyItem p : src)
            if (low.isEmpty() || p.key.toLowerCase(Locale.ROOT).contains(low))
                filtered.add(p);
        if (adv_count != null)
            adv_count.setText(filtered.size() + " settings");
        buildAdvList(filtered);
    }

    void buildAdvList(List<PropertyItem> props) {
        if (adv_list_container == null)
            return;
        adv_list_container.removeAllViews();
        LayoutInflater inf = LayoutInflater.from(requireContext());
        for (PropertyItem p : props) {
            // Type 0 keys get a card with an inline switch; every other scalar type gets a value
            // card whose tap opens an edit sheet.
            if (p.type == 4)
                continue; // Array/Struct — skip (no editable scalar value)
            if (p.type == 0) {
                buildAdvBoolCard(p);
            } else {
                buildAdvValueCard(inf, p);
            }
        }
        if (adv_empty != null)
            adv_empty.setVisibility(props.isEmpty() ? View.VISIBLE : View.GONE);
    }

    // -----------------------------------------------------------------------
    // Advanced cards
    // -----------------------------------------------------------------------

    private void buildAdvBoolCard(PropertyItem prop) {
        View v = LayoutInflater.from(requireContext()).inflate(
                R.layout.item_adv_bool, adv_list_container, false);
        MaterialCardView card = v.findViewById(R.id.card_root);
        TextView titleTv = v.findViewById(R.id.title);
        MaterialSwitch sw = v.findViewById(R.id.switch1);
        titleTv.setText(prop.key);
        sw.setChecked(prop.boolValue);
        // The toggle writes at once without a sheet; onBoolCardToggled ignores it while listeners
        // are suppressed or once the key is gone.
        sw.setOnCheckedChangeListener((b, val) -> onBoolCardToggled(prop, b, val));
        // A long press on either card type opens the delete sheet for that property.
        card.setOnLongClickListener(vw -> {
            showDeletePropSheet(prop, card);
            return true;
        });
        adv_list_container.addView(v);
    }

    /**
     * Writes the new value, updates the entry so the list stays in step, and refills whichever
     * page shows this key.
     */
    void onBoolCardToggled(PropertyItem prop, CompoundButton b, boolean val) {
        if (parser == null || suppressListeners || !parser.hasProperty(prop.key))
            return;
        parser.setBool(prop.key, val);
        prop.boolValue = val;
        onChangesMade();
        refreshUiPagesForKey(prop.key);
    }

    private void buildAdvValueCard(LayoutInflater inf, PropertyItem prop) {
        View card = inf.inflate(R.layout.nex_prop_card, adv_list_container, false);
        TextView nameTv = card.findViewById(R.id.prop_name);
        if (nameTv != null)
            nameTv.setText(prop.key);
        TextView valueTv = card.findViewById(R.id.prop_value);
        if (valueTv != null)
            valueTv.setText(SketchApplication.str(R.string.value_2, getDisplayVal(prop)));
        // The key is stored as the card's tag so refreshAdvListForKey can find the card when
        // another control changes the same key.
        card.setTag(prop.key);
        View editBtn = card.findViewById(R.id.prop_edit);
        if (editBtn != null)
            editBtn.setOnClickListener(v -> showAdvEditSheet(prop, valueTv));
        card.setOnClickListener(v -> showAdvEditSheet(prop, valueTv));
        card.setLongClickable(true);
        card.setOnLongClickListener(v -> {
            showDeletePropSheet(prop, card);
            return true;
        });
        adv_list_container.addView(card);
    }

    /**
     * Called after a control writes so the Advanced list shows the new value without a rebuild:
     * each child whose tag equals one of the keys gets its value text from the matching allProps
     * entry, and a direct MaterialSwitch child is set with listeners suppressed.
     */
    private void refreshAdvListForKey(String... keys) {
        if (adv_list_container == null)
            return;
        for (int i = 0; i < adv_list_container.getChildCount(); i++) {
            View child = adv_list_container.getChildAt(i);
            Object tag = child.getTag();
            String tagStr = tag != null ? tag.toString() : null;
            if (tagStr == null)
                continue;
            for (String key : keys) {
                if (!tagStr.equals(key))
                    continue;
                TextView valueTv = child.findViewById(R.id.prop_value);
                if (valueTv != null) {
                    for (PropertyItem p : allProps) {
                        if (p.key.equals(key)) {
                            valueTv.setText(SketchApplication.str(R.string.value_2, getDisplayVal(p)));
                            break;
                        }
                    }
                }
                if (child instanceof LinearLayout) {
                    LinearLayout ll = (LinearLayout) child;
                    for (int c = 0; c < ll.getChildCount(); c++) {
                        if (ll.getChildAt(c) instanceof MaterialSwitch) {
                            MaterialSwitch sw = (MaterialSwitch) ll.getChildAt(c);
                            for (PropertyItem p : allProps) {
                                if (p.key.equals(key)) {
                                    suppressListeners = true;
                                    sw.setChecked(p.boolValue);
                                    suppressListeners = false;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
                break;
            }
        }
    }

    private void refreshUiPagesForKey(String key) {
        suppressListeners = true;
        // Edits made in the Advanced list refill only the page that shows the key; keys without a
        // case change nothing outside the list.
        switch (key) {
            case "FPSLevel":
            case "BattleFPS":
            case "LobbyFPS":
            case "MainCityFPS":
            case "FPSFineTuneSwitch":
            case "FPSFineTuneNum":
                populateFpsPage();
                break;
            case "BattleRenderQuality":
            case "LobbyRenderQuality":
            case "nEnhancedLobbyQuality":
            case "ScreenLightness":
            case "MainCityRenderQuality":
            case "ManorRenderQuality":
                populateGraphicsPage();
                break;
            case "BattleRenderStyle":
            case "LobbyRenderStyle":
                populateStylePage();
                break;
            case "GraphicFavor":
            case "GFBestQBattle":
            case "GFBestQLobby":
            case "HasGraphicsSeparateConfig":
            case "Gyroscope":
                populateProfilePage();
                break;
            default:
                break;
        }
        suppressListeners = false;
    }

    /**
     * A key split into words for sheet titles, without UE's one-letter type prefix: for example
     * "BattleRenderQuality" gives "Battle Render Quality" and "nEnhancedLobbyQuality" gives
     * "Enhanced Lobby Quality".
     */
    static String displayLabel(String key) {
        String k = key.matches("[a-z][A-Z].*") ? key.substring(1) : key;
        // The first regex drops a lowercase letter followed by an uppercase one at the start; the
        // replacement then inserts a space before an uppercase letter that follows a lowercase
        // letter or digit, and inside an uppercase run before its last letter when a lowercase one
        // follows, so "FPSLevel" becomes "FPS Level".
        return k.replaceAll("(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])", " ");
    }

    /**
     * What a key's values mean, for TextWatcherDispatcher's settings-list filter: the value labels
     * ActiveSavParser keeps for it (so "hdr" finds the render-quality keys), or "" for keys without
     * labels.
     */
    static String getSettingDescription(String key) {
        String[] labels = ActiveSavParser.getLabels(key);
        return labels == null ? "" : String.join(", ", labels);
    }

    String getDisplayVal(PropertyItem p) {
        switch (p.type) {
            case 0:
                return p.boolValue ? "Enabled" : "Disabled";
            case 1:
                return ActiveSavParser.getDisplayValue(p.key, p.rawValue);
            case 2:
                // Floats always show four decimals, so 1.5 displays as "1.5000".
                return String.format(Locale.US, "%.4f", p.floatValue);
            case 3:
                return p.label != null ? p.label : "";
            default:
                return "[complex]";
        }
    }

    // =========================================================================
    // Dialogs
    // =========================================================================
    void showResetConfirmDialog() {
        // The sheet offers two resets: the app option reparses the last loaded bytes, and the game
        // option deletes the game's save file through Shizuku after a confirmation dialog.
        BottomSheetDialog sheet = new BottomSheetDialog(requireContext());
        View v = getLayoutInflater().inflate(R.layout.bs_reset_options, null);
        v.findViewById(R.id.reset_opt_app).setOnClickListener(n -> onResetOptionApp(sheet, n));
        v.findViewById(R.id.reset_opt_game).setOnClickListener(n -> {
            sheet.dismiss();
            onResetGameConfirmed();
        });
        v.findViewById(R.id.reset_cancel).setOnClickListener(n -> sheet.dismiss());
        sheet.setContentView(v);
        sheet.show();
    }

    void onResetOptionApp(BottomSheetDialog sheet, View n) {
        sheet.dismiss();
        if (parser == null || originalBytes == null) {
            toast(SketchApplication.str(R.string.no_file_loaded_2));
            return;
        }
        // The message differs only in wording; in both cases the confirmation reparses the
        // baseline and drops edits.
        String msg = hasChanges
                ? "This will undo all unsaved editor changes and restore to the last loaded state."
                : "No unsaved changes. This will reload the file from its last imported state.";
        AlertDialog dlg = new MaterialAlertDialogBuilder(
                new ContextThemeWrapper(getActivity(), R.style.AppTheme_DialogOverlay))
                .setTitle(SketchApplication.str(R.string.reset_app_changes_2))
                .setMessage(msg)
                .setPositiveButton(SketchApplication.str(R.string.reset), this::onResetAppConfirmed)
                .setNegativeButton(SketchApplication.str(R.string.cancel), null)
                .create();
        dlg.show();
        dlg.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(MaterialColors.getColor(requireContext(), R.attr.colorPrimary,
                        getResources().getColor(R.color.dialog_btn_positive)));
        dlg.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(MaterialColors.getColor(requireContext(), R.attr.colorOnSurfaceVariant,
                        getResources().getColor(R.color.dialog_btn_negative)));
    }

    void onResetAppConfirmed(DialogInterface d, int w) {
        // A clone is passed so the reparse starts from an array separate from the stored baseline.
        loadFromBytesInternal(originalBytes.clone());
        toast(SketchApplication.str(R.string.editor_reset_to_original));
    }

    /**
     * Shizuku must be running before the dialog opens; the name comes from currentSavPath, which
     * is also the file deleted.
     */
    void onResetGameConfirmed() {
        if (!Shizuku.pingBinder()) {
            toast(SketchApplication.str(R.string.shizuku_not_running_required_to_rese));
            return;
        }

        String name = getGameName(currentSavPath);
        AlertDialog dlg = new MaterialAlertDialogBuilder(
                new ContextThemeWrapper(
                        getActivity(), R.style.AppTheme_DialogOverlay))
                .setTitle(SketchApplication.str(R.string.reset_file, name))
                .setMessage(SketchApplication.str(R.string.delete_the_active_sav_from_storage_g, name))
                .setPositiveButton(SketchApplication.str(R.string.yes_reset), (x, y) -> deleteGameSav())
                .setNegativeButton(SketchApplication.str(R.string.cancel), null)
                .create();
        dlg.show();
        dlg.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(MaterialColors.getColor(requireContext(), R.attr.colorPrimary,
                        getResources().getColor(R.color.dialog_btn_positive)));
        dlg.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(MaterialColors.getColor(requireContext(), R.attr.colorOnSurfaceVariant,
                        getResources().getColor(R.color.dialog_btn_negative)));
    }

    void deleteGameSav() {
        new Thread(() -> {
            try {
                // Double quotes in the path are backslash-escaped because the path sits inside
                // double quotes in the shell command; "echo SUCCESS" runs only when rm exits
                // cleanly.
                String safePath = currentSavPath.replace("\"", "\\\"");
                String cmd = "rm -f \"" + safePath + "\" && echo SUCCESS";
                ShizukuShell.executeWithShizuku(cmd, this::onDeleteGameResult);
            } catch (Exception e) {
                runOnUi(() -> onDeleteGameError(e));
            }
        }).start();
    }

    /**
     * The shell result is moved to the main thread before any field or view is touched.
     */
    void onDeleteGameResult(String result) {
        runOnUi(() -> onDeleteGameSuccess(result));
    }

    void onDeleteGameSuccess(String result) {
        // A result containing "success" in any case clears the parser, baseline and change flag,
        // so edits and Apply are refused until another file is loaded; any other output is shown
        // in the failure toast.
        if (result != null
                && result.toLowerCase(Locale.ROOT).contains("success")) {
            parser = null;
            originalBytes = null;
            hasChanges = false;
            toast(SketchApplication.str(R.string.game_file_reset_launch_to_regenerate, getGameName(currentSavPath)));
        } else {
            toast(SketchApplication.str(R.string.failed_to_reset, result != null ? result.trim() : "Unknown error"));
        }
    }

    private void onDeleteGameError(Exception e) {
        toast(SketchApplication.str(R.string.error, e.getMessage()));
    }

    private String getGameName(String path) {
        // The check for the Flash package runs before the one for Global because the Global
        // package name is a prefix of the Flash one; reversed, a Flash path would be named Global.
        // Any string, path or bare package name works, and unknown ones give "Game".
        if (path.contains("com.pubg.imobile"))
            return "India";
        if (path.contains("com.pubg.krmobile"))
            return "Korea";
        if (path.contains("com.tencent.igfit"))
            return "Flash";
        if (path.contains("com.tencent.ig"))
            return "Global";
        if (path.contains("com.vng.pubgmobile"))
            return "Vietnam";
        if (path.contains("com.rekoo.pubgm"))
            return "Taiwan";
        return "Game";
    }

    void showImportGameSheet() {
        BottomSheetDialog sheet = new BottomSheetDialog(requireContext());
        View v = LayoutInflater.from(requireContext()).inflate(R.layout.bs_import_game, null);
        View.OnClickListener gameClick = view -> onImportGameItemClicked(sheet, view);
        int[] ids = { R.id.import_btn_bgmi, R.id.import_btn_global, R.id.import_btn_kr, R.id.import_btn_vn,
                R.id.import_btn_flash };
        String[] pkgs = { PKG_BGMI, PKG_GLOBAL, PKG_KR, PKG_VN, PKG_FLASH };
        for (int i = 0; i < ids.length; i++) {
            View btn = v.findViewById(ids[i]);
            if (btn != null) {
                // The package name is stored as each button's tag, which onImportGameItemClicked
                // reads back; all buttons share one click listener.
                btn.setTag(pkgs[i]);
                btn.setOnClickListener(gameClick);
            }
        }
        // Setup TW individually to keep arrays simple
        View twBtn = v.findViewById(R.id.import_btn_tw);
        if (twBtn != null) {
            twBtn.setTag(PKG_TW);
            twBtn.setOnClickListener(gameClick);
        }
        View flashBtn = v.findViewById(R.id.import_btn_flash);
        if (flashBtn != null) {
            flashBtn.setTag(PKG_FLASH);
            flashBtn.setOnClickListener(gameClick);
        }
        v.findViewById(R.id.import_btn_cancel).setOnClickListener(n -> sheet.dismiss());
        sheet.setContentView(v);
        sheet.show();
    }

    void onImportGameItemClicked(BottomSheetDialog sheet, View view) {
        String pkg = (String) view.getTag();
        try {
            requireActivity().getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            toast(SketchApplication.str(R.string.not_installed, pkg));
            return;
        }

        if (Shizuku.pingBinder()) {
            sheet.dismiss();
            // The path is built from the package with the same layout as the SAV_ constants.
            String path = "/storage/emulated/0/Android/data/" + pkg
                    + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav";
            loadFromGamePath(path, pkg);
        } else {
            toast(SketchApplication.str(R.string.shizuku_not_running));
        }
    }

    /**
     * The source here is a package name, which getGameName matches as well as a path.
     */
    void onDecodedImport(byte[] bytes, String savPath) {
        loadFromBytesInternal(bytes);
        toast(getGameName(savPath) + " imported successfully");
    }

    private void onDecodeError(Exception e) {
        toast(SketchApplication.str(R.string.failed_to_decode_file, e.getMessage()));
    }

    /**
     * Confirming reloads the bundled Active.sav asset on a worker thread through
     * handleDefaultSavConfirm.
     */
    private void showDefaultSavSheet() {
        BottomSheetDialog sheet = new BottomSheetDialog(requireContext());
        View v = LayoutInflater.from(requireContext()).inflate(R.layout.bs_default_sav, null);
        v.findViewById(R.id.default_cancel).setOnClickListener(n -> sheet.dismiss());
        v.findViewById(R.id.default_confirm).setOnClickListener(n -> handleDefaultSavConfirm(sheet, n));
        sheet.setContentView(v);
        sheet.show();
    }

    /**
     * The list order must match the package order in handleCacheGameSelected, which maps the
     * tapped row by index.
     */
    void showCacheDialog() {
        String[] games = { "India", "Global", "Korea", "Vietnam", "Taiwan", "Flash" };
        AlertDialog dlg = new MaterialAlertDialogBuilder(
                new ContextThemeWrapper(
                        getActivity(), R.style.AppTheme_DialogOverlay))
                .setTitle(SketchApplication.str(R.string.clear_game_cache))
                .setItems(games, this::handleCacheGameSelected)
                .setNegativeButton(SketchApplication.str(R.string.cancel), null)
                .create();
        dlg.show();
        dlg.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(MaterialColors.getColor(requireContext(), R.attr.colorPrimary,
                        getResources().getColor(R.color.dialog_btn_positive)));
        dlg.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(MaterialColors.getColor(requireContext(), R.attr.colorOnSurfaceVariant,
                        getResources().getColor(R.color.dialog_btn_negative)));
    }

    void showMenuPopup() {
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.toobarpopup, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        int surface = MaterialColors.getColor(requireContext(),
                com.google.android.material.R.attr.colorSurfaceContainerHigh, 0xFFECE6F0);
        // The popup background is a rounded rectangle in the theme's high surface container color,
        // with a fixed fallback color when the attribute is missing.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(surface);
        bg.setCornerRadius(48f);
        popupView.setBackground(bg);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setElevation(12f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(_rootView.findViewById(R.id.nex_btn_menu));

        ((LinearLayout) popupView.findViewById(R.id.option_reset)).setOnClickListener(view -> {
            popupWindow.dismiss();
            showResetConfirmDialog();
        });
        ((LinearLayout) popupView.findViewById(R.id.option3))
                .setOnClickListener(view -> handleAppPrivacyPolicyClick(popupWindow, view));
        ((LinearLayout) popupView.findViewById(R.id.option5)).setOnClickListener(view -> {
            startActivity(new Intent(getContext().getApplicationContext(), SettingsMenuActivity.class));
            getActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
            popupWindow.dismiss();
        });
        ((LinearLayout) popupView.findViewById(R.id.option7)).setOnClickListener(view -> {
            startActivity(new Intent(getContext().getApplicationContext(), AboutActivity.class));
            getActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
            popupWindow.dismiss();
        });
    }

    /**
     * The positive button leads to handleConfirmedWriteClick, which checks Shizuku and the license
     * or ad gate before writing.
     */
    private void confirmAndWrite() {
        String name = getGameName(currentSavPath);
        AlertDialog dlg = new MaterialAlertDialogBuilder(
                new ContextThemeWrapper(getActivity(), R.style.AppTheme_DialogOverlay))
                .setTitle(SketchApplication.str(R.string.apply_to_2, name))
                .setMessage(SketchApplication.str(R.string.make_sure_is_fully_closed_before_app, name))
                .setPositiveButton(SketchApplication.str(R.string.apply), this::handleConfirmedWriteClick)
                .setNegativeButton(SketchApplication.str(R.string.cancel), null)
                .create();
        dlg.show();
        dlg.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(MaterialColors.getColor(requireContext(), R.attr.colorPrimary,
                        getResources().getColor(R.color.dialog_btn_positive)));
        dlg.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(MaterialColors.getColor(requireContext(), R.attr.colorOnSurfaceVariant,
                        getResources().getColor(R.color.dialog_btn_negative)));
    }

    // Serializes the edited file and writes it to the game on a background thread
    void doWriteToGame() {
        // A second write is not started while one is still running.
        if (isApplying)
            return;
        // Each outcome path below (serialize failure, pipe success, fallback result or error)
        // clears the flag again on the main thread.
        isApplying = true;
        new Thread(this::writeSerializedToGame).start();
    }

    void writeSerializedToGame() {
        try {
            byte[] serialized = parser.toBytes();
            // A serialization under 100 bytes is refused before anything is written to the game.
            if (serialized == null || serialized.length < 100) {
                runOnUi(() -> {
                    isApplying = false;
                    toast(SketchApplication.str(R.string.error_failed_to_serialize_file));
                });
                return;
            }
            doWriteViaPipe(serialized);
        } catch (Exception e) {
            runOnUi(() -> {
                isApplying = false;
                toast(SketchApplication.str(R.string.error, e.getMessage()));
            });
            Log.e(TAG, "doWriteToGame error", e);
        }
    }

    /**
     * The bytes are piped into a dd process that writes a temp file in /data/local/tmp, then a
     * second process copies that file over the game's save. Any exception on the way, including a
     * failed reflection lookup, switches to the zip fallback.
     */
    private void doWriteViaPipe(byte[] bytes) {
        try {
            Class<?> c = Shizuku.class;
            // Shizuku.newProcess is reached by reflection and made accessible, then invoked
            // statically with a command array and null environment and directory.
            Method method = c.getDeclaredMethod("newProcess", String[].class, String[].class,
                    String.class);
            method.setAccessible(true);
            String tempPath = "/data/local/tmp/tfps_sav.bin";
            ShizukuRemoteProcess ddProcess = (ShizukuRemoteProcess) method.invoke(null,
                    new String[] { "sh", "-c", "dd of=" + tempPath + " 2>/dev/null" }, null, null);
            // Closing the stream ends dd's input so it can exit; waitFor lets the temp file be
            // complete before the copy command reads it.
            OutputStream ostream = ddProcess.getOutputStream();
            ostream.write(bytes);
            ostream.flush();
            ostream.close();
            ddProcess.waitFor();
            ddProcess.destroy();
            // Cutting the Android/data prefix and everything from "/files/" turns
            // "/storage/emulated/0/Android/data/com.example.game/files/UE4Game/..." into
            // "com.example.game", the package name run-as expects.
            String payload = currentSavPath.replace("/storage/emulated/0/Android/data/", "").replaceAll("/files/.*",
                    "");
            // The shell reads "A || B || C && D && E && F" left to right with equal precedence:
            // chmod, rm and echo SUCCESS run after whichever of the run-as dd, the plain dd or the
            // cp first succeeds, so SUCCESS appears only when one copy, the chmod and the temp
            // removal all succeed.
            String cmd = "run-as " + payload + " sh -c 'dd if=" + tempPath + " of=\"" + currentSavPath
                    + "\" 2>/dev/null' || " +
                    "dd if=" + tempPath + " of=\"" + currentSavPath + "\" 2>/dev/null || " +
                    "cp " + tempPath + " \"" + currentSavPath + "\" && chmod 666 \"" + currentSavPath + "\" && " +
                    "rm -f " + tempPath + " && echo SUCCESS";

            ShizukuRemoteProcess process = (ShizukuRemoteProcess) method.invoke(null,
                    new String[] { "sh", "-c", cmd }, null, null);
            StringBuilder output = new StringBuilder();

            // Standard output is read to its end before standard error, and error lines are tagged
            // "[err]" in the combined result.
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedReader errInput = new BufferedReader(new InputStreamReader(process.getErrorStream()));

            String line;
            while ((line = stdInput.readLine()) != null) {
                output.append(line).append("\n");
            }
            while ((line = errInput.readLine()) != null) {
                output.append("[err] ").append(line).append("\n");
            }

            stdInput.close();
            errInput.close();
            process.waitFor();
            process.destroy();

            // The combined, trimmed output is judged on the main thread by onPipeWriteResult.
            String result = output.toString().trim();
            runOnUi(() -> onPipeWriteResult(result, bytes));
        } catch (Exception e) {
            Log.e(TAG, "doWriteViaPipe failed, trying fallback: " + e.getMessage(), e);
            runOnUi(() -> toast(SketchApplication.str(R.string.primary_apply_failed_trying_fallback)));
            doWriteViaTowFallback(bytes);
        }
    }

    void onPipeWriteResult(String result, byte[] bytes) {
        // Only the SUCCESS marker counts; any other output, error lines included, starts the
        // fallback with the same bytes, which keeps isApplying set until it finishes.
        if (result.contains("SUCCESS")) {
            isApplying = false;
            hasChanges = false;
            toast(SketchApplication.str(R.string.applied_successfully));
        } else {
            Log.e(TAG, "doWriteViaPipe no SUCCESS, trying fallback: " + result);
            toast(SketchApplication.str(R.string.primary_apply_failed_trying_fallback));
            doWriteViaTowFallback(bytes);
        }
    }

    private void doWriteViaTowFallback(byte[] bytes) {
        try {
            String gameName = getGameName(currentSavPath);
            // The target folder is everything before the last slash of currentSavPath, so the
            // unzipped Active.sav entry lands where the old file was.
            String savGamesPath = currentSavPath.substring(0, currentSavPath.lastIndexOf('/'));
            String tmpSdMain = "/storage/emulated/0/Download/DorneVan_Pro";

            // 1. Write the bytes to a temporary Active.sav in the cache directory
            File tempFolder = new File(requireContext().getCacheDir(), "active_out.sav");
            writeFile(tempFolder, bytes);

            // 2. Zip it into active_out.zip
            File outZip = new File(requireContext().getCacheDir(), "active_out.zip");
            zipFile(tempFolder, "Active.sav", outZip);

            // 3. Copy active_out.zip to shared storage for Shizuku access
            File sharedDir = new File(tmpSdMain);
            if (!sharedDir.exists()) {
                sharedDir.mkdirs();
            }
            // The zip goes to a hidden file in the shared Download subfolder, which the Shizuku
            // shell can read, and the cache copies are deleted once it is copied.
            File sharedZip = new File(sharedDir, ".tmp_apply.zip");
            copyFile(outZip, sharedZip);

            // Clean up local cache files soon as possible
            tempFolder.delete();
            outZip.delete();

            // 4. Run the ShizukuShell command:
            // delete the existing Active.sav and unzip .tmp_apply.zip over it
            String cmd = "rm -rf \"" + currentSavPath + "\" && " +
                    "unzip -o \"" + tmpSdMain + "/.tmp_apply.zip\" -d \"" + savGamesPath + "\" && " +
                    "rm -f \"" + tmpSdMain + "/.tmp_apply.zip\"";

            // The old save is removed, the zip is extracted over its folder, and the temp zip is
            // deleted, each step only if the previous one succeeded; the result is passed to the
            // main thread.
            ShizukuShell.executeWithShizuku(cmd, result -> runOnUi(() -> onFallbackWriteResult(result)));
        } catch (Exception e) {
            runOnUi(() -> onFallbackWriteError(e));
            Log.e(TAG, "doWriteViaTowFallback error", e);
        }
    }

    private void onFallbackWriteResult(String result) {
        isApplying = false;
        // Any output without "error" is treated as success
        if (result != null && !result.trim().toLowerCase(Locale.ROOT).contains("error")) {
            // Output counts as success unless it contains "error" in any case, so empty output
            // also counts; a null result counts as failure.
            hasChanges = false;
            toast(SketchApplication.str(R.string.applied_successfully2));
        } else {
            toast(SketchApplication.str(R.string.primary_and_fallback_write_failed, result != null ? result.trim() : "Unknown error"));
        }
    }

    private void onFallbackWriteError(Exception e) {
        isApplying = false;
        toast(SketchApplication.str(R.string.fallback_also_failed, e.getMessage()));
    }

    // =========================================================================
    // File I/O helpers (pure Java — no external deps)
    // =========================================================================
    static byte[] readBytes(InputStream is) throws IOException {
        // Reads until end of stream in 4096-byte chunks and returns everything read; the caller
        // closes the stream.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf, 0, buf.length)) != -1)
            bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    /**
     * Overwrites the file with the full array and closes it even when writing fails.
     */
    private void writeFile(File f, byte[] data) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(f)) {
            fos.write(data);
        }
    }

    /**
     * Copies in 4096-byte chunks, replacing any existing destination; both streams close on every
     * path.
     */
    private void copyFile(File src, File dst) throws IOException {
        try (FileInputStream in = new FileInputStream(src); FileOutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1)
                out.write(buf, 0, n);
        }
    }

    /**
     * Produces a zip with one entry named entryName holding the whole source file, replacing any
     * existing zip.
     */
    static void zipFile(File src, String entryName, File zip) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(zip);
                ZipOutputStream zos = new ZipOutputStream(fos);
                FileInputStream fis = new FileInputStream(src)) {
            zos.putNextEntry(new ZipEntry(entryName));
            byte[] buf = new byte[4096];
            int n;
            while ((n = fis.read(buf)) != -1)
                zos.write(buf, 0, n);
            zos.closeEntry();
        }
    }

    void toast(String msg) {
        if (getActivity() == null || !isAdded())
            return;
        // The toast is posted to the main looper so workers can call this; attachment is checked
        // again when it runs, since the fragment may detach in between.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getActivity() != null && isAdded()) {
                Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    static void runOnUi(Runnable r) {
        // Always posts, even from the main thread, so the runnable runs after the current call
        // returns.
        new Handler(Looper.getMainLooper()).post(r);
    }

    // =========================================================================
    // Property edit sheets
    // =========================================================================

    void showAdvEditSheet(PropertyItem prop, TextView valueTv) {
        // Ints with a label set get the radio sheet; other ints, floats and strings get the text
        // sheet; array and struct properties (type 4) open nothing.
        if (prop.type == 0) {
            showBoolSheet(prop, valueTv);
            return;
        }
        if (prop.type == 1) {
            String[] labels = ActiveSavParser.getLabels(prop.key);
            if (labels != null) {
                showLabeledSheet(prop, valueTv, labels);
                return;
            }
            showValueSheet(prop, valueTv);
            return;
        }
        if (prop.type == 2) {
            showValueSheet(prop, valueTv);
            return;
        }
        if (prop.type == 3) {
            showValueSheet(prop, valueTv);
            return;
        } // Text
        // Array/Struct — no editable value
    }

    // ── Bool sheet ───────────────────────────────────────────────────────────
    private void showBoolSheet(PropertyItem prop, TextView valueTv) {
        // The sheet preselects the current value's chip, and Apply writes only while the key still
        // exists, though the card text and pages refresh either way.
        BottomSheetDialog dlg = new BottomSheetDialog(requireContext());
        View v = LayoutInflater.from(requireContext()).inflate(R.layout.bs_edit_prop, null);
        setupSheetHeader(v, prop.key, null);
        LinearLayout content = v.findViewById(R.id.edit_sheet_content);
        View bc = LayoutInflater.from(requireContext()).inflate(R.layout.bs_edit_bool_content, content, false);
        content.addView(bc);
        Chip falseChip = bc.findViewById(R.id.edit_bool_false);
        Chip trueChip = bc.findViewById(R.id.edit_bool_true);
        if (prop.boolValue)
            trueChip.setChecked(true);
        else
            falseChip.setChecked(true);
        v.findViewById(R.id.edit_sheet_cancel).setOnClickListener(x -> dlg.dismiss());
        v.findViewById(R.id.edit_sheet_apply).setOnClickListener(x -> {
            // The value is read from the true chip alone, so having neither chip checked counts as
            // false.
            boolean val = trueChip.isChecked();
            if (parser != null && parser.hasProperty(prop.key)) {
                parser.setBool(prop.key, val);
                prop.boolValue = val;
            }
            if (valueTv != null)
                valueTv.setText(SketchApplication.str(R.string.value_2, getDisplayVal(prop)));
            onChangesMade();
            refreshUiPagesForKey(prop.key);
            dlg.dismiss();
        });
        dlg.setContentView(v);
        dlg.show();
    }

    // ── Labeled int sheet — radio selector ────────────────────────────────────
    private void showLabeledSheet(PropertyItem prop, TextView valueTv, String[] staticLabels) {
        BottomSheetDialog dlg = new BottomSheetDialog(requireContext());
        View v = LayoutInflater.from(requireContext()).inflate(R.layout.bs_edit_labeled, null);
        // Header
        TextView titleView = v.findViewById(R.id.edit_label_title);
        titleView.setText(prop.key);

        TextView subtitleView = v.findViewById(R.id.edit_label_subtitle);
        subtitleView.setText(SketchApplication.str(R.string.value_2, prop.rawValue));
        subtitleView.setVisibility(View.VISIBLE);

        RadioGroup rg = v.findViewById(R.id.edit_label_radio_group);

        // Build full labels — static + "Custom value…"
        String[] allLabels = new String[staticLabels.length + 1];
        // One "Custom value…" row is added after the fixed labels, so its index equals
        // staticLabels.length.
        System.arraycopy(staticLabels, 0, allLabels, 0, staticLabels.length);
        allLabels[staticLabels.length] = "Custom value…";

        // Pre-check matching index
        int idx = ActiveSavParser.indexFromRawValue(prop.key, prop.rawValue);
        // If current raw value doesn't match any static label, select "Custom value…"
        if (idx < 0 || idx >= staticLabels.length)
            idx = staticLabels.length; // select Custom value…

        // A current value that matches no fixed label checks the custom row; for four labels a raw
        // value outside the mapping checks row 4.
        for (int i = 0; i < allLabels.length; i++) {
            RadioButton rb = new RadioButton(
                    new ContextThemeWrapper(requireContext(),
                            R.style.CustomRadioButton));
            rb.setText(allLabels[i]);
            // Each radio button's id is its row index, which onLabeledApplyClicked turns back into
            // a raw value.
            rb.setId(i);
            rb.setTextSize(13f);
            rb.setTextColor(MaterialColors.getColor(requireContext(),
                    R.attr.colorOnSurface, getResources().getColor(R.color.text_primary)));
            int pad = dpToPx(11);
            rb.setPadding(dpToPx(6), pad, dpToPx(6), pad);
            rg.addView(rb);
        }
        // The initial check happens before the change listener is attached, so preselecting the
        // custom row does not jump straight to the value sheet.
        rg.check(idx);

        // Live: if user selects "Custom value…" switch to value sheet immediately
        rg.setOnCheckedChangeListener((group, id) -> onLabeledRadioChecked(allLabels, dlg, prop, valueTv, group, id));

        // Cancel only dismisses; the Apply listener reads whichever row is checked when tapped.
        v.findViewById(R.id.edit_label_cancel).setOnClickListener(x -> dlg.dismiss());
        v.findViewById(R.id.edit_label_apply).setOnClickListener(x -> onLabeledApplyClicked(rg, allLabels, dlg, prop, valueTv, x));
        dlg.setContentView(v);
        dlg.show();
    }

    void onLabeledApplyClicked(RadioGroup rg, String[] allLabels, BottomSheetDialog dlg, PropertyItem prop, TextView valueTv, View x) {
        int checked = rg.getCheckedRadioButtonId();
        // With nothing checked or the custom row checked the sheet just closes, since the custom
        // row already opened the value sheet when it was chosen.
        if (checked < 0 || checked == allLabels.length - 1) {
            dlg.dismiss();
            return;
        } // custom handled live
        // The row index maps back to the stored value through the parser's label table, which may
        // differ from the index itself.
        int rv = ActiveSavParser.rawValueFromIndex(prop.key, checked);
        if (parser != null && parser.hasProperty(prop.key)) {
            parser.setInt(prop.key, rv);
            prop.rawValue = rv;
        }
        if (valueTv != null)
            valueTv.setText(SketchApplication.str(R.string.value_2, getDisplayVal(prop)));
        onChangesMade();
        refreshUiPagesForKey(prop.key);
        dlg.dismiss();
    }

    void onLabeledRadioChecked(String[] allLabels, BottomSheetDialog dlg, PropertyItem prop, TextView valueTv, RadioGroup group, int id) {
        // Choosing the custom row closes this sheet and opens the text sheet at once, keeping the
        // same card text view to update.
        if (id == allLabels.length - 1) {
            dlg.dismiss();
            showValueSheet(prop, valueTv);
        }
    }

    // ── Value sheet — TextInputLayout (int/float/str) ─────────────────────────
    void showValueSheet(PropertyItem prop, TextView valueTv) {
        BottomSheetDialog dlg = new BottomSheetDialog(requireContext());
        View v = LayoutInflater.from(requireContext()).inflate(R.layout.bs_edit_prop, null);
        setupSheetHeader(v, prop.key, null);
        LinearLayout content = v.findViewById(R.id.edit_sheet_content);
        View vc = LayoutInflater.from(requireContext()).inflate(R.layout.bs_edit_value_content, content, false);
        content.addView(vc);

        TextInputLayout til = vc.findViewById(R.id.edit_value_layout);
        TextInputEditText et = vc.findViewById(R.id.edit_value_et);
        TextView hint = vc.findViewById(R.id.edit_value_hint);

        // Ints use a signed number keyboard, floats a signed decimal keyboard prefilled with four
        // decimals, and strings a text keyboard with the current label; FPSFineTuneNum also shows
        // its 15 to 165 range.
        if (prop.type == 1) { // int
            til.setHint("FPSFineTuneNum".equals(prop.key)
                    ? SketchApplication.str(R.string.custom_fps_15_165)
                    : SketchApplication.str(R.string.enter_value));
            et.setText(String.valueOf(prop.rawValue));
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            if ("FPSFineTuneNum".equals(prop.key)) {
                hint.setText(SketchApplication.str(R.string.range_15_to_165));
                hint.setVisibility(View.VISIBLE);
            }
        } else if (prop.type == 2) { // float
            til.setHint(SketchApplication.str(R.string.decimal_value));
            et.setText(String.format(Locale.US, "%.4f", prop.floatValue));
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL |
                    InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else if (prop.type == 3) { // str
            til.setHint(SketchApplication.str(R.string.enter_value));
            et.setText(prop.label != null ? prop.label : "");
            et.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        v.findViewById(R.id.edit_sheet_cancel).setOnClickListener(x -> dlg.dismiss());
        v.findViewById(R.id.edit_sheet_apply).setOnClickListener(x -> {
            String inputStr = et.getText() != null ? et.getText().toString().trim() : "";
            // Empty input is refused with a toast and the sheet stays open.
            if (inputStr.isEmpty()) {
                toast(SketchApplication.str(R.string.please_enter_a_value));
                return;
            }
            try {
                if (prop.type == 1) {
                    int val = Integer.parseInt(inputStr);
                    // Only FPSFineTuneNum is range-checked, so 14 or 166 is refused and the sheet
                    // stays open; a malformed number falls to the catch below, also leaving the
                    // sheet open.
                    if ("FPSFineTuneNum".equals(prop.key) && (val < 15 || val > 165)) {
                        toast(SketchApplication.str(R.string.fps_must_be_between_15_and_165));
                        return;
                    }
                    if (parser != null && parser.hasProperty(prop.key)) {
                        parser.setInt(prop.key, val);
                        prop.rawValue = val;
                    }
                } else if (prop.type == 2) {
                    float val = Float.parseFloat(inputStr);
                    if (parser != null && parser.hasProperty(prop.key)) {
                        parser.setFloat(prop.key, val);
                        prop.floatValue = val;
                    }
                } else if (prop.type == 3) { // str
                    // Strings go through setStr, whose false result is reported as a write failure
                    // before the entry's label is changed.
                    if (parser == null || !parser.setStr(prop.key, inputStr)) {
                        toast(SketchApplication.str(R.string.failed_to_write_changes));
                        return;
                    }
                    prop.label = inputStr;
                }
                if (valueTv != null)
                    valueTv.setText(SketchApplication.str(R.string.value_2, getDisplayVal(prop)));
                onChangesMade();
                refreshUiPagesForKey(prop.key);
                dlg.dismiss();
            } catch (NumberFormatException e) {
                toast(SketchApplication.str(R.string.invalid_number_format));
            }
        });
        dlg.setContentView(v);
        dlg.show();
    }

    int dpToPx(int dp) {
        // Rounds to the nearest pixel: 11 dp at a density of 3 gives 33 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    // ── Delete-prop bottom sheet ──────────────────────────────────────────────
    void showDeletePropSheet(PropertyItem prop, View card) {
        // The sheet only confirms; handleDeletePropClick deletes from the parser and removes the
        // card passed in.
        BottomSheetDialog bs = new BottomSheetDialog(requireContext());
        View v = LayoutInflater.from(requireContext()).inflate(R.layout.bs_delete_prop, null);
        TextView nameTv = v.findViewById(R.id.delete_prop_name);
        if (nameTv != null)
            nameTv.setText(prop.key);
        v.findViewById(R.id.delete_prop_cancel).setOnClickListener(x -> bs.dismiss());
        v.findViewById(R.id.delete_prop_confirm).setOnClickListener(x -> handleDeletePropClick(bs, prop, card, x));
        bs.setContentView(v);
        bs.show();
    }

    // ── BSheet Helpers & Utilities ────────────────────────────────────────────

    void handleAppPrivacyPolicyClick(PopupWindow popupWindow, View v) {
        Uri uri = Uri.parse("https://privacy.example/NexEditor.html");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
        popupWindow.dismiss();
    }

    /**
     * Writing needs Shizuku; a license that is both checked and valid writes at once, otherwise a
     * rewarded ad must finish first, and its reward callback starts the write.
     */
    void handleConfirmedWriteClick(DialogInterface d, int w) {
        if (!Shizuku.pingBinder()) {
            toast(SketchApplication.str(R.string.shizuku_not_running));
            return;
        }
        if (LicenseManager.get(requireContext()).isChecked() && LicenseManager.get(requireContext()).isLicensed()) {
            Analytics.log(requireContext(), "pro_nex_unlocked");
            doWriteToGame();
            return;
        }
        if (isAdShowing)
            return;
        // The flag is raised before the ad shows so another tap cannot start a second ad; both the
        // reward and the cancel callback lower it.
        isAdShowing = true;
        new AdMobRewardHelper(requireActivity(), REWARDED_AD_ID, () -> {
            isAdShowing = false;
            doWriteToGame();
        }).onCancel(() -> isAdShowing = false).showAd();
    }

    void handleCacheGameSelected(DialogInterface d, int which) {
        String[] pkgsArray = new String[] { PKG_BGMI, PKG_GLOBAL, PKG_KR, PKG_VN, PKG_TW, PKG_FLASH };
        // The tapped row index selects the package, so this list's order must match the labels in
        // showCacheDialog.
        String pkg = pkgsArray[which];

        try {
            getActivity().getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            toast(SketchApplication.str(R.string.game_not_installed));
            return;
        }

        if (!Shizuku.pingBinder()) {
            toast(SketchApplication.str(R.string.shizuku_not_running));
            return;
        }

        try {
            String base = "/storage/emulated/0/Android/data/" + pkg + "/files/UE4Game/ShadowTrackerExtra/";
            // The commands trim app caches and empty the game's cache, code_cache, Saved/Cache and
            // Saved/Logs folders; success is reported when every call returns without throwing.
            String[] cmds = {
                    "pm trim-caches 999999999999",
                    "rm -rf /data/data/" + pkg + "/cache/*",
                    "rm -rf /data/data/" + pkg + "/code_cache/*",
                    "rm -rf " + base + "Saved/Cache/*",
                    "rm -rf " + base + "Saved/Logs/*"
            };
            for (String cmd : cmds) {
                ShizukuShellLoader.exec(cmd);
            }
            toast(SketchApplication.str(R.string.cache_cleared_successfully));
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.failed_2, e.getMessage()));
        }
    }

    void handleOpenfileFabClick(View v) {
        openFilePicker();
    }

    void showPresetOptions(String presetName, String savPath) {
        BottomSheetDialog bs = new BottomSheetDialog(requireContext());
        View view = getLayoutInflater().inflate(R.layout.bs_preset_actions, null);
        bs.setContentView(view);

        TextView sheetTitle = view.findViewById(R.id.sheet_title);
        if (sheetTitle != null) {
            sheetTitle.setText(presetName);
        }

        // The load button only opens the preset in the editor; the apply button loads it and then
        // goes on to write it to the game.
        view.findViewById(R.id.btn_load_preset).setOnClickListener(x -> onPresetOpenClicked(bs, savPath, presetName, x));

        view.findViewById(R.id.btn_preset_cancel).setOnClickListener(x -> bs.dismiss());
        view.findViewById(R.id.btn_apply_preset).setOnClickListener(x -> onLoadPresetClicked(bs, savPath, x));

        bs.show();
    }

    /**
     * Loads the preset file into the editor, then raises the change flag so the write dialog
     * accepts it, and opens the write confirmation behind the same license or ad gate as Apply.
     */
    void onLoadPresetClicked(BottomSheetDialog bs, String savPath, View x) {
        bs.dismiss();
        try {
            File file = new File(savPath);
            if (!file.exists()) {
                toast(SketchApplication.str(R.string.preset_file_not_found));
                return;
            }
            byte[] bytes;
            try (FileInputStream fis = new FileInputStream(file)) {
                bytes = readBytes(fis);
            }

            // Load sav bytes (does not require root)
            loadFromBytesInternal(bytes);
            if (parser == null) {
                toast(SketchApplication.str(R.string.failed_to_load_preset_2));
                return;
            }
            // A file identical to the game's still counts as a change here, so the write can
            // proceed without further edits.
            hasChanges = true;

            if (LicenseManager.get(requireContext()).isChecked() && LicenseManager.get(requireContext()).isLicensed()) {
                Analytics.log(requireContext(), "pro_nex_preset_unlocked");
                confirmAndWrite();
                return;
            }
            if (isAdShowing)
                return;
            isAdShowing = true;
            new AdMobRewardHelper(requireActivity(), REWARDED_AD_ID, () -> {
                isAdShowing = false;
                confirmAndWrite();
            }).onCancel(() -> isAdShowing = false).showAd();
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.failed_to_apply_preset, e.getMessage()));
        }
    }

    /**
     * Only loads the preset's file into the editor; nothing is written to the game.
     */
    void onPresetOpenClicked(BottomSheetDialog bs, String savPath, String presetName, View x) {
        bs.dismiss();
        try {
            File file = new File(savPath);
            if (!file.exists()) {
                toast(SketchApplication.str(R.string.preset_file_not_found));
                return;
            }
            byte[] bytes;
            try (FileInputStream fis = new FileInputStream(file)) {
                bytes = readBytes(fis);
            }

            loadFromBytesInternal(bytes);
            toast(SketchApplication.str(R.string.loaded_to_editor, presetName));
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.failed_to_load_preset, e.getMessage()));
        }
    }

    private void showEditPresetSheet(String key, String name, String desc, String games, String savPath, String stats, String dateStr) {
        BottomSheetDialog bs = new BottomSheetDialog(requireContext());
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.bs_edit_preset, null);

        EditText etName = view.findViewById(R.id.editpreset_name);
        EditText etDesc = view.findViewById(R.id.editpreset_desc);
        ChipGroup cgGames = view.findViewById(R.id.editpreset_games_group);

        etName.setText(name);
        etDesc.setText(desc);

        Chip chipBgmi = view.findViewById(R.id.chip_bgmi);
        Chip chipGl = view.findViewById(R.id.chip_gl);
        Chip chipKr = view.findViewById(R.id.chip_kr);
        Chip chipVn = view.findViewById(R.id.chip_vn);
        Chip chipTw = view.findViewById(R.id.chip_tw);
        Chip chipFlash = view.findViewById(R.id.chip_flash);

        // Disable uninstalled games & check active selections
        setupGameChipForPreset(chipBgmi, PKG_BGMI);
        setupGameChipForPreset(chipGl, PKG_GLOBAL);
        setupGameChipForPreset(chipKr, PKG_KR);
        setupGameChipForPreset(chipVn, PKG_VN);
        setupGameChipForPreset(chipTw, PKG_TW);

        // Games are matched by substring on the upper-cased saved text, so "BGMI" or "INDIA"
        // checks the first chip and "KR" or "KOREA" the Korea chip.
        String gamesStr = games.toUpperCase(Locale.ROOT);
        if (chipBgmi != null)
            chipBgmi.setChecked(gamesStr.contains("BGMI") || gamesStr.contains("INDIA"));
        if (chipGl != null)
            chipGl.setChecked(gamesStr.contains("GLOBAL"));
        if (chipKr != null)
            chipKr.setChecked(gamesStr.contains("KR") || gamesStr.contains("KOREA"));
        if (chipVn != null)
            chipVn.setChecked(gamesStr.contains("VN") || gamesStr.contains("VIETNAM"));
        if (chipTw != null)
            chipTw.setChecked(gamesStr.contains("TW") || gamesStr.contains("TAIWAN"));
        if (chipFlash != null)
            chipFlash.setChecked(gamesStr.contains("FLASH"));

        view.findViewById(R.id.editpreset_cancel).setOnClickListener(v -> bs.dismiss());
        view.findViewById(R.id.editpreset_save).setOnClickListener(v -> onEditPresetSave(etName, etDesc, cgGames, savPath, stats, dateStr, key, bs, v));

        bs.setContentView(view);
        bs.show();
    }

    /**
     * Only name, description and games change; the file path, stats and date are written back
     * unchanged under the same key, so the card keeps its position in the list.
     */
    void onEditPresetSave(EditText etName, EditText etDesc, ChipGroup cgGames, String savPath, String stats, String dateStr, String key, BottomSheetDialog bs, View v) {
        String newName = etName.getText().toString().trim();
        String newDesc = etDesc.getText().toString().trim();
        if (newName.isEmpty()) {
            toast(SketchApplication.str(R.string.name_required));
            return;
        }
        // An empty description falls back to the same default text used when adding a preset.
        if (newDesc.isEmpty())
            newDesc = "Custom Active.sav configuration";

        // Checked chip labels are joined with " • " in chip order; no checked chip stores "ALL
        // VERSIONS".
        StringBuilder selectedGames = new StringBuilder();
        for (int i = 0; i < cgGames.getChildCount(); i++) {
            View child = cgGames.getChildAt(i);
            if (child instanceof Chip && ((Chip) child).isChecked()) {
                if (selectedGames.length() > 0)
                    selectedGames.append(" • ");
                selectedGames.append(((Chip) child).getText().toString());
            }
        }
        String finalGames = selectedGames.length() > 0 ? selectedGames.toString() : "ALL VERSIONS";

        // Save updated details back to SharedPref keeping the same format:
        // name|_|desc|_|games|_|path|_|stats|_|date
        String updatedData = newName + "|_|" + newDesc
                + "|_|" + finalGames
                + "|_|" + savPath
                + "|_|" + stats
                + "|_|" + dateStr;

        presetPrefs.edit().putString(key, updatedData).apply();
        toast(SketchApplication.str(R.string.preset_updated));
        refreshPresetList();
        bs.dismiss();
    }

    void handleDeletePresetClick(String name, String prefKey, String savPath, View v) {
        AlertDialog dlg = new MaterialAlertDialogBuilder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_DialogOverlay))
                .setTitle(SketchApplication.str(R.string.delete_preset))
                .setMessage(SketchApplication.str(R.string.delete_this_cannot_be_undone, name))
                .setPositiveButton(SketchApplication.str(R.string.delete), (d, w) -> onDeletePresetConfirmed(prefKey, savPath, d, w))
                .setNegativeButton(SketchApplication.str(R.string.cancel), null)
                .create();
        dlg.show();
        dlg.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(MaterialColors.getColor(requireContext(), R.attr.colorPrimary,
                        getResources().getColor(R.color.dialog_btn_positive)));
        dlg.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(MaterialColors.getColor(requireContext(), R.attr.colorOnSurfaceVariant,
                        getResources().getColor(R.color.dialog_btn_negative)));
    }

    void onDeletePresetConfirmed(String prefKey, String savPath, DialogInterface d, int w) {
        // The preference entry goes first, so the card disappears even if the file cannot be
        // deleted, which only gets a toast.
        presetPrefs.edit().remove(prefKey).apply();
        File file = new File(savPath);
        if (file.exists() && !file.delete())
            toast(SketchApplication.str(R.string.preset_removed_but_file_could_not_be));
        refreshPresetList();
    }

    /**
     * Opens the edit sheet with the entry's current fields.
     */
    void handleEditPresetClick(String key, String presetName, String desc, String gamesStr, String savPath,
            String statsStr, String dateStr, View v) {
        showEditPresetSheet(key, presetName, desc, gamesStr, savPath, statsStr, dateStr);
    }

    void handleDeletePropClick(BottomSheetDialog bs, PropertyItem prop, View card, View v) {
        bs.dismiss();
        if (parser == null)
            return;
        // A failed delete in the parser leaves the lists and the card untouched.
        boolean ok = parser.deleteProperty(prop.key);
        if (!ok) {
            toast(SketchApplication.str(R.string.failed_to_delete, prop.key));
            return;
        }

        // Remove from local lists
        allProps.remove(prop);
        // The entry is removed by reference from both lists and the card is dropped directly, so
        // the list is not rebuilt and the search position stays.
        filtered.remove(prop);

        // Remove card from advanced list UI
        if (adv_list_container != null)
            adv_list_container.removeView(card);

        // Update count & empty state
        if (adv_count != null)
            adv_count.setText(filtered.size() + " settings");
        // The empty state follows the filtered list, so deleting the last matching key shows it
        // even if other keys remain.
        if (adv_empty != null)
            adv_empty.setVisibility(filtered.isEmpty() ? View.VISIBLE : View.GONE);

        onChangesMade();
        toast(prop.key + " deleted");
    }

    void handleAddPresetClick(View v) {
        showAddPresetSheet();
    }

    void handleDefaultSavConfirm(BottomSheetDialog bs, View v) {
        bs.dismiss();
        // The bundled asset is reread on a new thread; the result is parsed on the main thread by
        // loadDefaultSavOnUi.
        new Thread(this::runLoadDefaultSav).start();
    }

    void runLoadDefaultSav() {
        try {
            if (!isAdded())
                return;
            byte[] bytes;
            try (InputStream is = requireContext().getAssets().open("Active.sav")) {
                bytes = readBytes(is);
            }
            // Parsing is posted to the main thread, where loadDefaultSavOnUi checks attachment
            // again before touching the views.
            runOnUi(() -> loadDefaultSavOnUi(bytes));
        } catch (Exception e) {
            runOnUi(() -> toast(SketchApplication.str(R.string.default_sav_not_found_2)));
        }
    }

    void loadDefaultSavOnUi(byte[] bytes) {
            if (isAdded()) {
                loadFromBytesInternal(bytes);
                toast(SketchApplication.str(R.string.default_sav_loaded));
            }
    }

    void handleInfoDefaultApplyClick(View v) {
        showDefaultSavSheet();
    }

    /**
     * Exports the current file as a zip in the shared Download folder; nothing is written to the
     * game.
     */
    void handleInfoSaveApplyClick(View v) {
        if (parser == null) {
            toast(SketchApplication.str(R.string.open_a_file_first));
            return;
        }
        saveSavAsZip();
    }

    /**
     * The games chips for missing packages are disabled before the sheet shows, so only installed
     * games can be saved into the games text.
     */
    private void showAddPresetSheet() {
        if (parser == null) {
            toast(SketchApplication.str(R.string.open_a_file_first));
            return;
        }
        BottomSheetDialog bs = new BottomSheetDialog(requireContext());
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.bs_add_preset, null);
        EditText etName = view.findViewById(R.id.addpreset_name);
        EditText etDesc = view.findViewById(R.id.addpreset_desc);
        ChipGroup cgGames = view.findViewById(R.id.addpreset_games_group);
        setupGameChipForPreset(view.findViewById(R.id.chip_preset_bgmi), PKG_BGMI);
        setupGameChipForPreset(view.findViewById(R.id.chip_preset_gl), PKG_GLOBAL);
        setupGameChipForPreset(view.findViewById(R.id.chip_preset_kr), PKG_KR);
        setupGameChipForPreset(view.findViewById(R.id.chip_preset_vn), PKG_VN);
        setupGameChipForPreset(view.findViewById(R.id.chip_preset_tw), PKG_TW);
        setupGameChipForPreset(view.findViewById(R.id.chip_preset_flash), PKG_FLASH);
        view.findViewById(R.id.addpreset_cancel).setOnClickListener(v -> bs.dismiss());
        view.findViewById(R.id.addpreset_save)
                .setOnClickListener(v -> handleAddPresetSave(bs, etName, etDesc, cgGames, v));
        bs.setContentView(view);
        bs.show();
    }

    private void handleAddPresetSave(BottomSheetDialog bs,
            EditText etName,
            EditText etDesc,
            ChipGroup cgGames,
            View v) {
        // The name is required; an empty description gets the default text, and the games text is
        // built the same way as in onEditPresetSave.
        String name = etName.getText().toString().trim();
        String desc = etDesc.getText().toString().trim();
        if (name.isEmpty()) {
            toast(SketchApplication.str(R.string.preset_name_required));
            return;
        }
        if (desc.isEmpty())
            desc = "Custom Active.sav configuration";

        // Collect selected games
        StringBuilder selectedGames = new StringBuilder();
        for (int i = 0; i < cgGames.getChildCount(); i++) {
            View child = cgGames.getChildAt(i);
            if (child instanceof Chip) {
                Chip chip = (Chip) child;
                if (chip.isChecked()) {
                    if (selectedGames.length() > 0)
                        selectedGames.append(" • ");
                    selectedGames.append(chip.getText().toString());
                }
            }
        }
        String finalGames = selectedGames.length() > 0 ? selectedGames.toString() : "ALL VERSIONS";

        // The lambda below needs an effectively final copy, since desc may be reassigned above.
        String finalDesc = desc;

        // A license that is both checked and valid saves at once; otherwise the preset is saved
        // only after the rewarded ad's reward callback.
        if (LicenseManager.get(requireContext()).isChecked() && LicenseManager.get(requireContext()).isLicensed()) {
            Analytics.log(requireContext(), "pro_nex_preset_saved");
            saveCurrentAsPreset(name, finalDesc, finalGames);
            bs.dismiss();
            return;
        }
        if (isAdShowing)
            return;
        isAdShowing = true;
        new AdMobRewardHelper(requireActivity(), REWARDED_AD_ID, () -> {
            isAdShowing = false;
            saveCurrentAsPreset(name, finalDesc, finalGames);
            bs.dismiss();
        }).onCancel(() -> isAdShowing = false).showAd();
    }

    void handleApplyFabClick(View v) {
        Analytics.log(requireContext(), "nex_apply_fab_tapped");
        if (parser == null) {
            toast(SketchApplication.str(R.string.open_a_file_first));
            return;
        }
        // Apply needs a loaded file and at least one edit since the last load or successful write;
        // otherwise it opens the confirmation dialog.
        if (!hasChanges) {
            toast(SketchApplication.str(R.string.no_changes_to_apply));
            return;
        }
        confirmAndWrite();
    }

    /**
     * The title is always set; the subtitle row is shown only for a non-empty subtitle and
     * otherwise keeps its layout visibility.
     */
    void setupSheetHeader(View sheetView, String title, String subtitle) {
        TextView titleTv = sheetView.findViewById(R.id.edit_sheet_title);
        if (titleTv != null)
            titleTv.setText(title);
        if (subtitle != null && !subtitle.isEmpty()) {
            TextView subtitleTv = sheetView.findViewById(R.id.edit_sheet_subtitle);
            if (subtitleTv != null) {
                subtitleTv.setText(subtitle);
                subtitleTv.setVisibility(View.VISIBLE);
            }
        }
    }
}
