/*
 * Shows a game-tuning screen that changes device behaviour by running settings, setprop, cmd and
 * pm commands through ShizukuShellLoader, and mirrors each change in switches and button groups.
 * onCreate binds views and listeners in initialize, then initializeLogic reads current system
 * values or SharedPreferences to restore the controls, styles the system bars and swaps some
 * checked listeners for click listeners. Premium switches depend on LicenseManager having finished
 * its check; unlicensed users get a premium dialog or a rewarded ad, and the isAdShowing flag
 * blocks a second ad. Each onResume re-runs the license check and _refreshButtonStates, which
 * rebuilds the per-game GPU driver pager, while performance presets run on a single background
 * executor and report back on the UI thread.
 */
package com.dornevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.chip.Chip;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.FirebaseApp;
import com.dornevan.shizuku.ShizukuMaster;

import java.util.ArrayList;
import java.util.Random;

/**
 * Activity that owns every control of the game screen; the handlers act on the fields bound in
 * initialize, so none of them can work before onCreate has called it.
 */
public class GamelistActivity extends AppCompatActivity {
	
	private static final String INTERSTITIAL_ID = "Interstitial_Android";

	/**
	 * isAdShowing is raised in _s3 and _moS right before a rewarded ad is requested and lowered by
	 * their cancel callbacks, so repeated taps while an ad is pending request no further ad.
	 */
	boolean 
	rewardPending = false,
	isAdShowing = false,
	licenseChecked = false
	;
	private String currentRewardAction = "";
	private com.google.android.material.button.MaterialButton btn_perf_battery;
	private com.google.android.material.button.MaterialButton btn_perf_balanced;
	private com.google.android.material.button.MaterialButton btn_perf_performance;
	private com.google.android.material.button.MaterialButton btn_render_opengl;
	private com.google.android.material.button.MaterialButton btn_render_skia;
	private com.google.android.material.button.MaterialButton btn_render_vulkan;
	private com.google.android.material.button.MaterialButton btn_render_skiavk;
	private com.google.android.material.button.MaterialButton btn_render_reset;

	private com.google.android.material.button.MaterialButtonGroup btn_group_perf;
	
	private ShizukuMaster shizukuMaster;
	Vibrator vib;
	private com.google.android.material.button.MaterialButtonGroup linear69;
	
	private HorizontalScrollView hscroll1, hscrollcard;
	private Chip chipPrime;
	private com.google.android.material.card.MaterialCardView card_driver_game;
	private com.google.android.material.card.MaterialCardView card_driver_prerelease;
	private com.google.android.material.card.MaterialCardView card_driver_angle;
	private com.google.android.material.card.MaterialCardView card_driver_default;
	com.google.android.material.button.MaterialButton btn_driver_select_game;
	private LinearLayout linear91;
	private ScrollView vscroll1;
	private ImageView imageview12;
	private TextView textview59;
	private LinearLayout linear2;
	private com.google.android.material.card.MaterialCardView cardview2;
	private com.google.android.material.card.MaterialCardView cardview4;
	private com.google.android.material.card.MaterialCardView cardview14;
	private LinearLayout linear72;
	private LinearLayout linear74;
	private LinearLayout linear73;
	private TextView textview69;
	private com.google.android.material.button.MaterialButton materialbutton10;
	private TextView textview51;
	private com.google.android.material.button.MaterialButton materialbutton7;
	private com.google.android.material.button.MaterialButton materialbutton8;
	com.google.android.material.materialswitch.MaterialSwitch switch4;
	com.google.android.material.materialswitch.MaterialSwitch switch3;
	private com.google.android.material.materialswitch.MaterialSwitch switch5;
	private com.google.android.material.materialswitch.MaterialSwitch switch9;
	private com.google.android.material.materialswitch.MaterialSwitch switch10;
	private com.google.android.material.materialswitch.MaterialSwitch switch11;
	private com.google.android.material.materialswitch.MaterialSwitch switch12;
	private com.google.android.material.materialswitch.MaterialSwitch switch13;
	private com.google.android.material.materialswitch.MaterialSwitch switch14;
	com.google.android.material.materialswitch.MaterialSwitch switch15;
	com.google.android.material.materialswitch.MaterialSwitch switch16;
	com.google.android.material.materialswitch.MaterialSwitch switch17;
	com.google.android.material.materialswitch.MaterialSwitch switchgpuj;
	
	
	
	// Currently selected app in the driver pager
	android.content.pm.ApplicationInfo selectedDriverApp = null;
	
	// Page callback currently registered on the driver pager
	private ViewPager2.OnPageChangeCallback driverPageCallback = null;
	
	// Single-thread executor for background shell commands
	private final java.util.concurrent.ExecutorService commandExecutor = java.util.concurrent.Executors.newSingleThreadExecutor();
	private Intent links = new Intent();
	
	/**
	 * Order matters: the theme is applied before setContentView so the inflated layout picks it
	 * up, and initialize must bind the views before initializeLogic reads and sets them.
	 */
	@Override
	public void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		ThemeUtils.applyIfEnabled(this);
		setContentView(R.layout.gamelist);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	/**
	 * Binds every view by id and attaches the listeners. The switch listeners attached here are
	 * OnCheckedChangeListeners, so they also fire on programmatic setChecked calls;
	 * initializeLogic later replaces some of them with click listeners for that reason.
	 */
	private void initialize(Bundle _savedInstanceState) {
		// Performance buttons
		btn_perf_battery = findViewById(R.id.btn_perf_battery);
		btn_perf_balanced = findViewById(R.id.btn_perf_balanced);
		btn_perf_performance = findViewById(R.id.btn_perf_performance);
		
		// Render mode buttons
		btn_render_opengl = findViewById(R.id.btn_render_opengl);
		btn_render_skia = findViewById(R.id.btn_render_skia);
		btn_render_vulkan = findViewById(R.id.btn_render_vulkan);
		btn_render_skiavk = findViewById(R.id.btn_render_skiavk);
		btn_render_reset = findViewById(R.id.btn_render_reset);
		
		btn_group_perf = findViewById(R.id.btn_group_perf);
		chipPrime = findViewById(R.id.chipPrime);
		card_driver_game = findViewById(R.id.card_driver_game);
		card_driver_prerelease = findViewById(R.id.card_driver_prerelease);
		card_driver_angle = findViewById(R.id.card_driver_angle);
		card_driver_default = findViewById(R.id.card_driver_default);
		btn_driver_select_game = findViewById(R.id.btn_driver_select_game);
		
		switchgpuj = findViewById(R.id.switchgpuj);
		hscroll1 = findViewById(R.id.hscroll1);
		hscrollcard = findViewById(R.id.hscrollcard);
		linear91 = findViewById(R.id.linear91);
		vscroll1 = findViewById(R.id.vscroll1);
		imageview12 = findViewById(R.id.imageview12);
		textview59 = findViewById(R.id.textview59);
		linear2 = findViewById(R.id.linear2);
		cardview2 = findViewById(R.id.cardview2);
		cardview4 = findViewById(R.id.cardview4);
		cardview14 = findViewById(R.id.cardview14);
		linear72 = findViewById(R.id.linear72);
		linear74 = findViewById(R.id.linear74);
		linear73 = findViewById(R.id.linear73);
		textview69 = findViewById(R.id.textview69);
		materialbutton10 = findViewById(R.id.materialbutton10);
		textview51 = findViewById(R.id.textview51);
		linear69 = findViewById(R.id.linear69);
		materialbutton7 = findViewById(R.id.materialbutton7);
		materialbutton8 = findViewById(R.id.materialbutton8);
		switch4 = findViewById(R.id.switch4);
		switch3 = findViewById(R.id.switch3);
		switch5 = findViewById(R.id.switch5);
		switch9 = findViewById(R.id.switch9);
		switch10 = findViewById(R.id.switch10);
		switch11 = findViewById(R.id.switch11);
		switch12 = findViewById(R.id.switch12);
		switch13 = findViewById(R.id.switch13);
		switch14 = findViewById(R.id.switch14);
		switch15 = findViewById(R.id.switch15);
		switch16 = findViewById(R.id.switch16);
		switch17 = findViewById(R.id.switch17);
		
		vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		// The back icon closes the screen with the same scale animation as onBackPressed.
		imageview12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
				overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			}
		});
		
		materialbutton10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				Intent ablit = new Intent();
				// The manifest declares no GodActivity, so the tap does nothing unless one resolves.
				ablit.setClassName(getApplicationContext(), "com.dornevan.GodActivity");
				if (ablit.resolveActivity(getPackageManager()) == null) return;
				startActivity(ablit);
				overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			}
		});
		
		materialbutton7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				Intent ablit = new Intent();
				// No GameActivity is declared either; same as GodActivity above.
				ablit.setClassName(getApplicationContext(), "com.dornevan.GameActivity");
				if (ablit.resolveActivity(getPackageManager()) == null) return;
				startActivity(ablit);
				overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			}
		});
		
		materialbutton8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				Intent ablit = new Intent();
				ablit.setClass(getApplicationContext(), SettingsMenuActivity.class);
				startActivity(ablit);
				overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			}
		});
		
		// The "god" preference is written first and regardless of Shizuku, so initializeLogic
		// restores switch4 from the stored choice rather than from the system. The commands are
		// joined with && into one exec call, so a failing command stops the ones after it. When
		// Shizuku is unavailable no toast asks for it; only the mode toast appears.
		switch4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				final boolean _isChecked = _param2;
				
				SharedPreferences god = getSharedPreferences("god", Activity.MODE_PRIVATE);
				god.edit().putBoolean("enabled", _isChecked).apply();
				if (_isChecked) {
					com.google.android.gms.internal.ads.AppHelpers.toast(R.string.god_mode_enabled, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
					// All performance commands in one shell call
					if (ShizukuShellLoader.isShizukuAvailable()) {
						ShizukuShellLoader.exec(
							"setprop debug.performance.fps_limit 0 && "
							+ "setprop debug.egl.swap_interval 0 && "
							+ "setprop debug.hwui.skia_atrace_enabled 0 && "
							+ "settings put global animator_duration_scale 0 && "
							+ "setprop debug.sf.latch_unsignaled 1 && "
							+ "settings put system screen_brightness_mode 0"
						);
					}
				} else {
					com.google.android.gms.internal.ads.AppHelpers.toast(R.string.god_mode_disabled, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
					// All restore commands in one shell call
					if (ShizukuShellLoader.isShizukuAvailable()) {
						// Turning off writes fixed values back, such as a frame limit of 240 and
						// an animator scale of 1.0, rather than whatever the device had before
						// enabling.
						ShizukuShellLoader.exec(
							"setprop debug.performance.fps_limit 240 && "
							+ "setprop debug.egl.swap_interval 0 && "
							+ "setprop debug.hwui.skia_atrace_enabled 1 && "
							+ "settings put global animator_duration_scale 1.0 && "
							+ "setprop debug.sf.latch_unsignaled 0 && "
							+ "settings put system screen_brightness_mode 1"
						);
					}
				}
			}
		});
		
		// Kept only until initializeLogic removes it; afterwards _s3 runs from switch3's click
		// listener.
		switch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				_s3();
			}
		});
		
		// The "head" preference records the requested state even when Shizuku is missing, but
		// initializeLogic restores switch5 from heads_up_notifications_enabled, not from this
		// preference.
		switch5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				final boolean _isChecked = _param2;
				if (_isChecked) {
					if (ShizukuShellLoader.isShizukuAvailable()) {
						ShizukuShellLoader.exec("settings put global heads_up_notifications_enabled 0 && settings put global notification_bubbles 0");
					} else {
						com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
					}
					com.google.android.gms.internal.ads.AppHelpers.putBoolean(GamelistActivity.this, "head", Context.MODE_PRIVATE, "enabled", true);
				} else {
					if (ShizukuShellLoader.isShizukuAvailable()) {
						ShizukuShellLoader.exec("settings put global heads_up_notifications_enabled 1 && settings put global notification_bubbles 1");
					} else {
						com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
					}
					com.google.android.gms.internal.ads.AppHelpers.putBoolean(GamelistActivity.this, "head", Context.MODE_PRIVATE, "enabled", false);
				}
			}
		});
		
		// Checked means force_hw_ui is 1; initializeLogic reads the same key back to restore the
		// switch.
		switch9.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				final boolean _isChecked = _param2;
				if (_isChecked) {
					if (ShizukuShellLoader.isShizukuAvailable()) {
						ShizukuShellLoader.exec("settings put global force_hw_ui 1");
					} else {
						com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
					}
					com.google.android.gms.internal.ads.AppHelpers.putBoolean(GamelistActivity.this, "hw", Context.MODE_PRIVATE, "enabled", true);
				} else {
					if (ShizukuShellLoader.isShizukuAvailable()) {
						ShizukuShellLoader.exec("settings put global force_hw_ui 0");
					} else {
						com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
					}
					com.google.android.gms.internal.ads.AppHelpers.putBoolean(GamelistActivity.this, "hw", Context.MODE_PRIVATE, "enabled", false);
				}
			}
		});
		
		// Nothing restores switch10 from the system: initializeLogic reads the "ram7" preference
		// written here, so the switch shows the last choice even if the commands failed or Shizuku
		// was off.
		switch10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				final boolean _isChecked = _param2;
				
				SharedPreferences r = getSharedPreferences("ram7", Activity.MODE_PRIVATE);
				r.edit().putBoolean("enabled", _isChecked).apply();
				if (_isChecked) {
					com.google.android.gms.internal.ads.AppHelpers.toast(R.string.ram_increasing_enabled, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
					if (ShizukuShellLoader.isShizukuAvailable()) {
						ShizukuShellLoader.exec("settings put system persist.sys.oplus.ram_7 1 && settings put global persist.sys.embedded_zram 1 && settings put global persist.sys.zram_writeback_enabled 1");
					} else {
						com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
					}
				} else {
					com.google.android.gms.internal.ads.AppHelpers.toast(R.string.ram_increasing_disabled, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
					if (ShizukuShellLoader.isShizukuAvailable()) {
						// Off sets all three keys to 0.
						ShizukuShellLoader.exec("settings put system persist.sys.oplus.ram_7 0 && settings put global persist.sys.embedded_zram 0 && settings put global persist.sys.zram_writeback_enabled 0");
					} else {
						com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
					}
				}
			}
		});
		
		// No preference is written; initializeLogic treats the switch as on only when the setting
		// reads back exactly "2", the value written when checked.
		switch11.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				final boolean _isChecked = _param2;
				if (_isChecked) {
					if (ShizukuShellLoader.isShizukuAvailable()) {
						ShizukuShellLoader.exec("settings put system vivo_game_mode 2");
					} else {
						com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
					}
				} else {
					if (ShizukuShellLoader.isShizukuAvailable()) {
						ShizukuShellLoader.exec("settings put system vivo_game_mode 1");
					} else {
						com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
					}
				}
			}
		});
		
		// Replaced in initializeLogic by a null checked listener plus a click listener, so
		// restoring switch12 does not trigger _moS.
		switch12.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				_moS();
			}
		});
		
		// The success toast appears only when the command was sent; the "anims" preference is
		// written in both cases.
		switch13.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				final boolean _isChecked = _param2;
				if (_isChecked) {
					if (ShizukuShellLoader.isShizukuAvailable()) {
						ShizukuShellLoader.exec("settings put global window_animation_scale 0 && settings put global transition_animation_scale 0 && settings put global animator_duration_scale 0");
						com.google.android.gms.internal.ads.AppHelpers.toast(R.string.animations_disabled, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
					} else {
						com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
					}
					com.google.android.gms.internal.ads.AppHelpers.putBoolean(GamelistActivity.this, "anims", Context.MODE_PRIVATE, "enabled", true);
				} else {
					{
						if (ShizukuShellLoader.isShizukuAvailable()) {
							ShizukuShellLoader.exec("settings put global window_animation_scale 1.0 && settings put global transition_animation_scale 1.0 && settings put global animator_duration_scale 1.0");
							com.google.android.gms.internal.ads.AppHelpers.toast(R.string.animations_enabled, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
						} else {
							com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
						}
					}
					com.google.android.gms.internal.ads.AppHelpers.putBoolean(GamelistActivity.this, "anims", Context.MODE_PRIVATE, "enabled", false);
				}
			}
		});
		
		// Checked mirrors debug.sf.latch_unsignaled being 1, the property initializeLogic reads to
		// restore this switch.
		switch14.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				final boolean _isChecked = _param2;
				if (_isChecked) {
					if (ShizukuShellLoader.isShizukuAvailable()) {
						ShizukuShellLoader.exec("setprop debug.sf.latch_unsignaled 1");
						com.google.android.gms.internal.ads.AppHelpers.toast(R.string.frame_drop_enabled, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
					} else {
						com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
					}
					com.google.android.gms.internal.ads.AppHelpers.putBoolean(GamelistActivity.this, "Dro", Context.MODE_PRIVATE, "enabled", true);
				} else {
					{
						if (ShizukuShellLoader.isShizukuAvailable()) {
							ShizukuShellLoader.exec("setprop debug.sf.latch_unsignaled 0");
							com.google.android.gms.internal.ads.AppHelpers.toast(R.string.frame_drop_disabled, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
						} else {
							com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
						}
					}
					com.google.android.gms.internal.ads.AppHelpers.putBoolean(GamelistActivity.this, "Dro", Context.MODE_PRIVATE, "enabled", false);
				}
			}
		});
		
		// Nothing happens until LicenseManager has finished its check. Licensed users get _fixed,
		// which reads switch15's own state; unlicensed users who turn it on see the premium
		// dialog.
		switch15.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				if (LicenseManager.get(GamelistActivity.this).isChecked()) {
					if (LicenseManager.get(GamelistActivity.this).isLicensed()) {
						_fixed();
					} else if (_param2) {
						_showPremiumDialog();
						// Unlicensed users cannot keep the switch on. The reset fires this
						// listener again with false, which shows no dialog.
						switch15.setChecked(false);
					}
				}
			}
		});
		
		// Same licence gate as switch15, running _net for licensed users.
		switch16.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				if (LicenseManager.get(GamelistActivity.this).isChecked()) {
					if (LicenseManager.get(GamelistActivity.this).isLicensed()) {
						_net();
					} else if (_param2) {
						_showPremiumDialog();
						switch16.setChecked(false);
					}
				}
			}
		});
		
		// Same licence gate, running _bat for licensed users.
		switch17.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				if (LicenseManager.get(GamelistActivity.this).isChecked()) {
					if (LicenseManager.get(GamelistActivity.this).isLicensed()) {
						_bat();
					} else if (_param2) {
						_showPremiumDialog();
						switch17.setChecked(false);
					}
				}
			}
		});
		
		// Same licence gate, running _tlo for licensed users.
		switchgpuj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
				if (LicenseManager.get(GamelistActivity.this).isChecked()) {
					if (LicenseManager.get(GamelistActivity.this).isLicensed()) {
						_tlo();
					} else if (_param2) {
						_showPremiumDialog();
						switchgpuj.setChecked(false);
					}
				}
			}
		});
		
		// Performance mode button click listeners
		SharedPreferences batteryMode = getSharedPreferences("battery_mode", MODE_PRIVATE);
		// The three preset buttons share one "battery_mode" preferences object; each handler
		// stores its preset under selected_mode once the commands have run.
		btn_perf_battery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBatterySavingClick(batteryMode, v);
			}
		});
		
		btn_perf_balanced.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBalancedModeClick(batteryMode, v);
			}
		});
		
		btn_perf_performance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPerformanceModeClick(batteryMode, v);
			}
		});
		
		// Render mode button click listeners
		SharedPreferences renderMode = getSharedPreferences("render_mode", MODE_PRIVATE);
		// The five renderer buttons share the "render_mode" preferences object passed to each
		// handler.
		btn_render_opengl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOpenGlRenderClick(renderMode, v);
			}
		});
		
		btn_render_skia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSkiaGlRenderClick(renderMode, v);
			}
		});
		
		btn_render_vulkan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onVulkanRenderClick(renderMode, v);
			}
		});
		
		btn_render_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRenderResetClick(renderMode, v);
			}
		});
		
		btn_render_skiavk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSkiaVkRenderClick(renderMode, v);
			}
		});
		
	}
	
	/**
	 * Restores each control after initialize has attached listeners. Where a checked listener is
	 * still attached, a restored value that differs from the switch's current state runs that
	 * listener, which re-sends its commands and shows its toast; switch3, switch12 and the
	 * licensed premium switches avoid this by clearing the listener first. Every status query here
	 * runs exec on the UI thread.
	 */
	private void initializeLogic() {
		primChipp();
		// Restore God switch state
		SharedPreferences god = getSharedPreferences("god", Activity.MODE_PRIVATE);
		// A stored true restores the switch and, through the attached listener, re-sends the
		// god-mode commands and toast.
		switch4.setChecked(god.getBoolean("enabled", false));
		
		// Cpu boost switch — suppress listener while updating
		switch3.setOnCheckedChangeListener(null);
		if (ShizukuShellLoader.isShizukuAvailable()) {
			// Checked when auto_sync_account_data reads back "0", the value _cpuBoost writes
			// first; without Shizuku the switch is simply off.
			switch3.setChecked("0".equals(ShizukuShellLoader.exec("settings get global auto_sync_account_data").trim()));
		} else {
			switch3.setChecked(false);
		}
		
		if (ShizukuShellLoader.isShizukuAvailable()) {
			ShizukuShellLoader.exec("settings get global low_power");
			ShizukuShellLoader.exec("cmd power get-fixed-performance-mode-enabled");
			
			// Only read from battery_mode — do not modify or overwrite it
			SharedPreferences batteryMode = getSharedPreferences("battery_mode", MODE_PRIVATE);
			// With no stored preset the default "Balanced Mode" falls to the final else, so a
			// first launch shows the balanced button checked. The strings compared must match
			// exactly what the show*Applied methods store.
			String selectedMode = batteryMode.getString("selected_mode", "Balanced Mode");
			
			// Refresh Performance Mode Buttons UI
			btn_perf_performance.setChecked(false);
			btn_perf_battery.setChecked(false);
			btn_perf_balanced.setChecked(false);
			
			if ("Performance Mode".equals(selectedMode)) {
				btn_perf_performance.setChecked(true);
				scrollToButton(hscrollcard, btn_perf_performance);
			} else if ("Battery Saving".equals(selectedMode)) {
				btn_perf_battery.setChecked(true);
				scrollToButton(hscrollcard, btn_perf_battery);
			} else {
				btn_perf_balanced.setChecked(true);
				scrollToButton(hscrollcard, btn_perf_balanced);
			}
			
			// Refresh Renderer Buttons UI
			String currentRenderer = ShizukuShellLoader.exec("getprop debug.hwui.renderer").trim();
			
			// Same mapping as applyRenderModeUi: "skia" and "skiagl" both select the Skia button,
			// and any other output, such as "default" written by the reset button, selects the
			// reset button.
			btn_render_vulkan.setChecked(false);
			btn_render_skia.setChecked(false);
			btn_render_opengl.setChecked(false);
			btn_render_skiavk.setChecked(false);
			btn_render_reset.setChecked(false);
			
			if ("vulkan".equals(currentRenderer)) {
				btn_render_vulkan.setChecked(true);
				scrollToButton(hscroll1, btn_render_vulkan);
			} else if ("skiavk".equals(currentRenderer)) {
				btn_render_skiavk.setChecked(true);
				scrollToButton(hscroll1, btn_render_skiavk);
			} else if ("skiagl".equals(currentRenderer) || "skia".equals(currentRenderer)) {
				btn_render_skia.setChecked(true);
				scrollToButton(hscroll1, btn_render_skia);
			} else if ("opengl".equals(currentRenderer)) {
				btn_render_opengl.setChecked(true);
				scrollToButton(hscroll1, btn_render_opengl);
			} else {
				btn_render_reset.setChecked(true);
				scrollToButton(hscroll1, btn_render_reset);
			}
		}
		
		// Edge-to-edge: apply the status bar inset as top padding of the spacer
		ViewCompat.setOnApplyWindowInsetsListener(linear91, (v, insets) -> {
			// Only the top padding takes the status bar height; the other paddings are kept, and
			// returning the insets unconsumed lets child views see them too.
			int topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
			v.setPadding(v.getPaddingLeft(), topInset, v.getPaddingRight(), v.getPaddingBottom());
			return insets;
		});
		
		// Night mode comes from the uiMode bits of the current configuration.
		boolean isDarkMode = (getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES;
		// Bar colours come from the theme attributes, with the colour resources as fallbacks when
		// an attribute does not resolve.
		int color1 = MaterialColors.getColor(this, R.attr.colorSurface, getResources().getColor(R.color.app_bg));
		int color2 = MaterialColors.getColor(this, R.attr.colorSurfaceContainerLow, getResources().getColor(R.color.card_bg));
		
		android.view.Window window = getWindow();
		
		// Clear the translucent system bar flags
		window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		
		// Let the window draw the system bar backgrounds
		window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		
		// From API 30 the window draws behind the bars and WindowInsetsController sets the bar
		// icon appearance; older versions use the system UI visibility flags in the else branch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// API 30+: draw behind the system bars
			window.setDecorFitsSystemWindows(false);
			window.setStatusBarColor(color1);
			window.setNavigationBarColor(color2);
			
			android.view.WindowInsetsController controller = window.getInsetsController();
			if (controller != null) {
				if (isDarkMode) {
					// Clear light appearance flags for dark theme
					controller.setSystemBarsAppearance(0, android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS | android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
				} else {
					// Set light appearance flags for light theme
					int flags = android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS | android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
					// Passing the same value as mask sets both light-appearance bits, giving dark
					// icons on light bars; the dark branch passes 0 with the mask to clear them.
					controller.setSystemBarsAppearance(flags, flags);
				}
			}
		} else {
			// Legacy fallback (below API 30)
			int flags = 0;
			if (!isDarkMode) {
				// SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists only from API 26, so older versions
				// get just the light status bar flag.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				} else {
					flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				}
			} else {
				// In dark mode only LAYOUT_STABLE is set, leaving light icons.
				flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			}
			window.getDecorView().setSystemUiVisibility(flags);
			window.setStatusBarColor(color1);
			window.setNavigationBarColor(color2);
		}
		
		// Advanced Performance Toggles Initialization
		
		// CPU boost (licensed users apply directly, others watch a rewarded ad)
		switch3.setOnClickListener(new View.OnClickListener() {
			// A click listener fires only on user taps, after the switch has toggled, so _s3 sees
			// the new state while programmatic setChecked calls, such as the ad-cancel reset, do
			// not re-enter it.
			@Override
			public void onClick(View _view) {
				_s3();
			}
		});
		
		// Heads-up notifications
		boolean headsUpOff = false;
		if (ShizukuShellLoader.isShizukuAvailable()) {
			String huVal = ShizukuShellLoader.exec("settings get global heads_up_notifications_enabled").trim();
			// Checked means heads-up is off, so "0" maps to true; any other answer, or no Shizuku,
			// leaves the switch off.
			headsUpOff = "0".equals(huVal);
		}
		switch5.setChecked(headsUpOff);
		
		// Force GPU rendering (HW UI acceleration override)
		boolean hwUiOn = false;
		if (ShizukuShellLoader.isShizukuAvailable()) {
			String forceHw = ShizukuShellLoader.exec("settings get global force_hw_ui").trim();
			hwUiOn = "1".equals(forceHw);
		}
		switch9.setChecked(hwUiOn);
		
		// RAM option (stored preference)
		SharedPreferences ram = getSharedPreferences("ram7", MODE_PRIVATE);
		// switch10 follows the stored preference, not the system.
		switch10.setChecked(ram.getBoolean("enabled", false));
		
		// Vivo Game Mode
		boolean vivoOn = false;
		if (ShizukuShellLoader.isShizukuAvailable()) {
			String vivoMode = ShizukuShellLoader.exec("settings get system vivo_game_mode").trim();
			vivoOn = "2".equals(vivoMode);
		}
		switch11.setChecked(vivoOn);
		
		// Monster Mode (ads gated)
		switch12.setOnCheckedChangeListener(null);
		// With the checked listener cleared just before, restoring switch12 here does not call
		// _moS, which for unlicensed users would request a rewarded ad.
		boolean moModeOn = false;
		if (ShizukuShellLoader.isShizukuAvailable()) {
			String monsterMode = ShizukuShellLoader.exec("settings get global monster_mode_enabled").trim();
			moModeOn = "1".equals(monsterMode);
		}
		switch12.setChecked(moModeOn);
		
		switch12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_moS();
			}
		});
		
		// Disable animations (system-wide check)
		boolean animsOff = false;
		if (ShizukuShellLoader.isShizukuAvailable()) {
			String animScale = ShizukuShellLoader.exec("settings get global window_animation_scale").trim();
			// Both "0.0" and "0" count as off, since the setting may have been written in either
			// form; switch13 itself writes "0".
			animsOff = "0.0".equals(animScale) || "0".equals(animScale);
		}
		switch13.setChecked(animsOff);
		
		// Frame drop suppression
		boolean droprOn = false;
		if (ShizukuShellLoader.isShizukuAvailable()) {
			String droop = ShizukuShellLoader.exec("getprop debug.sf.latch_unsignaled").trim();
			droprOn = "1".equals(droop);
		}
		switch14.setChecked(droprOn);
		
		// Premium toggles: switch15, switch16, switch17, switchgpuj
		if (!LicenseManager.get(this).isChecked()) {
			// Until LicenseManager has a result the premium switches keep their current state, and
			// their listeners from initialize ignore changes.
			return;
		}
		// For licensed users each premium switch has its checked listener detached before being
		// restored, then gets a click listener, so restoring resends no commands. switch17 and
		// switch16 follow the system settings their handlers write first; switch15 and switchgpuj
		// follow the "fixedd" and "tlo" preferences that _fixed and _tlo store.
		if (LicenseManager.get(this).isLicensed()) {
			boolean batLowModeOff = false;
			
			// App standby
			if (ShizukuShellLoader.isShizukuAvailable()) {
				String standby = ShizukuShellLoader.exec("settings get global app_standby_enabled").trim();
				// Checked when app_standby_enabled reads "0", which _bat writes when enabling.
				batLowModeOff = "0".equals(standby);
			}
			switch17.setOnCheckedChangeListener(null);
			switch17.setChecked(batLowModeOff);
			
			// Wi-Fi scan throttle
			boolean netPrioOn = false;
			if (ShizukuShellLoader.isShizukuAvailable()) {
				String wifiThrottle = ShizukuShellLoader.exec("settings get global wifi_scan_throttle_enabled").trim();
				// Checked when wifi_scan_throttle_enabled reads "0", the first value _net writes.
				netPrioOn = "0".equals(wifiThrottle);
			}
			switch16.setOnCheckedChangeListener(null);
			switch16.setChecked(netPrioOn);
			
			// Fixed performance mode
			SharedPreferences _fh = getSharedPreferences("fixedd", MODE_PRIVATE);
			boolean fixedPerfEnabled = _fh.getBoolean("enabled", false);
			switch15.setOnCheckedChangeListener(null);
			switch15.setChecked(fixedPerfEnabled);
			
			// GPU trace options
			SharedPreferences _gp = getSharedPreferences("tlo", MODE_PRIVATE);
			boolean _gpOn = _gp.getBoolean("enabled", false);
			switchgpuj.setOnCheckedChangeListener(null);
			switchgpuj.setChecked(_gpOn);
			switchgpuj.setOnClickListener(v -> _tlo());
			
			switch15.setOnClickListener((v) -> _fixed());
			switch16.setOnClickListener((v) -> _net());
			switch17.setOnClickListener((v) -> _bat());
		} else {
			// Preload rewarded ads for unlicensed users
			AdMobRewardHelper.initAndPreload(this, "ca-app-pub-0000000000000000/0000000000");
			
			// The checked listeners are still attached here, but they reach the unlicensed branch
			// with false, which does nothing, so these resets open no dialog.
			switch17.setChecked(false);
			switch16.setChecked(false);
			switch15.setChecked(false);
			switchgpuj.setChecked(false);
		}
	}
	
	/**
	 * Scales the view about its centre from 1.0 to 1.1 over 300 ms, then repeats once in reverse,
	 * so the pulse lasts 600 ms and ends at normal size.
	 */
	public void _animatePulse(final View _view) {
		// Create a pulse animation (scale up then scale down)
		android.view.animation.Animation anim = new android.view.animation.ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
		
		anim.setDuration(300);
		anim.setRepeatCount(1);
		anim.setRepeatMode(android.view.animation.Animation.REVERSE);
		
		_view.startAnimation(anim);
	}
	
	/**
	 * Reads switch17's current state, so it must be called after the switch has toggled. Enabling
	 * writes four power settings; disabling turns adaptive battery management and app standby back
	 * on but leaves low_power and low_power_sticky as they are. The "batSusp" preference is stored
	 * even when Shizuku is unavailable.
	 */
	public void _bat() {
		// Battery Suspender toggle implementation
		if (switch17.isChecked()) {
			// Enable Battery Suspender - block aggressive sleep modes
			if (ShizukuShellLoader.isShizukuAvailable()) {
				ShizukuShellLoader.exec("settings put global low_power 0");
				ShizukuShellLoader.exec("settings put global adaptive_battery_management_enabled 0");
				ShizukuShellLoader.exec("settings put global app_standby_enabled 0");
				ShizukuShellLoader.exec("settings put global low_power_sticky 0");
			} else {
				com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
			}
			com.google.android.gms.internal.ads.AppHelpers.putBoolean(GamelistActivity.this, "batSusp", Context.MODE_PRIVATE, "enabled", true);
		} else {
			// Disable Battery Suspender - restore defaults
			if (ShizukuShellLoader.isShizukuAvailable()) {
				ShizukuShellLoader.exec("settings put global adaptive_battery_management_enabled 1");
				ShizukuShellLoader.exec("settings put global app_standby_enabled 1");
			} else {
				com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
			}
			com.google.android.gms.internal.ads.AppHelpers.putBoolean(GamelistActivity.this, "batSusp", Context.MODE_PRIVATE, "enabled", false);
		}
	}
	
	/**
	 * Grows the view from 90 % to full size over 300 ms, pivoting at its horizontal centre and 70
	 * % of its height; setFillAfter keeps the final full-size frame.
	 */
	public void _clickAnimation(final View _view) {
		// Create a click animation (scale down then back)
		android.view.animation.Animation anim = new android.view.animation.ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f, android.view.animation.Animation.RELATIVE_TO_SELF, 0.7f);
		
		anim.setDuration(300);
		anim.setFillAfter(true);
		_view.startAnimation(anim);
	}
	
	/**
	 * Each setting is a separate exec call inside one try, so an exception stops the remaining
	 * calls and its message is passed as the format argument of R.string.error. The "Cpu"
	 * preference is set to true in every case, including when Shizuku is unavailable.
	 */
	public void _cpuBoost() {
		if (ShizukuShellLoader.isShizukuAvailable()) {
			try {
				ShizukuShellLoader.exec("settings put global auto_sync_account_data 0");
				ShizukuShellLoader.exec("settings put global ota_disable_automatic_update 1");
				ShizukuShellLoader.exec("settings put global auto_update_system 0");
				ShizukuShellLoader.exec("settings put global app_auto_update_enabled 0");
				ShizukuShellLoader.exec("pm disable-user com.android.vending/.AssetBrowserActivity");
			} catch (Exception e) {
				com.google.android.gms.internal.ads.AppHelpers.toast(R.string.error, new Object[] {e.getMessage()}, getApplicationContext(), Toast.LENGTH_SHORT);
			}
		} else {
			com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
		}
		com.google.android.gms.internal.ads.AppHelpers.putBoolean(GamelistActivity.this, "Cpu", Context.MODE_PRIVATE, "enabled", true);
	}
	
	/**
	 * Mirror of _cpuBoost that writes the opposite values and re-enables the component disabled
	 * there; "Cpu" is set to false in every case.
	 */
	public void _cpuBoostDisable() {
		if (ShizukuShellLoader.isShizukuAvailable()) {
			try {
				ShizukuShellLoader.exec("settings put global auto_sync_account_data 1");
				ShizukuShellLoader.exec("settings put global ota_disable_automatic_update 0");
				ShizukuShellLoader.exec("settings put global auto_update_system 1");
				ShizukuShellLoader.exec("settings put global app_auto_update_enabled 1");
				ShizukuShellLoader.exec("pm enable com.android.vending/.AssetBrowserActivity");
			} catch (Exception e) {
				com.google.android.gms.internal.ads.AppHelpers.toast(R.string.error, new Object[] {e.getMessage()}, getApplicationContext(), Toast.LENGTH_SHORT);
			}
		} else {
			com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
		}
		com.google.android.gms.internal.ads.AppHelpers.putBoolean(GamelistActivity.this, "Cpu", Context.MODE_PRIVATE, "enabled", false);
	}
	
	/**
	 * Reads switch15's current state. The "fixedd" preference written here is what initializeLogic
	 * uses to restore switch15 for licensed users, so it records the request even if the commands
	 * did not run.
	 */
	public void _fixed() {
		if (switch15.isChecked()) {
			// Enable Fixed Performance Mode
			if (ShizukuShellLoader.isShizukuAvailable()) {
				ShizukuShellLoader.exec("cmd power set-fixed-performance-mode-enabled true");
				ShizukuShellLoader.exec("cmd deviceidle disable");
				ShizukuShellLoader.exec("settings put global persist.sys.performance_mode 1");
			} else {
				com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
			}
			com.google.android.gms.internal.ads.AppHelpers.putBoolean(GamelistActivity.this, "fixedd", Context.MODE_PRIVATE, "enabled", true);
		} else {
			// Disable Fixed Performance Mode
			if (ShizukuShellLoader.isShizukuAvailable()) {
				ShizukuShellLoader.exec("cmd power set-fixed-performance-mode-enabled false");
				ShizukuShellLoader.exec("cmd deviceidle enable");
				ShizukuShellLoader.exec("settings put global persist.sys.performance_mode 0");
			} else {
				com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
			}
			com.google.android.gms.internal.ads.AppHelpers.putBoolean(GamelistActivity.this, "fixedd", Context.MODE_PRIVATE, "enabled", false);
		}
	}
	
	public void _forceStop() {
		
	}
	
	/**
	 * Writes monster_mode_enabled 1 first; initializeLogic restores switch12 from that setting,
	 * not from the "mO" preference stored at the end.
	 */
	public void _mo() {
		if (ShizukuShellLoader.isShizukuAvailable()) {
			ShizukuShellLoader.exec("settings put global monster_mode_enabled 1");
			ShizukuShellLoader.exec("settings put system performance_mode 2");
			ShizukuShellLoader.exec("settings put global low_power 0");
			ShizukuShellLoader.exec("settings put global adaptive_battery_management_enabled 0");
			ShizukuShellLoader.exec("settings put system thermal_throttle_disabled 1");
		} else {
			com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
		}
		com.google.android.gms.internal.ads.AppHelpers.putBoolean(GamelistActivity.this, "mO", Context.MODE_PRIVATE, "enabled", true);
	}
	
	/**
	 * Decides from switch12's new state. Turning on runs _mo directly for licensed users;
	 * unlicensed users get a rewarded ad through AdMobRewardHelper with GamelistTask(this, 0) as
	 * its reward argument, and the cancel callback clears isAdShowing and unchecks the switch.
	 * While isAdShowing is true a further tap leaves the switch checked without a new ad, and
	 * before the license check completes neither branch does anything.
	 */
	public void _moS() {
		if (switch12.isChecked()) {
			// Enable: Show reward ads for free user to turn it on
			if (LicenseManager.get(GamelistActivity.this).isChecked()) {
				if (LicenseManager.get(GamelistActivity.this).isLicensed()) {
					_mo();
				} else if (!isAdShowing) {
					isAdShowing = true;
					new AdMobRewardHelper(GamelistActivity.this, "ca-app-pub-0000000000000000/0000000000", new GamelistTask(this, 0)).onCancel(() -> {
						isAdShowing = false;
						// switch12 has no checked listener after initializeLogic and click
						// listeners ignore programmatic changes, so this does not re-enter _moS.
						switch12.setChecked(false);
					}).showAd();
				}
			}
		} else {
			// Disable: free users can turn it off without watching an ad
			if (LicenseManager.get(GamelistActivity.this).isChecked()) {
				// Both branches call _mod, so turning off needs no ad but still waits for the
				// license check.
				if (LicenseManager.get(GamelistActivity.this).isLicensed()) {
					_mod();
				} else {
					_mod();
				}
			}
		}
	}
	
	/**
	 * Reverses _mo except low_power, which is left as it is; "mO" is stored false in every case.
	 */
	public void _mod() {
		if (ShizukuShellLoader.isShizukuAvailable()) {
			ShizukuShellLoader.exec("settings put global monster_mode_enabled 0");
			ShizukuShellLoader.exec("settings put system performance_mode 1");
			ShizukuShellLoader.exec("settings put global adaptive_battery_management_enabled 1");
			ShizukuShellLoader.exec("settings put system thermal_throttle_disabled 0");
		} else {
			com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
		}
		com.google.android.gms.internal.ads.AppHelpers.putBoolean(GamelistActivity.this, "mO", Context.MODE_PRIVATE, "enabled", false);
	}
	
	/**
	 * Reads switch16's state. Enabling raises tcp_default_init_rwnd to 60 and turns off scan
	 * throttling, the poor-network test and captive portal detection; disabling writes 30 and
	 * turns those three back on. "netPrio" is stored either way.
	 */
	public void _net() {
		if (switch16.isChecked()) {
			if (ShizukuShellLoader.isShizukuAvailable()) {
				ShizukuShellLoader.exec("settings put global wifi_scan_throttle_enabled 0");
				ShizukuShellLoader.exec("settings put global tcp_default_init_rwnd 60");
				ShizukuShellLoader.exec("settings put global wifi_watchdog_poor_network_test_enabled 0");
				ShizukuShellLoader.exec("settings put global captive_portal_detection_enabled 0");
			} else {
				com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
			}
			com.google.android.gms.internal.ads.AppHelpers.putBoolean(GamelistActivity.this, "netPrio", Context.MODE_PRIVATE, "enabled", true);
		} else {
			// Restore default network settings
			if (ShizukuShellLoader.isShizukuAvailable()) {
				ShizukuShellLoader.exec("settings put global wifi_scan_throttle_enabled 1");
				ShizukuShellLoader.exec("settings put global tcp_default_init_rwnd 30");
				ShizukuShellLoader.exec("settings put global wifi_watchdog_poor_network_test_enabled 1");
				ShizukuShellLoader.exec("settings put global captive_portal_detection_enabled 1");
			} else {
				com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
			}
			com.google.android.gms.internal.ads.AppHelpers.putBoolean(GamelistActivity.this, "netPrio", Context.MODE_PRIVATE, "enabled", false);
		}
	}
	
	/**
	 * Called from every onResume. Resets the preset buttons from the stored preset, starts a
	 * background renderer query, and rebuilds the whole driver pager: new adapter, new page
	 * callback, card and arrow click handlers and the picker. The earlier page callback is
	 * unregistered through driverPageCallback so callbacks do not pile up across resumes.
	 */
	public void _refreshButtonStates() {
		// Refresh Performance Mode Button UI (reads ONLY from battery_mode — no modification)
		SharedPreferences batteryMode = getSharedPreferences("battery_mode", MODE_PRIVATE);
		// Same reading and mapping as in initializeLogic; "Balanced Mode" applies when nothing is
		// stored.
		String selectedMode = batteryMode.getString("selected_mode", "Balanced Mode");
		btn_perf_performance.setChecked(false);
		btn_perf_battery.setChecked(false);
		btn_perf_balanced.setChecked(false);
		
		if ("Performance Mode".equals(selectedMode)) {
			btn_perf_performance.setChecked(true);
			scrollToButton(hscrollcard, btn_perf_performance);
		} else if ("Battery Saving".equals(selectedMode)) {
			btn_perf_battery.setChecked(true);
			scrollToButton(hscrollcard, btn_perf_battery);
		} else {
			btn_perf_balanced.setChecked(true);
			scrollToButton(hscrollcard, btn_perf_balanced);
		}
		
		// Refresh Renderer Button UI (Shizuku query off the UI thread)
		if (ShizukuShellLoader.isShizukuAvailable()) {
			new Thread(new GamelistRunnable(this, 0)).start();
		}
		
		SharedPreferences driverPrefs = getSharedPreferences("game_driver_prefs", MODE_PRIVATE);
		
		// Setup Info Icons
		
		final String[] driverTitles = {
			"Game Driver",
			"Pre-release Driver",
			"ANGLE Driver",
			"Default Driver"
		};
		final String[] driverDescriptions = {
			"Uses the device's stable, production-ready GPU driver optimized by the OEM for gaming. Best for most games — stable and tested.",
			"Experimental GPU driver from the manufacturer. May offer better performance or fix bugs, but can cause instability or crashes in some games.",
			"ANGLE (Almost Native Graphics Layer Engine) translates OpenGL ES calls into Vulkan commands. Useful on devices where Vulkan games run better than OpenGL.",
			"Uses the system's default GPU driver with no override. Removes any previously set driver for this game."
		};
		int[] infoBtnIds = {
			R.id.btn_info_driver_game,
			R.id.btn_info_driver_prerelease,
			R.id.btn_info_driver_angle,
			R.id.btn_info_driver_default
		};
		// The index lines up the three arrays, so button 2 opens the ANGLE title and description.
		// idx copies ii because the lambda needs an effectively final value; buttons missing from
		// the layout are skipped.
		for (int ii = 0; ii < 4; ii++) {
			final int idx = ii;
			View infoBtn = findViewById(infoBtnIds[ii]);
			if (infoBtn != null) {
				infoBtn.setOnClickListener(v -> {
					new MaterialAlertDialogBuilder(this)
						.setTitle(driverTitles[idx])
						.setMessage(driverDescriptions[idx])
						.setPositiveButton(SketchApplication.str(R.string.got_it), null)
						.show();
				});
			}
		}
		
		// Build game list from saved prefs
		java.util.ArrayList<String> gameList = new java.util.ArrayList<>();
		// Games are stored as one comma-separated string under driver_games_list. Empty pieces are
		// dropped, so "a,,b" gives [a, b], and an absent key yields an empty list.
		String gamesCsv = driverPrefs.getString("driver_games_list", "");
		if (!gamesCsv.isEmpty()) {
			for (String p : gamesCsv.split(",")) {
				if (!p.isEmpty()) {
					gameList.add(p);
				}
			}
		}
		
		// All driver cards
		com.google.android.material.card.MaterialCardView[] driverCards = {
			card_driver_game,
			card_driver_prerelease,
			card_driver_angle,
			card_driver_default
		};
		// One-element array so objects created before the adapter can read adapterRef[0] once it
		// is assigned below.
		final GameCardAdapter[] adapterRef = new GameCardAdapter[1];
		// driverKeys, driverNames and driverCards are parallel: index 3 is key "native", name
		// "Default" and card_driver_default. The key is what gets stored per game and passed to
		// setAngleDriverSettings.
		String[] driverKeys = {"game", "prerelease", "angle", "native"};
		String[] driverNames = {"Game Driver", "Pre-release", "ANGLE", "Default"};
		
		// Driver games pager
		LinearLayout pagerSection = findViewById(R.id.layout_driver_games_pager);
		ViewPager2 vp = findViewById(R.id.vp_driver_games);
		LinearLayout dotsLayout = findViewById(R.id.ll_driver_dots);
		ImageView btnPrev = findViewById(R.id.btn_driver_prev);
		ImageView btnNext = findViewById(R.id.btn_driver_next);
		
		DriverGameListSaver saveGameList = new DriverGameListSaver(gameList, driverPrefs);
		
		// These helpers are all handed the same gameList instance that saveGameList and the
		// adapter receive.
		PageIndicatorRunnable updateDots = new PageIndicatorRunnable(this, dotsLayout, vp, gameList);
		
		DriverSelectionUpdater updateBtns = new DriverSelectionUpdater(this, gameList, vp, driverPrefs, driverCards, driverKeys);
		
		PackageManager packageManager = getPackageManager();
		// Holders filled only after the objects receiving them exist: applyHolder[0] gets the
		// populate runnable and adapterHolder[0] the picker, so reading them while the adapter is
		// being built would see null.
		final Runnable[] adapterHolder = {null};
		final Runnable[] applyHolder = {null};
		
		adapterRef[0] = new GameCardAdapter(this, gameList, packageManager, driverPrefs, driverKeys, driverNames, saveGameList, applyHolder, adapterHolder);
		vp.setAdapter(adapterRef[0]);
		// Keeps one page on each side of the current page bound.
		vp.setOffscreenPageLimit(1);
		
		// The pager view persists across resumes, so without this each call would add another
		// callback to it.
		if (driverPageCallback != null) vp.unregisterOnPageChangeCallback(driverPageCallback);
		driverPageCallback = new GamelistPageListener(this, gameList, packageManager, updateBtns, updateDots, btnPrev, btnNext);
		vp.registerOnPageChangeCallback(driverPageCallback);
		// Arrows move one page with animation and stop at the ends; see goToPreviousPage and
		// goToNextPage.
		btnPrev.setOnClickListener(v -> goToPreviousPage(vp, v));
		btnNext.setOnClickListener(v -> goToNextPage(vp, gameList, v));
		
		// Refreshes the driver games section
		applyHolder[0] = new GamelistPopulateRunnable(this, adapterRef, adapterHolder, applyHolder, saveGameList, driverNames, driverKeys, driverPrefs, packageManager, gameList, vp, pagerSection, driverCards, updateBtns, updateDots, btnPrev, btnNext);
		
		// Global "Select Game" picker
		DriverPickerLauncher openPicker = new DriverPickerLauncher(this, driverPrefs, gameList, vp, updateBtns, saveGameList, applyHolder);
		adapterHolder[0] = openPicker;
		btn_driver_select_game.setOnClickListener(v -> openPicker.run());
		
		// Per-card driver assignment
		for (int ci = 0; ci < driverCards.length; ci++) {
			final String key = driverKeys[ci];
			final String name = driverNames[ci];
			final com.google.android.material.card.MaterialCardView card = driverCards[ci];
			
			// Passes openPicker as setGameDriver's refreshAll and updateBtns as its updateDots, so
			// an empty list opens the picker and an assignment refreshes the card highlights.
			card.setOnClickListener(v -> setGameDriver(gameList, openPicker, vp, driverPrefs, key, updateBtns, adapterRef, name, v));
		}
		
		// Restore last viewed game
		String lastViewedPkg = driverPrefs.getString("last_selected_pkg", null);
		
		// Initial update to show state instead of empty init
		applyHolder[0].run();
		
		// The saved package is restored only while it is still in the list; indexOf gives its
		// first position, e.g. list [a, b, c] with b saved gives page 1. The jump is posted so it
		// runs on a later pass of the message queue, after the new adapter has been set.
		if (!gameList.isEmpty() && lastViewedPkg != null && gameList.contains(lastViewedPkg)) {
			final int targetPos = gameList.indexOf(lastViewedPkg);
			vp.post(() -> setPagerPosition(vp, targetPos));
			try {
				// If the package is no longer installed the lookup throws and selectedDriverApp
				// keeps its previous value; updateBtns still runs.
				selectedDriverApp = packageManager.getApplicationInfo(lastViewedPkg, 0);
			} catch (Exception ignored) {}
			updateBtns.run();
		}
	}
	
	/**
	 * Same pattern as _moS for switch3: licensed users get _cpuBoost, unlicensed users a rewarded
	 * ad with GamelistTask(this, 1) and GamelistRunnable(this, 2) as the cancel callback. Turning
	 * off always runs _cpuBoostDisable once the license check has completed.
	 */
	public void _s3() {
		if (switch3.isChecked()) {
			// Enable: Show reward ads for free user to turn it on
			if (LicenseManager.get(GamelistActivity.this).isChecked()) {
				if (LicenseManager.get(GamelistActivity.this).isLicensed()) {
					_cpuBoost();
				} else if (!isAdShowing) {
					isAdShowing = true;
					new AdMobRewardHelper(GamelistActivity.this, "ca-app-pub-0000000000000000/0000000000", new GamelistTask(this, 1)).onCancel(new GamelistRunnable(this, 2)).showAd();
				}
			}
		} else {
			// Disable: free users can turn it off without watching an ad
			if (LicenseManager.get(GamelistActivity.this).isChecked()) {
				if (LicenseManager.get(GamelistActivity.this).isLicensed()) {
					_cpuBoostDisable();
				} else {
					_cpuBoostDisable();
				}
			}
		}
	}
	
	public void _shape(final View _view) {
		
	}
	
	/**
	 * Builds the premium lock dialog from dialog_premium_lock inside a ContextThemeWrapper for the
	 * dialog overlay style. The layout must contain btn_cancel and btn_get_key, since both are
	 * used without a null check. The dialog is created before the listeners so their lambdas can
	 * dismiss it.
	 */
	public void _showPremiumDialog() {
		// Inflate custom layout
		View dialogView = android.view.LayoutInflater.from(this).inflate(R.layout.dialog_premium_lock, null);
		
		// Build the dialog with Material 3 styling
		com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(new ContextThemeWrapper(this, R.style.AppTheme_DialogOverlay));
		builder.setView(dialogView);
		builder.setCancelable(true);
		
		AlertDialog dialog = builder.create();
		
		View btnCancel = dialogView.findViewById(R.id.btn_cancel);
		View btnGetKey = dialogView.findViewById(R.id.btn_get_key);
		
		// Cancel listener
		btnCancel.setOnClickListener(v -> dialog.dismiss());
		
		// "Get Key" listener opens SettingsMenuActivity, the licence key screen
		btnGetKey.setOnClickListener(v -> {
			// The dialog is dismissed before leaving for SettingsMenuActivity, so it is not left open
			// behind it.
			dialog.dismiss();
			Intent settings = new Intent();
			settings.setClass(getApplicationContext(), SettingsMenuActivity.class);
			startActivity(settings);
		});
		
		// Show the dialog
		dialog.show();
	}
	
	/**
	 * Reads switchgpuj's state. Enabling turns off skia tracing, GPU completion tracing and hwui
	 * profiling and writes gpu_debug_app; disabling turns only skia tracing back on, and profiling
	 * is set false in both branches. The "tlo" preference written here restores switchgpuj for
	 * licensed users.
	 */
	public void _tlo() {
	    if (switchgpuj.isChecked()) {
	        // Enable: Disable Hardware trace completions and hwui profile
	        if (ShizukuShellLoader.isShizukuAvailable()) {
	            ShizukuShellLoader.exec("setprop debug.hwui.skia_atrace_enabled 0");
	            ShizukuShellLoader.exec("setprop debug.egl.traceGpuCompletion 0");
	            ShizukuShellLoader.exec("settings put global gpu_debug_app ''");
	            ShizukuShellLoader.exec("setprop debug.hwui.profile false");
	        } else {
	            com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
	        }
	        com.google.android.gms.internal.ads.AppHelpers.putBoolean(GamelistActivity.this, "tlo", Context.MODE_PRIVATE, "enabled", true);
	    } 
	    else {
	        // Disable
	        if (ShizukuShellLoader.isShizukuAvailable()) {
	            ShizukuShellLoader.exec("setprop debug.hwui.skia_atrace_enabled 1");
	            ShizukuShellLoader.exec("setprop debug.hwui.profile false");
	        } else {
	            com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], getApplicationContext(), Toast.LENGTH_SHORT);
	        }
	        com.google.android.gms.internal.ads.AppHelpers.putBoolean(GamelistActivity.this, "tlo", Context.MODE_PRIVATE, "enabled", false);
	    }
	}
	
	/**
	 * Collects the positions whose entry is true; the array can also hold false entries for items
	 * that were unchecked. Example: {1: true, 3: false, 4: true} gives [1.0, 4.0].
	 */
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(final int _input) {
		// Converts dp to pixels with the current density: 16 at density 2.0 gives 32.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)_input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * Coordinates are relative to the window, not the screen.
	 */
	@Deprecated
	public int getLocationX(final View _v) {
		int[] _location = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(final View _v) {
		int[] _location = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(final int _min, final int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public void showMessage(final String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	// ── PERFORMANCE MODE HANDLERS ──────────────────────────────
	
	void onBatterySavingClick(SharedPreferences batteryMode, View v) {
		// Checks Shizuku on the UI thread, shows the "applying" toast, then hands the commands to
		// commandExecutor; being single-threaded, it runs presets one at a time in tap order
		// without blocking the UI.
		if (!ShizukuShellLoader.isShizukuAvailable()) {
			com.google.android.gms.internal.ads.AppHelpers.toast(R.string.shizuku_not_running, new Object[0], this, Toast.LENGTH_SHORT);
			return;
		}
		com.google.android.gms.internal.ads.AppHelpers.toast(R.string.applying_battery_saving, new Object[0], this, Toast.LENGTH_SHORT);
		commandExecutor.execute(() -> applyBatterySavingSettings(batteryMode));
	}
	
	void applyBatterySavingSettings(SharedPreferences batteryMode) {
		// One exec with &&-joined commands, so a failing command skips the rest. The return value
		// is not checked, so the preference and buttons are updated afterwards whatever the shell
		// did. Battery saving deletes sf_use_context_priority and app_restriction_enabled at the
		// end, where the other presets set them.
		ShizukuShellLoader.exec(
			"settings put global low_power 1 && " +
			"settings put global adaptive_battery_management_enabled 1 && " +
			"settings put system haptic_feedback_enabled 0 && " +
			"cmd power set-fixed-performance-mode-enabled false && " +
			"settings put system intelligent_sleep_mode 1 && " +
			"settings put secure adaptive_sleep 1 && " +
			"settings put global app_restriction_enabled true && " +
			"settings put global automatic_power_save_mode 1 && " +
			"settings put global sem_enhanced_cpu_responsiveness 0 && " +
			"settings put global disable_window_blurs 0 && " +
			"settings put global accessibility_reduce_transparency 0 && " +
			"pm trim-caches 0 && " +
			"settings delete global sf_use_context_priority && " +
			"settings delete global app_restriction_enabled"
		);
		// Views and toasts must be touched on the UI thread, so the result is posted back.
		runOnUiThread(() -> showBatterySavingApplied(batteryMode));
	}
	
	void showBatterySavingApplied(SharedPreferences batteryMode) {
		// The preference is written only after the commands have returned; _refreshButtonStates
		// and initializeLogic compare against this exact string.
		batteryMode.edit().putString("selected_mode", "Battery Saving").apply();
		com.google.android.gms.internal.ads.AppHelpers.toast(R.string.battery_saving_enabled, new Object[0], this, Toast.LENGTH_SHORT);
		btn_perf_battery.setChecked(true);
		scrollToButton(hscrollcard, btn_perf_battery);
		btn_perf_balanced.setChecked(false);
		btn_perf_performance.setChecked(false);
	}
	
	void onBalancedModeClick(SharedPreferences batteryMode, View v) {
		if (!ShizukuShellLoader.isShizukuAvailable()) {
			com.google.android.gms.internal.ads.AppHelpers.toast(R.string.shizuku_not_running, new Object[0], this, Toast.LENGTH_SHORT);
			return;
		}
		com.google.android.gms.internal.ads.AppHelpers.toast(R.string.applying_balanced_mode, new Object[0], this, Toast.LENGTH_SHORT);
		commandExecutor.execute(() -> applyBalancedModeSettings(batteryMode));
	}
	
	/**
	 * Differs from battery saving in turning low_power and adaptive battery management off,
	 * haptics on, setting sf_use_context_priority 1 and leaving app_restriction_enabled false at
	 * the end.
	 */
	void applyBalancedModeSettings(SharedPreferences batteryMode) {
		ShizukuShellLoader.exec(
			"settings put global low_power 0 && " +
			"settings put global adaptive_battery_management_enabled 0 && " +
			"settings put system haptic_feedback_enabled 1 && " +
			"cmd power set-fixed-performance-mode-enabled false && " +
			"settings put system intelligent_sleep_mode 1 && " +
			"settings put secure adaptive_sleep 1 && " +
			"settings put global app_restriction_enabled true && " +
			"settings put global automatic_power_save_mode 1 && " +
			"settings put global sem_enhanced_cpu_responsiveness 0 && " +
			"settings put global disable_window_blurs 0 && " +
			"settings put global accessibility_reduce_transparency 0 && " +
			"pm trim-caches 0 && " +
			"settings put global sf_use_context_priority 1 && " +
			"settings put global app_restriction_enabled false"
		);
		runOnUiThread(() -> showBalancedModeApplied(batteryMode));
	}
	
	void showBalancedModeApplied(SharedPreferences batteryMode) {
		batteryMode.edit().putString("selected_mode", "Balanced Mode").apply();
		com.google.android.gms.internal.ads.AppHelpers.toast(R.string.balanced_mode_enabled, new Object[0], this, Toast.LENGTH_SHORT);
		btn_perf_battery.setChecked(false);
		btn_perf_balanced.setChecked(true);
		scrollToButton(hscrollcard, btn_perf_balanced);
		btn_perf_performance.setChecked(false);
	}
	
	void onPerformanceModeClick(SharedPreferences batteryMode, View v) {
		if (!ShizukuShellLoader.isShizukuAvailable()) {
			com.google.android.gms.internal.ads.AppHelpers.toast(R.string.shizuku_not_running, new Object[0], this, Toast.LENGTH_SHORT);
			return;
		}
		com.google.android.gms.internal.ads.AppHelpers.toast(R.string.applying_performance_mode, new Object[0], this, Toast.LENGTH_SHORT);
		commandExecutor.execute(() -> applyPerformanceModeSettings(batteryMode));
	}
	
	/**
	 * The opposite end of the presets: fixed performance mode on, adaptive and intelligent sleep
	 * off, automatic power save off, blurs and transparency reduced. pm trim-caches takes a target
	 * amount of free space, so 128G asks the system to trim app caches toward that target, while
	 * the other presets pass 0.
	 */
	void applyPerformanceModeSettings(SharedPreferences batteryMode) {
		ShizukuShellLoader.exec(
			"settings put global low_power 0 && " +
			"settings put global adaptive_battery_management_enabled 0 && " +
			"settings put system haptic_feedback_enabled 0 && " +
			"cmd power set-fixed-performance-mode-enabled true && " +
			"settings put system intelligent_sleep_mode 0 && " +
			"settings put secure adaptive_sleep 0 && " +
			"settings put global app_restriction_enabled false && " +
			"settings put global automatic_power_save_mode 0 && " +
			"settings put global sem_enhanced_cpu_responsiveness 1 && " +
			"settings put global disable_window_blurs 1 && " +
			"settings put global accessibility_reduce_transparency 1 && " +
			"pm trim-caches 128G && " +
			"settings put global sf_use_context_priority 1 && " +
			"settings put global app_restriction_enabled false"
		);
		runOnUiThread(() -> showPerformanceModeApplied(batteryMode));
	}
	
	void showPerformanceModeApplied(SharedPreferences batteryMode) {
		batteryMode.edit().putString("selected_mode", "Performance Mode").apply();
		com.google.android.gms.internal.ads.AppHelpers.toast(R.string.performance_mode_enabled, new Object[0], this, Toast.LENGTH_SHORT);
		btn_perf_battery.setChecked(false);
		btn_perf_balanced.setChecked(false);
		btn_perf_performance.setChecked(true);
		scrollToButton(hscrollcard, btn_perf_performance);
	}
	
	// ── RENDER MODE HANDLERS ──────────────────────────────────
	
	void onOpenGlRenderClick(SharedPreferences renderMode, View v) {
		// The renderer handlers run exec directly on the UI thread, not through commandExecutor,
		// then store a display label under selected_render_mode and mark only their own button
		// checked.
		if (!ShizukuShellLoader.isShizukuAvailable()) {
			com.google.android.gms.internal.ads.AppHelpers.toast(R.string.shizuku_not_running, new Object[0], this, Toast.LENGTH_SHORT);
			return;
		}
		ShizukuShellLoader.exec("setprop debug.hwui.renderer opengl");
		renderMode.edit().putString("selected_render_mode", "GPU (OpenGL)").apply();
		com.google.android.gms.internal.ads.AppHelpers.toast(R.string.opengl_enabled, new Object[0], this, Toast.LENGTH_SHORT);
		
		btn_render_opengl.setChecked(true);
		scrollToButton(hscroll1, btn_render_opengl);
		btn_render_skia.setChecked(false);
		btn_render_vulkan.setChecked(false);
		btn_render_reset.setChecked(false);
		btn_render_skiavk.setChecked(false);
	}
	
	void onSkiaVkRenderClick(SharedPreferences renderMode, View v) {
		if (!ShizukuShellLoader.isShizukuAvailable()) {
			com.google.android.gms.internal.ads.AppHelpers.toast(R.string.shizuku_not_running, new Object[0], this, Toast.LENGTH_SHORT);
			return;
		}
		ShizukuShellLoader.exec("setprop debug.hwui.renderer skiavk");
		renderMode.edit().putString("selected_render_mode", "Skia (Vulkan)").apply();
		com.google.android.gms.internal.ads.AppHelpers.toast(R.string.skiavk_enabled, new Object[0], this, Toast.LENGTH_SHORT);
		
		btn_render_opengl.setChecked(false);
		btn_render_skia.setChecked(false);
		btn_render_vulkan.setChecked(false);
		btn_render_skiavk.setChecked(true);
		scrollToButton(hscroll1, btn_render_skiavk);
		btn_render_reset.setChecked(false);
	}
	
	void onSkiaGlRenderClick(SharedPreferences renderMode, View v) {
		if (!ShizukuShellLoader.isShizukuAvailable()) {
			com.google.android.gms.internal.ads.AppHelpers.toast(R.string.shizuku_not_running, new Object[0], this, Toast.LENGTH_SHORT);
			return;
		}
		ShizukuShellLoader.exec("setprop debug.hwui.renderer skiagl");
		renderMode.edit().putString("selected_render_mode", "Software (SkiaGL)").apply();
		com.google.android.gms.internal.ads.AppHelpers.toast(R.string.skiagl_enabled, new Object[0], this, Toast.LENGTH_SHORT);
		
		btn_render_opengl.setChecked(false);
		btn_render_skia.setChecked(true);
		scrollToButton(hscroll1, btn_render_skia);
		btn_render_vulkan.setChecked(false);
		btn_render_skiavk.setChecked(false);
		btn_render_reset.setChecked(false);
	}
	
	void onVulkanRenderClick(SharedPreferences renderMode, View v) {
		if (!ShizukuShellLoader.isShizukuAvailable()) {
			com.google.android.gms.internal.ads.AppHelpers.toast(R.string.shizuku_not_running, new Object[0], this, Toast.LENGTH_SHORT);
			return;
		}
		ShizukuShellLoader.exec("setprop debug.hwui.renderer vulkan");
		renderMode.edit().putString("selected_render_mode", "New (Vulkan)").apply();
		com.google.android.gms.internal.ads.AppHelpers.toast(R.string.vulkan_enabled, new Object[0], this, Toast.LENGTH_SHORT);
		
		btn_render_opengl.setChecked(false);
		btn_render_skia.setChecked(false);
		btn_render_vulkan.setChecked(true);
		scrollToButton(hscroll1, btn_render_vulkan);
		btn_render_reset.setChecked(false);
		btn_render_skiavk.setChecked(false);
	}
	
	void onRenderResetClick(SharedPreferences renderMode, View v) {
		if (!ShizukuShellLoader.isShizukuAvailable()) {
			com.google.android.gms.internal.ads.AppHelpers.toast(R.string.shizuku_not_running, new Object[0], this, Toast.LENGTH_SHORT);
			return;
		}
		ShizukuShellLoader.exec("setprop debug.hwui.renderer default");
		renderMode.edit().putString("selected_render_mode", "Reset to Default").apply();
		com.google.android.gms.internal.ads.AppHelpers.toast(R.string.renderer_reset, new Object[0], this, Toast.LENGTH_SHORT);
		
		btn_render_opengl.setChecked(false);
		btn_render_skia.setChecked(false);
		btn_render_vulkan.setChecked(false);
		btn_render_skiavk.setChecked(false);
		btn_render_reset.setChecked(true);
		scrollToButton(hscroll1, btn_render_reset);
	}
	
	// ── HELPER METHODS ──────────────────────────────
	
	void applyRenderModeUi(String currentRenderer) {
		btn_render_vulkan.setChecked(false);
		btn_render_skia.setChecked(false);
		btn_render_opengl.setChecked(false);
		btn_render_skiavk.setChecked(false);
		btn_render_reset.setChecked(false);
		
		if ("vulkan".equals(currentRenderer)) {
			btn_render_vulkan.setChecked(true);
			scrollToButton(hscroll1, btn_render_vulkan);
		} else if ("skiavk".equals(currentRenderer)) {
			btn_render_skiavk.setChecked(true);
			scrollToButton(hscroll1, btn_render_skiavk);
		} else if ("skiagl".equals(currentRenderer) || "skia".equals(currentRenderer)) {
			btn_render_skia.setChecked(true);
			scrollToButton(hscroll1, btn_render_skia);
		} else if ("opengl".equals(currentRenderer)) {
			btn_render_opengl.setChecked(true);
			scrollToButton(hscroll1, btn_render_opengl);
		} else {
			btn_render_reset.setChecked(true);
			scrollToButton(hscroll1, btn_render_reset);
		}
	}
	
	/**
	 * Blocks on exec, so it belongs on a background thread; only the UI update is posted to the
	 * main thread.
	 */
	void refreshRendererState() {
		String renderer = ShizukuShellLoader.exec("getprop debug.hwui.renderer").trim();
		runOnUiThread(() -> applyRenderModeUi(renderer));
	}
	
	/**
	 * Posting defers the scroll until after layout, when the widths and positions used by
	 * centerButtonInScroll are known; null arguments are ignored.
	 */
	private void scrollToButton(HorizontalScrollView scrollView, View button) {
		if (scrollView == null || button == null) {
			return;
		}
		scrollView.post(() -> centerButtonInScroll(button, scrollView));
	}
	
	// Centers the button horizontally within its scroll view
	static void centerButtonInScroll(View child, HorizontalScrollView scrollView) {
		// The target puts the button's centre at the middle of the visible width: width 400,
		// button left 500, button width 100 gives 500 - 200 + 50 = 350. A button near the start
		// gives a negative target, e.g. left 20 gives -130, clamped to 0. getLeft is relative to
		// the button's parent, so this holds when that parent is the scroll view's content.
		int scrollWidth = scrollView.getWidth();
		int childWidth = child.getWidth();
		int childLeft = child.getLeft();
		int targetX = childLeft - (scrollWidth / 2) + (childWidth / 2);
		scrollView.smoothScrollTo(Math.max(0, targetX), 0);
	}
	
	static void setPagerPosition(ViewPager2 vp, int pos) {
		// Jumps without animation.
		vp.setCurrentItem(pos, false);
	}
	
	static void goToPreviousPage(ViewPager2 vp, View v) {
		// Stops at page 0.
		int current = vp.getCurrentItem();
		if (current > 0) vp.setCurrentItem(current - 1, true);
	}
	
	static void goToNextPage(ViewPager2 vp, java.util.ArrayList<String> gameList, View v) {
		int current = vp.getCurrentItem();
		// Stops at the last page; with an empty list the bound is -1 and nothing moves.
		if (current < gameList.size() - 1) vp.setCurrentItem(current + 1, true);
	}
	
	/**
	 * Assigns the driver key to the game on the current page; refreshAll is the picker and
	 * updateDots the selection updater, as passed by the card listeners. An empty list opens the
	 * picker instead, and without Shizuku nothing is stored. The choice is saved as
	 * "<package>_driver", e.g. "com.example.game_driver" = "angle", the current card is rebound, a
	 * label → name toast is shown, and the settings are written on a new thread.
	 */
	void setGameDriver(java.util.ArrayList<String> gameList, Runnable refreshAll, ViewPager2 vp, SharedPreferences driverPrefs, String key, Runnable updateDots, GameCardAdapter[] adapterRef, String name, View anchor) {
		if (gameList.isEmpty()) {
			Toast.makeText(this, SketchApplication.str(R.string.add_a_game_first), Toast.LENGTH_SHORT).show();
			refreshAll.run();
			return;
		}
		if (!ShizukuShellLoader.isShizukuAvailable()) {
			com.google.android.gms.internal.ads.AppHelpers.toast(R.string.shizuku_not_running, new Object[0], this, Toast.LENGTH_SHORT);
			return;
		}
		int cur = vp.getCurrentItem();
		String pkgToApply = gameList.get(cur);
		driverPrefs.edit().putString(pkgToApply + "_driver", key).apply();
		// The card highlight is refreshed (updateDots is the DriverSelectionUpdater); running
		// refreshAll here reopened the picker after every assignment.
		updateDots.run();
		adapterRef[0].notifyItemChanged(vp.getCurrentItem());
		// If the label lookup fails the toast is skipped, but the settings are still written.
		try {
			String an = getPackageManager().getApplicationLabel(
				getPackageManager().getApplicationInfo(pkgToApply, 0)
			).toString();
			Toast.makeText(this, an + " → " + name, Toast.LENGTH_SHORT).show();
		} catch (Exception ignored) {}
		new Thread(() -> setAngleDriverSettings(pkgToApply, key)).start();
	}
	
	/**
	 * Maps the driver key onto global settings. "game" and "prerelease" opt the package into the
	 * production or pre-release updatable driver and leave the ANGLE value at "default"; "angle"
	 * and "native" pass through. Example: key "angle" for com.example.game writes the package to
	 * angle_gl_driver_selection_pkgs and "angle" to the values key. Each settings put replaces the
	 * whole value, so these keys hold only the last assigned game.
	 */
	static void setAngleDriverSettings(String gamePkg, String driverKey) {
		// Android reads the plural angle_gl_driver_selection_pkgs (Settings.Global); the singular
		// key was never read.
		// The ANGLE selection accepts only "angle", "native" or "default"; the Game and
		// Pre-release drivers are chosen through the updatable driver opt-in settings.
		String angleValue = ("angle".equals(driverKey) || "native".equals(driverKey)) ? driverKey : "default";
		if ("game".equals(driverKey)) {
			ShizukuShellLoader.exec("settings put global updatable_driver_production_opt_in_apps " + gamePkg);
		} else if ("prerelease".equals(driverKey)) {
			ShizukuShellLoader.exec("settings put global updatable_driver_prerelease_opt_in_apps " + gamePkg);
		}
		ShizukuShellLoader.exec("settings put global angle_gl_driver_selection_pkgs " + gamePkg);
		ShizukuShellLoader.exec("settings put global angle_gl_driver_selection_values " + angleValue);
	}
	
	/**
	 * Same exit animation as the back icon.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
	}
	
	@Override
	public void onResume() {
		// The license check and the refresh start together; _refreshButtonStates does not wait for
		// the license result.
		super.onResume();
		LicenseManager.get(GamelistActivity.this).checkLicense(new GamelistRunnable(this, 3));
		_refreshButtonStates(); // Keep button states in sync

	}
	
	// The cancel callback of switch3's rewarded ad (GamelistRunnable 2).
	void resetCpuBoostSwitch() {
		// Clearing the flag lets a later tap request a new ad; since switch3 has only a click
		// listener after initializeLogic, unchecking here does not call _s3.
		isAdShowing = false;
		switch3.setChecked(false);
	}
	
	// The license callback of onResume (GamelistRunnable 3).
	void preloadAdIfUnlicensed() {
		// Preloads the rewarded ad only when the license result says unlicensed.
		if (!LicenseManager.get(this).isLicensed()) {
			AdMobRewardHelper.initAndPreload(this, "ca-app-pub-0000000000000000/0000000000");
		}
	}
	
	/**
	 * Shows chipPrime for unlicensed users and hides it for licensed ones; before the license
	 * check completes it leaves the chip as it is.
	 */
	public void primChipp() {
		if (!LicenseManager.get(GamelistActivity.this).isChecked()) return;
		if (LicenseManager.get(GamelistActivity.this).isLicensed()) {
			chipPrime.setVisibility(View.GONE);
		} else {
			chipPrime.setVisibility(View.VISIBLE);
		}
	}
}
