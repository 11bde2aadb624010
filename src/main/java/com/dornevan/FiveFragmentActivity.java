/*
 * Builds a fragment dashboard of tool shortcuts. onCreateView inflates the layout, initialize
 * binds the views and wires each card to open a tool activity while logging a tool_opened event,
 * and initializeLogic queues license-dependent work through LicenseManager.runWhenChecked. The
 * license state drives both the label in textview14 and the banner: unlicensed users get at most
 * one adaptive ad request per view, and licensed users see the ad card hidden. Header padding is
 * computed after the first layout pass from the status bar height, and invokeLayoutPadding sets
 * the scroll view's top padding from the header. A profile image opens a bottom-sheet menu with
 * about, settings, changelog, privacy and terms entries.
 */
package com.dornevan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.divider.MaterialDivider;
import com.google.firebase.FirebaseApp;
import com.dornevan.shizuku.ShizukuMaster;

import java.util.Timer;
import java.util.TimerTask;

import rikka.shizuku.Shizuku;

/**
 * Every view field stays null until initialize runs from onCreateView, so listeners, posted tasks
 * and checks that read these fields must run after that point.
 */
public class FiveFragmentActivity extends Fragment {

	/**
	 * onDestroy cancels this timer, which ends its background thread; a cancelled Timer rejects
	 * new schedules, so it is not reusable after the fragment is destroyed.
	 */
	private Timer _timer = new Timer();
	
	private TimerTask refreshTask;
	private ShizukuMaster tttt;
	
	private LinearLayout linear60;
	private MaterialDivider material_divider9;
	private ScrollView vscroll1;
	private LinearLayout linear74;
	private LinearLayout linear73;
	private ImageView imageview45;
	private TextView textview16;
	private TextView textview14;
	private MaterialButton YouTubeIcon;
	private MaterialButton telegramIcon;
	private LinearLayout linear1;
	private LinearLayout mainBackground;
	private RadioGroup radiogroup20;
	private MaterialCardView cardview19;
	private LinearLayout linear30;
	private MaterialCardView cardview17;
	private TextView textview11;
	private MaterialCardView cardview9;
	private MaterialCardView cardview16;
	private MaterialCardView cardview6;
	private MaterialCardView cardview7;
	private LinearLayout linear32;
	private ImageView imageview30;
	private LinearLayout linear34;
	private TextView value_cpu;
	private LinearLayout linear28;
	private ImageView imageview31;
	private LinearLayout linear35;
	private TextView value_gpu;
	private LinearLayout linear69;
	private LinearLayout linear70;
	private LinearLayout linear71;
	private RadioGroup radiogroup22;
	private TextView textview189;
	private ImageView imageview43;
	private LinearLayout linear72;
	private TextView textview190;
	private TextView textview191;
	private ImageView imageview44;
	private LinearLayout PerfEngine;
	private LinearLayout rippled2;
	private LinearLayout linear13;
	private RadioGroup radiogroup16;
	private TextView textview167;
	private ImageView imageview40;
	private LinearLayout linear58;
	private TextView textview6;
	private TextView textview181;
	private ImageView imageview24;
	private LinearLayout linear64;
	private LinearLayout linear65;
	private LinearLayout linear66;
	private RadioGroup radiogroup21;
	private TextView textview186;
	private ImageView imageview41;
	private LinearLayout linear67;
	private TextView textview187;
	private TextView textview188;
	private ImageView imageview39;
	/**
	 * Card that holds the AdView; _loadBannerOnce replaces its children, and the ad listener
	 * toggles its visibility.
	 */
	private MaterialCardView bannerAdContainer;
	private TextView textview22;
	private MaterialCardView cardview18;
	private LinearLayout expTurb;
	private LinearLayout rippled5;
	private LinearLayout linear16;
	private RadioGroup radiogroup14;
	private TextView textview170;
	private ImageView imageview8;
	private LinearLayout linear63;
	private TextView textview15;
	private TextView textview185;
	private ImageView imageview27;
	private LinearLayout turbTips;
	private LinearLayout rippled4;
	private LinearLayout linear15;
	private RadioGroup radiogroup19;
	private TextView textview169;
	private ImageView imageview9;
	private LinearLayout linear62;
	private TextView textview18;
	private TextView textview184;
	private ImageView imageview26;
	
	private Vibrator vibrator;
	private AlertDialog.Builder dlg;
	private Intent installIntent = new Intent();
	private Intent pendingIntent = new Intent();
	private Intent neww = new Intent();
	
	
	
private static final String INTERSTITIAL_ID = "Interstitial_Android";
private static final String REWARDED_ID     = "Rewarded_Android";
public static boolean isAdShowing;

@Override
public void onResume() {
    super.onResume();

	// Licensed users see the pro-member string in textview14 and everyone else sees the fixed
	// version label; runWhenChecked defers this until the license state is known.
	Runnable labelUpdate = new Runnable() {
		@Override
		public void run() {
			// Fragment may not be attached/visible when this runs.
			if (!isAdded() || getView() == null) return;
			LicenseManager lm = LicenseManager.get(requireContext());
			if (lm.isLicensed()) {
				textview14.setText(SketchApplication.str(R.string.pro_member));
			} else {
				textview14.setText("v:3.21");
			}
		}
	};
	// Both tasks go through runWhenChecked so they see the settled license state; the second one
	// hands this fragment and selector 0 to FiveFragmentTask.
	LicenseManager.get(requireContext()).runWhenChecked(labelUpdate);
	LicenseManager.get(requireContext()).runWhenChecked(new FiveFragmentTask(this, 0));
}



private boolean rewardPending = false;
private String currentRewardAction = "";
/**
 * Together these two flags make the banner a one-shot per view: bannerRequested is set when a
 * request starts, bannerFailed on a load failure, and onDestroyView clears both.
 */
private boolean bannerRequested = false;
private boolean bannerFailed    = false;
private AdView bannerAdView;

/**
 * Requests the adaptive banner at most once per view lifetime. Order matters: a missing container
 * aborts, an earlier failure keeps the card hidden without retrying, and an outstanding request is
 * never duplicated.
 */
private void _loadBannerOnce() {
	if (bannerContainerMissing()) return;
    if (bannerFailed)    { bannerAdContainer.setVisibility(View.GONE); return; }
    if (bannerRequested) return;
    // The flag is set before the try so re-entrant calls during setup cannot create a second
    // AdView; the catch clears it so a later call can retry after an exception.
    bannerRequested = true;
    try {
        Context ctx = requireContext();
        bannerAdView = new AdView(ctx);
        bannerAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        DisplayMetrics m = ctx.getResources().getDisplayMetrics();
        // Screen width in dp minus 32 dp of margin. For example, 1080 px at density 2.75 gives 392
        // dp, so the banner is sized for 360 dp.
        int w = (int)(m.widthPixels / m.density) - 32;
        bannerAdView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, w));
        bannerAdView.setAdListener(new AdListener() {
            // A failure is remembered so later calls hide the card instead of requesting again;
            // the card becomes visible only from onAdLoaded.
            @Override public void onAdFailedToLoad(LoadAdError e) { bannerFailed = true; if (bannerAdContainer != null) bannerAdContainer.setVisibility(View.GONE); }
            @Override public void onAdLoaded()                    { if (bannerAdContainer != null) bannerAdContainer.setVisibility(View.VISIBLE); }
        });
        // Clearing the card before attaching the new AdView means it never holds two banners.
        bannerAdContainer.removeAllViews();
        bannerAdContainer.addView(bannerAdView);
        // loadAd returns at once; visibility changes only when one of the listener callbacks above
        // fires.
        bannerAdView.loadAd(new AdRequest.Builder().build());
    } catch (Exception e) { bannerRequested = false; }
}




/**
 * True when there is no container or the fragment has no host. In that case requireContext in the
 * caller would throw IllegalStateException.
 */
private boolean bannerContainerMissing() {
	return bannerAdContainer == null || !isAdded() || getContext() == null;
}

public void _More(final String _extra) {
}

/**
 * Sets vscroll1's top padding to the header's bottom edge, falling back to its height when the
 * bottom is still 0. For example, a header ending at 180 px pushes the scroll content down by 180
 * px; nothing changes while both values are zero.
 */
void invokeLayoutPadding() {
	int h = linear60.getBottom();
	if (h <= 0) h = linear60.getHeight();
	if (vscroll1 != null && h > 0) {
		vscroll1.setPadding(
			vscroll1.getPaddingLeft(),
			h,
			vscroll1.getPaddingRight(),
			vscroll1.getPaddingBottom()
		);
		// Turning off clip-to-padding lets the content scroll up under the header instead of being
		// cut off at the padding line.
		vscroll1.setClipToPadding(false);
	}
}

private void initialize(Bundle _savedInstanceState, View _v) {
linear60 = _v.findViewById(R.id.linear60);

	final LinearLayout _ll = linear60;
	if (_ll != null) {
		// The listener waits for the first layout pass because the header's measured size is not
		// known at inflation time.
		_ll.getViewTreeObserver().addOnGlobalLayoutListener(
			new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
				@Override public void onGlobalLayout() {
					// The listener is removed immediately so the padding change and requestLayout
					// below cannot trigger it again in a layout loop.
					linear60.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					int statusBarHeight = 0;
					try {
						// Looks up the platform status bar dimension by name. If the id is not
						// found, statusBarHeight stays 0 and only the extra gap applies; an
						// exception falls back to 24 dp instead.
						int rid = getResources().getIdentifier("status_bar_height", "dimen", "android");
						if (rid > 0)
							statusBarHeight = getResources().getDimensionPixelSize(rid);
					} catch (Exception e) {
						statusBarHeight = (int)(24 * getResources().getDisplayMetrics().density);
					}
					// Adds 12 dp of gap. For example, at density 3 a 72 px status bar plus 36 px
					// gives 108 px of top padding.
					int extra = (int)(12 * getResources().getDisplayMetrics().density);
					linear60.setPadding(
						linear60.getPaddingLeft(),
						statusBarHeight + extra,
						linear60.getPaddingRight(),
						linear60.getPaddingBottom()
					);
					// requestLayout applies the new padding, and posting the follow-up defers it
					// until after this layout pass, when the header's new bottom edge exists.
					linear60.requestLayout();

					// Also recalculate vscroll1 paddingTop to match linear60's real height
					linear60.post(new DispatchRunnable(FiveFragmentActivity.this, 1));
				}
			}
		);
	}
material_divider9 = _v.findViewById(R.id.material_divider9);
vscroll1 = _v.findViewById(R.id.vscroll1);
linear73 = _v.findViewById(R.id.linear73);
imageview45 = _v.findViewById(R.id.imageview45);
linear74 = _v.findViewById(R.id.linear74);
textview16 = _v.findViewById(R.id.textview16);
textview14 = _v.findViewById(R.id.textview14);
YouTubeIcon = _v.findViewById(R.id.YouTubeIcon);
telegramIcon = _v.findViewById(R.id.telegramIcon);
linear1 = _v.findViewById(R.id.linear1);
mainBackground = _v.findViewById(R.id.mainBackground);
radiogroup20 = _v.findViewById(R.id.radiogroup20);
cardview19 = _v.findViewById(R.id.cardview19);
linear30 = _v.findViewById(R.id.linear30);
cardview17 = _v.findViewById(R.id.cardview17);
textview11 = _v.findViewById(R.id.textview11);
cardview9 = _v.findViewById(R.id.cardview9);
cardview16 = _v.findViewById(R.id.cardview16);
cardview6 = _v.findViewById(R.id.cardview6);
cardview7 = _v.findViewById(R.id.cardview7);
linear32 = _v.findViewById(R.id.linear32);
imageview30 = _v.findViewById(R.id.imageview30);
linear34 = _v.findViewById(R.id.linear34);
value_cpu = _v.findViewById(R.id.value_cpu);
linear28 = _v.findViewById(R.id.linear28);
imageview31 = _v.findViewById(R.id.imageview31);
linear35 = _v.findViewById(R.id.linear35);
value_gpu = _v.findViewById(R.id.value_gpu);
linear69 = _v.findViewById(R.id.linear69);
linear70 = _v.findViewById(R.id.linear70);
linear71 = _v.findViewById(R.id.linear71);
radiogroup22 = _v.findViewById(R.id.radiogroup22);
textview189 = _v.findViewById(R.id.textview189);
imageview43 = _v.findViewById(R.id.imageview43);
linear72 = _v.findViewById(R.id.linear72);
textview190 = _v.findViewById(R.id.textview190);
textview191 = _v.findViewById(R.id.textview191);
imageview44 = _v.findViewById(R.id.imageview44);
PerfEngine = _v.findViewById(R.id.PerfEngine);
rippled2 = _v.findViewById(R.id.rippled2);
linear13 = _v.findViewById(R.id.linear13);
radiogroup16 = _v.findViewById(R.id.radiogroup16);
textview167 = _v.findViewById(R.id.textview167);
imageview40 = _v.findViewById(R.id.imageview40);
linear58 = _v.findViewById(R.id.linear58);
textview6 = _v.findViewById(R.id.textview6);
textview181 = _v.findViewById(R.id.textview181);
imageview24 = _v.findViewById(R.id.imageview24);
linear64 = _v.findViewById(R.id.linear64);
linear65 = _v.findViewById(R.id.linear65);
linear66 = _v.findViewById(R.id.linear66);
radiogroup21 = _v.findViewById(R.id.radiogroup21);
textview186 = _v.findViewById(R.id.textview186);
imageview41 = _v.findViewById(R.id.imageview41);
linear67 = _v.findViewById(R.id.linear67);
textview187 = _v.findViewById(R.id.textview187);
textview188 = _v.findViewById(R.id.textview188);
imageview39 = _v.findViewById(R.id.imageview39);
bannerAdContainer = _v.findViewById(R.id.bannerAdContainer);
textview22 = _v.findViewById(R.id.textview22);
cardview18 = _v.findViewById(R.id.cardview18);
expTurb = _v.findViewById(R.id.expTurb);
rippled5 = _v.findViewById(R.id.rippled5);
linear16 = _v.findViewById(R.id.linear16);
radiogroup14 = _v.findViewById(R.id.radiogroup14);
textview170 = _v.findViewById(R.id.textview170);
imageview8 = _v.findViewById(R.id.imageview8);
linear63 = _v.findViewById(R.id.linear63);
textview15 = _v.findViewById(R.id.textview15);
textview185 = _v.findViewById(R.id.textview185);
imageview27 = _v.findViewById(R.id.imageview27);
turbTips = _v.findViewById(R.id.turbTips);
rippled4 = _v.findViewById(R.id.rippled4);
linear15 = _v.findViewById(R.id.linear15);
radiogroup19 = _v.findViewById(R.id.radiogroup19);
textview169 = _v.findViewById(R.id.textview169);
imageview9 = _v.findViewById(R.id.imageview9);
linear62 = _v.findViewById(R.id.linear62);
textview18 = _v.findViewById(R.id.textview18);
textview184 = _v.findViewById(R.id.textview184);
imageview26 = _v.findViewById(R.id.imageview26);
bannerAdContainer = _v.findViewById(R.id.bannerAdContainer);
// The vibrator is shared by the two channel buttons for their 49 ms tap feedback.
vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
dlg = new AlertDialog.Builder(getActivity());

// Both channel buttons open an external link with a view intent and log tool_opened with the
// channel's name; unlike the cards, they apply no transition override.
YouTubeIcon.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View _view) {
vibrator.vibrate((long)(49));
Intent yttt = new Intent();
yttt.setAction(Intent.ACTION_VIEW);
yttt.setData(Uri.parse("https://youtube.com/@sample-channel"));
startActivity(yttt);
Analytics.log(requireContext(), "tool_opened", "tool_name", "yt_channel");
}
});

telegramIcon.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View _view) {
vibrator.vibrate((long)(49));
Intent _intent = new Intent();
_intent.setAction(Intent.ACTION_VIEW);
_intent.setData(Uri.parse("https://t.me/sample_channel"));
startActivity(_intent);
Analytics.log(requireContext(), "tool_opened", "tool_name", "tg_channel");
}
});

// Each tool card follows the same steps: start the activity from the application context, apply
// the scale transition, then log tool_opened. The logged name need not match the class; for
// example, cardview16 opens FlasherActivity but logs turbo_addons.
cardview19.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View _view) {
Intent noti = new Intent(getContext().getApplicationContext(), TurbotipsActivity.class);
startActivity(noti);
// overridePendingTransition has to follow startActivity to affect that launch.
getActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
Analytics.log(requireContext(), "tool_opened", "tool_name", "turbo_tips");
}
});

cardview16.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View _view) {
Intent noti = new Intent(getContext().getApplicationContext(), FlasherActivity.class);
startActivity(noti);
getActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
Analytics.log(requireContext(), "tool_opened", "tool_name", "turbo_addons");
}
});

cardview17.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View _view) {
Intent adb = new Intent(getContext().getApplicationContext(), AdbActivity.class);
startActivity(adb);
getActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
Analytics.log(requireContext(), "tool_opened", "tool_name", "turbo_shell");
}
});

cardview9.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View _view) {
Intent adb = new Intent(getContext().getApplicationContext(), GamelistActivity.class);
startActivity(adb);
getActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
Analytics.log(requireContext(), "tool_opened", "tool_name", "pro_gamer_tools");
}
});

cardview6.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View _view) {
Intent adb = new Intent(getContext().getApplicationContext(), RefreshrateActivity.class);
startActivity(adb);
getActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
Analytics.log(requireContext(), "tool_opened", "tool_name", "capping_fixer");
}
});

cardview7.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View _view) {
Intent ss = new Intent(getContext().getApplicationContext(), RuntimeCompilerActivity.class);
startActivity(ss);
getActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
Analytics.log(requireContext(), "tool_opened", "tool_name", "runtime_compiler");
}
});

cardview18.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View _view) {
Intent adb = new Intent(getContext().getApplicationContext(), CustomModeActivity.class);
startActivity(adb);
getActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
Analytics.log(requireContext(), "tool_opened", "tool_name", "turbo_tester");
}
});
}

/**
 * Runs once per created view, after initialize. The first task is delayed 500 ms so the view has
 * settled, and the license-dependent work is deferred the same way as in onResume.
 */
private void initializeLogic() {
	// Shizuku check and profile menu setup, once the view has settled
	new Handler(Looper.getMainLooper()).postDelayed(new FiveFragmentTask(this, 1), 500L);
	Runnable labelUpdate = new Runnable() {
		@Override public void run() {
			if (!isAdded() || getView() == null) return;
			LicenseManager lm = LicenseManager.get(requireContext());
			if (lm.isLicensed()) {
				textview14.setText(SketchApplication.str(R.string.pro_member));
			} else {
				textview14.setText("v:3.21");
			}
		}
	};
	LicenseManager.get(requireContext()).runWhenChecked(labelUpdate);
	// Selector 2 is queued after the label update; both run once the license check has finished.
	LicenseManager.get(requireContext()).runWhenChecked(new FiveFragmentTask(this, 2));
	
}


	/**
	 * Unlicensed users trigger _loadBannerOnce, whose flags make repeated calls cheap, while
	 * licensed users get the container hidden. The guard keeps it from touching views after the
	 * fragment has lost its view.
	 */
	void runBannerCheck() {
		// Shows the banner for unlicensed users, hides it for licensed ones
		if (!isAdded() || getView() == null) return;
		final LicenseManager lm = LicenseManager.get(requireContext());
		if (!lm.isLicensed()) {
			_loadBannerOnce();
		} else {
			bannerAdContainer.setVisibility(View.GONE);
		}
	}


	/**
	 * Follows the same licensing branch as runBannerCheck, so calling both still costs at most one
	 * banner request per view.
	 */
	void runResumeCheck() {
		// Shows the banner for unlicensed users, hides it for licensed ones
		if (!isAdded() || getView() == null) return;
		final LicenseManager lm = LicenseManager.get(requireContext());
		if (!lm.isLicensed()) {
			_loadBannerOnce();
		} else {
			bannerAdContainer.setVisibility(View.GONE);
		}
	}


	/**
	 * Asks Shizuku for permission with request code 69 when its binder answers, and otherwise
	 * shows a toast; the ClassNotFoundException branch offers an install dialog. It then sets the
	 * profile-menu listener on imageview45, which replaces any earlier listener, so repeated calls
	 * rebind rather than stack.
	 */
	void runShizukuCheck() {
		if (!isAdded() || getActivity() == null || getView() == null) return;
		_More("if (Shizuku.checkSelfPermission() != PackageManager.PERMISSION_GRANTED) {\n    Shizuku.requestPermission(0);\n} else {\n    Log.d(\"Shizuku\", \"Permission already granted\");\n}");
		try {
			if (false) throw new ClassNotFoundException();
			if (Shizuku.pingBinder()) Shizuku.requestPermission(69);
			else _AppDesignerToast("Shizuku Is Not Running!");
		} catch (ClassNotFoundException e) {
			MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_DialogOverlay));
			dialog.setTitle(SketchApplication.str(R.string.shizuku_app));
			dialog.setIcon(R.drawable.logo);
			dialog.setMessage(SketchApplication.str(R.string.not_installed_2));
			dialog.setPositiveButton(SketchApplication.str(R.string.install), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					installIntent.setAction(Intent.ACTION_VIEW);
					installIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=moe.shizuku.privileged.api"));
				}
			});
			dialog.setNegativeButton(SketchApplication.str(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {

				}
			});
			dialog.create().show();
			_AppDesignerToast("Shizuku Is Not Installed!");
		}
		
		((ImageView) getView().findViewById(R.id.imageview45)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap inflates a fresh userprofile sheet, so no sheet state carries over
				// between openings.
				final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
				View sheetView = getActivity().getLayoutInflater().inflate(R.layout.userprofile, null);
				dialog.setContentView(sheetView);
				dialog.setCancelable(true);
				dialog.show();
				      
				  // Rounded background for BottomSheet card
				  LinearLayout bg = sheetView.findViewById(R.id.linear1);
				  if (bg != null) {
				      // Gives the sheet's inner card a 16 dp corner radius (48 px at density 3),
				      // but only when that view exists in the layout.
				      android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable();
				      gd.setCornerRadius(16 * getResources().getDisplayMetrics().density);
				      bg.setBackground(gd);
				  }
				               
				                    RadioGroup aboutBtn    = sheetView.findViewById(R.id.about);
			    RadioGroup settingsBtn = sheetView.findViewById(R.id.settings);
			    RadioGroup newsBtn     = sheetView.findViewById(R.id.changelogs);
			    RadioGroup privacyBtn  = sheetView.findViewById(R.id.policy);
			    RadioGroup termsBtn    = sheetView.findViewById(R.id.terms);

			    // About and settings start their activity and then dismiss the sheet, so returning
			    // to this screen shows the dashboard rather than the menu.
			    aboutBtn.setOnClickListener(new View.OnClickListener() { 
			        @Override public void onClick(View v) { 
			            Intent pp = new Intent(getContext().getApplicationContext(), AboutActivity.class); 
			            startActivity(pp); 
			            getActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out); 
			            dialog.dismiss(); 
			        } 
			    });

			    settingsBtn.setOnClickListener(new View.OnClickListener() { 
			        @Override public void onClick(View v) { 
			            Intent pp = new Intent(getContext().getApplicationContext(), SettingsMenuActivity.class); 
			            startActivity(pp); 
			            getActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out); 
			            dialog.dismiss(); 
			        } 
			    });

				  // Privacy and terms vibrate for 49 ms and open a web page, but they leave the
				  // sheet open.
				  privacyBtn.setOnClickListener(new View.OnClickListener() { 
			        @Override public void onClick(View v) { 
			                          Vibrator vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE); if (vibe != null) vibe.vibrate(49); Intent intent = new Intent(); intent.setAction(Intent.ACTION_VIEW); intent.setData(Uri.parse("https://docs.example/privacy-policy/")); startActivity(intent); 
			        } 
			    });

    termsBtn.setOnClickListener(new View.OnClickListener() { 
        @Override public void onClick(View v) { 
                          Vibrator vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE); if (vibe != null) vibe.vibrate(49); Intent intent = new Intent(); intent.setAction(Intent.ACTION_VIEW); intent.setData(Uri.parse("https://docs.example/privacy-policy/terms.html")); startActivity(intent); 
        } 
    });

                  
                 // The changelog entry opens a second bottom sheet from about_dialog on top of the
                 // profile sheet, which stays open underneath.
                 newsBtn.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
       Vibrator vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
       if (vibe != null) vibe.vibrate(49);
       
       BottomSheetDialog about = new BottomSheetDialog(getActivity());
       View contentView = getActivity().getLayoutInflater().inflate(R.layout.about_dialog, null);
       about.setContentView(contentView);

       //Binding IDs
       TextView version = contentView.findViewById(R.id.tv_version);
       TextView report = contentView.findViewById(R.id.tv_report_bugs);
       TextView email = contentView.findViewById(R.id.tv_suggestions);
       ImageView youtube = contentView.findViewById(R.id.img_youtube);
       LinearLayout cardBg = contentView.findViewById(R.id.card);
       LinearLayout bg1 = contentView.findViewById(R.id.bg1);
       LinearLayout bg2 = contentView.findViewById(R.id.bg2);

       //Version set
       try {
           // The label joins the version code and name with a dot; for example, code 7 and name
           // 1.0 give "Version 7.1.0". Any failure leaves the layout's default text.
           PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
           int versionCode = pinfo.versionCode;
           String verName = pinfo.versionName;
           version.setText("Version "+String.valueOf(versionCode).concat(".".concat(verName)));
       } catch (Exception e) {}

       // Each link grows to 115% over 200 ms while pressed. The touch listener returns false, so
       // the click listeners set below still fire.
       _clickAnimation(email, (long)(200), (double)(1.15));
       _clickAnimation(report, (long)(200), (double)(1.15));
       _clickAnimation(youtube, (long)(200), (double)(1.15));

    
      //Listeners
       
       email.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
               Intent intent = new Intent(); 
                intent.setAction(Intent.ACTION_VIEW); 
                // A mailto view intent hands the address to whatever mail app handles it.
                intent.setData(Uri.parse("mailto:support@app.example")); 
                startActivity(intent);
           }
       });
       
       report.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
               Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/sample_channel"));
               startActivity(i);
           }
       });
       
  
        youtube.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
               Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtube.com/@sample-channel"));
               startActivity(i);
           }
       });
       
       about.setCancelable(true);
       about.show();
   }
});
   }
}); 
		
	}
	
	@Override
public View onCreateView(
		LayoutInflater inflater,
		final ViewGroup container,
		final Bundle savedInstanceState
) {

	// attachToRoot is false because the fragment manager adds the returned view to container
	// itself.
	View view = inflater.inflate(R.layout.five_fragment, container, false);

	
	// initialize must run first because it binds the fields that initializeLogic's label update
	// and posted tasks read.
	initialize(savedInstanceState, view);

	// Firebase is set up before initializeLogic queues any work.
	FirebaseApp.initializeApp(getContext());

	initializeLogic();

	return view;
}



@Override
public void onDestroyView() {
    // Destroying the AdView and clearing both flags makes a recreated view request a fresh banner,
    // instead of reusing a dead AdView or staying hidden after an old failure.
    if (bannerAdView != null) { bannerAdView.destroy(); bannerAdView = null; }
    bannerRequested = false;
    bannerFailed    = false;
    super.onDestroyView();
}

@Override
public void onDestroy() {
    // Runs after onDestroyView, so only the timer is left to release here.
    _timer.cancel();
    super.onDestroy();
}
	
	/**
	 * _effect is the animation duration in ms and _intensity is the press scale factor. The
	 * listener replaces any touch listener already set on _view.
	 */
	public void _clickAnimation(final View _view, final double _effect, final double _intensity) {
{final float _scale = (float) _intensity;

 final long _dur = (long) _effect;
_view.setOnTouchListener(new View.OnTouchListener() {
public boolean onTouch(View v, MotionEvent event) {switch (event.getAction()) {

default: break; 

// ACTION_DOWN grows the view, while UP and CANCEL both restore a scale of 1, so dragging off the
// view never leaves it enlarged.
case MotionEvent.ACTION_DOWN: _view.animate().scaleX(_scale).scaleY(_scale).setDuration(_dur);
break; 

case MotionEvent.ACTION_UP: _view.animate().scaleX(1f).scaleY(1f).setDuration(_dur);
break; 

case MotionEvent.ACTION_CANCEL: _view.animate().scaleX(1f).scaleY(1f).setDuration(_dur);
break; 
} return false;
}});
} 
}
    /**
     * Shows a short toast with a dark rounded background and white text without shadow. The radius
     * is ceil(10 × density); for example, 27.5 at density 2.75 rounds up to 28 px.
     */
    public void _AppDesignerToast(String msg) {
{android.util.DisplayMetrics _dm = new android.util.DisplayMetrics();
getActivity().getWindowManager().getDefaultDisplay().getMetrics(_dm);
int radius = (int)Math.ceil(10 *_dm.density);
Toast t = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
// getView can return null for text toasts on newer platform versions; the toast then shows in the
// system style without this styling.
View v = t.getView();
if (v != null) {
GradientDrawable gd = new GradientDrawable() {
// getIns sets the radius and colour on the anonymous drawable and returns it, so the drawable is
// built in one expression.
public GradientDrawable getIns(int a, int b) { this.setCornerRadius(a); this.setColor(b); return this; }
}.getIns((int)radius,Color.parseColor("#181818"));
v.setBackground(gd);
TextView tv = (TextView) v.findViewById(android.R.id.message);
if (tv != null) {
tv.setTextColor(Color.parseColor("#ffffff"));
tv.setShadowLayer(0, 0, 0, android.graphics.Color.TRANSPARENT);
}}
t.show(); 
}
}
}
