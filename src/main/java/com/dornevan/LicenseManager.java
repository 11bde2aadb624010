package com.dornevan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

/**
 * The pro licence: a key that the realtime database lists under proKeys, kept in prefs once
 * verified. Each check asks the database again; until the first check has finished, isChecked()
 * is false and the jobs queued with runWhenChecked wait.
 */
public final class LicenseManager {
    private static final String PREFS = "license";
    private static final String KEY = "key";
    private static LicenseManager instance;

    /** Jobs waiting for the first check; a posted flush runs them on the main thread. */
    public final ArrayList<Runnable> pendingTasks = new ArrayList<>();
    private final Context context;
    private boolean checked;
    private boolean licensed;
    private boolean checking;

    private LicenseManager(Context context) {
        this.context = context;
    }

    public static synchronized LicenseManager get(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new LicenseManager(app);
        return instance;
    }

    /** Runs the task on the main thread. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Checks the stored key again at proKeys/<key>; with no key stored, the check ends unlicensed. */
    public void verify() {
        if (checking) return;
        String key = prefs().getString(KEY, null);
        if (key == null) {
            onKeyChecked(null, false, null);
            return;
        }
        checking = true;
        FirebaseDatabase.getInstance().getReference("proKeys").child(key).addListenerForSingleValueEvent(new LicenseManager$2(this, key, null, null));
    }

    /** Runs the callback once a check has finished, starting one if none has. */
    public void checkLicense(Runnable callback) {
        if (!checked) verify();
        runWhenChecked(callback);
    }

    public void runWhenChecked(Runnable task) {
        synchronized (pendingTasks) {
            if (!checked) {
                pendingTasks.add(task);
                return;
            }
        }
        task.run();
    }

    /** Ends a check: a valid key is stored and licenses the app; then the queued jobs run. */
    void onKeyChecked(String key, boolean valid, Runnable then) {
        if (valid) prefs().edit().putString(KEY, key).apply();
        synchronized (pendingTasks) {
            licensed = valid;
            checked = true;
            checking = false;
        }
        post(new DispatchRunnable(this, 7));
        if (then != null) then.run();
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isLicensed() {
        return licensed;
    }

    /** A key is stored (verified once); a second one is not taken until this is revoked. */
    public boolean isActivated() {
        return prefs().getString(KEY, null) != null;
    }

    /** Drops the stored key; the app is unlicensed from now on. */
    public void revoke() {
        prefs().edit().remove(KEY).apply();
        licensed = false;
    }
}
