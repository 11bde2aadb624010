package com.dornevan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseApp;
import com.dornevan.shizuku.ShizukuMaster;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import rikka.shizuku.Shizuku;

/**
 * A Fragment despite the name, inflating three_fragment. Most handlers call getContext() or
 * requireContext() and cast views found by id without null checks, so they expect the fragment to
 * be attached and every id to exist in the layout when a view event fires.
 */
public class ThreeFragmentActivity extends Fragment {

	// ── Ad identifiers ────────────────────────────────────────────────────────
	private static final String REWARDED_ID     = "rewardedAD1";
	private static final String INTERSTITIAL_ID = "Interstitial_Android";

	// ── Per-game booster state ────────────────────────────────────────────────
	private Timer _timer = new Timer();
	
	/**
	 * appNames and packageNames are parallel lists: index i of each describes the same launcher
	 * app. Both are cleared and refilled together in _setupDelayedViews, and the game menu and
	 * doze picker rely on that shared index to map a row or menu item back to its package.
	 */
	private ArrayList<String> appNames = new ArrayList<>();
	private ArrayList<String> packageNames = new ArrayList<>();
	/**
	 * Packages picked for the per-game booster, in pick order. _showGameSelectMenu adds or removes
	 * one per tap, and a resumed boost replaces the whole list with the saved "boost_pkgs" set.
	 * The start and stop paths loop over this list, so it must match what is boosted.
	 */
	private ArrayList<String> selectedPackages = new ArrayList<>();
	
	/**
	 * Boost length in seconds as set by _onDurationChipChecked: 1800, 3600, 7200 or 14400, or -1
	 * when no duration chip is checked. The start path refuses to run while it is -1 and passes
	 * the value straight to boostSpecificGame and the countdown.
	 */
	private int selectedDuration = -1;
	/**
	 * Boost mode from _onModeChipChecked: 1, 2 or 3 for the three mode chips, or -1 when none is
	 * checked. The start path refuses -1 and forwards the number unchanged to boostSpecificGame.
	 */
	private int selectedMode = -1;

	// ── CPU / GPU reward-ad state ─────────────────────────────────────────────
	private boolean rewardPending    = false;
	private String  currentRewardAction = "";
	/**
	 * Set to true just before a rewarded or second-unit ad is requested. Every ad path returns
	 * early while it is true, so repeated taps cannot stack ads; the _on...Rewarded,
	 * _on...Cancelled and _onInterstitial... methods and the doze cancel lambda set it back to
	 * false.
	 */
	private boolean isAdShowing      = false;

	// ── CPU / GPU manual expand state ─────────────────────────────────────────
	private boolean cpuManualExpanded = false;
	/**
	 * Open or closed flags for the collapsible CPU and GPU manual sections. They are flipped by
	 * the header taps, are not saved anywhere, and start false with every new fragment instance.
	 */
	private boolean gpuManualExpanded = false;

	// ── Doze Mode state ───────────────────────────────────────────────────────
	private ArrayList<String> dozePkgList      = new ArrayList<>();   // picked packages pending apply
	private HashSet<String>   appliedDozePkgs  = new HashSet<>();     // currently active whitelisted
	/**
	 * Mirrors whether layout_doze_body is shown. Only _toggleDozeSection flips it, except that
	 * initializeLogic forces it true when a saved exception is active so the user sees the active
	 * list.
	 */
	private boolean           dozeExpanded     = false;
	private boolean           dozeApplied      = false;              // true = exception currently active
	private TimerTask timerTask;
	/**
	 * One Intent reused for every tap on the info icon; its action and data are set again on each
	 * tap before startActivity.
	 */
	private Intent userGuideIntent = new Intent();
	private MaterialSwitch switchFramePacing;
	private Chip chipSfLabel;
	private MaterialSwitch sw_doze_mode;
	private MaterialButton applyBtn;
	private MaterialButton applyBtn2;
	private MaterialButton settingsIcon;
	private Chip PowerSaveMode;
	private MaterialDivider line3;
	private LinearLayout linear129;
	private MaterialDivider line4;
	private LinearLayout linear140;
	private MaterialDivider lined;
	private MaterialButton button1;
	private TextView textview41;
	private MaterialDivider material_divider9;
	private TextView tv_doze_header_sub;
	private Chip BalancedMode;
	private TextView textview200;
	private TextView textview183;
	private MaterialSwitch switch1;
	private LinearLayout linear70;
	private LinearLayout linear91;
	private TextView textview217;
	private LinearLayout linear28;
	private TextView textview33;
	private MaterialButton btn_doze_pick;
	private MaterialDivider line5;
	private LinearLayout ll_doze_pager_row;
	private Chip chipExtreme;
	private Chip chip1hr;
	private MaterialSwitch switch2;
	private LinearLayout linear86;
	private TextView textview192;
	private LinearLayout linear1;
	private TextView selected_sensor;
	private LinearLayout linear127;
	private LinearLayout linear125;
	private TextView textview197;
	private MaterialSwitch switch15;
	private ImageView btn_doze_next;
	private TextView textview195;
	private TextView textview194;
	private MaterialButton hintApply;
	private LinearLayout layout_doze_body;
	private ChipGroup linear92;
	private Chip BalancedModeGp;
	private Chip Chip8;
	private Chip Chip7;
	private ImageView iv_gpu_manual_arrow;
	private MaterialCardView Gpu;
	private MaterialSwitch switch13;
	private MaterialButton btn_doze_apply;
	private LinearLayout linear113;
	private Chip cache;
	private LinearLayout row_doze_header;
	private Chip Chip11;
	private ScrollView vscroll1;
	private TextView textview3;
	private Chip chipUltra;
	private LinearLayout layout_gpu_manual_body;
	private Chip SchedutilGp;
	private Chip Chip9;
	private ImageView btn_doze_prev;
	private LinearLayout linear68;
	private Chip Chip5;
	private LinearLayout delayCustom;
	private Chip chip2hr;
	private Chip PowerSaveModeGp;
	private TextView textview4;
	private LinearLayout linear67;
	private MaterialCardView cardview2;
	private ChipGroup modeChipGroup;
	private TextView textview40;
	private MaterialSwitch switch11;
	private LinearLayout linear71;
	private ImageView imageview1;
	private MaterialSwitch switch3;
	private ChipGroup durationChipGroup;
	private MaterialSwitch switch12;
	private TextView textview216;
	private Chip disable;
	private LinearLayout linear88;
	private TextView textview208;
	private MaterialCardView VSync;
	private Chip PerformanceModeGp;
	private ChipGroup profilegroup;
	private TextView textview35;
	private MaterialCardView cardview1;
	private LinearLayout linear138;
	private TextView textview38;
	private Chip Chip1;
	private LinearLayout linear41;
	private Chip Chip2;
	private MaterialSwitch switch16;
	private MaterialSwitch switch14;
	private TextView textview34;
	private MaterialSwitch switch5;
	private TextView textview32;
	private LinearLayout linear139;
	private Vibrator vibrator;
	private MaterialButton imageview5;
	private ImageView iv_cpu_manual_arrow;
	private LinearLayout gjg;
	private ImageView imageview3;
	private MaterialButton imageview4;
	private TextView tv_doze_app;
	private TextView textview218;
	private LinearLayout layout_cpu_manual_body;
	private ChipGroup hintChips;
	private MaterialSwitch switch6;
	private LinearLayout linear75;
	private TextView textview193;
	private ViewPager2 vp_doze_apps;
	private Chip PerformanceMode;
	private LinearLayout linear69;
	private TextView textview175;
	private TextView selectedCountText;
	private MaterialCardView cardview10;
	private MaterialButton BoostGame;
	private ImageView imageview2;
	private MaterialCardView sensorcus_card;
	private LinearLayout ll_doze_dots;
	private MaterialButton gameSelect1;
	private Chip Chip6;
	private LinearLayout linear115;
	private TextView boost_timer_text;
	private TextView textview222;
	private Chip vsync;
	private Slider seekbar1;
	private TextView textview224;
	private TextView textview204;
	private TextView textview39;
	private TextView textview37;
	private TextView textview223;
	private MaterialCardView cardview3;
	private TextView textview36;
	private Chip launch;
	private Chip chipPerformance;
	private LinearLayout linear2;
	private MaterialSwitch switch4;
	private TextView textview196;
	/**
	 * Countdown for the running per-game boost. It is built either by the BoostGame start path or
	 * by the resume step in _setupDelayedViews, and cancelled and set to null on manual stop and
	 * in onDestroy so its callbacks stop.
	 */
	private CountDownTimer boostTimer;
	/**
	 * The page callback currently registered on vp_doze_apps. _refreshDozeCards unregisters it
	 * before registering a new one, so however often the cards refresh, only one callback updates
	 * the dots and arrow alphas.
	 */
	private ViewPager2.OnPageChangeCallback dozePageCallback;
	private LinearLayout linear90;
	private ImageView iv_doze_arrow;
	private TextView textview186;
	private TextView textview207;
	private Chip Chip10;
	private Chip Chip3;
	private Chip Chip4;
	private Chip Schedutil;
	private MaterialButton btn_doze_unapply;
	private Chip cpuBoost;
	private Chip interaction;
	private Chip chip30min;
	private Chip chip4hr;
	private MaterialButton infoIcon;
	private MaterialButton materialbutton1;
	private LinearLayout linear114;
	private LinearLayout linear126;
	private LinearLayout linear89;
	private MaterialButton sensor_menu_btn;
	private TextView textview221;
	private ShizukuMaster ttt;
	/**
	 * Menu item id of the sensor chosen from sensor_menu, stored by _onSensorPicked; it stays 0
	 * until a pick is made. The optimizer button compares it with R.id.sensor_all to decide
	 * between all sensors and one sensor.
	 */
	int selectedSensorId;
	/**
	 * Current slider value, 0 to 50 in steps of 5. The optimizer button multiplies it by 1000
	 * before passing it to the sensor calls.
	 */
	int selectedValue;
	
	/**
	 * Order matters here: initialize must run first because initializeLogic reads the fields it
	 * binds, clears some of the listeners it attached and restores saved states onto its views.
	 * FirebaseApp is set up before initializeLogic runs.
	 */
	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.three_fragment, _container, false);
		initialize(_savedInstanceState, _view);
		FirebaseApp.initializeApp(getContext());
		initializeLogic();
		return _view;
	}
	
	/**
	 * Looks up each view once and keeps it in a field. Listeners attached here for switch1,
	 * switch4, switch5, switch11 and switch13 to switch16 are removed again by initializeLogic,
	 * which then routes taps to _cpu, _multi, _gmr, _pwr, _renderB, _snr, _nlm and _pdr; changes
	 * to those features belong in those methods.
	 */
	private void initialize(Bundle _savedInstanceState, View _view) {
		switchFramePacing = _view.findViewById(R.id.switchFramePacing);
		chipSfLabel = _view.findViewById(R.id.chipSfLabel);
		linear28 = (LinearLayout) _view.findViewById(R.id.linear28);
		if (linear28 != null) {
			// This listener reads material_divider9 and vscroll1, which are assigned below. That
			// works only because global layout callbacks run after initialize has returned. It
			// fires on every layout pass and, through applyContentPadding posted after it, sets the
			// scroll view height again each time.
			linear28.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					linear28.post(new DispatchRunnable(ThreeFragmentActivity.this, 3));
				}
			});
		}
		material_divider9 = (MaterialDivider) _view.findViewById(R.id.material_divider9);
		vscroll1 = (ScrollView) _view.findViewById(R.id.vscroll1);
		linear67 = (LinearLayout) _view.findViewById(R.id.linear67);
		linear41 = (LinearLayout) _view.findViewById(R.id.linear41);
		imageview1 = (ImageView) _view.findViewById(R.id.imageview1);
		textview32 = (TextView) _view.findViewById(R.id.textview32);
		infoIcon = (MaterialButton) _view.findViewById(R.id.infoIcon);
		settingsIcon = (MaterialButton) _view.findViewById(R.id.settingsIcon);
		linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
		textview33 = (TextView) _view.findViewById(R.id.textview33);
		layout_cpu_manual_body = (LinearLayout) _view.findViewById(R.id.layout_cpu_manual_body);
		iv_cpu_manual_arrow = (ImageView) _view.findViewById(R.id.iv_cpu_manual_arrow);
		layout_gpu_manual_body = (LinearLayout) _view.findViewById(R.id.layout_gpu_manual_body);
		iv_gpu_manual_arrow = (ImageView) _view.findViewById(R.id.iv_gpu_manual_arrow);
		textview34 = (TextView) _view.findViewById(R.id.textview34);
		VSync = (MaterialCardView) _view.findViewById(R.id.VSync);
		textview37 = (TextView) _view.findViewById(R.id.textview37);
		textview38 = (TextView) _view.findViewById(R.id.textview38);
		Gpu = (MaterialCardView) _view.findViewById(R.id.Gpu);
		textview175 = (TextView) _view.findViewById(R.id.textview175);
		cardview2 = (MaterialCardView) _view.findViewById(R.id.cardview2);
		sensorcus_card = (MaterialCardView) _view.findViewById(R.id.sensorcus_card);
		textview41 = (TextView) _view.findViewById(R.id.textview41);
		textview186 = (TextView) _view.findViewById(R.id.textview186);
		cardview1 = (MaterialCardView) _view.findViewById(R.id.cardview1);
		cardview10 = (MaterialCardView) _view.findViewById(R.id.cardview10);
		textview208 = (TextView) _view.findViewById(R.id.textview208);
		cardview3 = (MaterialCardView) _view.findViewById(R.id.cardview3);
		materialbutton1 = (MaterialButton) _view.findViewById(R.id.materialbutton1);
		delayCustom = (LinearLayout) _view.findViewById(R.id.delayCustom);
		linear90 = (LinearLayout) _view.findViewById(R.id.linear90);
		linear68 = (LinearLayout) _view.findViewById(R.id.linear68);
		line3 = (MaterialDivider) _view.findViewById(R.id.line3);
		linear127 = (LinearLayout) _view.findViewById(R.id.linear127);
		imageview2 = (ImageView) _view.findViewById(R.id.imageview2);
		linear69 = (LinearLayout) _view.findViewById(R.id.linear69);
		switch1 = (MaterialSwitch) _view.findViewById(R.id.switch1);
		textview35 = (TextView) _view.findViewById(R.id.textview35);
		textview36 = (TextView) _view.findViewById(R.id.textview36);
		textview217 = (TextView) _view.findViewById(R.id.textview217);
		textview194 = (TextView) _view.findViewById(R.id.textview194);
		linear2 = (LinearLayout) _view.findViewById(R.id.linear2);
		textview3 = (TextView) _view.findViewById(R.id.textview3);
		textview4 = (TextView) _view.findViewById(R.id.textview4);
		profilegroup = (ChipGroup) _view.findViewById(R.id.profilegroup);
		applyBtn = (MaterialButton) _view.findViewById(R.id.applyBtn);
		PowerSaveMode = (Chip) _view.findViewById(R.id.PowerSaveMode);
		BalancedMode = (Chip) _view.findViewById(R.id.BalancedMode);
		Schedutil = (Chip) _view.findViewById(R.id.Schedutil);
		PerformanceMode = (Chip) _view.findViewById(R.id.PerformanceMode);
		linear70 = (LinearLayout) _view.findViewById(R.id.linear70);
		line4 = (MaterialDivider) _view.findViewById(R.id.line4);
		linear129 = (LinearLayout) _view.findViewById(R.id.linear129);
		imageview3 = (ImageView) _view.findViewById(R.id.imageview3);
		linear71 = (LinearLayout) _view.findViewById(R.id.linear71);
		switch2 = (MaterialSwitch) _view.findViewById(R.id.switch2);
		textview39 = (TextView) _view.findViewById(R.id.textview39);
		textview40 = (TextView) _view.findViewById(R.id.textview40);
		textview218 = (TextView) _view.findViewById(R.id.textview218);
		textview197 = (TextView) _view.findViewById(R.id.textview197);
		linear91 = (LinearLayout) _view.findViewById(R.id.linear91);
		textview195 = (TextView) _view.findViewById(R.id.textview195);
		textview196 = (TextView) _view.findViewById(R.id.textview196);
		linear92 = (ChipGroup) _view.findViewById(R.id.linear92);
		applyBtn2 = (MaterialButton) _view.findViewById(R.id.applyBtn2);
		PowerSaveModeGp = (Chip) _view.findViewById(R.id.PowerSaveModeGp);
		BalancedModeGp = (Chip) _view.findViewById(R.id.BalancedModeGp);
		SchedutilGp = (Chip) _view.findViewById(R.id.SchedutilGp);
		PerformanceModeGp = (Chip) _view.findViewById(R.id.PerformanceModeGp);
		linear75 = (LinearLayout) _view.findViewById(R.id.linear75);
		linear138 = (LinearLayout) _view.findViewById(R.id.linear138);
		BoostGame = (MaterialButton) _view.findViewById(R.id.BoostGame);
		linear140 = (LinearLayout) _view.findViewById(R.id.linear140);
		modeChipGroup = (ChipGroup) _view.findViewById(R.id.modeChipGroup);
		lined = (MaterialDivider) _view.findViewById(R.id.lined);
		linear139 = (LinearLayout) _view.findViewById(R.id.linear139);
		durationChipGroup = (ChipGroup) _view.findViewById(R.id.durationChipGroup);
		textview222 = (TextView) _view.findViewById(R.id.textview222);
		selectedCountText = (TextView) _view.findViewById(R.id.selectedCountText);
		gameSelect1 = (MaterialButton) _view.findViewById(R.id.gameSelect1);
		textview223 = (TextView) _view.findViewById(R.id.textview223);
		textview224 = (TextView) _view.findViewById(R.id.textview224);
		imageview5 = (MaterialButton) _view.findViewById(R.id.imageview5);
		chipPerformance = (Chip) _view.findViewById(R.id.chipPerformance);
		chipExtreme = (Chip) _view.findViewById(R.id.chipExtreme);
		chipUltra = (Chip) _view.findViewById(R.id.chipUltra);
		textview221 = (TextView) _view.findViewById(R.id.textview221);
		boost_timer_text = (TextView) _view.findViewById(R.id.boost_timer_text);
		chip30min = (Chip) _view.findViewById(R.id.chip30min);
		chip1hr = (Chip) _view.findViewById(R.id.chip1hr);
		chip2hr = (Chip) _view.findViewById(R.id.chip2hr);
		chip4hr = (Chip) _view.findViewById(R.id.chip4hr);
		switch3 = (MaterialSwitch) _view.findViewById(R.id.switch3);
		gjg = (LinearLayout) _view.findViewById(R.id.gjg);
		linear113 = (LinearLayout) _view.findViewById(R.id.linear113);
		line5 = (MaterialDivider) _view.findViewById(R.id.line5);
		linear125 = (LinearLayout) _view.findViewById(R.id.linear125);
		linear126 = (LinearLayout) _view.findViewById(R.id.linear126);
		switch12 = (MaterialSwitch) _view.findViewById(R.id.switch12);
		linear115 = (LinearLayout) _view.findViewById(R.id.linear115);
		hintChips = (ChipGroup) _view.findViewById(R.id.hintChips);
		hintApply = (MaterialButton) _view.findViewById(R.id.hintApply);
		switch6 = (MaterialSwitch) _view.findViewById(R.id.switch6);
		textview183 = (TextView) _view.findViewById(R.id.textview183);
		textview200 = (TextView) _view.findViewById(R.id.textview200);
		switch11 = (MaterialSwitch) _view.findViewById(R.id.switch11);
		textview216 = (TextView) _view.findViewById(R.id.textview216);
		textview204 = (TextView) _view.findViewById(R.id.textview204);
		textview207 = (TextView) _view.findViewById(R.id.textview207);
		imageview4 = (MaterialButton) _view.findViewById(R.id.imageview4);
		vsync = (Chip) _view.findViewById(R.id.vsync);
		launch = (Chip) _view.findViewById(R.id.launch);
		cache = (Chip) _view.findViewById(R.id.cache);
		interaction = (Chip) _view.findViewById(R.id.interaction);
		Chip11 = (Chip) _view.findViewById(R.id.Chip11);
		cpuBoost = (Chip) _view.findViewById(R.id.cpuBoost);
		Chip2 = (Chip) _view.findViewById(R.id.Chip2);
		Chip3 = (Chip) _view.findViewById(R.id.Chip3);
		Chip8 = (Chip) _view.findViewById(R.id.Chip8);
		Chip9 = (Chip) _view.findViewById(R.id.Chip9);
		Chip7 = (Chip) _view.findViewById(R.id.Chip7);
		Chip6 = (Chip) _view.findViewById(R.id.Chip6);
		Chip5 = (Chip) _view.findViewById(R.id.Chip5);
		Chip4 = (Chip) _view.findViewById(R.id.Chip4);
		disable = (Chip) _view.findViewById(R.id.disable);
		Chip1 = (Chip) _view.findViewById(R.id.Chip1);
		Chip10 = (Chip) _view.findViewById(R.id.Chip10);
		switch4 = (MaterialSwitch) _view.findViewById(R.id.switch4);
		switch13 = (MaterialSwitch) _view.findViewById(R.id.switch13);
		switch5 = (MaterialSwitch) _view.findViewById(R.id.switch5);
		switch14 = (MaterialSwitch) _view.findViewById(R.id.switch14);
		switch15 = (MaterialSwitch) _view.findViewById(R.id.switch15);
		switch16 = (MaterialSwitch) _view.findViewById(R.id.switch16);
		linear88 = (LinearLayout) _view.findViewById(R.id.linear88);
		seekbar1 = (Slider) _view.findViewById(R.id.seekbar1);
		linear86 = (LinearLayout) _view.findViewById(R.id.linear86);
		textview193 = (TextView) _view.findViewById(R.id.textview193);
		selected_sensor = (TextView) _view.findViewById(R.id.selected_sensor);
		textview192 = (TextView) _view.findViewById(R.id.textview192);
		sensor_menu_btn = (MaterialButton) _view.findViewById(R.id.sensor_menu_btn);
		button1 = (MaterialButton) _view.findViewById(R.id.button1);
		// Used for the 49 ms buzz that every failed Shizuku check in this class gives, alongside
		// the "Shizuku is not running" message.
		vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

		// ── Doze Mode views ───────────────────────────────────────────────────
		row_doze_header    = _view.findViewById(R.id.row_doze_header);
		layout_doze_body   = _view.findViewById(R.id.layout_doze_body);
		iv_doze_arrow      = _view.findViewById(R.id.iv_doze_arrow);
		tv_doze_header_sub = _view.findViewById(R.id.tv_doze_header_sub);
		sw_doze_mode       = _view.findViewById(R.id.sw_doze_mode);
		btn_doze_pick      = _view.findViewById(R.id.btn_doze_pick);
		btn_doze_apply     = _view.findViewById(R.id.btn_doze_apply);
		btn_doze_unapply   = _view.findViewById(R.id.btn_doze_unapply);
		tv_doze_app        = _view.findViewById(R.id.tv_doze_app);
		vp_doze_apps       = _view.findViewById(R.id.vp_doze_apps);
		ll_doze_pager_row  = _view.findViewById(R.id.ll_doze_pager_row);
		ll_doze_dots       = _view.findViewById(R.id.ll_doze_dots);
		btn_doze_prev      = _view.findViewById(R.id.btn_doze_prev);
		btn_doze_next      = _view.findViewById(R.id.btn_doze_next);

		// ── Info icon → open user guide ───────────────────────────────
		infoIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userGuideIntent.setAction(Intent.ACTION_VIEW);
				userGuideIntent.setData(Uri.parse("https://docs.example/user-guide.html"));
				startActivity(userGuideIntent);
			}
		});

		// Starts SettingsMenuActivity from the application context, then asks the host activity
		// for the scale_in and scale_out animations; overridePendingTransition only affects the
		// transition it directly follows, so it has to come right after startActivity.
		settingsIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
			    startActivity(new Intent(getContext().getApplicationContext(), SettingsMenuActivity.class));
				getActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			}
		});
		
		// A checkable MaterialButton has already flipped its checked state when its click listener
		// runs, so isChecked reads the new state: delayCustom is shown while the button is checked
		// and removed from layout when it is not.
		materialbutton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				MaterialButton btn = (MaterialButton) requireView().findViewById(R.id.materialbutton1);
			if(btn.isChecked()){
             delayCustom.setVisibility(View.VISIBLE);
            }else{
             delayCustom.setVisibility(View.GONE);
            }
			}
		});
		
		// Does nothing, and initializeLogic removes it before restoring the saved CPU state;
		// switch1 is then driven by its click listener, which calls _cpu.
		switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				
			}
		});
		
		// Each tap flips cpuManualExpanded and shows or hides the manual body to match, turning
		// the arrow to 180 degrees when open and back to 0 over 200 ms. The open state lives in
		// the field, not in the body's visibility, so the two stay in step only while nothing else
		// changes that body.
		_view.findViewById(R.id.linear127).setOnClickListener(new View.OnClickListener() {
				@Override
			public void onClick(View view) {
			cpuManualExpanded =!cpuManualExpanded;
			layout_cpu_manual_body.setVisibility(cpuManualExpanded ? View.VISIBLE : View.GONE);
			iv_cpu_manual_arrow.animate().rotation(cpuManualExpanded ? 180 : 0).setDuration(200).start();
			}
		});
		
		// Empty listener. Unlike switch1, initializeLogic does not remove it, so restoring the
		// saved GPU state with setChecked runs this no-op; switch2's work is done by its click
		// listener, which calls _gpu.
		switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				
			}
		});
		
		// Same toggle as the CPU header, for the GPU manual body, its arrow and gpuManualExpanded.
		_view.findViewById(R.id.linear129).setOnClickListener(new View.OnClickListener() {
				@Override
			public void onClick(View view) {
			gpuManualExpanded =!gpuManualExpanded;
			layout_gpu_manual_body.setVisibility(gpuManualExpanded ? View.VISIBLE : View.GONE);
			iv_gpu_manual_arrow.animate().rotation(gpuManualExpanded ? 180 : 0).setDuration(200).start();
			}
		});
		
		// ── Per-game booster start/stop button ────────────────────────
		BoostGame.setOnClickListener(new View.OnClickListener() {
			// Runs after the checkable button has toggled, so isChecked is the state the user
			// asked for: checked means start a boost, unchecked means stop it. Every refused start
			// sets the button back to unchecked so its look matches the state that was kept.
			@Override public void onClick(View view) {
				View root = getView();
				if (root == null) return;
				MaterialButton btnBoost  = root.findViewById(R.id.BoostGame);
				TextView tvTimer  = root.findViewById(R.id.boost_timer_text);
				// GameB holds "enabled", "boost_end" as a wall-clock end time in milliseconds, and
				// "boost_pkgs". _setupDelayedViews reads the same keys to resume a boost after the
				// fragment is recreated, and _showGameSelectMenu refuses edits while "enabled" is
				// true.
				android.content.SharedPreferences prefs = getContext().getSharedPreferences("GameB", android.content.Context.MODE_PRIVATE);

				if (btnBoost.isChecked()) {
					// The three checks run in this order and each stops the start, so with nothing
					// picked at all the user only hears about the apps, even if duration and mode
					// are unset too.
					if (selectedPackages.isEmpty()) { Toast.makeText(getActivity(), SketchApplication.str(R.string.please_select_at_least_one_app_or_ga), Toast.LENGTH_SHORT).show(); btnBoost.setChecked(false); return; }
					if (selectedDuration == -1) { Toast.makeText(getActivity(), SketchApplication.str(R.string.please_select_boost_duration), Toast.LENGTH_SHORT).show(); btnBoost.setChecked(false); return; }
					if (selectedMode == -1) { Toast.makeText(getActivity(), SketchApplication.str(R.string.please_select_boost_mode), Toast.LENGTH_SHORT).show(); btnBoost.setChecked(false); return; }

					// Check if apps are running and apply boost
					RealBinderManager manager = new RealBinderManager(getActivity());
					// Each package is boosted as soon as its PID is found, so packages earlier in
					// the list are already boosted when a later one turns out not to be running;
					// the rollback inside the loop undoes them. Example: for [a, b, c] with c not
					// running, a and b are boosted, then cancelled, and the loop stops at c.
					for (String pkg : selectedPackages) {
						int pid = -1;
						try {
							// pidof prints the matching PIDs separated by spaces, and only the
							// first is kept, so "1234 5678" gives 1234. Empty output, an exception
							// from exec or a parse failure all leave pid at -1.
							String pidStr = ShizukuShellLoader.exec("pidof " + pkg).trim();
							if (!pidStr.isEmpty()) pid = Integer.parseInt(pidStr.split("\\s+")[0]);
						} catch (Exception e) {}

						// One app without a PID aborts the whole start before anything is saved.
						// Apps earlier in the loop have their boostSpecificGame call cancelled again.
						if (pid == -1) { for (String done : selectedPackages) { if (done.equals(pkg)) break; manager.cancelGameBoost(done); } Toast.makeText(getActivity(), SketchApplication.str(R.string.please_start_the_selected_app_and_ke), Toast.LENGTH_SHORT).show(); btnBoost.setChecked(false); return; }
						// Gets the mode number (1 to 3) and the duration in seconds exactly as the
						// chips set them.
						manager.boostSpecificGame(pkg, pid, selectedMode, selectedDuration);
					}

					// Save boost state and start countdown timer
					long endMs = System.currentTimeMillis() + selectedDuration * 1000L;
					// Reached only when every package got a PID. endMs was computed with 1000L so
					// the product is a long; with selectedDuration 1800 it lies 1,800,000 ms ahead
					// of now. Storing the wall-clock end, not the duration, lets a recreated
					// fragment work out how much time is left; the package set is stored as a new
					// HashSet.
					prefs.edit().putBoolean("enabled", true).putLong("boost_end", endMs).putStringSet("boost_pkgs", new java.util.HashSet<>(selectedPackages)).apply();
					btnBoost.setText(SketchApplication.str(R.string.boost_activated));

					Bundle bstBundle = new Bundle();
					bstBundle.putInt("duration_seconds", selectedDuration);
					bstBundle.putInt("app_count", selectedPackages.size());
					Analytics.log(requireContext(), "game_boost_started", bstBundle);

					// Ticks once a second for the whole duration. onTick splits the remaining
					// time: 3,725,000 ms gives totalS 3725, h 1, m (3725 % 3600) / 60 = 2, s 5, so
					// the string is built from "1h ", "2m " and 5. Hours or minutes of 0 are
					// passed as empty strings, so 45 seconds left yields just the seconds.
					boostTimer = new CountDownTimer(selectedDuration * 1000L, 1000) {
						@Override public void onTick(long ms) {
							long totalS = ms / 1000;
							long h = totalS / 3600;
							long m = (totalS % 3600) / 60;
							long s = totalS % 60;
							tvTimer.setText(SketchApplication.str(R.string.boost_ends_in_s, h > 0 ? (h + "h ") : "", m > 0 ? (m + "m ") : "", s));
						}
						// On expiry the boost is cancelled for whatever selectedPackages holds at
						// that moment and the GameB keys are cleared. Unlike a manual stop, the
						// mode, duration and their chips keep their values, so the same boost can
						// be started again straight away.
						@Override public void onFinish() {
							tvTimer.setText(SketchApplication.str(R.string.boost_expired));
							btnBoost.setChecked(false);
							btnBoost.setText(SketchApplication.str(R.string.apply_boost));
							RealBinderManager m = new RealBinderManager(getActivity());
							for (String pkg : selectedPackages) m.cancelGameBoost(pkg);
							prefs.edit().putBoolean("enabled", false).remove("boost_end").remove("boost_pkgs").apply();
						}
					}.start();

				} else {
					// Manual stop
					if (boostTimer != null) { boostTimer.cancel(); boostTimer = null; }
					// Both go back to -1, which the start path treats as nothing picked, and the
					// chips are cleared to match.
					selectedMode = -1; selectedDuration = -1;
					durationChipGroup.clearCheck(); modeChipGroup.clearCheck();
					// The countdown is cancelled before the boost itself, so its onFinish cannot
					// run the same cleanup a second time. Manual stop cancels the boost for the
					// packages currently in selectedPackages.
					RealBinderManager manager = new RealBinderManager(getActivity());
					for (String pkg : selectedPackages) manager.cancelGameBoost(pkg);
					tvTimer.setText(SketchApplication.str(R.string.boost_stopped));
					btnBoost.setText(SketchApplication.str(R.string.apply_boost));
					
					Analytics.log(requireContext(), "game_boost_stopped");

					prefs.edit().putBoolean("enabled", false).remove("boost_end").remove("boost_pkgs").apply();
				}
			}
		});

		imageview5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Wrapping the activity in AppTheme_DialogOverlay gives the dialog that style
				// without changing the activity's own theme.
				AlertDialog.Builder alert = new MaterialAlertDialogBuilder(
					new ContextThemeWrapper(getActivity(), R.style.AppTheme_DialogOverlay));
				alert.setTitle(SketchApplication.str(R.string.per_game_booster));
				alert.setMessage(SketchApplication.str(R.string.the_per_game_booster_allows_you_to_a));
				alert.setPositiveButton(SketchApplication.str(R.string.close), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
					}
				});
				AlertDialog dialog = alert.create();
				dialog.show();
				// AlertDialog only creates its buttons during show(), so the button colours are
				// set after it. MaterialColors.getColor falls back to the given colour resource
				// when the theme does not define the attribute.
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(MaterialColors.getColor(requireContext(), R.attr.colorPrimary, getResources().getColor(R.color.dialog_btn_positive)));
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(MaterialColors.getColor(requireContext(), R.attr.colorOnSurfaceVariant, getResources().getColor(R.color.dialog_btn_negative)));
			}
		});
		
		// Saves the state in "adm" and shows or hides the sensor tuning cards. initializeLogic
		// does not remove this listener, so restoring a saved true fires it once; initializeLogic
		// then hides those cards again, and _setupDelayedViews shows them once more when switch3
		// is on.
		switch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				if (_param2) {
				    getContext().getSharedPreferences("adm", Context.MODE_PRIVATE)
.edit()
.putBoolean("enabled", true)
.apply();
				    cardview3.setVisibility(View.VISIBLE);
				    sensorcus_card.setVisibility(View.VISIBLE);
cardview10.setVisibility(View.VISIBLE);
textview208.setVisibility(View.VISIBLE);
				}else {
				    getContext().getSharedPreferences("adm", Context.MODE_PRIVATE)
.edit()
.putBoolean("enabled", false)
.apply();
				    sensorcus_card.setVisibility(View.GONE);
delayCustom.setVisibility(View.GONE);
cardview10.setVisibility(View.GONE);
textview208.setVisibility(View.GONE);
				    cardview3.setVisibility(View.GONE);
			// Turning the feature off also unchecks the sensor card, so it is not left selected
			// while hidden.
			if(((MaterialCardView)requireView().findViewById(R.id.sensorcus_card)).isChecked()){
             sensorcus_card.setChecked(false);
            }
				}
			}
		});
		
		// Shows or hides the whole power-hint block; switch12 stays hidden in both branches. This
		// switch's state is not saved by this listener, and initializeLogic starts the block
		// hidden each time the view is created.
		switch6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				if(_param2){
			hintChips.setVisibility(View.VISIBLE);
hintApply.setVisibility(View.VISIBLE);
switch11.setVisibility(View.VISIBLE);
switch12.setVisibility(View.GONE);
textview204.setVisibility(View.VISIBLE);
textview207.setVisibility(View.VISIBLE);
linear115.setVisibility(View.VISIBLE);
line5.setVisibility(View.VISIBLE);
textview216.setVisibility(View.VISIBLE);
linear126.setVisibility(View.VISIBLE);
linear125.setVisibility(View.VISIBLE);

		}else{
			hintChips.setVisibility(View.GONE);
hintApply.setVisibility(View.GONE);
switch11.setVisibility(View.GONE);
switch12.setVisibility(View.GONE);
textview204.setVisibility(View.GONE);
textview207.setVisibility(View.GONE);
linear115.setVisibility(View.GONE);
line5.setVisibility(View.GONE);
linear126.setVisibility(View.GONE);
linear125.setVisibility(View.GONE);
textview216.setVisibility(View.GONE);
		}
			}
		});
		
		// initializeLogic removes this listener before restoring "hints", and from then on
		// switch11 taps go through _pwr via its click listener, which does the same work; a change
		// to power-hint handling only takes effect if it is made in _pwr.
		switch11.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
                  if(_param2){
                  
                  Analytics.log(requireContext(), "pwr_hint_enable_tapped");
                  getContext().getSharedPreferences("hints", Context.MODE_PRIVATE)
.edit()
.putBoolean("enabled", true)
.apply();
                  if(new ShizukuMaster(requireActivity()).ShizukuRunCheck()){
                 RealBinderManager manager = new RealBinderManager(getActivity());
			
			manager.applyPowerHint(32768);
interaction.setEnabled(true);
cpuBoost.setEnabled(true);
launch.setEnabled(true);
disable.setEnabled(true);
hintApply.setEnabled(true);
cache.setEnabled(true);
vsync.setEnabled(true);
Chip1.setEnabled(true);
Chip2.setEnabled(true);
Chip3.setEnabled(true);
Chip4.setEnabled(true);
Chip5.setEnabled(true);
Chip6.setEnabled(true);
Chip7.setEnabled(true);
Chip8.setEnabled(true);
Chip9.setEnabled(true);
Chip10.setEnabled(true);
Chip11.setEnabled(true);
                  }else{
                  vibrator.vibrate(49);
					 switch11.setChecked(false);
					 SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
					 interaction.setEnabled(false);
			cpuBoost.setEnabled(false);
			launch.setEnabled(false);
			disable.setEnabled(false);
			hintApply.setEnabled(false);
			cache.setEnabled(false);
			vsync.setEnabled(false);
			Chip1.setEnabled(false);
			Chip2.setEnabled(false);
			Chip3.setEnabled(false);
			Chip4.setEnabled(false);
			Chip5.setEnabled(false);
			Chip6.setEnabled(false);
			Chip7.setEnabled(false);
			Chip8.setEnabled(false);
			Chip9.setEnabled(false);
			Chip10.setEnabled(false);
			Chip11.setEnabled(false);
                  }
				}else{
				getContext().getSharedPreferences("hints", Context.MODE_PRIVATE)
.edit()
.putBoolean("enabled", false)
.apply();
Analytics.log(requireContext(), "pwr_hint_disable_tapped");
				  				 if(new ShizukuMaster(requireActivity()).ShizukuRunCheck()){
				  				  RealBinderManager manager = new RealBinderManager(getActivity());
					  				 manager.applyPowerHint(-1);
					  				manager.applyPowerHint(0);
					  				cpuBoost.setChecked(false);
			interaction.setChecked(false);
			launch.setChecked(false);
			disable.setChecked(false);
			cache.setChecked(false);
			vsync.setChecked(false);
			Chip1.setChecked(false);
			Chip2.setChecked(false);
			Chip3.setChecked(false);
			Chip4.setChecked(false);
			Chip5.setChecked(false);
			Chip6.setChecked(false);
			Chip7.setChecked(false);
			Chip8.setChecked(false);
			Chip9.setChecked(false); 
			Chip10.setChecked(false);
			Chip11.setChecked(false);
			interaction.setEnabled(false);
			cpuBoost.setEnabled(false);
			launch.setEnabled(false);
			disable.setEnabled(false);
			hintApply.setEnabled(false);
			cache.setEnabled(false);
			vsync.setEnabled(false);
			Chip1.setEnabled(false);
			Chip2.setEnabled(false);
			Chip3.setEnabled(false);
			Chip4.setEnabled(false);
			Chip5.setEnabled(false);
			Chip6.setEnabled(false);
			Chip7.setEnabled(false);
			Chip8.setEnabled(false);
			Chip9.setEnabled(false);
			Chip10.setEnabled(false);
			Chip11.setEnabled(false);
				  				 }else{
			vibrator.vibrate(49);
			switch11.setChecked(true);
			SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
interaction.setEnabled(true);
cpuBoost.setEnabled(true);
launch.setEnabled(true);
disable.setEnabled(true);
hintApply.setEnabled(true);
cache.setEnabled(true);
vsync.setEnabled(true);
Chip1.setEnabled(true);
Chip2.setEnabled(true);
Chip3.setEnabled(true);
Chip4.setEnabled(true);
Chip5.setEnabled(true);
Chip6.setEnabled(true);
Chip7.setEnabled(true);
Chip8.setEnabled(true);
Chip9.setEnabled(true);
Chip10.setEnabled(true);
Chip11.setEnabled(true);
				  				 }
				}
			}
		});
		
		imageview4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				AlertDialog.Builder alert = new MaterialAlertDialogBuilder(
					new ContextThemeWrapper(getActivity(), R.style.AppTheme_DialogOverlay));
				alert.setTitle(SketchApplication.str(R.string.powerhints_manager));
				alert.setMessage(SketchApplication.str(R.string.the_power_hint_manager_is_a_performa));
				alert.setPositiveButton(SketchApplication.str(R.string.close), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
					}
				});
				AlertDialog dialog = alert.create();
				dialog.show();
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(MaterialColors.getColor(requireContext(), R.attr.colorPrimary, getResources().getColor(R.color.dialog_btn_positive)));
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(MaterialColors.getColor(requireContext(), R.attr.colorOnSurfaceVariant, getResources().getColor(R.color.dialog_btn_negative)));
			}
		});
		
		// Removed in initializeLogic like the other feature listeners below; _multi, called from
		// switch4's click listener, then writes the same "Thermal" preference and calls the same
		// manager methods, so edits belong there.
		switch4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				if(_param2){
				Analytics.log(requireContext(), "mthread_rendering_tapped");
				getContext().getSharedPreferences("Thermal",
Context.MODE_PRIVATE).edit().
putBoolean("enabled",
true).apply();
if(new ShizukuMaster(requireActivity()).ShizukuRunCheck()){RealBinderManager manager = new RealBinderManager(getActivity());
                             manager.enableMultithreadedRendering(); 
                  }else{
                  vibrator.vibrate(49);
					 switch4.setChecked(false);
					 SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
                  }}else{
                   Analytics.log(requireContext(), "mthread_rendering_tapped");
				getContext().getSharedPreferences("Thermal",
Context.MODE_PRIVATE).edit().putBoolean("enabled",
false).apply();
if(new ShizukuMaster(requireActivity()).ShizukuRunCheck()){
                  RealBinderManager manager = new RealBinderManager(getActivity());
				  manager.disableMultithreadedRendering(); 
                  }else{
                  vibrator.vibrate(49);
					 switch4.setChecked(true);
					 SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
                  }
			}
			}
		});
		
		// Removed in initializeLogic; _renderB takes over, with the same "Red" preference and
		// render boost calls.
		switch13.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				if(_param2){
				Analytics.log(requireContext(), "rboost_enable_tapped");
				getContext().getSharedPreferences("Red",
Context.MODE_PRIVATE).edit().
putBoolean("enabled",
true).apply();
if(new ShizukuMaster(requireActivity()).ShizukuRunCheck()){RealBinderManager manager = new RealBinderManager(getActivity());
                             manager.enableRenderBoost(); 
                  }else{
                  vibrator.vibrate(49);
					 switch13.setChecked(false);
					 SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
                  }
				}else{
				Analytics.log(requireContext(), "rboost_disable_tapped");
				getContext().getSharedPreferences("Red",
Context.MODE_PRIVATE).edit().putBoolean("enabled",
false).apply();
if(new ShizukuMaster(requireActivity()).ShizukuRunCheck()){
                  RealBinderManager manager = new RealBinderManager(getActivity());
				  manager.disableRenderBoost(); 
                  }else{
                  vibrator.vibrate(49);
					 switch13.setChecked(true);
					 SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
                  }
			}
			}
		});
		
		// Removed in initializeLogic; _gmr takes over with the same "Game" preference and game
		// mode calls.
		switch5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				if(_param2){
				getContext().getSharedPreferences("Game",
Context.MODE_PRIVATE).edit().
putBoolean("enabled",
true).apply();
if(new ShizukuMaster(requireActivity()).ShizukuRunCheck()){RealBinderManager manager = new RealBinderManager(getActivity());
                            manager.enableGameMode();
                  }else{
                  vibrator.vibrate(49);
					 switch5.setChecked(false);
					 SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
                  }
				}else{
				getContext().getSharedPreferences("Game",
Context.MODE_PRIVATE).edit().putBoolean("enabled",
false).apply();
if(new ShizukuMaster(requireActivity()).ShizukuRunCheck()){
                  RealBinderManager manager = new RealBinderManager(getActivity());
				  manager.disableGameMode(); 
                  }else{
                  vibrator.vibrate(49);
					 switch5.setChecked(true);
					 SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
                  }
			}
			}
		});
		
		// Removed in initializeLogic; _snr takes over with the "Th" preference, the competitive
		// sensor mode and the sensor rate reset.
		switch14.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				if(_param2){
				getContext().getSharedPreferences("Th",
Context.MODE_PRIVATE).edit().
putBoolean("enabled",
true).apply();
if(new ShizukuMaster(requireActivity()).ShizukuRunCheck()){RealBinderManager manager = new RealBinderManager(getActivity());
                              manager.activateCompetitiveSensorMode();
                  }else{
                  vibrator.vibrate(49);
					 switch14.setChecked(false);
					 SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
                  }
				}else{
				getContext().getSharedPreferences("Th",
Context.MODE_PRIVATE).edit().putBoolean("enabled",
false).apply();
if(new ShizukuMaster(requireActivity()).ShizukuRunCheck()){
                  RealBinderManager manager = new RealBinderManager(getActivity());
				  manager.resetSensorRates(); 
                  }else{
                  vibrator.vibrate(49);
					 switch14.setChecked(true);
					 SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
                  }
			}
			}
		});
		
		// Removed in initializeLogic; _nlm takes over with the "bat" preference and the battery
		// gaming mode calls.
		switch15.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				if(_param2){
			Analytics.log(requireContext(), "nolimit_mode_enable_tapped");
				getContext().getSharedPreferences("bat",
Context.MODE_PRIVATE).edit().
putBoolean("enabled",
true).apply();
if(new ShizukuMaster(requireActivity()).ShizukuRunCheck()){RealBinderManager manager = new RealBinderManager(getActivity());
                               manager.enableBatteryGamingMode();
                  }else{
                                  vibrator.vibrate(49);
					 switch15.setChecked(false);
					 SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
                  }
				}else{
				Analytics.log(requireContext(), "nolimit_mode_disable_tapped");
				getContext().getSharedPreferences("bat",
Context.MODE_PRIVATE).edit().putBoolean("enabled",
false).apply();
if(new ShizukuMaster(requireActivity()).ShizukuRunCheck()){
                  RealBinderManager manager = new RealBinderManager(getActivity());
				  manager.disableBatteryGamingMode(); 
                  }else{
                                                  vibrator.vibrate(49);
					 switch15.setChecked(true);
					 SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
                  }
			}
			}
		});
		
		// Removed in initializeLogic; _pdr takes over with the "predict" preference. Both pass the
		// same fixed package name to the holographic mode calls.
		switch16.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				if(_param2){
			Analytics.log(requireContext(), "holographic_mode_enable_tapped");
				getContext().getSharedPreferences("predict",
Context.MODE_PRIVATE).edit().
putBoolean("enabled",
true).apply();
if(new ShizukuMaster(requireActivity()).ShizukuRunCheck()){RealBinderManager manager = new RealBinderManager(getActivity());
                             manager.enableHolographicMode("com.pubg.imobile");
                  }else{
                  vibrator.vibrate(49);
					 switch16.setChecked(false);
					 SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
                  }
				}else{
				Analytics.log(requireContext(), "holographic_mode_disable_tapped");
				getContext().getSharedPreferences("predict",
Context.MODE_PRIVATE).edit().putBoolean("enabled",
false).apply();
if(new ShizukuMaster(requireActivity()).ShizukuRunCheck()){
                  RealBinderManager manager = new RealBinderManager(getActivity());
				  manager.disableHolographicMode("com.pubg.imobile"); 
                  }else{
                   vibrator.vibrate(49);
					 switch16.setChecked(true);
					 SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
                  }
			}
			}
		});
		
		// The doze controls use small listener classes that hold this fragment and an index in
		// place of anonymous classes; the doze methods below take the View, or the CompoundButton
		// and boolean, that such listeners receive.
		row_doze_header.setOnClickListener(new ThreeFragmentClickListener(this, 0));
		
		sw_doze_mode.setOnCheckedChangeListener(new ThreeFragmentCheckListener(this, 0));
		
		btn_doze_pick.setOnClickListener(new ThreeFragmentClickListener(this, 1));
		
		btn_doze_apply.setOnClickListener(new ThreeFragmentClickListener(this, 2));
		
		btn_doze_unapply.setOnClickListener(new ThreeFragmentClickListener(this, 3));
	}
	
	/**
	 * Sizes vscroll1 from the host's toolbar (MainActivity's _toolbar); a host without that
	 * toolbar leaves the scroll view as the layout made it.
	 */
	void applyContentPadding() {
		// Nothing to size once the fragment is detached, since getActivity() is needed for the
		// toolbar and the display figures.
		if (getActivity() == null) return;
					Toolbar tb = getActivity().findViewById(R.id._toolbar);
					if (tb != null) {
						// Height is the display height minus linear28, minus toolbar, divider and
						// system bar, minus the display-width ratio term and getDip(100). Example:
						// with a 2400 display, linear28 300, toolbar 150, divider 2, system bar
						// 80, ratio term 360 and getDip returning 275, the scroll view gets 2400 -
						// 300 - 232 - 360 - 275 = 1233.
						int totalExtrasHeight = tb.getHeight() + material_divider9.getHeight() + reutils.getSystemBarHeight(getContext());
						vscroll1.getLayoutParams().height=(((reutils.getDisplayHeight(getActivity()) - linear28.getHeight()) - totalExtrasHeight) - reutils.getDisplayWidthRatio(getActivity(), 3f) - (int) reutils.getDip(getContext(), 100));
					}
	}


	/** sw_doze_mode, both where initialize sets it and where initializeLogic sets it again. */
	void _onDozeModeChecked(CompoundButton btn, boolean isChecked) {
				// Logging comes before the Shizuku check, so attempts made while Shizuku is down
				// are logged too. Without Shizuku the switch is set back to its previous state and
				// no command is sent.
				Analytics.log(requireContext(), isChecked ? "doze_mode_enable" : "doze_mode_disable");
				if (!new ShizukuMaster(requireActivity()).ShizukuRunCheck()) {
					vibrator.vibrate(49);
					SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
					btn.setChecked(!isChecked); return;
				}
				// deviceidle is turned on or off through the shell, and "doze_on" in DozeCtrl
				// records the switch so initializeLogic can restore it without resending the
				// command.
				ShizukuShellLoader.exec(isChecked ? "dumpsys deviceidle enable" : "dumpsys deviceidle disable");
				
				getContext().getSharedPreferences("DozeCtrl", Context.MODE_PRIVATE)
				.edit().putBoolean("doze_on", isChecked).apply();
	}

	/** row_doze_header: expands or collapses the doze body. */
	void _toggleDozeSection(View v) {
				// Not saved; initializeLogic is the only other place that opens the body, when an
				// exception is active.
				dozeExpanded = !dozeExpanded;
				layout_doze_body.setVisibility(dozeExpanded ? View.VISIBLE : View.GONE);
				iv_doze_arrow.animate().rotation(dozeExpanded ? 180 : 0).setDuration(200).start();
	}

	void _onDozePickClicked(View v) {
				// While an exception is active the pending list stays fixed: the user must remove
				// the exception first, so appliedDozePkgs keeps matching what was actually
				// whitelisted on the device.
				if (dozeApplied) {
					Toast.makeText(getActivity(), SketchApplication.str(R.string.remove_exception_first_then_you_can), Toast.LENGTH_LONG).show();
					return;
				}
				_showDozeAppPicker();
	}

	void _onDozeApplyClicked(View v) {
				Analytics.log(requireContext(), "doze_apply");
				// Checks run from cheapest to costliest: an empty list, then Shizuku, then the
				// license; each failure shows its own message and stops.
				if (dozePkgList.isEmpty()) {
					Toast.makeText(getActivity(), SketchApplication.str(R.string.select_at_least_one_app_first), Toast.LENGTH_SHORT).show();
					return;
				}
				if (!new ShizukuMaster(requireActivity()).ShizukuRunCheck()) {
					vibrator.vibrate(49);
					SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
					return;
				}
				// The else pairs with the inner if: licensed users apply at once, unlicensed users
				// get the rewarded ad first, and while the license check is still unfinished
				// (isChecked false) neither branch runs and the tap has no effect.
				if (LicenseManager.get(requireContext()).isChecked()) if (LicenseManager.get(requireContext()).isLicensed()) {
					_dozeApplyLogic();
				} else {
					// A second tap while the ad is up returns here. The onCancel lambda sets the
					// flag back so a closed ad does not block later attempts.
					if (isAdShowing) return;
					isAdShowing = true;
					new AdMobRewardHelper(requireActivity(), "ca-app-pub-0000000000000000/1111111111", new ThreeFragmentRunnable(this, 6))
						.onCancel(() -> isAdShowing = false).showAd();
				}
	}

	/** The doze rewarded ad was watched: the whitelist is applied. */
	void _onDozeAdRewarded() { isAdShowing = false; _dozeApplyLogic(); }

	void _onDozeUnapplyClicked(View v) {
				// Only meaningful while an exception is active; otherwise the tap is ignored
				// before logging.
				if (!dozeApplied) return;
				Analytics.log(requireContext(), "doze_unapply");
				if (!new ShizukuMaster(requireActivity()).ShizukuRunCheck()) {
					vibrator.vibrate(49);
					SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
					return;
				}
				// Each package in appliedDozePkgs is taken off with "whitelist -" plus the
				// package; a failing removal is ignored and the loop goes on. Both lists, the flag
				// and the saved DozeWL entry are cleared whatever the individual results were.
				for (String pkg : appliedDozePkgs) {
					try { ShizukuShellLoader.exec("dumpsys deviceidle whitelist -" + pkg); } catch (Exception e) {}
				}
				appliedDozePkgs.clear();
				dozePkgList.clear();
				dozeApplied = false;
				getContext().getSharedPreferences("DozeWL", Context.MODE_PRIVATE)
				.edit().remove("pkgs").putBoolean("applied", false).apply();
				_updateDozeButtonStates();
				_refreshDozeCards();
				tv_doze_header_sub.setText(SketchApplication.str(R.string.tap_to_configure));
				Toast.makeText(getActivity(), SketchApplication.str(R.string.battery_exception_removed), Toast.LENGTH_SHORT).show();
	}

	/**
	 * For each saved feature the listener is cleared before setChecked, so restoring a state does
	 * not re-run that feature's apply path. Files used: CPU "VSync", GPU "Gpu", game mode "Game",
	 * per-game boost "GameB", sensor cards "adm", power hints "hints", multithreaded rendering
	 * "Thermal", render boost "Red", sensors "Th", battery "bat", holographic "predict", frame
	 * pacing "framepace".
	 */
	private void initializeLogic() {
		boolean cpuSaved = getContext().getSharedPreferences("VSync", Context.MODE_PRIVATE).getBoolean("enabled", false);
		switch1.setOnCheckedChangeListener(null);
		switch1.setChecked(cpuSaved);
		
		boolean gpuSaved = getContext().getSharedPreferences("Gpu", Context.MODE_PRIVATE).getBoolean("enabled", false);
		switch2.setChecked(gpuSaved);
		
		boolean gmrSaved = getContext().getSharedPreferences("Game", Context.MODE_PRIVATE).getBoolean("enabled", false);
		switch5.setOnCheckedChangeListener(null);
		switch5.setChecked(gmrSaved);
		
		final SharedPreferences boostPrefs = getContext().getSharedPreferences("GameB", Context.MODE_PRIVATE);
		boolean gbSaved = boostPrefs.getBoolean("enabled", false);
		// BoostGame's handler is a click listener, so this setChecked only restores the look; the
		// countdown itself is rebuilt later from GameB's boost_end.
		BoostGame.setChecked(gbSaved);
		
		boolean admSaved = getContext().getSharedPreferences("adm", Context.MODE_PRIVATE).getBoolean("enabled", false);
		switch3.setChecked(admSaved);
		
		boolean pwrSaved = getContext().getSharedPreferences("hints", Context.MODE_PRIVATE).getBoolean("enabled", false);
		switch11.setOnCheckedChangeListener(null);
		switch11.setChecked(pwrSaved);
		
		boolean multiSaved = getContext().getSharedPreferences("Thermal", Context.MODE_PRIVATE).getBoolean("enabled", false);
		switch4.setOnCheckedChangeListener(null);
		switch4.setChecked(multiSaved);
		
		boolean rbSaved = getContext().getSharedPreferences("Red", Context.MODE_PRIVATE).getBoolean("enabled", false);
		switch13.setOnCheckedChangeListener(null);
		switch13.setChecked(rbSaved);
		
		boolean thSaved = getContext().getSharedPreferences("Th", Context.MODE_PRIVATE).getBoolean("enabled", false);
		switch14.setOnCheckedChangeListener(null);
		switch14.setChecked(thSaved);
		
		boolean nlmSaved = getContext().getSharedPreferences("bat", Context.MODE_PRIVATE).getBoolean("enabled", false);
		switch15.setOnCheckedChangeListener(null);
		switch15.setChecked(nlmSaved);
		
		boolean pdrSaved = getContext().getSharedPreferences("predict", Context.MODE_PRIVATE).getBoolean("enabled", false);
		switch16.setOnCheckedChangeListener(null);
		switch16.setChecked(pdrSaved);
		boolean sfSaved = getContext().getSharedPreferences("framepace", Context.MODE_PRIVATE).getBoolean("enabled", false);
		switchFramePacing.setOnCheckedChangeListener(null);
		switchFramePacing.setChecked(sfSaved);
		// Frame pacing is driven only by this click listener; its saved state was restored while
		// no checked-change listener was attached.
		switchFramePacing.setOnClickListener(new ThreeFragmentClickListener(this, 7));
		// The hint block and the sensor cards all start hidden: switch6 reveals the hint block,
		// and the sensor cards come back through _setupDelayedViews when switch3 is on.
		chipSfLabel.setVisibility(View.GONE);
		linear115.setVisibility(View.GONE);
		line5.setVisibility(View.GONE);
		linear125.setVisibility(View.GONE);
		sensorcus_card.setVisibility(View.GONE);
		linear126.setVisibility(View.GONE);
		hintChips.setVisibility(View.GONE);
		hintApply.setVisibility(View.GONE);
		switch11.setVisibility(View.GONE);
		switch12.setVisibility(View.GONE);
		cardview10.setVisibility(View.GONE);
textview204.setVisibility(View.GONE);
textview207.setVisibility(View.GONE);
textview216.setVisibility(View.GONE);
textview208.setVisibility(View.GONE);
		
// Click listeners fire only on user taps, never on setChecked. That is why the features run from
// here: the setChecked calls inside _cpu, _multi and the rest, which put a switch back after a
// failure, cannot start the same handler again.
switch1.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) { _cpu(); }
});

switch2.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) { _gpu(); }
});
switch11.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) { _pwr(); }
});
switch4.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) { _multi(); }
});
switch13.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) { _renderB(); }
});
switch5.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) { _gmr(); }
});
switch14.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) { _snr(); }
});
switch15.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) { _nlm(); }
});
switch16.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) { _pdr(); }
});
// The status labels follow the restored switch state, not a fresh check of the device.
if(switch1.isChecked()){
			 textview36.setText(SketchApplication.str(R.string.status_active));
			}else{
			  textview36.setText(SketchApplication.str(R.string.status_inactive));
			}
		if(switch2.isChecked()){
		textview40.setText(SketchApplication.str(R.string.status_active));
		}else{
		 textview40.setText(SketchApplication.str(R.string.status_inactive));
		}	
		// Button icons and tints
		sensor_menu_btn.setIcon(
		        getContext().getApplicationContext()
		        .getResources().getDrawable(R.drawable.icon_select_all_twotone)
		);
		// The tint is cleared first, then set to the theme colour; MaterialColors uses the given
		// colour resource when the theme lacks the attribute. The same steps repeat for the other
		// icon buttons below.
		sensor_menu_btn.setIconTint(null);
		sensor_menu_btn.setIconTint(
		        ColorStateList.valueOf(MaterialColors.getColor(requireContext(), R.attr.colorPrimary,
		        ThreeFragmentActivity.this.getResources().getColor(R.color.text_high)))
		);
		button1.setIcon(
		        getContext().getApplicationContext()
		        .getResources().getDrawable(R.drawable.check)
		);
		button1.setIconTint(null);
		button1.setIconTint(
		        ColorStateList.valueOf(MaterialColors.getColor(requireContext(), R.attr.colorOnSurface,
		        ThreeFragmentActivity.this.getResources().getColor(R.color.btn_txt)))
		);

		gameSelect1.setIcon(
		        getContext().getApplicationContext()
		        .getResources().getDrawable(R.drawable.icon_plus_twotone)
		);
		gameSelect1.setIconTint(null);
		gameSelect1.setIconTint(
		        ColorStateList.valueOf(MaterialColors.getColor(requireContext(), R.attr.colorOnSurface,
		        ThreeFragmentActivity.this.getResources().getColor(R.color.btn_txt)))
		);

		// ── Doze button icons ─────────────────────────────────────────────────
		btn_doze_apply.setIcon(
		        getContext().getApplicationContext()
		        .getResources().getDrawable(R.drawable.check)
		);
		btn_doze_apply.setIconTint(null);
		btn_doze_apply.setIconTint(
		        ColorStateList.valueOf(MaterialColors.getColor(requireContext(), R.attr.colorOnSurface,
		        ThreeFragmentActivity.this.getResources().getColor(R.color.btn_txt)))
		);

		btn_doze_unapply.setIcon(
		        getContext().getApplicationContext()
		        .getResources().getDrawable(R.drawable.icon_delete_outline_twotone)
		);
		btn_doze_unapply.setIconTint(null);
		btn_doze_unapply.setIconTint(
		        ColorStateList.valueOf(MaterialColors.getColor(requireContext(), R.attr.colorError,
		        ThreeFragmentActivity.this.getResources().getColor(R.color.btn_txt)))
		);

		delayCustom.setVisibility(View.GONE);

// The 17 hint chips and hintApply start enabled exactly when switch11 was restored as on, matching
// what _pwr sets after a tap.
if(switch11.isChecked()){
interaction.setEnabled(true);
cpuBoost.setEnabled(true);
launch.setEnabled(true);
disable.setEnabled(true);
hintApply.setEnabled(true);
cache.setEnabled(true);
vsync.setEnabled(true);
Chip1.setEnabled(true);
Chip2.setEnabled(true);
Chip3.setEnabled(true);
Chip4.setEnabled(true);
Chip5.setEnabled(true);
Chip6.setEnabled(true);
Chip7.setEnabled(true);
Chip8.setEnabled(true);
Chip9.setEnabled(true);
Chip10.setEnabled(true);
Chip11.setEnabled(true);
}else{
  interaction.setEnabled(false);
			cpuBoost.setEnabled(false);
			launch.setEnabled(false);
			disable.setEnabled(false);
			hintApply.setEnabled(false);
			cache.setEnabled(false);
			vsync.setEnabled(false);
			Chip1.setEnabled(false);
			Chip2.setEnabled(false);
			Chip3.setEnabled(false);
			Chip4.setEnabled(false);
			Chip5.setEnabled(false);
			Chip6.setEnabled(false);
			Chip7.setEnabled(false);
			Chip8.setEnabled(false);
			Chip9.setEnabled(false);
			Chip10.setEnabled(false);
			Chip11.setEnabled(false);
}
Handler uiHandler = new Handler(Looper.getMainLooper());
final boolean boostToggleSaved = gbSaved;

// The rest of the setup is posted 500 ms later on the main looper, handed the GameB preferences
// and the saved boost toggle, the same two values _setupDelayedViews takes; _setupDelayedViews
// itself returns early if the fragment has been detached or its view destroyed by then.
uiHandler.postDelayed(new ScrollPrefsRunnable(this, boostPrefs, boostToggleSaved), 500);

		// cardview3 starts hidden even when restoring switch3 just showed it; the delayed setup
		// shows it again when switch3 is on.
		cardview3.setVisibility(View.GONE);
		
		// ── Doze Mode — load saved state ──────────────────────────────────────
		SharedPreferences dozePrefs = getContext().getSharedPreferences("DozeCtrl", Context.MODE_PRIVATE);
		// The doze switch listener is detached while doze_on is restored, then attached again, so
		// opening the screen sends no deviceidle command.
		sw_doze_mode.setOnCheckedChangeListener(null);
		sw_doze_mode.setChecked(dozePrefs.getBoolean("doze_on", false));
		sw_doze_mode.setOnCheckedChangeListener(new ThreeFragmentCheckListener(this, 1));

		// Restore saved doze exception list
		SharedPreferences dozeWL = getContext().getSharedPreferences("DozeWL", Context.MODE_PRIVATE);
		dozeApplied = dozeWL.getBoolean("applied", false);
		// "pkgs" is the comma-joined list written by _dozeApplyLogic. Empty pieces and repeats are
		// skipped while splitting, so "a,b,,a" restores as [a, b].
		String savedPkgs = dozeWL.getString("pkgs", "");
		if (!savedPkgs.isEmpty()) {
			for (String pkg : savedPkgs.split(",")) {
				if (!pkg.isEmpty() && !dozePkgList.contains(pkg)) dozePkgList.add(pkg);
			}
			// When "applied" is saved as true, the restored list becomes the active whitelist as
			// recorded; nothing is sent to the device here.
			if (dozeApplied) {
				appliedDozePkgs.addAll(dozePkgList);
				tv_doze_header_sub.setText(dozePkgList.size() + " app(s) exception active");
			}
			_refreshDozeCards();
		}
		_updateDozeButtonStates();

		// Ensure doze body is visible when exception is active
		if (dozeApplied) {
			// An active exception keeps the doze body open and the arrow turned, so the user sees
			// the list and the remove button.
			dozeExpanded = true;
			layout_doze_body.setVisibility(View.VISIBLE);
			iv_doze_arrow.setRotation(180);
		}

		LicenseManager.get(requireContext()).runWhenChecked(new ThreeFragmentRunnable(this, 0));
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LicenseManager.get(requireContext()).runWhenChecked(new ThreeFragmentRunnable(this, 1));
	}
	
	@Override
	public void onDestroy() {
		// The countdown is cancelled so its callbacks stop, but the boost and the GameB keys are
		// left in place; the next delayed setup resumes the countdown from boost_end if it lies in
		// the future.
		if (boostTimer != null) { boostTimer.cancel(); boostTimer = null; }
		_timer.cancel();
		super.onDestroy();
	}

	// ── CPU Performance Booster ───────────────────────────────────────────────
	public void _cpu() {
		// Called after the tap has flipped switch1. Turning it on: without Shizuku the switch is
		// put back off; with it, licensed users get _cpuZ at once and others see the ad first. The
		// else pairs with isLicensed, so while the license check is unfinished neither branch
		// runs.
		if (switch1.isChecked()) {
			if (new ShizukuMaster(requireActivity()).ShizukuRunCheck()) {
				if (LicenseManager.get(requireContext()).isChecked()) if (LicenseManager.get(requireContext()).isLicensed()) {
					// Licensed user — apply immediately
					_cpuZ();
				} else {
					if (isAdShowing) return;
					isAdShowing = true;
					new AdMobRewardHelper(this.requireActivity(), "ca-app-pub-0000000000000000/1111111111", new ThreeFragmentRunnable(this, 2))
						.onCancel(new UiActionRunnable(0, this, switch1)).showAd();
				}
			} else {
				vibrator.vibrate(49);
				switch1.setChecked(false);
					SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
			}
		} else {
			// Turning it off disables CPU performance, resets the same two properties that _cpuZ
			// sets, and records false in "VSync", the file switch1 is restored from.
			if (new ShizukuMaster(requireActivity()).ShizukuRunCheck()) {
				RealBinderManager manager = new RealBinderManager(getActivity());
				manager.disableCpuPerformance();
				ShizukuShellLoader.exec("setprop debug.performance.tuning 0 && setprop debug.hwui.use_hint_manager false");
				textview36.setText(SketchApplication.str(R.string.status_inactive));
				getContext().getSharedPreferences("VSync", Context.MODE_PRIVATE).edit().putBoolean("enabled", false).apply();
			} else {
				vibrator.vibrate(49);
					switch1.setChecked(true);
					SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
			}
		}
	}
/**
 * Clears the ad flag and turns switch1 back off.
 */
void _onCpuAdCancelled() { isAdShowing = false; switch1.setChecked(false); }
/** The CPU booster's rewarded ad was watched: the booster is applied. */
void _onCpuAdRewarded() { isAdShowing = false; _cpuZ(); }
	/**
	 * Applies the CPU booster with no Shizuku or license check of its own. It sets the two
	 * properties, enables CPU performance and records true in "VSync". intAdapply also calls it
	 * for licensed users after a CPU or GPU mode is applied.
	 */
	public void _cpuZ() {
		ShizukuShellLoader.exec("setprop debug.performance.tuning 1 && setprop debug.hwui.use_hint_manager true");
		RealBinderManager manager = new RealBinderManager(getActivity());
		manager.enableCpuPerformance();
			textview36.setText(SketchApplication.str(R.string.status_active));
		getContext().getSharedPreferences("VSync", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).apply();
	}
	
	// ── GPU Booster ───────────────────────────────────────────────────────────
	public void _gpu() {
		// Same shape as _cpu, using _gpuZ and the "Gpu" file. On the off path the false is written
		// before the Shizuku check.
		if (switch2.isChecked()) {
			if (new ShizukuMaster(requireActivity()).ShizukuRunCheck()) {
				if (LicenseManager.get(requireContext()).isChecked()) if (LicenseManager.get(requireContext()).isLicensed()) {
					// Licensed user — apply immediately
					_gpuZ();
				} else {
					if (isAdShowing) return;
					isAdShowing = true;
					new AdMobRewardHelper(this.requireActivity(), "ca-app-pub-0000000000000000/1111111111", new ThreeFragmentRunnable(this, 3))
						.onCancel(new UiActionRunnable(1, this, switch2)).showAd();
				}
			} else {
				vibrator.vibrate(49);
				switch2.setChecked(false);
					SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
			}
		} else {
			getContext().getSharedPreferences("Gpu", Context.MODE_PRIVATE).edit().putBoolean("enabled", false).apply();
			if (new ShizukuMaster(requireActivity()).ShizukuRunCheck()) {
				RealBinderManager manager = new RealBinderManager(getActivity());
				manager.disableGpuBoost();
				textview40.setText(SketchApplication.str(R.string.status_inactive));
			} else {
				vibrator.vibrate(49);
					switch2.setChecked(true);
					SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
			}
		}
	}
void _onGpuAdCancelled() { isAdShowing = false; switch2.setChecked(false); }
/** The GPU booster's rewarded ad was watched: the booster is applied. */
void _onGpuAdRewarded() { isAdShowing = false; _gpuZ(); }
	/**
	 * Enables the GPU boost and records true in "Gpu" with no checks of its own; callers run the
	 * Shizuku and license steps.
	 */
	public void _gpuZ() {
		RealBinderManager manager = new RealBinderManager(getActivity());
		manager.enableGpuBoost();
			textview40.setText(SketchApplication.str(R.string.status_active));
		getContext().getSharedPreferences("Gpu", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).apply();
	}
	
	
	/**
	 * Shared pattern of _multi, _renderB, _gmr, _snr, _nlm and _pdr: write the new state, then
	 * apply it when Shizuku answers; otherwise buzz, put the switch back and show the message. The
	 * switch has no checked-change listener by now, so putting it back does not call this method
	 * again.
	 */
	public void _multi() {
		if (switch4.isChecked()) {
			getContext().getSharedPreferences("Thermal", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).apply();
			if (new ShizukuMaster(requireActivity()).ShizukuRunCheck()) {
				RealBinderManager rbm = new RealBinderManager(getActivity());
				rbm.enableMultithreadedRendering();
			} else {
				vibrator.vibrate(49);
				switch4.setChecked(false);
				SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
			}
		} else {
			getContext().getSharedPreferences("Thermal", Context.MODE_PRIVATE).edit().putBoolean("enabled", false).apply();
			if (new ShizukuMaster(requireActivity()).ShizukuRunCheck()) {
				RealBinderManager rbm = new RealBinderManager(getActivity());
				rbm.disableMultithreadedRendering();
			} else {
				vibrator.vibrate(49);
				switch4.setChecked(true);
				SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
			}
		}
	}
	
	
	/**
	 * Render boost, saved in "Red"; turning it on or off maps to enableRenderBoost or
	 * disableRenderBoost.
	 */
	public void _renderB() {
		if (switch13.isChecked()) {
			getContext().getSharedPreferences("Red", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).apply();
			if (new ShizukuMaster(requireActivity()).ShizukuRunCheck()) {
				RealBinderManager rbm = new RealBinderManager(getActivity());
				rbm.enableRenderBoost();
			} else {
				vibrator.vibrate(49);
				switch13.setChecked(false);
				SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
			}
		} else {
			getContext().getSharedPreferences("Red", Context.MODE_PRIVATE).edit().putBoolean("enabled", false).apply();
			if (new ShizukuMaster(requireActivity()).ShizukuRunCheck()) {
				RealBinderManager rbm = new RealBinderManager(getActivity());
				rbm.disableRenderBoost();
			} else {
				vibrator.vibrate(49);
				switch13.setChecked(true);
				SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
			}
		}
	}
	
	
	/**
	 * Game mode, saved in "Game"; mirrors _multi with enableGameMode and disableGameMode.
	 */
	public void _gmr() {
		if (switch5.isChecked()) {
			getContext().getSharedPreferences("Game", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).apply();
			if (new ShizukuMaster(requireActivity()).ShizukuRunCheck()) {
				RealBinderManager rbm = new RealBinderManager(getActivity());
				rbm.enableGameMode();
			} else {
				vibrator.vibrate(49);
				switch5.setChecked(false);
				SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
			}
		} else {
			getContext().getSharedPreferences("Game", Context.MODE_PRIVATE).edit().putBoolean("enabled", false).apply();
			if (new ShizukuMaster(requireActivity()).ShizukuRunCheck()) {
				RealBinderManager rbm = new RealBinderManager(getActivity());
				rbm.disableGameMode();
			} else {
				vibrator.vibrate(49);
				switch5.setChecked(true);
				SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
			}
		}
	}
	
	
	/**
	 * Sensor mode, saved in "Th". Turning it off calls resetSensorRates, which resets sensor rates
	 * rather than undoing one specific change.
	 */
	public void _snr() {
		if (switch14.isChecked()) {
			getContext().getSharedPreferences("Th", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).apply();
			if (new ShizukuMaster(requireActivity()).ShizukuRunCheck()) {
				RealBinderManager rbm = new RealBinderManager(getActivity());
				rbm.activateCompetitiveSensorMode();
			} else {
				vibrator.vibrate(49);
				switch14.setChecked(false);
				SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
			}
		} else {
			getContext().getSharedPreferences("Th", Context.MODE_PRIVATE).edit().putBoolean("enabled", false).apply();
			if (new ShizukuMaster(requireActivity()).ShizukuRunCheck()) {
				RealBinderManager rbm = new RealBinderManager(getActivity());
				rbm.resetSensorRates();
			} else {
				vibrator.vibrate(49);
				switch14.setChecked(true);
				SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
			}
		}
	}
	
	
	/**
	 * Battery gaming mode, saved in "bat"; same pattern as _multi.
	 */
	public void _nlm() {
		if (switch15.isChecked()) {
			getContext().getSharedPreferences("bat", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).apply();
			if (new ShizukuMaster(requireActivity()).ShizukuRunCheck()) {
				RealBinderManager rbm = new RealBinderManager(getActivity());
				rbm.enableBatteryGamingMode();
			} else {
				vibrator.vibrate(49);
				switch15.setChecked(false);
				SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
			}
		} else {
			getContext().getSharedPreferences("bat", Context.MODE_PRIVATE).edit().putBoolean("enabled", false).apply();
			if (new ShizukuMaster(requireActivity()).ShizukuRunCheck()) {
				RealBinderManager rbm = new RealBinderManager(getActivity());
				rbm.disableBatteryGamingMode();
			} else {
				vibrator.vibrate(49);
				switch15.setChecked(true);
				SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
			}
		}
	}
	
	
	/**
	 * Holographic mode, saved in "predict"; both directions target the same fixed package name.
	 */
	public void _pdr() {
		if (switch16.isChecked()) {
			getContext().getSharedPreferences("predict", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).apply();
			if (new ShizukuMaster(requireActivity()).ShizukuRunCheck()) {
				RealBinderManager rbm = new RealBinderManager(getActivity());
				rbm.enableHolographicMode("com.pubg.imobile");
			} else {
				vibrator.vibrate(49);
				switch16.setChecked(false);
				SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
			}
		} else {
			getContext().getSharedPreferences("predict", Context.MODE_PRIVATE).edit().putBoolean("enabled", false).apply();
			if (new ShizukuMaster(requireActivity()).ShizukuRunCheck()) {
				RealBinderManager rbm = new RealBinderManager(getActivity());
				rbm.disableHolographicMode("com.pubg.imobile");
			} else {
				vibrator.vibrate(49);
				switch16.setChecked(true);
				SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
			}
		}
	}
	
	
	/**
	 * Turning it on sends one fixed hint value and unlocks the 17 hint chips and hintApply;
	 * turning it off sends -1 then 0, unchecks the chips and locks them. Without Shizuku the
	 * switch is put back and the controls are set to match the state it returns to, so they are
	 * unlocked only while it stays on.
	 */
	public void _pwr() {
		if (switch11.isChecked()) {
			getContext().getSharedPreferences("hints", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).apply();
			if (new ShizukuMaster(requireActivity()).ShizukuRunCheck()) {
				RealBinderManager manager = new RealBinderManager(getActivity());
				manager.applyPowerHint(32768);
				interaction.setEnabled(true);
				cpuBoost.setEnabled(true);
				launch.setEnabled(true);
				disable.setEnabled(true);
				hintApply.setEnabled(true);
				cache.setEnabled(true);
				vsync.setEnabled(true);
				Chip1.setEnabled(true);
				Chip2.setEnabled(true);
				Chip3.setEnabled(true);
				Chip4.setEnabled(true);
				Chip5.setEnabled(true);
				Chip6.setEnabled(true);
				Chip7.setEnabled(true);
				Chip8.setEnabled(true);
				Chip9.setEnabled(true);
				Chip10.setEnabled(true);
				Chip11.setEnabled(true);
			} else {
				vibrator.vibrate(49);
				switch11.setChecked(false);
				SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
				interaction.setEnabled(false);
				cpuBoost.setEnabled(false);
				launch.setEnabled(false);
				disable.setEnabled(false);
				hintApply.setEnabled(false);
				cache.setEnabled(false);
				vsync.setEnabled(false);
				Chip1.setEnabled(false);
				Chip2.setEnabled(false);
				Chip3.setEnabled(false);
				Chip4.setEnabled(false);
				Chip5.setEnabled(false);
				Chip6.setEnabled(false);
				Chip7.setEnabled(false);
				Chip8.setEnabled(false);
				Chip9.setEnabled(false);
				Chip10.setEnabled(false);
				Chip11.setEnabled(false);
			}
		} else {
			getContext().getSharedPreferences("hints", Context.MODE_PRIVATE).edit().putBoolean("enabled", false).apply();
			if (new ShizukuMaster(requireActivity()).ShizukuRunCheck()) {
				RealBinderManager manager = new RealBinderManager(getActivity());
				manager.applyPowerHint(-1);
				manager.applyPowerHint(0);
				cpuBoost.setChecked(false);
				interaction.setChecked(false);
				launch.setChecked(false);
				disable.setChecked(false);
				cache.setChecked(false);
				vsync.setChecked(false);
				Chip1.setChecked(false);
				Chip2.setChecked(false);
				Chip3.setChecked(false);
				Chip4.setChecked(false);
				Chip5.setChecked(false);
				Chip6.setChecked(false);
				Chip7.setChecked(false);
				Chip8.setChecked(false);
				Chip9.setChecked(false);
				Chip10.setChecked(false);
				Chip11.setChecked(false);
				interaction.setEnabled(false);
				cpuBoost.setEnabled(false);
				launch.setEnabled(false);
				disable.setEnabled(false);
				hintApply.setEnabled(false);
				cache.setEnabled(false);
				vsync.setEnabled(false);
				Chip1.setEnabled(false);
				Chip2.setEnabled(false);
				Chip3.setEnabled(false);
				Chip4.setEnabled(false);
				Chip5.setEnabled(false);
				Chip6.setEnabled(false);
				Chip7.setEnabled(false);
				Chip8.setEnabled(false);
				Chip9.setEnabled(false);
				Chip10.setEnabled(false);
				Chip11.setEnabled(false);
			} else {
				vibrator.vibrate(49);
				switch11.setChecked(true);
				SketchwareUtil.showMessage(getContext().getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
				interaction.setEnabled(true);
				cpuBoost.setEnabled(true);
				launch.setEnabled(true);
				disable.setEnabled(true);
				hintApply.setEnabled(true);
				cache.setEnabled(true);
				vsync.setEnabled(true);
				Chip1.setEnabled(true);
				Chip2.setEnabled(true);
				Chip3.setEnabled(true);
				Chip4.setEnabled(true);
				Chip5.setEnabled(true);
				Chip6.setEnabled(true);
				Chip7.setEnabled(true);
				Chip8.setEnabled(true);
				Chip9.setEnabled(true);
				Chip10.setEnabled(true);
				Chip11.setEnabled(true);
			}
		}
	}
	
	

	/**
	 * When FramePacing is enabled: set the SurfaceFlinger flags.
	 * When disabled: restore defaults.
	 * Requires Shizuku.
	 */
	void _applyFramePacing() {
		// Reads the state after the tap. Without Shizuku the switch is reverted before anything is
		// saved, so the pref keeps its old value.
		boolean enable = switchFramePacing.isChecked();

		// Uses ShizukuShellLoader.isShizukuAvailable, where the other switches use
		// ShizukuMaster.ShizukuRunCheck, and it shows the message with requireContext.
		if (!ShizukuShellLoader.isShizukuAvailable()) {
			vibrator.vibrate(49);
			switchFramePacing.setChecked(!enable);
			SketchwareUtil.showMessage(requireContext(),
				SketchApplication.str(R.string.shizuku_is_not_running_3));
			return;
		}

		// Saved on the main thread before the commands run, so the pref records the request even
		// if a later command fails.
		getContext().getSharedPreferences("framepace", Context.MODE_PRIVATE)
			.edit().putBoolean("enabled", enable).apply();

		// The four shell calls run on a plain background thread, so the UI thread does not wait
		// for them; enable is effectively final, which the lambda needs. Turning it off deletes
		// sf_frame_rate_override instead of writing 0, and resets the other three values to 0.
		new Thread(() -> {
			if (enable) {
				ShizukuShellLoader.exec("settings put global sf_use_context_priority 1");
				ShizukuShellLoader.exec("settings put global sf_frame_rate_override 1");
				ShizukuShellLoader.exec("setprop debug.sf.frame_rate_flexibility_token 1");
				ShizukuShellLoader.exec("setprop debug.sf.disable_client_composition_cache 1");
			} else {
				// Restore defaults
				ShizukuShellLoader.exec("settings put global sf_use_context_priority 0");
				ShizukuShellLoader.exec("settings delete global sf_frame_rate_override");
				ShizukuShellLoader.exec("setprop debug.sf.frame_rate_flexibility_token 0");
				ShizukuShellLoader.exec("setprop debug.sf.disable_client_composition_cache 0");
			}
		}).start();
	}

	// ── Doze Mode: Apply whitelist ────────────────────────────────────────────
	private void _dozeApplyLogic() {
		// applied counts only the exec calls that returned without throwing, while appliedDozePkgs
		// and the saved "pkgs" take the whole pending list. Example: with three packages and one
		// failure, the header and toast read 2, while three are recorded.
		int applied = 0;
		for (String pkg : dozePkgList) {
			try {
				ShizukuShellLoader.exec("dumpsys deviceidle whitelist +" + pkg);
				applied++;
			} catch (Exception e) {}
		}
		appliedDozePkgs.clear();
		appliedDozePkgs.addAll(dozePkgList);
		dozeApplied = true;
		// Stored comma-joined for initializeLogic to split; Android package names cannot contain
		// commas, so the join and split round-trip exactly.
		getContext().getSharedPreferences("DozeWL", Context.MODE_PRIVATE)
		.edit().putString("pkgs", TextUtils.join(",", dozePkgList)).putBoolean("applied", true).apply();
		_updateDozeButtonStates();
		_refreshDozeCards();
		tv_doze_header_sub.setText(applied + " app(s) exception active");
		Toast.makeText(getActivity(), applied + " app(s) exception applied", Toast.LENGTH_SHORT).show();
	}

	// ── Doze Mode: Enable/disable button states ───────────────────────────────
	private void _updateDozeButtonStates() {
		// While applied, apply is disabled and pick is only dimmed: pick stays clickable so
		// _onDozePickClicked can explain why it is locked. Alpha 0.4 marks a disabled button, 0.5
		// the dimmed pick.
		if (dozeApplied) {
			btn_doze_apply.setEnabled(false);
			btn_doze_apply.setAlpha(0.4f);
			btn_doze_unapply.setEnabled(true);
			btn_doze_unapply.setAlpha(1f);
			btn_doze_pick.setAlpha(0.5f);
		} else {
			btn_doze_apply.setEnabled(true);
			btn_doze_apply.setAlpha(1f);
			btn_doze_unapply.setEnabled(false);
			btn_doze_unapply.setAlpha(0.4f);
			btn_doze_pick.setAlpha(1f);
		}
	}

	// ── Doze Mode: app picker ─────────────────────────────────────────────────
	private void _showDozeAppPicker() {
		// appNames is filled by _setupDelayedViews after the delay; until then it is empty and the
		// picker refuses to open.
		PackageManager pm = requireActivity().getPackageManager();
		if (appNames.isEmpty()) { Toast.makeText(getActivity(), SketchApplication.str(R.string.app_list_loading_please_wait), Toast.LENGTH_SHORT).show(); return; }

		BottomSheetDialog dlg = new BottomSheetDialog(requireActivity());
		View sheet = requireActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_agm_picker, null);
		dlg.setContentView(sheet);

		Chip chipCount  = sheet.findViewById(R.id.chip_agm_app_count);
		TextInputEditText etSearch = sheet.findViewById(R.id.et_agm_search);
		LinearLayout appListLayout = sheet.findViewById(R.id.ll_agm_app_list);
		LinearLayout emptyView = sheet.findViewById(R.id.ll_agm_empty);

		// Edits happen on a copy, so nothing reaches dozePkgList until _onDozePickerDismissed
		// copies the set back, replacing the whole pending list.
		HashSet<String> tempSelected = new HashSet<>(dozePkgList);
		chipCount.setText(appNames.size() + " apps");

		LayoutInflater inflater = requireActivity().getLayoutInflater();
		// buildList runs once now and again on every text change, rebuilding all rows from scratch
		// each time.
		Runnable buildList = new FlasherRunnable(this, etSearch, appListLayout, inflater, pm, tempSelected, chipCount, emptyView, 1);
		buildList.run();

		etSearch.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int st, int c, int a) {}
			public void onTextChanged(CharSequence s, int st, int b, int c) { buildList.run(); }
			public void afterTextChanged(Editable s) {}
		});

		dlg.setOnDismissListener(new DialogDismissListener(1, this, tempSelected));
		dlg.show();
	}
/**
 * Filters the parallel appNames and packageNames lists by a trimmed, lower-cased query, matched as
 * a substring against the name or the package; lower-casing uses Locale.ROOT so the match does not
 * depend on the device language. An empty query shows every row. Example: "cam" keeps an app named
 * "Camera" and any package containing "cam".
 */
void _buildDozeAppList(TextInputEditText etSearch, LinearLayout appListLayout, LayoutInflater inflater, PackageManager pm, HashSet<String> tempSelected, Chip chipCount, LinearLayout emptyView) {
		String query = (etSearch.getText() != null) ? etSearch.getText().toString().toLowerCase(Locale.ROOT).trim() : "";
		appListLayout.removeAllViews();
		int count = 0;
		for (int i = 0; i < appNames.size(); i++) {
			String name = appNames.get(i), pkg = packageNames.get(i);
			if (!query.isEmpty() && !name.toLowerCase(Locale.ROOT).contains(query) && !pkg.toLowerCase(Locale.ROOT).contains(query)) continue;
			View itemView = inflater.inflate(R.layout.item_driver_app, appListLayout, false);
			ImageView iconView = itemView.findViewById(R.id.img_app_icon);
			TextView nameView  = itemView.findViewById(R.id.tv_app_name);
			TextView pkgView   = itemView.findViewById(R.id.tv_app_pkg);
			Chip chipState     = itemView.findViewById(R.id.chip_active_driver);
			nameView.setText(name); pkgView.setText(pkg);
			// A missing package or failing lookup leaves the row's default image.
			try { iconView.setImageDrawable(pm.getApplicationIcon(pkg)); } catch (Exception e) {}
			if (tempSelected.contains(pkg)) { chipState.setText(SketchApplication.str(R.string.selected)); chipState.setVisibility(View.VISIBLE); }
			else chipState.setVisibility(View.GONE);
			itemView.setOnClickListener(new MultiClickListener(6, tempSelected, pkg, chipState, chipCount));
			appListLayout.addView(itemView); count++;
		}
		// count is the number of rows that matched, so the empty view shows only when none did.
		emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
	}
/**
 * Toggles pkg in the set and updates the row's chip. chipCount changes from the "N apps" total
 * shown on open to "K selected" after the first tap.
 */
static void _toggleDozeSelection(HashSet<String> tempSelected, String pkg, Chip chipState, Chip chipCount, View v) {
		if (tempSelected.contains(pkg)) { tempSelected.remove(pkg); chipState.setVisibility(View.GONE); }
		else { tempSelected.add(pkg); chipState.setText(SketchApplication.str(R.string.selected)); chipState.setVisibility(View.VISIBLE); }
		chipCount.setText(tempSelected.size() + " selected");
	}
/**
 * dozePkgList takes the picked set as a whole. HashSet iteration order is not defined, so the
 * cards may not follow the order in which apps were picked.
 */
void _onDozePickerDismissed(HashSet<String> tempSelected, DialogInterface d) {
		dozePkgList.clear(); dozePkgList.addAll(tempSelected);
		_refreshDozeCards(); _updateDozeButtonStates();
		if (!dozePkgList.isEmpty()) tv_doze_header_sub.setText(dozePkgList.size() + " app(s) ready to apply");
		else tv_doze_header_sub.setText(SketchApplication.str(R.string.tap_to_configure));
	}

	// ── Doze Mode: ViewPager2 app cards ───────────────────────────────────────
	private void _refreshDozeCards() {
		// An empty list hides the pager row and dots and restores the default hint. Otherwise a
		// new adapter is set on every refresh instead of notifying the old one, so the pager
		// rebuilds all cards from dozePkgList.
		if (dozePkgList.isEmpty()) {
			ll_doze_pager_row.setVisibility(View.GONE);
			ll_doze_dots.setVisibility(View.GONE);
			tv_doze_app.setText(SketchApplication.str(R.string.exempt_apps_from_doze_battery_restri));
			return;
		}
		ll_doze_pager_row.setVisibility(View.VISIBLE);
		ll_doze_dots.setVisibility(View.VISIBLE);
		tv_doze_app.setText(dozePkgList.size() + " app(s) selected");
		PackageManager pm = requireActivity().getPackageManager();

		vp_doze_apps.setAdapter(new androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
			public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) {
				View v = requireActivity().getLayoutInflater().inflate(R.layout.app_card, p, false);
				return new androidx.recyclerview.widget.RecyclerView.ViewHolder(v) {};
			}
			// The package name is shown first, so a card still has text when the app is gone and
			// getApplicationInfo throws; the label and icon replace it when the lookup works.
			public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder h, int pos) {
				String pkg = dozePkgList.get(pos);
				ImageView ivIcon  = h.itemView.findViewById(R.id.app_icon);
				TextView  tvName  = h.itemView.findViewById(R.id.app_name);
				tvName.setText(pkg);
				try {
					ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
					tvName.setText(pm.getApplicationLabel(ai)); ivIcon.setImageDrawable(pm.getApplicationIcon(ai));
				} catch (Exception e) {}
				h.itemView.findViewById(R.id.btn_remove).setOnClickListener(new MultiClickListener2(ThreeFragmentActivity.this, pm, pkg, 1));
			}
			public int getItemCount() { return dozePkgList.size(); }
		});
		// ViewPager2 keeps one page on each side of the current one created.
		vp_doze_apps.setOffscreenPageLimit(1);
		_updateDozeDots();

		// Pagination arrows are hidden; the pager is swipe-only
		btn_doze_prev.setVisibility(dozePkgList.size() > 0 ? View.GONE : View.GONE);
		btn_doze_next.setVisibility(dozePkgList.size() > 0 ? View.GONE : View.GONE);
		btn_doze_prev.setAlpha(0.3f);
		// Next is dimmed unless there is a second card: with one app it gets 0.3, with more it
		// gets 1.
		btn_doze_next.setAlpha(dozePkgList.size() > 1 ? 1f : 0.3f);
		if (dozePageCallback != null) vp_doze_apps.unregisterOnPageChangeCallback(dozePageCallback);
		dozePageCallback = new ViewPager2.OnPageChangeCallback() {
			@Override public void onPageSelected(int pos) {
				_updateDozeDots();
				btn_doze_prev.setAlpha(pos > 0 ? 1f : 0.3f);
				// Next stays at full alpha until the last page: with 3 apps, pages 0 and 1 give 1
				// and page 2 gives 0.3. Prev is dimmed only on page 0.
				btn_doze_next.setAlpha(pos < dozePkgList.size() - 1 ? 1f : 0.3f);
			}
		};
		vp_doze_apps.registerOnPageChangeCallback(dozePageCallback);
		btn_doze_prev.setOnClickListener(new ThreeFragmentClickListener(this, 4));
		btn_doze_next.setOnClickListener(new ThreeFragmentClickListener(this, 5));
	}
/** Drops one app from the pending doze list (a card's remove button). */
void _removeDozePkg(String pkg) {
					// List.remove(Object) drops the first match only; the picker and the restore
					// step keep each package once.
					dozePkgList.remove(pkg);
					_refreshDozeCards();
					_updateDozeButtonStates();
	}
void _showPreviousDozeCard(View v) {
		// Only moves back while a previous card exists; page 0 stays put.
		int idx = vp_doze_apps.getCurrentItem(); if (idx > 0) vp_doze_apps.setCurrentItem(idx - 1, true);
	}
void _showNextDozeCard(View v) {
		int idx = vp_doze_apps.getCurrentItem(); if (idx < dozePkgList.size() - 1) vp_doze_apps.setCurrentItem(idx + 1, true);
	}

	// ── Doze Mode: Update Dots ───────────────────────────────────────────
	private void _updateDozeDots() {
		// Rebuilds every dot from dozePkgList on each call, using the pager's current item as the
		// highlighted one.
		ll_doze_dots.removeAllViews();
		int current = vp_doze_apps.getCurrentItem();
		for (int i = 0; i < dozePkgList.size(); i++) {
			View dot = new View(requireContext());
			// The current dot is 8 dp and the others 6 dp, scaled by density: on a density 3
			// screen that is 24 px and 18 px. The 4 margin values are plain pixels, not scaled.
			int sz = (int)((i == current ? 8 : 6) * requireContext().getResources().getDisplayMetrics().density);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sz, sz);
			lp.setMargins(4, 0, 4, 0); dot.setLayoutParams(lp);
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(i == current
			        ? MaterialColors.getColor(requireActivity(), android.R.attr.colorPrimary, 0)
			        : MaterialColors.getColor(requireActivity(), com.google.android.material.R.attr.colorOutlineVariant, 0));
			dot.setBackground(shape); ll_doze_dots.addView(dot);
		}
	}
/**
 * Called after a CPU or GPU mode has been applied. Licensed users get _cpuZ; unlicensed users get
 * the second ad unit with the extra argument 1, unless an ad is already showing; while the license
 * check is unfinished, neither branch runs.
 */
public void intAdapply() {
		if (LicenseManager.get(requireContext()).isChecked()) if (LicenseManager.get(requireContext()).isLicensed()) {
			// Licensed user — apply immediately
			_cpuZ();
		} else {
			if (isAdShowing) return;
			isAdShowing = true;

			new AdMobRewardHelper(this.requireActivity(), "ca-app-pub-0000000000000000/2222222222", new ThreeFragmentRunnable(this, 4), 1)
				.onCancel(new ThreeFragmentRunnable(this, 5)).showAd();
		}
	}
/**
 * Both only clear the ad flag.
 */
void _onInterstitialDone() { isAdShowing = false; }
	void _onInterstitialCancelled() { isAdShowing = false; }
	
	
	
	// ── CPU / GPU mode apply handlers ─────────────────────────────────────────
	void _applySelectedCpuMode(Chip PerformanceMode, SharedPreferences cpuModePrefs, Chip BalancedMode, Chip PowerSaveMode, Chip Schedutil, View view) {
		// Chips are checked in a fixed order, so if several were checked, performance would win,
		// then balanced, power save and schedutil; the _selectCpu helpers keep exactly one
		// checked. Any exception ends in the error toast instead of escaping the click.
		Analytics.log(requireContext(), "cpu_governor_applied");
    try {
        Context context = getContext();
        if (context == null) return;
        
        // Pings the Shizuku binder directly, with no vibration and no switch to put back.
        if (!Shizuku.pingBinder()) {
            Toast.makeText(context, SketchApplication.str(R.string.shizuku_not_running_2), Toast.LENGTH_SHORT).show();
            return;
        }
        
        RealBinderManager manager = new RealBinderManager(context);
        
        if (PerformanceMode.isChecked()) {
            // Mode numbers: performance 1, balanced 0, power save 2, schedutil 3. The saved string
            // is what _setupDelayedViews matches to restore the chip.
            manager.applyCpuMode(1);
            cpuModePrefs.edit().putString("lastMode", "performance").apply();
            intAdapply();
        } else if (BalancedMode.isChecked()) {
            manager.applyCpuMode(0);
            cpuModePrefs.edit().putString("lastMode", "balanced").apply();
            intAdapply();
        } else if (PowerSaveMode.isChecked()) {
            manager.applyCpuMode(2);
            cpuModePrefs.edit().putString("lastMode", "powersave").apply();
            intAdapply();
        } else if (Schedutil.isChecked()) {
            manager.applyCpuMode(3);
            cpuModePrefs.edit().putString("lastMode", "schedutil").apply();
            intAdapply();
        } else {
            Toast.makeText(context, SketchApplication.str(R.string.please_select_a_mode_first), Toast.LENGTH_SHORT).show();
        }
        
    } catch (Exception e) {
        e.printStackTrace();
        Context context = getContext();
        if (context != null) {
            com.google.android.gms.internal.ads.AppHelpers.toast(R.string.error_applying_mode, new Object[]{}, context, Toast.LENGTH_SHORT);
        }
    }
}
/**
 * These helpers make one chip the only checked one of its four; the GPU group below follows the
 * same rule.
 */
static void _selectCpuSchedutil(Chip PerformanceMode, Chip BalancedMode, Chip PowerSaveMode, Chip Schedutil, View view) {
        PerformanceMode.setChecked(false);
        BalancedMode.setChecked(false);
        PowerSaveMode.setChecked(false);
        Schedutil.setChecked(true);
    }
static void _selectCpuPowerSave(Chip PerformanceMode, Chip BalancedMode, Chip PowerSaveMode, Chip Schedutil, View view) {
        PerformanceMode.setChecked(false);
        BalancedMode.setChecked(false);
        PowerSaveMode.setChecked(true);
        Schedutil.setChecked(false);
    }
static void _selectCpuBalanced(Chip PerformanceMode, Chip BalancedMode, Chip PowerSaveMode, Chip Schedutil, View view) {
        PerformanceMode.setChecked(false);
        BalancedMode.setChecked(true);
        PowerSaveMode.setChecked(false);
        Schedutil.setChecked(false);
    }
static void _selectCpuPerformance(Chip PerformanceMode, Chip BalancedMode, Chip PowerSaveMode, Chip Schedutil, View view) {
        PerformanceMode.setChecked(true);
        BalancedMode.setChecked(false);
        PowerSaveMode.setChecked(false);
        Schedutil.setChecked(false);
    }
/**
 * GPU naming differs: SchedutilGp is labelled adaptive and BalancedModeGp fast, so
 * _selectGpuAdaptive checks SchedutilGp and _selectGpuFast checks BalancedModeGp.
 */
static void _selectGpuAdaptive(Chip PerformanceModeGp, Chip BalancedModeGp, Chip PowerSaveModeGp, Chip SchedutilGp, View view) {
        PerformanceModeGp.setChecked(false);
        BalancedModeGp.setChecked(false);
        PowerSaveModeGp.setChecked(false);
        SchedutilGp.setChecked(true);
    }
static void _selectGpuPowerSave(Chip PerformanceModeGp, Chip BalancedModeGp, Chip PowerSaveModeGp, Chip SchedutilGp, View view) {
        PerformanceModeGp.setChecked(false);
        BalancedModeGp.setChecked(false);
        PowerSaveModeGp.setChecked(true);
        SchedutilGp.setChecked(false);
    }
static void _selectGpuFast(Chip PerformanceModeGp, Chip BalancedModeGp, Chip PowerSaveModeGp, Chip SchedutilGp, View view) {
        PerformanceModeGp.setChecked(false);
        BalancedModeGp.setChecked(true);
        PowerSaveModeGp.setChecked(false);
        SchedutilGp.setChecked(false);
    }
static void _selectGpuPerformance(Chip PerformanceModeGp, Chip BalancedModeGp, Chip PowerSaveModeGp, Chip SchedutilGp, View view) {
        PerformanceModeGp.setChecked(true);
        BalancedModeGp.setChecked(false);
        PowerSaveModeGp.setChecked(false);
        SchedutilGp.setChecked(false);
    }
/**
 * GPU mode numbers: performance 1, fast 3, power save 2, adaptive 4; the name is stored as
 * "lastGpuMode" in GpuModes for _setupDelayedViews to restore.
 */
void _applySelectedGpuMode(Chip PerformanceModeGp, SharedPreferences gpuModePrefs, Chip BalancedModeGp, Chip PowerSaveModeGp, Chip SchedutilGp, View view) {
        Analytics.log(requireContext(), "gpu_governer_tapped");
        try {
            Context context = getContext();
            if (context == null) return;
            
            if (!Shizuku.pingBinder()) {
                Toast.makeText(context, SketchApplication.str(R.string.shizuku_not_running_2), Toast.LENGTH_SHORT).show();
                return;
            }
            
            RealBinderManager manager = new RealBinderManager(context);
            
            if (PerformanceModeGp.isChecked()) {
                manager.applyGpuMode(1);
                gpuModePrefs.edit().putString("lastGpuMode", "performance").apply();
                intAdapply();
            } else if (BalancedModeGp.isChecked()) {
                manager.applyGpuMode(3);
                gpuModePrefs.edit().putString("lastGpuMode", "fast").apply();
                intAdapply();
            } else if (PowerSaveModeGp.isChecked()) {
                manager.applyGpuMode(2);
                gpuModePrefs.edit().putString("lastGpuMode", "powersave").apply();
                intAdapply();
            } else if (SchedutilGp.isChecked()) {
                manager.applyGpuMode(4);
                gpuModePrefs.edit().putString("lastGpuMode", "adaptive").apply();
                intAdapply();
            } else {
                Toast.makeText(context, SketchApplication.str(R.string.please_select_a_mode_first), Toast.LENGTH_SHORT).show();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            Context context = getContext();
            if (context != null) {
                com.google.android.gms.internal.ads.AppHelpers.toast(R.string.error_applying_mode, new Object[]{}, context, Toast.LENGTH_SHORT);
            }
        }
    }
/**
 * Sends one applyPowerHint call per checked chip, in parameter order, so three checked chips make
 * three separate calls. Parameters match the chips by the labels _setupDelayedViews gives them,
 * not by the local variable names there: gameModeChip is the cpuBoost chip labelled game mode,
 * sustainedPerfChip the interaction chip, and so on.
 */
private void _applyPowerHints(
    Chip gameModeChip,
    Chip sustainedPerfChip,
    Chip sensorBoostChip,
    Chip ioBoostChip,
    Chip framePacingChip,
    Chip thermalRelaxChip,
    Chip mtkPerfChip,
    Chip clusterBoostChip,
    Chip ultraSchedulerChip,
    Chip gyroBoostChip,
    Chip gpuPriorityChip,
    Chip cpuAffinityChip,
    Chip gpuPipelineChip,
    Chip memoryBoostChip,
    Chip cachePrefetchChip,
    Chip adaptiveVsyncChip,
    Chip touchBoostChip,
    View view) {
        try {
            Context context = getContext();
            if (context == null) return;

            if (!Shizuku.pingBinder()) {
                Toast.makeText(context, SketchApplication.str(R.string.shizuku_not_running_2), Toast.LENGTH_SHORT).show();
                return;
            }

            RealBinderManager manager = new RealBinderManager(context);
            // anyEnabled only decides whether the "select at least one" toast shows; the hints are
            // sent one by one as they are found.
            boolean anyEnabled = false;
        
            if (gameModeChip.isChecked()) {
                manager.applyPowerHint(256);
                anyEnabled = true;
            }
        
            if (sustainedPerfChip.isChecked()) {
                manager.applyPowerHint(16);
                anyEnabled = true;
            }
        
            if (sensorBoostChip.isChecked()) {
                manager.applyPowerHint(8192);
                anyEnabled = true;
            }
        
            if (ioBoostChip.isChecked()) {
                manager.applyPowerHint(536870912);
                anyEnabled = true;
            }
        
            if (framePacingChip.isChecked()) {
                manager.applyPowerHint(134217728);
                anyEnabled = true;
            }
        
            if (thermalRelaxChip.isChecked()) {
                manager.applyPowerHint(268500992);
                anyEnabled = true;
            }
            if(mtkPerfChip.isChecked()){
                manager.applyPowerHint(8193);
                anyEnabled = true;
            }
            if(clusterBoostChip.isChecked()){
                manager.applyPowerHint(512);
                anyEnabled = true;
            }
            if(ultraSchedulerChip.isChecked()){
                manager.applyPowerHint(384);
                anyEnabled = true;
            }
            if(gyroBoostChip.isChecked()){
                manager.applyPowerHint(65536);
                anyEnabled = true;
            }
            if(gpuPriorityChip.isChecked()){
                manager.applyPowerHint(134217730);
                anyEnabled = true;
            }
            if(cpuAffinityChip.isChecked()){
                manager.applyPowerHint(134217729);
                anyEnabled = true;
            }
            if(gpuPipelineChip.isChecked()){
                manager.applyPowerHint(16777216);
                anyEnabled = true;
            }
            if(memoryBoostChip.isChecked()){
                manager.applyPowerHint(1048576);
                anyEnabled = true;
            }
            if(cachePrefetchChip.isChecked()){
                manager.applyPowerHint(2097152);
                anyEnabled = true;
            }
            if(adaptiveVsyncChip.isChecked()){
                manager.applyPowerHint(33554432);
                anyEnabled = true;
            }
            if(touchBoostChip.isChecked()){
                manager.applyPowerHint(131072);
                anyEnabled = true;
            }
        
            if (!anyEnabled) {
                Toast.makeText(
                    context,
                    SketchApplication.str(R.string.please_select_at_least_one_mode),
                    Toast.LENGTH_SHORT
                ).show();
            }
        } catch (Exception e) {
            // Unlike the mode handlers, this error toast includes the exception message.
            e.printStackTrace();
            Context context = getContext();
            if (context != null) {
                com.google.android.gms.internal.ads.AppHelpers.toast(R.string.error_applying_mode_2, new Object[]{e.getMessage()}, context, Toast.LENGTH_LONG);
            }
        }
    }
/**
 * Refused while a boost is running, so the saved boost_pkgs keep matching what is boosted. Each
 * item's id and order are its index i in the parallel lists, which the click handler uses to get
 * the package back.
 */
void _showGameSelectMenu(View view) {
        if (getContext().getSharedPreferences("GameB", Context.MODE_PRIVATE).getBoolean("enabled", false)) {
            Toast.makeText(getActivity(), SketchApplication.str(R.string.boost_already_running_stop_it_first), Toast.LENGTH_SHORT).show();
            return;
        }
        PopupMenu popup = new PopupMenu(getActivity(), view);
        Menu menu = popup.getMenu();
        menu.clear();
        
        for (int i = 0; i < appNames.size(); i++) {
            MenuItem item = menu.add(0, i, i, appNames.get(i));
            item.setCheckable(true);
            String pkg = packageNames.get(i);
            if (selectedPackages.contains(pkg)) {
                item.setChecked(true);
            }
        }
        
        // Each tap toggles the package in selectedPackages and updates the count; the checkmarks
        // are rebuilt from selectedPackages the next time the menu opens.
        popup.setOnMenuItemClickListener(item -> {
            String pkg = packageNames.get(item.getItemId());
            if (selectedPackages.contains(pkg)) {
                selectedPackages.remove(pkg);
            } else {
                selectedPackages.add(pkg);
            }
            selectedCountText.setText(SketchApplication.str(R.string.selected_apps, selectedPackages.size()));
            return true;
        });
        
        popup.show();
    }
/**
 * checkedId -1 means the group was cleared. Values are seconds: 30 min 1800, 1 h 3600, 2 h 7200, 4
 * h 14400; an id outside the four chips leaves the previous value.
 */
void _onDurationChipChecked(ChipGroup group, int checkedId) {
	if (checkedId == -1) {
		selectedDuration = -1;
		return;
	}
	if (checkedId == R.id.chip30min) {
		selectedDuration = 1800;
	} else if (checkedId == R.id.chip1hr) {
		selectedDuration = 3600;
		} else if (checkedId == R.id.chip2hr) {
		selectedDuration = 7200;
		} else if (checkedId == R.id.chip4hr) {
		selectedDuration = 14400;
		}
	}

/**
 * Chip order gives the mode number: performance 1, extreme 2, ultra 3; -1 when cleared.
 */
void _onModeChipChecked(ChipGroup group, int checkedId) {
	if (checkedId == -1) {
		selectedMode = -1;
		return;
	}
	if (checkedId == R.id.chipPerformance) {
		selectedMode = 1;
		} else if (checkedId == R.id.chipExtreme) {
		selectedMode = 2;
		} else if (checkedId == R.id.chipUltra) {
		selectedMode = 3;
		}
	}

/**
 * Runs after the 500 ms delay and returns if the fragment was detached or its view destroyed in
 * the meantime. Views are read through getView() here rather than through the fields.
 */
void _setupDelayedViews(SharedPreferences boostPrefs, boolean boostToggleSaved) {
	if (!isAdded() || getActivity() == null || getView() == null) return;

	// Re-shows the sensor cards that initializeLogic hid after restoring switch3 as on; when it is
	// off, the sensor card is unchecked and delayCustom hidden.
	if (switch3.isChecked()) {
			cardview3.setVisibility(View.VISIBLE);
			sensorcus_card.setVisibility(View.VISIBLE);
			cardview10.setVisibility(View.VISIBLE);
			textview208.setVisibility(View.VISIBLE);
		} else {
			if (((MaterialCardView) requireView().findViewById(R.id.sensorcus_card)).isChecked()) {
				sensorcus_card.setChecked(false);
				}
			delayCustom.setVisibility(View.GONE);
		}
	// The slider runs from 0 to 50 in steps of 5 and starts at 25; selectedValue follows it.
	seekbar1.setValueFrom(0);
	seekbar1.setValueTo(50);
	seekbar1.setStepSize(5);
	seekbar1.setValue(25);
	selectedValue = (int) seekbar1.getValue();
	seekbar1.addOnChangeListener(new Slider.OnChangeListener() {
	@Override
	public void onValueChange(Slider slider, float value, boolean fromUser) {
	selectedValue = (int) value;
		}
	});
	// Shared by the sensor menu and optimizer listeners; holds the picked sensor's title, and an
	// empty title means no sensor chosen.
	TextView selectedSensor = (TextView) getView().findViewById(R.id.selected_sensor);
	getView().findViewById(R.id.sensor_menu_btn).setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		PopupMenu popup = new PopupMenu(getActivity(), v);
		popup.getMenuInflater().inflate(R.menu.sensor_menu, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenuItemClickListener(ThreeFragmentActivity.this, selectedSensor, 0));
		popup.show();
		}
	});
	button1.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		Analytics.log(requireContext(),"sensor_optimizer_tapped");
		Context context = getContext();
				if (context == null) return;

		String sensorName = selectedSensor.getText().toString();
		if (sensorName.isEmpty()) {
		com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_select_a_sensor_option, new Object[]{}, context, Toast.LENGTH_SHORT);
		return;
		}

		RealBinderManager manager = new RealBinderManager(context);
		// A slider value of 25 gives 25000. R.id.sensor_all sends it to every sensor; any other id
		// goes to the one sensor with that menu id.
		int sensorRateUs = selectedValue * 1000;

		if (selectedSensorId == R.id.sensor_all) {
		manager.optimizeAllSensors(sensorRateUs);
		} else {
		manager.optimizeSensorSettings(selectedSensorId, sensorRateUs);
			}
		}
	});

				// The CPU mode chips are looked up again through getView, given their labels, and
				// the chip saved as lastMode in CpuModes is checked.
				Chip PerformanceMode = (Chip) getView().findViewById(R.id.PerformanceMode);
				Chip BalancedMode = (Chip) getView().findViewById(R.id.BalancedMode);
				Chip PowerSaveMode = (Chip) getView().findViewById(R.id.PowerSaveMode);
				Chip Schedutil = (Chip) getView().findViewById(R.id.Schedutil);
				Button applyBtn = (Button) getView().findViewById(R.id.applyBtn);
				SharedPreferences cpuModePrefs = getContext().getSharedPreferences("CpuModes", Context.MODE_PRIVATE);
				String lastMode = cpuModePrefs.getString("lastMode", "");
			Schedutil.setText(SketchApplication.str(R.string.schedutil));
			PerformanceMode.setText(SketchApplication.str(R.string.performance));
			BalancedMode.setText(SketchApplication.str(R.string.balanced));
			PowerSaveMode.setText(SketchApplication.str(R.string.powersave));
				// An empty or unknown lastMode checks nothing, leaving the chips as the layout
				// defines them.
				if (lastMode.equals("performance")) {
			PerformanceMode.setChecked(true);
				} else if (lastMode.equals("balanced")) {
			BalancedMode.setChecked(true);
				} else if (lastMode.equals("powersave")) {
			PowerSaveMode.setChecked(true);
				} else if (lastMode.equals("schedutil")) {
			Schedutil.setChecked(true);
				}
				PerformanceMode.setOnClickListener(new ChipClickListener(PerformanceMode, BalancedMode, PowerSaveMode, Schedutil, 0));
				BalancedMode.setOnClickListener(new ChipClickListener(PerformanceMode, BalancedMode, PowerSaveMode, Schedutil, 1));
				PowerSaveMode.setOnClickListener(new ChipClickListener(PerformanceMode, BalancedMode, PowerSaveMode, Schedutil, 2));
				Schedutil.setOnClickListener(new ChipClickListener(PerformanceMode, BalancedMode, PowerSaveMode, Schedutil, 3));
				// applyBtn's listener holds the four chips and the CpuModes preferences, the same
				// values _applySelectedCpuMode takes.
				applyBtn.setOnClickListener(new ThreeChipClickListener(this, PerformanceMode, cpuModePrefs, BalancedMode, PowerSaveMode, Schedutil, 0));

			Chip PerformanceModeGp = (Chip) getView().findViewById(R.id.PerformanceModeGp);
			Chip BalancedModeGp = (Chip) getView().findViewById(R.id.BalancedModeGp);
			Chip PowerSaveModeGp = (Chip) getView().findViewById(R.id.PowerSaveModeGp);
			Chip SchedutilGp = (Chip) getView().findViewById(R.id.SchedutilGp);
			Button applyBtn2 = (Button) getView().findViewById(R.id.applyBtn2);
			SharedPreferences gpuModePrefs = getContext().getSharedPreferences("GpuModes", Context.MODE_PRIVATE);
			// Restores the GPU chip from "lastGpuMode"; the switch over the saved name matches the
			// strings _applySelectedGpuMode writes.
			String lastGpuMode = gpuModePrefs.getString("lastGpuMode", "");
			SchedutilGp.setText(SketchApplication.str(R.string.adaptive));
			PerformanceModeGp.setText(SketchApplication.str(R.string.performance));
			BalancedModeGp.setText(SketchApplication.str(R.string.fast));
			PowerSaveModeGp.setText(SketchApplication.str(R.string.powersave));
				switch (lastGpuMode) {
						case "performance":
				PerformanceModeGp.setChecked(true);
				break;
						case "fast":
				BalancedModeGp.setChecked(true);
				break;
						case "powersave":
				PowerSaveModeGp.setChecked(true);
				break;
						case "adaptive":
				SchedutilGp.setChecked(true);
				break;
				}
				PerformanceModeGp.setOnClickListener(new ChipClickListener(PerformanceModeGp, BalancedModeGp, PowerSaveModeGp, SchedutilGp, 4));
				BalancedModeGp.setOnClickListener(new ChipClickListener(PerformanceModeGp, BalancedModeGp, PowerSaveModeGp, SchedutilGp, 5));
				PowerSaveModeGp.setOnClickListener(new ChipClickListener(PerformanceModeGp, BalancedModeGp, PowerSaveModeGp, SchedutilGp, 6));
				SchedutilGp.setOnClickListener(new ChipClickListener(PerformanceModeGp, BalancedModeGp, PowerSaveModeGp, SchedutilGp, 7));
				applyBtn2.setOnClickListener(new ThreeChipClickListener(this, PerformanceModeGp, gpuModePrefs, BalancedModeGp, PowerSaveModeGp, SchedutilGp, 1));

				Chip enableCpuBoost = (Chip) getView().findViewById(R.id.cpuBoost);
				Chip activateTouchLatency = (Chip) getView().findViewById(R.id.interaction);
				Chip enableFrameSync = (Chip) getView().findViewById(R.id.launch);
				Chip enableSensorCoordinator = (Chip) getView().findViewById(R.id.disable);
				Chip enableLoadBalancer = (Chip) getView().findViewById(R.id.cache);
				Chip enableSyncManager = (Chip) getView().findViewById(R.id.vsync);
				Chip enableTaskScheduler = (Chip) getView().findViewById(R.id.Chip1);
				Chip enablePriorityQueue = (Chip) getView().findViewById(R.id.Chip2);
				Chip enableResourceAllocator = (Chip) getView().findViewById(R.id.Chip3);
				Chip enableContextSwitch = (Chip) getView().findViewById(R.id.Chip4);
				Chip enableMemoryPool = (Chip) getView().findViewById(R.id.Chip5);
				Chip enableEventLoop = (Chip) getView().findViewById(R.id.Chip6);
				Chip enablePerformanceBoost = (Chip) getView().findViewById(R.id.Chip7);
				Chip enableLatencyReducer = (Chip) getView().findViewById(R.id.Chip8);
				Chip enableThreadOptimizer = (Chip) getView().findViewById(R.id.Chip9);
				Chip enableResourceMonitor = (Chip) getView().findViewById(R.id.Chip10);
				Chip enableSystemProfiler = (Chip) getView().findViewById(R.id.Chip11);
				Button applyHintBtn = (Button) getView().findViewById(R.id.hintApply);
				
				// Labels set here decide which hint each chip sends, through the parameter order
				// of _applyPowerHints.
				enableResourceMonitor.setText(SketchApplication.str(R.string.cluster_boost));
enableSystemProfiler.setText(SketchApplication.str(R.string.ultra_scheduler));
enableCpuBoost.setText(SketchApplication.str(R.string.game_mode));
activateTouchLatency.setText(SketchApplication.str(R.string.sustained_perf));
enableFrameSync.setText(SketchApplication.str(R.string.sensor_boost));
enableSensorCoordinator.setText(SketchApplication.str(R.string.thermal_relax));
enableLoadBalancer.setText(SketchApplication.str(R.string.i_o_boost));
enableSyncManager.setText(SketchApplication.str(R.string.frame_pacing));
enableTaskScheduler.setText(SketchApplication.str(R.string.mtk_perf_mode));
enablePriorityQueue.setText(SketchApplication.str(R.string.gyro_boost));
enableResourceAllocator.setText(SketchApplication.str(R.string.gpu_priority));
enableContextSwitch.setText(SketchApplication.str(R.string.cpu_affinity));
enableMemoryPool.setText(SketchApplication.str(R.string.gpu_pipeline));
enableEventLoop.setText(SketchApplication.str(R.string.memory_boost));
enablePerformanceBoost.setText(SketchApplication.str(R.string.cache_prefetch));
enableLatencyReducer.setText(SketchApplication.str(R.string.adaptive_vsync));
enableThreadOptimizer.setText(SketchApplication.str(R.string.touch_boost));
				// Argument order follows _applyPowerHints, not the lookup order above: the cache
				// chip (I/O boost) comes fourth and the disable chip (thermal relax) sixth.
				applyHintBtn.setOnClickListener(_view -> _applyPowerHints(
        enableCpuBoost, activateTouchLatency, enableFrameSync,
        enableLoadBalancer, enableSyncManager, enableSensorCoordinator,
        enableTaskScheduler, enableResourceMonitor, enableSystemProfiler,
        enablePriorityQueue, enableResourceAllocator, enableContextSwitch,
        enableMemoryPool, enableEventLoop, enablePerformanceBoost,
        enableLatencyReducer, enableThreadOptimizer, _view
			));

				// Collects launcher activities (ACTION_MAIN with CATEGORY_LAUNCHER) whose app
				// lacks FLAG_SYSTEM; API 33 and up use the ResolveInfoFlags overload. One entry is
				// added per launcher activity, so an app with two launcher activities appears
				// twice. Both lists are cleared first and grow together, keeping one index per
				// entry.
				PackageManager packageManager = getActivity().getPackageManager();
				appNames.clear();
				packageNames.clear();
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				List<ResolveInfo> appList;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				appList = packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(0));
				} else {
				appList = packageManager.queryIntentActivities(intent, 0);
				}
				for (ResolveInfo resolveInfo : appList) {
					ApplicationInfo appInfo = resolveInfo.activityInfo.applicationInfo;
				if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				appNames.add(resolveInfo.loadLabel(packageManager).toString());
				packageNames.add(appInfo.packageName);
					}
				}

				gameSelect1.setOnClickListener(new ThreeFragmentClickListener(this, 6));

				((ChipGroup) getView().findViewById(R.id.durationChipGroup)).setOnCheckedChangeListener(new ChipGroupCheckListener(this, 0));
				((ChipGroup) getView().findViewById(R.id.modeChipGroup)).setOnCheckedChangeListener(new ChipGroupCheckListener(this, 1));

	Chip chip30min = (Chip) getView().findViewById(R.id.chip30min);
	Chip chip1hr = (Chip) getView().findViewById(R.id.chip1hr);
	Chip chip2hr = (Chip) getView().findViewById(R.id.chip2hr);
	TextView boostStatusText = (TextView) getView().findViewById(R.id.boost_timer_text);
	if (getView() == null) return;
				
	long savedEnd = boostPrefs.getLong("boost_end", 0);
	// Resumes only when the saved toggle was on and the end still lies ahead; remaining is the
	// time left, so an end 1,200,000 ms after now gives a 20-minute countdown.
	if (boostToggleSaved && savedEnd > System.currentTimeMillis()) {
		long remaining = savedEnd - System.currentTimeMillis();
		// selectedPackages is replaced by the saved set, and onFinish cancels the boost for that
		// saved set, not for later edits to the list.
		Set<String> saved = boostPrefs.getStringSet("boost_pkgs", new HashSet<String>());
		selectedPackages.clear();
		selectedPackages.addAll(saved);
		selectedCountText.setText(SketchApplication.str(R.string.selected_apps, selectedPackages.size()));
		BoostGame.setText(SketchApplication.str(R.string.boost_activated));
		boostTimer = new CountDownTimer(remaining, 1000) {
			// The same hours, minutes and seconds split as the start path; both callbacks return
			// when the view is gone, since the countdown can outlive it.
			@Override public void onTick(long ms) {
				if (getView() == null) return;
						long s = ms / 1000, h=s/3600, m=(s%3600)/60, sc=s%60;
				boostStatusText.setText(SketchApplication.str(R.string.boost_ends_in_s, h>0?(h+"h "):"", m>0?(m+"m "):"", sc));
					}
			@Override public void onFinish() {
				if (getView() == null) return;
				boostStatusText.setText(SketchApplication.str(R.string.boost_expired));
				BoostGame.setChecked(false);
				BoostGame.setText(SketchApplication.str(R.string.apply_boost));
				RealBinderManager rbm = new RealBinderManager(getActivity());
				for (String pkg : saved) rbm.cancelGameBoost(pkg);
				boostPrefs.edit().putBoolean("enabled", false).remove("boost_end").remove("boost_pkgs").apply();
					}
				}.start();
			}
		// The three boost mode chips get their labels here.
		TextView modeG1 = (Chip) getView().findViewById(R.id.chipPerformance);
		TextView modeG2 = (Chip) getView().findViewById(R.id.chipExtreme);
		TextView modeG3 = (Chip) getView().findViewById(R.id.chipUltra);
				modeG1.setText(SketchApplication.str(R.string.performance));
				modeG2.setText(SketchApplication.str(R.string.extreme));
				modeG3.setText(SketchApplication.str(R.string.ultra));
			}

/** A sensor_menu item was picked: it becomes the sensor the optimizer applies to. */
boolean _onSensorPicked(TextView selectedSensor, MenuItem item) {
			// Keeps the item id for the optimizer button and shows the item title as the chosen
			// sensor.
			selectedSensorId = item.getItemId();
			selectedSensor.setText(item.getTitle());
			return true;
	}

/**
 * Preloads the rewarded ad only for users LicenseManager does not report as licensed.
 */
void _preloadRewardedAd() {
			if (!LicenseManager.get(requireContext()).isLicensed()) {
				AdMobRewardHelper.initAndPreload(this.requireActivity(), "ca-app-pub-0000000000000000/1111111111");
	}

            }
/**
 * Preloads both ad units for unlicensed users; the second call passes the same extra argument 1
 * that intAdapply uses when it shows that unit.
 */
void _preloadAds() {
			if (!LicenseManager.get(requireContext()).isLicensed()) {
				AdMobRewardHelper.initAndPreload(this.requireActivity(), "ca-app-pub-0000000000000000/1111111111");
				AdMobRewardHelper.initAndPreload(this.requireActivity(), "ca-app-pub-0000000000000000/2222222222", 1);
	}

}

}
