/*
 * Builds the home dashboard fragment: it inflates the layout, binds its views and wires the
 * buttons to Shizuku shell actions (closing running apps, setting, auto-picking or resetting DNS)
 * whose results come back through callbacks as toasts. `initialize` must run before
 * `initializeLogic`, because the latter reads the bound views (`switch4`, `ramGauge`, `textview7`,
 * `textview43`, `swipe`, `edittext1`). `initializeLogic` then starts a self-rescheduling RAM gauge
 * refresh, shows the current private DNS setting, and makes pull-to-refresh re-read it. The
 * `loadingDialog` field is the one piece of state shared across callbacks: the DNS auto-optimize
 * listener creates it on start and dismisses it on finish.
 */
package com.dornevan;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.dornevan.shizuku.ShizukuMaster;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class OneFragmentActivity extends androidx.fragment.app.Fragment {

	private static final String REWARDED_ID     = "rewardedAD1";
	private static final String INTERSTITIAL_ID = "Interstitial_Android";
	private static final String UNITY_GAME_ID   = "YOUR_UNITY_GAME_ID";

	private String perfStatus = "";

	/**
	 * Static, so one flag is shared by every instance of this fragment and can be read from other
	 * classes without an instance.
	 */
	public static boolean isAdShowing = false;

	private Timer _timer = new Timer();

	private LinearLayout              linear60, linear6, linear62, linear7, linear45;
	private MaterialDivider           material_divider9;
	private SwipeRefreshLayout        swipe;
	private ImageView                 imageview37;
	private TextView                  textview2, textview16, textview8, textview37, textview200, textview202, textview203;
	private MaterialButton            infoIcon, settingsIcon, materialbutton1, materialbutton2, materialbutton3, materialbutton4, materialbutton5;
	private ScrollView                vscroll11;
	private LinearLayout              linear10;
	private MaterialCardView          cardview2, cardview3, cardview4, cardview8, cardview6, cardview7;
	private LinearLayout              card1, card2, card3;
	private Chip                      textview7, textview43, hi;
	private RamGaugeView              ramGauge;
	private TextInputLayout           textinputlayout1;
	private MaterialAutoCompleteTextView edittext1;
	private LinearLayout              linear72, linear17, linear73;
	private LinearLayout              linear58, linear64, linear65, linear66;
	private LinearLayout              linear67, linear68, linear69, linear59, linear61;
	private MaterialSwitch            switch4;

	private AlertDialog.Builder dialogBuilder;

	private ArrayList<String> appList  = new ArrayList<>();
	private ArrayList<String> list     = new ArrayList<>();
	private ArrayList<String> iconList = new ArrayList<>();

	/**
	 * Created in the auto-optimize listener's `onStart` and dismissed in its `onFinish`; it is
	 * kept in a field so both callbacks reach the same dialog.
	 */
	private androidx.appcompat.app.AlertDialog loadingDialog;
	private Intent               intent = new Intent();
	private TimerTask            timerTask;
	private Vibrator             vibrator;
	private ShizukuMaster        shizukuMaster;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View _view = inflater.inflate(R.layout.one_fragment, container, false);
		// Views are bound first, then Firebase is initialized, then `initializeLogic` runs, so
		// every field it touches is already set and Firebase is ready before any click handler can
		// fire.
		initialize(savedInstanceState, _view);
		FirebaseApp.initializeApp(getContext());
		initializeLogic();
		return _view;
	}

	private void initialize(Bundle savedInstanceState, View _view) {
		linear60          = _view.findViewById(R.id.linear60);
		// The header fix-up is registered only when the header exists in the inflated layout;
		// otherwise the scroll view keeps its layout-defined padding.
		if (linear60 != null) {
			// Pushes the header below the status bar, then offsets the scroll content below the header
			linear60.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removing the listener first keeps this one-shot, since the `setPadding` and
					// `requestLayout` below cause another layout pass that would otherwise call it
					// again.
					linear60.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					int statusBarHeight = 0;
					try {
						// If the platform dimension is not found, `resId` is 0 and the height
						// stays 0. The 24dp fallback applies only when the lookup throws; for
						// example, at density 2.75 it gives 66px.
						int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
						if (resId > 0) statusBarHeight = getResources().getDimensionPixelSize(resId);
					} catch (Exception e) {
						statusBarHeight = (int)(24 * getResources().getDisplayMetrics().density);
					}
					// 12dp of breathing room under the status bar; at density 3.0 this is 36px, so
					// a 72px status bar gives a top padding of 108px.
					int extraPad = (int)(12 * getResources().getDisplayMetrics().density);
					linear60.setPadding(
						linear60.getPaddingLeft(),
						statusBarHeight + extraPad,
						linear60.getPaddingRight(),
						linear60.getPaddingBottom()
					);
					linear60.requestLayout();
					// Posting defers the measurement until after the relayout triggered by the new
					// padding, so the header's bottom edge already includes the added top padding.
					linear60.post(new DispatchRunnable(OneFragmentActivity.this, 2));
				}
			});
		}
		material_divider9 = _view.findViewById(R.id.material_divider9);
		swipe             = _view.findViewById(R.id.swipe);
		linear62          = _view.findViewById(R.id.linear62);
		imageview37       = _view.findViewById(R.id.imageview37);
		textview16        = _view.findViewById(R.id.textview16);
		infoIcon          = _view.findViewById(R.id.infoIcon);
		settingsIcon      = _view.findViewById(R.id.settingsIcon);
		vscroll11         = _view.findViewById(R.id.vscroll11);
		linear10          = _view.findViewById(R.id.linear10);
		cardview2         = _view.findViewById(R.id.cardview2);
		cardview3         = _view.findViewById(R.id.cardview3);
		cardview4         = _view.findViewById(R.id.cardview4);
		cardview8         = _view.findViewById(R.id.cardview8);
		card1             = _view.findViewById(R.id.card1);
		linear6           = _view.findViewById(R.id.linear6);
		linear7           = _view.findViewById(R.id.linear7);
		textview2         = _view.findViewById(R.id.textview2);
		textview7         = _view.findViewById(R.id.textview7);
		materialbutton1   = _view.findViewById(R.id.materialbutton1);
		ramGauge          = _view.findViewById(R.id.ramGauge);
		card2             = _view.findViewById(R.id.card2);
		linear45          = _view.findViewById(R.id.linear45);
		textinputlayout1  = _view.findViewById(R.id.textinputlayout1);
		linear72          = _view.findViewById(R.id.linear72);
		textview37        = _view.findViewById(R.id.textview37);
		hi                = _view.findViewById(R.id.hi);
		edittext1         = _view.findViewById(R.id.edittext1);
		materialbutton5   = _view.findViewById(R.id.materialbutton5);
		materialbutton2   = _view.findViewById(R.id.materialbutton2);
		card3             = _view.findViewById(R.id.card3);
		linear17          = _view.findViewById(R.id.linear17);
		linear73          = _view.findViewById(R.id.linear73);
		textview8         = _view.findViewById(R.id.textview8);
		textview43        = _view.findViewById(R.id.textview43);
		materialbutton4   = _view.findViewById(R.id.materialbutton4);
		materialbutton3   = _view.findViewById(R.id.materialbutton3);
		linear58          = _view.findViewById(R.id.linear58);
		linear64          = _view.findViewById(R.id.linear64);
		linear65          = _view.findViewById(R.id.linear65);
		linear66          = _view.findViewById(R.id.linear66);
		textview200       = _view.findViewById(R.id.textview200);
		linear67          = _view.findViewById(R.id.linear67);
		linear68          = _view.findViewById(R.id.linear68);
		linear69          = _view.findViewById(R.id.linear69);
		switch4           = _view.findViewById(R.id.switch4);
		textview202       = _view.findViewById(R.id.textview202);
		textview203       = _view.findViewById(R.id.textview203);
		dialogBuilder     = new AlertDialog.Builder(getActivity());
		vibrator          = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

		infoIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				Intent i = new Intent();
				i.setAction(android.content.Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://policy.example/DorneVan-Privacy-Policy/FusionEngine.html"));
				startActivity(i);
			}
		});

		settingsIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				startActivity(new Intent(getContext().getApplicationContext(), SettingsMenuActivity.class));
				getActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			}
		});

		materialbutton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (!ShizukuShell.isShizukuRunning()) {
					DisplayMetrics dm = new DisplayMetrics();
					if (getActivity() != null)
						getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
					// Toast corner radius is 10dp rounded up to whole pixels; density 2.625 gives
					// ceil(26.25) = 27px.
					int r = (int) Math.ceil(10 * dm.density);
					Toast toast = Toast.makeText(requireActivity(), SketchApplication.str(R.string.shizuku_is_not_running_please_start), Toast.LENGTH_SHORT);
					// `getView` can return null for text toasts; the check then leaves the plain
					// system toast unstyled but still shown.
					View view = toast.getView();
					if (view != null) {
						// An anonymous `GradientDrawable` subclass whose `getIns` sets the radius
						// and fill and returns itself, so the background is built in one
						// expression.
						view.setBackground(new GradientDrawable() {
							public GradientDrawable getIns(int radius, int color) {
								this.setCornerRadius(radius);
								this.setColor(color);
								return this;
							}
						}.getIns(r, Color.parseColor("#181818")));
						TextView text = view.findViewById(android.R.id.message);
						if (text != null) {
							text.setTextColor(Color.parseColor("#ffffff"));
							text.setShadowLayer(0, 0, 0, 0);
						}
					}
					toast.show();
					// Returning here means `killAllApps` is never reached without a running
					// Shizuku service.
					return;
				}
				ShizukuShell.killAllApps(new ShizukuShell.OnProcessCompleteListener() {
					@Override
					public void onProcessComplete(String message) {
						final Activity a = getActivity();
						// The callback can arrive after the fragment has left its activity; with
						// no activity there is nothing to show the toast on, so it is dropped.
						if (a == null) return;
						DisplayMetrics dm = new DisplayMetrics();
						a.getWindowManager().getDefaultDisplay().getMetrics(dm);
						int r = (int) Math.ceil(10 * dm.density);
						Toast toast = Toast.makeText(a, message, Toast.LENGTH_SHORT);
						View view = toast.getView();
						if (view != null) {
							view.setBackground(new GradientDrawable() {
								public GradientDrawable getIns(int radius, int color) {
									this.setCornerRadius(radius);
									this.setColor(color);
									return this;
								}
							}.getIns(r, Color.parseColor("#181818")));
							TextView text = view.findViewById(android.R.id.message);
							if (text != null) {
								text.setTextColor(Color.parseColor("#ffffff"));
								text.setShadowLayer(0, 0, 0, 0);
							}
						}
						toast.show();
					}
				});
			}
		});

		materialbutton5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				MaterialAutoCompleteTextView et = getActivity().findViewById(R.id.edittext1);
				// The keyboard is hidden only when the DNS field currently has focus; otherwise
				// the click has no effect.
				if (et != null && et.isFocused()) {
					et.clearFocus();
					InputMethodManager imm =
						(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
					}
				}
			}
		});

		materialbutton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Trimming is used only for this emptiness test and for the analytics value;
				// `changeDNS` receives the text exactly as typed, surrounding spaces included.
				if (edittext1.getText().toString().trim().isEmpty()) {
					Toast.makeText(requireActivity(), SketchApplication.str(R.string.enter_a_dns_first), Toast.LENGTH_SHORT).show();
					return;
				}
				DnsChanger.changeDNS(edittext1.getText().toString(), new ActivityCallbackDispatcher(OneFragmentActivity.this, 0));
			}
		});

		materialbutton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Auto-optimize is refused without Shizuku, the same as closing apps, and nothing
				// is logged in that case.
				if (!ShizukuShell.isShizukuRunning()) {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), SketchApplication.str(R.string.shizuku_is_not_running_please_start), Toast.LENGTH_SHORT).show();
					}
					return;
				}
				Analytics.log(requireContext(), "dns_auto_optimize_tapped");

				DnsChanger.changeDNSAuto(requireContext(), new DnsChanger.DNSListener() {
					@Override
					public void onStart() {
						// A second `onStart` while the dialog is up is ignored, so dialogs never
						// stack.
						if (loadingDialog != null && loadingDialog.isShowing()) return;

						// The theme wrapper makes the dialog use the overlay style instead of the
						// fragment's inherited theme.
						MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(
								new ContextThemeWrapper(requireContext(), R.style.AppTheme_DialogOverlay));

						LinearLayout container = new LinearLayout(requireContext());
						container.setOrientation(LinearLayout.VERTICAL);
						// Padding values here are raw pixels, not dp, so the spacing shrinks on
						// denser screens.
						container.setPadding(60, 40, 60, 40);
						container.setGravity(android.view.Gravity.CENTER);

						ProgressBar progressBar = new ProgressBar(requireContext());

						TextView tv = new TextView(requireContext());
						tv.setText(SketchApplication.str(R.string.optimizing_dns));
						tv.setPadding(0, 20, 0, 0);

						// Falls back to the `text_primary` color when the theme does not resolve
						// `colorOnSurface`.
						int onSurface = MaterialColors.getColor(
								requireContext(),
								R.attr.colorOnSurface,
								requireContext().getColor(R.color.text_primary));
						tv.setTextColor(onSurface);

						container.addView(progressBar);
						container.addView(tv);
						builder.setView(container);
						// Not cancelable, so the user cannot dismiss it; only `onFinish` closes
						// it.
						builder.setCancelable(false);
						loadingDialog = builder.create();
						loadingDialog.show();
					}

					@Override
					public void onFinish() {
						// Does nothing if `onFinish` arrives without a prior `onStart` or arrives
						// twice.
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
				});
			}
		});

		materialbutton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				Analytics.log(requireContext(), "dns_reset_tapped");
				DnsChanger.resetToDefaultDNS(new ActivityCallbackDispatcher(OneFragmentActivity.this, 1));
			}
		});
	}

	void applyHeaderPadding() {
		// `getBottom` counts the header's offset inside its parent as well as its
		// height; height is used only when bottom reads 0. A result of 0 leaves the
		// scroll view untouched.
		int h = linear60.getBottom();
		if (h <= 0) h = linear60.getHeight();
		if (vscroll11 != null && h > 0) {
			vscroll11.setPadding(vscroll11.getPaddingLeft(), h, vscroll11.getPaddingRight(), vscroll11.getPaddingBottom());
			// With clipping off, the content starts below the header but can still
			// scroll up into the padded area behind it.
			vscroll11.setClipToPadding(false);
		}
	}

	void onDnsApplied(String message) {
		// Logged inside the completion callback, so the event is recorded only once
		// `changeDNS` reports back.
		Analytics.log(requireContext(), "dns_manual_apply", "dns_value", edittext1.getText().toString().trim());
		if (getActivity() != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	void onDnsReset(String message) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	void reloadDnsAndStopRefresh() {
		// The DNS read runs synchronously in the refresh callback, so the spinner is
		// stopped right after the label has been updated.
		_loadDNS();
		swipe.setRefreshing(false);
	}

	void preloadRewardAd() {
		if (!LicenseManager.get(requireContext()).isLicensed()) {
			AdMobRewardHelper.initAndPreload(requireActivity(), "YOUR_ADMOB_REWARDED_UNIT_ID");
		}
	}

	private void initializeLogic() {
		// Rewarded ads are only prepared for unlicensed users
		LicenseManager.get(requireContext()).checkLicense(new DispatchRunnable(this, 9));

		getContext().getSharedPreferences("cool", Context.MODE_PRIVATE);
		// Seeds the switch from the `enabled` flag in the `aud` preferences, defaulting to off
		// when the key is absent; nothing here writes it back.
		boolean m = getContext().getSharedPreferences("aud", Context.MODE_PRIVATE).getBoolean("enabled", false);
		switch4.setChecked(m);

		// The no-argument `Handler` binds to the current thread's looper, here the main thread, so
		// the gauge updates run on the UI thread.
		Handler handler = new Handler();
		DecimalFormat df_ = new DecimalFormat("0.00");

		// Refreshes the RAM gauge every two seconds while the fragment is attached
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Once the fragment is detached, this returns before the reschedule at the end,
				// which ends the refresh loop.
				if (getActivity() == null || !isAdded()) return;

				ActivityManager activityManager = (ActivityManager) requireActivity().getSystemService(Context.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
				activityManager.getMemoryInfo(mem);

				// Bytes are divided by 2^30. For example, `totalMem` 8589934592 and `availMem`
				// 3221225472 give 8.00 total, 3.00 free and 5.00 used, so the gauge shows "62.50%"
				// and "5.00 / 8.00 GB".
				double totalGB  = mem.totalMem / 1073741824.0;
				double availGB  = mem.availMem / 1073741824.0;
				double usedGB   = totalGB - availGB;
				float  usedPct  = (float)(usedGB / totalGB * 100.0);

				// The gauge maximum is fixed at 100, so the value it receives is a percentage, not
				// gigabytes.
				ramGauge.setMax(100f);
				ramGauge.setValueAnimated(usedPct,
					df_.format(usedPct) + "%",
					df_.format(usedGB) + " / " + df_.format(totalGB) + " GB");

				textview7.setText(df_.format(availGB) + " GB free");

				// Reposting itself every 2000ms keeps the gauge live; there is no separate timer.
				handler.postDelayed(this, 2000);
			}
		});

		_loadDNS();

		swipe.setOnRefreshListener(new ActivityCallbackDispatcher(this, 4)::onComplete);

		// These hostnames only fill the dropdown suggestions; the user can still type any other
		// value into the field.
		String[] publicDNS = {
			"dns.google",
			"one.one.one.one",
			"dns.quad9.net",
			"dns.nextdns.io"
		};
		ArrayAdapter<String> dnsAdapter = new ArrayAdapter<>(getContext(),
			android.R.layout.simple_dropdown_item_1line, Arrays.asList(publicDNS));
		edittext1.setAdapter(dnsAdapter);
	}

	/**
	 * On press the view scales to `_scale` and on release or cancel it returns to 1. The duration
	 * is truncated to whole milliseconds, so 120.9 becomes 120. Returning false leaves the touch
	 * unconsumed, so the view's click listener still fires.
	 */
	public void _clickAnimation(final View _view, final double _duration, final double _scale) {
		final float  scale      = (float) _scale;
		final long   duration   = (long) _duration;
		_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						_view.animate().scaleX(scale).scaleY(scale).setDuration(duration);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						_view.animate().scaleX(1f).scaleY(1f).setDuration(duration);
						break;
				}
				return false;
			}
		});
	}

	public void _More(final String _clicks) {}

	public void _loadDNS() {
		// Without Shizuku the label shows the not-running message and no shell command is run.
		if (!ShizukuShellLoader.isShizukuAvailable()) {
			textview43.setText(SketchApplication.str(R.string.shizuku_not_running));
			return;
		}
		// Trimming removes the newline the shell prints after the value, so the comparisons below
		// match exact words.
		String mode = ShizukuShellLoader.exec("settings get global private_dns_mode").trim();
		String display;
		if (mode.equals("off")) {
			display = "Private DNS: OFF";
		} else if (mode.equals("opportunistic")) {
			display = "Automatic";
		} else if (mode.equals("hostname")) {
			// In hostname mode the provider name itself is shown, for example "dns.google"; an
			// empty specifier falls back to "Private DNS: ON".
			String provider = ShizukuShellLoader.exec("settings get global private_dns_specifier").trim();
			display = provider.isEmpty() ? "Private DNS: ON" : provider;
		} else {
			// Any other mode value, including empty output, is displayed as "Unknown".
			display = "Unknown";
		}
		textview43.setText(display);
	}

	public void _shape(final View _view) {}

	@Override
	public void onDestroy() {
		_timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
