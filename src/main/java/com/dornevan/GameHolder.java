/*
 * Reacts to GamelistActivity's switches, with one mode per switch. Most modes are on/off tweaks:
 * if Shizuku is available they run shell commands through ShizukuShellLoader for the new state,
 * otherwise they show a toast, and either way they save the state as an "enabled" boolean in a
 * private preferences file named per mode. Modes 1, 4 to 7 and 9 wait for LicenseManager's check
 * to finish. They then run the feature for licensed users, and for others either reset the switch
 * and show a premium dialog or offer a rewarded ad. Mode 8 uses ShizukuMaster and
 * RealBinderManager instead of shell commands.
 */
package com.dornevan;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.google.android.gms.internal.ads.AppHelpers;
import com.dornevan.shizuku.ShizukuMaster;

public final class GameHolder implements CompoundButton.OnCheckedChangeListener {

    /**
     * Supplies the context for toasts and preferences, and owns the switches, the vibrator and the
     * isAdShowing flag that the modes use.
     */
    public final GamelistActivity activity;

    /**
     * Switch handled per mode: 0 "ult", 1 _mo, 2 "ani", 3 "vsy", 4 _fixed, 5 _tlo, 6 _net, 7 _bat,
     * 8 "god", 9 _cpuBoost, 10 "zn", 11 "gpuR", and any other value "ram7".
     */
    public final int mode;

    public GameHolder(GamelistActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (mode) {
            // Turning on sets the game mode setting to 2 and also runs power set-mode 0; turning
            // off only resets the game mode setting to 0 and leaves the power mode as it is.
            case 0:
                if (isChecked) {
                    if (ShizukuShellLoader.isShizukuAvailable()) {
                        ShizukuShellLoader.exec("settings put system vivo_game_mode 2");
                        ShizukuShellLoader.exec("cmd power set-mode 0");
                    } else {
                        // Without Shizuku only a toast appears, and the switch itself stays in its
                        // new position.
                        AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], activity.getApplicationContext(), Toast.LENGTH_SHORT);
                    }
                    // The state is saved whether or not Shizuku ran the commands, so the stored
                    // flag follows the switch rather than the device setting.
                    AppHelpers.putBoolean(activity, "ult", Context.MODE_PRIVATE, "enabled", true);
                } else {
                    if (ShizukuShellLoader.isShizukuAvailable()) {
                        ShizukuShellLoader.exec("settings put system vivo_game_mode 0");
                    } else {
                        AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], activity.getApplicationContext(), Toast.LENGTH_SHORT);
                    }
                    AppHelpers.putBoolean(activity, "ult", Context.MODE_PRIVATE, "enabled", false);
                }
                return;
            case 1:
                // Turning on needs a finished license check. Licensed users get _mo at once.
                // Others must watch a rewarded ad whose reward runs ActionRunnable mode 2 and
                // whose cancel runs UiActionRunnable 8 with this button.
                if (isChecked) {
                    // Until the license check finishes, turning on does nothing and the switch is
                    // left checked.
                    if (LicenseManager.get(activity).isChecked()) {
                        if (LicenseManager.get(activity).isLicensed()) {
                            // Licensed users skip both the ad and the isAdShowing flag.
                            activity._mo();
                            return;
                        }

                        // The flag is set before showAd, so a repeat toggle while the ad is
                        // loading also returns here instead of requesting a second ad.
                        if (activity.isAdShowing) {
                            return;
                        }

                        activity.isAdShowing = true;

                        new AdMobRewardHelper(
                                activity,
                                "ca-app-pub-0000000000000000/0000000000",
                                new ActionRunnable(this, 2)
                        )
                                .onCancel(
                                        new UiActionRunnable(8, this, button)
                                )
                                .showAd();
                        return;
                    }
                    return;
                }
                // Turning off calls _mod once the check has finished, whatever the license result;
                // before then nothing happens.
                if (LicenseManager.get(activity).isChecked()) {
                    if (LicenseManager.get(activity).isLicensed()) {
                        activity._mod();
                        return;
                    } else {
                        activity._mod();
                        return;
                    }
                } else {
                    return;
                }
            // Turning on sets all three global animation scales to 0, and turning off sets them to
            // 1, so off always restores 1 rather than any earlier value.
            case 2:
                if (isChecked) {
                    if (ShizukuShellLoader.isShizukuAvailable()) {
                        ShizukuShellLoader.exec("settings put global window_animation_scale 0");
                        ShizukuShellLoader.exec("settings put global transition_animation_scale 0");
                        ShizukuShellLoader.exec("settings put global animator_duration_scale 0");
                    } else {
                        AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], activity.getApplicationContext(), Toast.LENGTH_SHORT);
                    }
                    AppHelpers.putBoolean(activity, "ani", Context.MODE_PRIVATE, "enabled", true);
                } else {
                    if (ShizukuShellLoader.isShizukuAvailable()) {
                        ShizukuShellLoader.exec("settings put global window_animation_scale 1");
                        ShizukuShellLoader.exec("settings put global transition_animation_scale 1");
                        ShizukuShellLoader.exec("settings put global animator_duration_scale 1");
                    } else {
                        AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], activity.getApplicationContext(), Toast.LENGTH_SHORT);
                    }
                    AppHelpers.putBoolean(activity, "ani", Context.MODE_PRIVATE, "enabled", false);
                }
                return;
            // Sets two system properties to 1 when turned on and to 0 when turned off.
            case 3:
                if (isChecked) {
                    if (ShizukuShellLoader.isShizukuAvailable()) {
                        ShizukuShellLoader.exec("setprop debug.sf.latch_unsignaled 1");
                        ShizukuShellLoader.exec("setprop video.accelerate.hw 1");
                    } else {
                        AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], activity.getApplicationContext(), Toast.LENGTH_SHORT);
                    }
                    AppHelpers.putBoolean(activity, "vsy", Context.MODE_PRIVATE, "enabled", true);
                } else {
                    if (ShizukuShellLoader.isShizukuAvailable()) {
                        ShizukuShellLoader.exec("setprop debug.sf.latch_unsignaled 0");
                        ShizukuShellLoader.exec("setprop video.accelerate.hw 0");
                    } else {
                        AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], activity.getApplicationContext(), Toast.LENGTH_SHORT);
                    }
                    AppHelpers.putBoolean(activity, "vsy", Context.MODE_PRIVATE, "enabled", false);
                }
                return;
            // Modes 4 to 7 ignore isChecked: once the check has finished, a licensed user's every
            // toggle, on or off, calls the feature method, while others see the premium dialog and
            // have their switch set to off.
            case 4:
                if (LicenseManager.get(activity).isChecked()) {
                    if (LicenseManager.get(activity).isLicensed()) {
                        activity._fixed();
                        break;
                    } else {
                        // Here the switch is reset before the dialog opens; modes 6 and 7 open the
                        // dialog first and then reset their switch.
                        activity.switch4.setChecked(false);
                        activity._showPremiumDialog();
                        break;
                    }
                }
                break;
            case 5:
                if (LicenseManager.get(activity).isChecked()) {
                    if (LicenseManager.get(activity).isLicensed()) {
                        activity._tlo();
                        break;
                    } else {
                        activity.switchgpuj.setChecked(false);
                        activity._showPremiumDialog();
                        break;
                    }
                }
                break;
            case 6:
                if (LicenseManager.get(activity).isChecked()) {
                    if (LicenseManager.get(activity).isLicensed()) {
                        activity._net();
                        break;
                    } else {
                        activity._showPremiumDialog();
                        activity.switch16.setChecked(false);
                        break;
                    }
                }
                break;
            case 7:
                if (LicenseManager.get(activity).isChecked()) {
                    if (LicenseManager.get(activity).isLicensed()) {
                        activity._bat();
                        break;
                    } else {
                        activity._showPremiumDialog();
                        activity.switch17.setChecked(false);
                        break;
                    }
                }
                break;
            // ShizukuMaster checks whether Shizuku is running and RealBinderManager switches
            // device idle; on failure the device vibrates for 49 ms, switch15 is flipped back and
            // a message is shown.
            case 8:
                if (isChecked) {
                    if (new ShizukuMaster(activity).ShizukuRunCheck()) {
                        new RealBinderManager(activity).enableDeviceIdle();
                    } else {
                        activity.vib.vibrate(49L);
                        activity.switch15.setChecked(false);
                        SketchwareUtil.showMessage(activity.getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
                    }
                    // The "god" flag and the analytics event record the requested state even when
                    // Shizuku was not running and the switch was set back.
                    AppHelpers.putBoolean(activity, "god", Context.MODE_PRIVATE, "enabled", true);
                    Analytics.log(activity, "doze_mode_toggle", "state", "enabled");
                } else {
                    if (new ShizukuMaster(activity).ShizukuRunCheck()) {
                        // Disabling mirrors enabling: on failure the switch is put back on,
                        // because device idle was left unchanged.
                        new RealBinderManager(activity).disableDeviceIdle();
                    } else {
                        activity.vib.vibrate(49L);
                        activity.switch15.setChecked(true);
                        SketchwareUtil.showMessage(activity.getApplicationContext(), SketchApplication.str(R.string.shizuku_is_not_running_3));
                    }
                    AppHelpers.putBoolean(activity, "god", Context.MODE_PRIVATE, "enabled", false);
                    Analytics.log(activity, "doze_mode_toggled", "state", "disabled");
                }
                break;
            case 9:
                // Same ad-gated flow as mode 1 for _cpuBoost, with reward ActionRunnable 3 and
                // cancel UiActionRunnable 9. Turning off calls _cpuBoostDisable once the check has
                // finished.
                if (isChecked) {
                    if (LicenseManager.get(activity).isChecked()) {
                        if (LicenseManager.get(activity).isLicensed()) {
                            activity._cpuBoost();
                            return;
                        }

                        // The isAdShowing guard is the same activity field that mode 1 uses, so an
                        // ad already opened from mode 1 also blocks this one.
                        if (activity.isAdShowing) {
                            return;
                        }
                        activity.isAdShowing = true;

                        new AdMobRewardHelper(
                                activity,
                                "ca-app-pub-0000000000000000/0000000000",
                                new ActionRunnable(this, 3)
                        )
                                .onCancel(
                                        new UiActionRunnable(9, this, button)
                                )
                                .showAd();
                        return;
                    }
                    return;
                }
                // As in mode 1, turning off runs the disable method whenever the check has
                // finished, whatever the license result.
                if (LicenseManager.get(activity).isChecked()) {
                    if (LicenseManager.get(activity).isLicensed()) {
                        activity._cpuBoostDisable();
                        return;
                    } else {
                        activity._cpuBoostDisable();
                        return;
                    }
                } else {
                    return;
                }
            case 10:
                if (isChecked) {
                    // Enabling keeps both notification sounds in the "zn" preferences, writes null
                    // to both settings and turns heads-up alerts off. Disabling puts the kept
                    // sounds back and turns them on.
                    if (ShizukuShellLoader.isShizukuAvailable()) {
                        // Both current values are read and trimmed before they are overwritten, so
                        // no surrounding whitespace from the command output is saved.
                        activity.getSharedPreferences("zn", Context.MODE_PRIVATE).edit()
                                .putString("notification_sound", ShizukuShellLoader.exec("settings get system notification_sound").trim())
                                .putString("notification_sound_2", ShizukuShellLoader.exec("settings get system notification_sound_2").trim()).apply();
                        ShizukuShellLoader.exec("settings put system notification_sound null");
                        ShizukuShellLoader.exec("settings put system notification_sound_2 null");
                        ShizukuShellLoader.exec("settings put global heads_up_notifications_enabled 0");
                    } else {
                        AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], activity.getApplicationContext(), Toast.LENGTH_SHORT);
                    }
                    AppHelpers.putBoolean(activity, "zn", Context.MODE_PRIVATE, "enabled", true);
                } else {
                    // Restoring reads the values saved by the last enable from the same "zn" file
                    // that also holds the enabled flag.
                    if (ShizukuShellLoader.isShizukuAvailable()) {
                        android.content.SharedPreferences zn = activity.getSharedPreferences("zn", Context.MODE_PRIVATE);
                        // Each saved value is wrapped in single quotes, and any inner quote is
                        // written as '\'' so the shell reads the whole value as one literal
                        // argument; for example, a saved a'b becomes 'a'\''b'.
                        ShizukuShellLoader.exec("settings put system notification_sound '" + zn.getString("notification_sound", "").replace("'", "'\\''") + "'");
                        ShizukuShellLoader.exec("settings put system notification_sound_2 '" + zn.getString("notification_sound_2", "").replace("'", "'\\''") + "'");
                        ShizukuShellLoader.exec("settings put global heads_up_notifications_enabled 1");
                    } else {
                        AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], activity.getApplicationContext(), Toast.LENGTH_SHORT);
                    }
                    AppHelpers.putBoolean(activity, "zn", Context.MODE_PRIVATE, "enabled", false);
                }
                return;
            // Sets the global force_hw_ui setting to 1 when turned on and to 0 when turned off.
            case 11:
                if (isChecked) {
                    if (ShizukuShellLoader.isShizukuAvailable()) {
                        ShizukuShellLoader.exec("settings put global force_hw_ui 1");
                    } else {
                        AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], activity.getApplicationContext(), Toast.LENGTH_SHORT);
                    }
                    AppHelpers.putBoolean(activity, "gpuR", Context.MODE_PRIVATE, "enabled", true);
                } else {
                    if (ShizukuShellLoader.isShizukuAvailable()) {
                        ShizukuShellLoader.exec("settings put global force_hw_ui 0");
                    } else {
                        AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], activity.getApplicationContext(), Toast.LENGTH_SHORT);
                    }
                    AppHelpers.putBoolean(activity, "gpuR", Context.MODE_PRIVATE, "enabled", false);
                }
                return;
            default:
                if (isChecked) {
                    if (ShizukuShellLoader.isShizukuAvailable()) {
                        // Three commands go in one exec, separated by newlines, each with its
                        // output and errors sent to /dev/null; turning off runs only idle
                        // maintenance.
                        ShizukuShellLoader.exec("am force-gc >/dev/null 2>&1\nam trim-memory RUNNING_CRITICAL >/dev/null 2>&1\ncmd activity kill-all >/dev/null 2>&1\n");
                    } else {
                        AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], activity.getApplicationContext(), Toast.LENGTH_SHORT);
                    }
                    AppHelpers.putBoolean(activity, "ram7", Context.MODE_PRIVATE, "enabled", true);
                } else {
                    if (ShizukuShellLoader.isShizukuAvailable()) {
                        ShizukuShellLoader.exec("cmd activity idle-maintenance >/dev/null 2>&1");
                    } else {
                        AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], activity.getApplicationContext(), Toast.LENGTH_SHORT);
                    }
                    AppHelpers.putBoolean(activity, "ram7", Context.MODE_PRIVATE, "enabled", false);
                }
                return;
        }
    }

}
