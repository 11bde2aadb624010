package com.dornevan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

import rikka.shizuku.ShizukuRemoteProcess;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * ════════════════════════════════════════════════════════════════════════
 *  TurboWebInterface — native JS bridge for a WebView.
 *
 *  Available methods:
 *    exec(cmd)                          → synchronous shell execution (string)
 *    exec(cmd, envJson, callback)       → async shell with cwd + env support
 *    exec(cmd, callback)                → async shell convenience (no env)
 *    toast(msg)                         → Android Toast notification
 *    fullScreen(bool)                   → enter/exit full-screen mode
 *    setStatusBarColor(color, light)    → status bar colour + appearance
 *    setSystemBarsColor(color, light)   → status + navigation bar colour
 *    getImageBase64(filename)           → base64 image from module root or webroot/
 *    moduleInfo()                       → returns module.prop as JSON string
 * ════════════════════════════════════════════════════════════════════════
 */
public class TurboWebInterface {

    private static final String TAG = "TurboWebInterface";

    private final Context  mContext;
    private final WebView  mWebView;
    private final File     mModuleDir;

    private final Handler  mMain = new Handler(Looper.getMainLooper());

    public TurboWebInterface(Context context, WebView webView, File moduleDir) {
        mContext   = context;
        mWebView   = webView;
        mModuleDir = moduleDir;
    }

    // =========================================================================
    //  JavaScript Interface Methods
    // =========================================================================

    /**
     * exec(command) — synchronous shell execution.
     * Returns stdout, followed by a newline and stderr when stderr is not empty.
     */
    
    @JavascriptInterface
    public String exec(String cmd) {
        // ── TurboShellGuard: reject commands caught by the safety filter ─────
        TurboShellGuard.GuardResult guard = TurboShellGuard.check(cmd);
        if (guard.blocked) {
Log.w(TAG, "exec() BLOCKED: " + guard.reason + " | cmd=" + cmd);
            return "ERROR: Command blocked by DorneVan safety filter — " + guard.reason;
        }
        try {
            ShizukuRemoteProcessResult r = runShell(buildEnvPrefix() + cmd);
            return r.err.isEmpty() ? r.out : r.out + "\n" + r.err;
        } catch (Exception e) {
            return e.toString();
        }
    }

    /**
     * exec(command, callback) — async, without env / cwd options.
     *
     * @param cmd      Shell command
     * @param callback JS function expression, called as callback(exitCode, out, err)
     */
    @JavascriptInterface
    public void exec(String cmd, String callback) {
        exec(cmd, null, callback);
    }
    
    /**
     * exec(command, envJson, callback) — async, results sent back via evaluateJavascript.
     *
     * @param cmd      Shell command
     * @param envJson  Optional JSON string: {"cwd":"/path","env":{"VAR":"val"}}
     * @param callback JS function expression, called as callback(exitCode, out, err)
     */
    @JavascriptInterface
    public void exec(String cmd, String envJson, String callback) {
        TurboShellGuard.GuardResult guard = TurboShellGuard.check(cmd);
        if (guard.blocked) {
            Log.w(TAG, "exec() BLOCKED: " + guard.reason + " | cmd=" + cmd);
            String safeMsg = "ERROR: Command blocked by DorneVan safety filter — " + guard.reason;
            String js = "(function(){try{(" + callback + ")(-1," + JSONObject.quote("") + "," + JSONObject.quote(safeMsg) + ");}catch(ex){}})();";
            mMain.post(new JsDispatchTask(this, js, 1));
            return;
        }
        new Thread(() -> runCommandCallback(envJson, cmd, callback)).start();
    }

    /**
     * toast(message) — Shows Android Toast notification.
     */
    @JavascriptInterface
    public void toast(String msg) {
        mMain.post(new JsDispatchTask(this, msg, 0));
    }

    /**
     * fullScreen(enable) — Enter or exit full-screen mode.
     * @param enable true = hide the system bars, false = show them again
     */
    @JavascriptInterface
    public void fullScreen(boolean enable) {
        mMain.post(() -> applyFullScreen(enable));
    }

    /**
     * setStatusBarColor(color, light)
     * @param color  Colour string accepted by Color.parseColor, e.g. "#00C8FF"
     * @param light  true for a light status bar appearance
     */
    @JavascriptInterface
    public void setStatusBarColor(String color, boolean light) {
        mMain.post(new ColorDispatchTask(this, color, light, 1));
    }

    /**
     * setSystemBarsColor(color, light)
     * Sets both status bar and navigation bar to the same colour.
     * @param color "#RRGGBB" or a colour name such as "red"
     * @param light true for a light status and navigation bar appearance
     */
    @JavascriptInterface
    public void setSystemBarsColor(String color, boolean light) {
        mMain.post(new ColorDispatchTask(this, color, light, 0));
    }

    /**
     * getImageBase64(filename)
     * Reads an image from the module directory or its webroot/ directory and
     * returns it as a "data:image/...;base64,..." data-URI string.
     * Only single-file access (names containing '/' or '..' are rejected).
     */
    @JavascriptInterface
    public String getImageBase64(String filename) {
        // Guard against path traversal
        if (filename.contains("/") || filename.contains("..")) return "";

        // Search order: module root first, then webroot/ subdir
        File[] candidates = {
            new File(mModuleDir, filename),
            new File(mModuleDir, "webroot/" + filename)
        };

        for (File f : candidates) {
            if (f.exists()) {
                try (FileInputStream fis = new FileInputStream(f)) {
                    byte[] bytes = fis.readAllBytes();
                    String b64  = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
                    return "data:" + guessMime(filename) + ";base64," + b64;
                } catch (Exception ignored) {}
            }
        }
        return "";
    }

    /**
     * moduleInfo()
     * Returns the module.prop content as a JSON-serialized string.
     */
    @JavascriptInterface
    public String moduleInfo() {
        try {
            File modulePropFile = new File(mModuleDir, "module.prop");
            JSONObject json = new JSONObject();
            json.put("id", mModuleDir.getName());
            json.put("moduleDir", mModuleDir.getAbsolutePath());

            if (!modulePropFile.exists()) return json.toString();

            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(modulePropFile)))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    int eq = line.indexOf('=');
                    if (eq > 0) {
                        String k = line.substring(0, eq).trim();
                        String v = line.substring(eq + 1).trim();
                        json.put(k, v);
                    }
                }
            }
            return json.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    // =========================================================================
    //  Private Helpers
    // =========================================================================

    private String buildEnvPrefix() {
        return buildEnvPrefix(null);
    }
    
    /**
     * Builds the shell env prefix including:
     * - Module bin path in $PATH
     * - Any custom env / cwd from envJson
     */
    private String buildEnvPrefix(String envJson) {
        StringBuilder prefix = new StringBuilder();

        // Always prepend module bin first
        String moduleDir = TurboPathConstants.PLUGINS_DIR + "/" + mModuleDir.getName();
        String binPath = moduleDir + "/system/bin";
        prefix.append("export PATH=").append(binPath).append(":$PATH;");
        prefix.append("export DORNEVAN_MODULE_DIR=").append(moduleDir).append(";");

        if (envJson != null && !envJson.isEmpty()) {
            try {
                JSONObject env = new JSONObject(envJson);

                // cwd
                String cwd = env.optString("cwd", "");
                if (!cwd.isEmpty()) {
                    prefix.insert(0, "cd " + shellQuote(cwd) + ";");
                }

                // custom env vars
                JSONObject vars = env.optJSONObject("env");
                if (vars != null) {
                    Iterator<String> keys = vars.keys();
                    while (keys.hasNext()) {
                        String k = keys.next();
                        if (!k.matches("[A-Za-z_][A-Za-z0-9_]*")) continue;
                        String v = vars.getString(k);
                        prefix.append("export ").append(k).append("=").append(shellQuote(v)).append(";");
                    }
                }
            } catch (Exception ignored) {}
        }

        return prefix.toString();
    }

    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    private void applyFullScreen(boolean enable) {
        if (!(mContext instanceof Activity)) return;
        Activity     activity = (Activity) mContext;
        Window       window   = activity.getWindow();
        View         dv       = activity.getWindow().getDecorView();
        WindowInsetsControllerCompat ctrl = new WindowInsetsControllerCompat(window, dv);

        // systemBars(): status, navigation and caption bars and system overlays
        if (enable) {
            ctrl.hide(WindowInsetsCompat.Type.systemBars());
            ctrl.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        } else {
            ctrl.show(WindowInsetsCompat.Type.systemBars());
        }
    }

    void applyStatusBarColor(String color, boolean lightIcons) {
        try {
            if (!(mContext instanceof Activity)) return;
            Activity activity = (Activity) mContext;
            int parsed = Color.parseColor(color);
            activity.getWindow().setStatusBarColor(parsed);
            Window       window2 = activity.getWindow();
            android.view.View dv2 = activity.getWindow().getDecorView();
            WindowInsetsControllerCompat ctrl2 = new WindowInsetsControllerCompat(window2, dv2);
            ctrl2.setAppearanceLightStatusBars(lightIcons);
        } catch (Exception ignored) {}
    }

    void applySystemBarsColor(String color, boolean lightMode) {
        try {
            if (!(mContext instanceof Activity)) return;
            Activity activity = (Activity) mContext;
            int parsed = Color.parseColor(color);
            activity.getWindow().setStatusBarColor(parsed);
            activity.getWindow().setNavigationBarColor(parsed);
            Window       window3 = activity.getWindow();
            android.view.View dv3 = activity.getWindow().getDecorView();
            WindowInsetsControllerCompat ctrl3 = new WindowInsetsControllerCompat(window3, dv3);
            ctrl3.setAppearanceLightStatusBars(lightMode);
            ctrl3.setAppearanceLightNavigationBars(lightMode);
        } catch (Exception ignored) {}
    }

    void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    private ShizukuRemoteProcessResult runShell(String cmd) throws Exception {
        ShizukuRemoteProcess p =
                ShizukuShell.newProcessViaReflection(new String[]{"sh", "-c", cmd});
        StringBuilder out = new StringBuilder();
        StringBuilder err = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line; while ((line = r.readLine()) != null) out.append(line).append("\n");
        }
        try (BufferedReader er = new BufferedReader(new InputStreamReader(p.getErrorStream()))) {
            String line; while ((line = er.readLine()) != null) err.append(line).append("\n");
        }
        return new ShizukuRemoteProcessResult(p.waitFor(), out.toString().trim(), err.toString().trim());
    }

    private static String guessMime(String filename) {
        String lower = filename.lastIndexOf('.') == -1
                ? "" : filename.substring(filename.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return switch (lower) {
            case "png"  -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "gif"  -> "image/gif";
            case "svg"  -> "image/svg+xml";
            case "webp" -> "image/webp";
            default     -> "application/octet-stream";
        };
    }

    void evaluateScript(String js) {
        mWebView.evaluateJavascript(js, null);
    }

    void runCommandCallback(String envJson, String cmd, String callback) {
        try {
            ShizukuRemoteProcessResult result = runShell(buildEnvPrefix(envJson) + cmd);
            // callback syntax: callbackName(exitCode, "out", "err")
            String js = "(function(){try{(" + callback + ")("
                + result.code + ","
                + JSONObject.quote(result.out) + ","
                + JSONObject.quote(result.err) + ");}catch(e){console.error(e);}})();";
            mMain.post(new JsDispatchTask(this, js, 2));
        } catch (Exception e) {
            String js = "(function(){try{(" + callback + ")(-1,"
                + JSONObject.quote("") + ","
                + JSONObject.quote(e.toString()) + ");}catch(ex){}})();";
            mMain.post(new JsDispatchTask(this, js, 3));
        }
    }

    public static class ShizukuRemoteProcessResult {
        final int code; final String out; final String err;
        public ShizukuRemoteProcessResult(int code, String out, String err) {
            this.code=code; this.out=out; this.err=err;
        }
    }
}
