/*
 * Shows a plugin's HTML interface in a full-screen WebView. onCreate reads the plugin_id extra and
 * resolves the plugin folder and its webroot, finishing early if either is missing, then registers
 * the file chooser and save launchers before setupWebView builds the WebView and loads the start
 * page from the virtual host. The WebView client reaches handleWebrootRequest through the static
 * requestWebrootResponse, which serves files only from inside the webroot. Downloads are decoded
 * into pending bytes in saveDataUrl, the user picks a target through ACTION_CREATE_DOCUMENT, and
 * processSaveResult writes the bytes and clears them. File picks end by passing the chosen URIs,
 * or null, to the single stored mFilePathCallback.
 */
package com.dornevan;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.material.color.MaterialColors;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import systembars.SystemBarsHelper;

/**
 * TurboWebUIActivity
 * Shows a plugin's web UI. All content is served from the plugin's webroot folder
 * through the virtual host: turbo://plugin.local/path
 */
public class TurboWebUIActivity extends AppCompatActivity {

    private static final String TAG = "TurboWebUI";
    /**
     * Joined with TURBO_HOST by setupWebView to form the start URL.
     */
    private static final String TURBO_SCHEME = "turbo";
    private static final String TURBO_HOST = "plugin.local";

    private WebView mWebView;
    private String mPluginId;
    private File mPluginDir;
    private File mWebRoot;          // resolved webroot folder for this plugin
    /**
     * The WebView's pending file chooser callback; it must receive exactly one value and is then
     * cleared so a later chooser can start.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private ActivityResultLauncher<Intent> mFileChooserLauncher;
    private ActivityResultLauncher<Intent> mSaveFileLauncher;
    /**
     * Holds the decoded bytes between saveDataUrl and processSaveResult; only one download can be
     * pending, and a second one replaces the first.
     */
    private byte[] mPendingDownloadData;
    private String mPendingDownloadName;

    /**
     * Keyed by lower-case extension without the dot; guessMime lowercases before lookup, so "PNG"
     * and "png" both match.
     */
    private static final Map<String, String> MIME_MAP = new HashMap<>();

    static {
        MIME_MAP.put("html", "text/html");
        MIME_MAP.put("htm",  "text/html");
        MIME_MAP.put("css",  "text/css");
        MIME_MAP.put("js",   "application/javascript");
        MIME_MAP.put("mjs",  "application/javascript");
        MIME_MAP.put("json", "application/json");
        MIME_MAP.put("png",  "image/png");
        MIME_MAP.put("jpg",  "image/jpeg");
        MIME_MAP.put("jpeg", "image/jpeg");
        MIME_MAP.put("webp", "image/webp");
        MIME_MAP.put("gif",  "image/gif");
        MIME_MAP.put("svg",  "image/svg+xml");
        // Served as plain SVG because handleWebrootRequest unzips .svgz files before returning
        // them.
        MIME_MAP.put("svgz", "image/svg+xml");
        MIME_MAP.put("ico",  "image/x-icon");
        MIME_MAP.put("woff", "font/woff");
        MIME_MAP.put("woff2","font/woff2");
        MIME_MAP.put("ttf",  "font/ttf");
        MIME_MAP.put("mp4",  "video/mp4");
        MIME_MAP.put("webm", "video/webm");
        MIME_MAP.put("mp3",  "audio/mpeg");
        MIME_MAP.put("wasm", "application/wasm");
        MIME_MAP.put("pdf",  "application/pdf");
        MIME_MAP.put("zip",  "application/zip");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SystemBarsHelper.applyEdgeToEdge(getWindow(), true);

        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        getWindow().setNavigationBarColor(android.graphics.Color.TRANSPARENT);
        // setNavigationBarContrastEnforced exists only from API 29, so older devices skip it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().setNavigationBarContrastEnforced(false);
        }

        super.onCreate(savedInstanceState);

        ThemeUtils.applyIfEnabled(this);
        mPluginId = getIntent().getStringExtra("plugin_id");
        // A missing or empty id shows a toast and finishes, and the return keeps the rest of setup
        // from running with a null id.
        if (mPluginId == null || mPluginId.isEmpty()) {
            Toast.makeText(this, SketchApplication.str(R.string.turbowebui_plugin_id_not_provided), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mPluginDir = TurboPathConstants.pluginDir(mPluginId);
        mWebRoot = findWebRoot(mPluginDir);

        // Null means no known folder existed and the recursive search found no directory with
        // index.html or action.html.
        if (mWebRoot == null) {
            Toast.makeText(this, SketchApplication.str(R.string.no_webroot_addon_ui_found_for, mPluginId), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        String taskTitle = "DorneVan | " + mPluginId;
        // TaskDescription.Builder exists only from API 33, so older versions use the constructor
        // that takes the label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            setTaskDescription(new ActivityManager.TaskDescription.Builder().setLabel(taskTitle).build());
        } else {
            setTaskDescription(new ActivityManager.TaskDescription(taskTitle));
        }

        // Same logic as processFileChooserResult: a single pick arrives as the data string, a
        // multiple pick as ClipData, and a cancel or empty result passes null, which tells the
        // WebView the chooser was cancelled.
        mFileChooserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Uri[] results = null;
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(data.getDataString())};
                    } else if (data.getClipData() != null) {
                        int count = data.getClipData().getItemCount();
                        results = new Uri[count];
                        for (int i = 0; i < count; i++) {
                            results[i] = data.getClipData().getItemAt(i).getUri();
                        }
                    }
                }
            }
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(results);
            }
            // Cleared even when it was already null, so a stale callback is never completed twice.
            mFilePathCallback = null;
        });

        // Both launchers are registered in onCreate because the Activity Result API only accepts
        // registration before the activity is started.
        mSaveFileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::processSaveResult);

        setupWebView();
    }

    @Override
    public void onDestroy() {
        // mWebView is still null when onCreate finished early for a missing id or webroot.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Makes the bars transparent again each time this screen returns to the foreground.
        super.onStart();
        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        getWindow().setNavigationBarColor(android.graphics.Color.TRANSPARENT);
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        controller.setAppearanceLightStatusBars(false);
        controller.setAppearanceLightNavigationBars(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        // When the screen leaves the foreground, the navigation bar takes the theme's surface
        // colour (card_bg if the attribute is missing) with dark icons; onStart makes it
        // transparent again.
        getWindow().setNavigationBarColor(MaterialColors.getColor(this, R.attr.colorSurfaceContainerLow, getResources().getColor(R.color.card_bg, getTheme())));
        SystemBarsHelper.applyEdgeToEdge(getWindow(), true);
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        controller.setAppearanceLightStatusBars(false);
        controller.setAppearanceLightNavigationBars(true);
    }

    // ── Static accessors used by the WebView clients ──────────────────────────
    public static ActivityResultLauncher<Intent> getFileChooserLauncher(TurboWebUIActivity a) { return a.mFileChooserLauncher; }
    /**
     * Raw ValueCallback types let WebView clients read and replace the pending callback without
     * generics.
     */
    public static ValueCallback getFilePathCallback(TurboWebUIActivity a) { return a.mFilePathCallback; }
    public static void setFilePathCallback(TurboWebUIActivity a, ValueCallback v) { a.mFilePathCallback = v; }
    public static void fileChooserResult(TurboWebUIActivity a, ActivityResult r) { a.processFileChooserResult(r); }
    public static void saveFileResult(TurboWebUIActivity a, ActivityResult r) { a.processSaveResult(r); }
    public static void saveDataUrlOf(TurboWebUIActivity a, String url, String mime) { a.saveDataUrl(url, mime); }
    public static WindowInsetsCompat applyInsetsPaddingOf(View view, WindowInsetsCompat insets) { return applyInsetsPadding(view, insets); }

    // ── Find webroot folder ───────────────────────────────────────────────────
    /**
     * Looks for the folder that holds the plugin's web UI.
     * Search order:
     *   1. webroot/, addon-ui/, Mod-UI/, mod-ui/, ui/, www/  — direct subfolder checks
     *   2. Recursive search for any dir that directly contains index.html or action.html
     */
    private File findWebRoot(File pluginDir) {
        // Phase 1: known folder names — check common structures
        String[] knownFolders = {"webroot", "addon-ui", "Mod-UI", "mod-ui", "ui", "www"};

        // The array order sets the priority, so if both webroot and www exist, webroot wins, and
        // the first existing folder is used even if it holds no HTML.
        for (String folder : knownFolders) {
            File sub = new File(pluginDir, folder);
            if (sub.exists() && sub.isDirectory()) {
                // Found known folder — use it as webroot (flat or nested, doesn't matter)
                return sub;
            }
        }

        // Phase 2: recursive search for any directory with index.html or action.html
        File found = findHtmlDir(pluginDir);
        return found;  // may be null
    }

    /**
     * Recursively search for a directory that directly contains index.html or action.html.
     * Returns that directory as webroot.
     */
    private File findHtmlDir(File dir) {
        // Depth-first, with the plugin folder itself checked first; listFiles gives no guaranteed
        // order, so which of two sibling matches wins is not defined.
        if (dir == null || !dir.isDirectory()) {
            return null;
        }

        // Does this dir directly contain an html entry file?
        if (new File(dir, "index.html").exists() || new File(dir, "action.html").exists()) {
            return dir;
        }

        // No html here — search subdirectories
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error or when the path is not a directory, and that
        // subtree is then skipped.
        if (files == null) {
            return null;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                File result = findHtmlDir(f);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    // ── WebView setup ─────────────────────────────────────────────────────────
    private void setupWebView() {
        mWebView = new WebView(this);
        mWebView.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        // Edge-to-edge full screen
        Window window = getWindow();
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(false);
        controller.setAppearanceLightNavigationBars(false);
        // Insets are applied as native padding on the WebView, which is why the served insets CSS
        // reports zero.
        ViewCompat.setOnApplyWindowInsetsListener(mWebView, TurboWebUIActivity::applyInsetsPadding);

        setContentView(mWebView);

        WebSettings settings = mWebView.getSettings();
        // Script and DOM storage are on, while file and content access are off, so pages load
        // files only through the virtual host.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // The same interface class is exposed under two names, as two separate instances, so pages
        // written against either name can call it.
        mWebView.addJavascriptInterface(
                new TurboWebInterface(this, mWebView, mPluginDir),
                "TurboAndroid"
        );

        mWebView.addJavascriptInterface(
                new TurboWebInterface(this, mWebView, mPluginDir),
                "ksu"
        );

        mWebView.setWebViewClient(new TurboWebViewClient(this));
        mWebView.setWebChromeClient(new WebViewChromeClient(this));

        // Blob URLs are read inside the page, data URLs are decoded directly, and every other
        // scheme is refused with a toast.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (url.startsWith("blob:")) {
                // Read the blob in the page and hand it back as a data URL through the console
                String safeDispo = contentDisposition != null ? contentDisposition.replace("'", "\\'") : "";
                String safeMime = mimetype != null ? mimetype.replace("'", "\\'") : "";
                // A blob URL only works within the page that created it, so a script fetches it
                // there and logs a JSON object with dataUrl, contentDisposition and mimeType.
                String js =
                        "javascript:(function(){" +
                                "fetch('" + url + "').then(r=>r.blob()).then(b=>{" +
                                "const rd=new FileReader();" +
                                "rd.onloadend=function(){" +
                                "console.log('turboBlobData:'+JSON.stringify({dataUrl:rd.result," +
                                "contentDisposition:'" + safeDispo + "'," +
                                "mimeType:'" + safeMime + "'}));};" +
                                "rd.readAsDataURL(b);});})();";
                mWebView.evaluateJavascript(js, null);
            } else if (url.startsWith("data:")) {
                saveDataUrl(url, mimetype);
            } else {
                Toast.makeText(this, SketchApplication.str(R.string.cannot_download_from_this_url), Toast.LENGTH_SHORT).show();
            }
        });

        // Determine start page
        String startPage;

        // index.html is preferred over action.html; if neither exists, index.html is requested
        // anyway and handleWebrootRequest answers with an empty response.
        File indexFile = new File(mWebRoot, "index.html");
        if (indexFile.exists()) {
            startPage = "index.html";
        } else {
            File actionFile = new File(mWebRoot, "action.html");
            if (actionFile.exists()) {
                startPage = "action.html";
            } else {
                // Last resort
                startPage = "index.html";
            }
        }

        // Passing true also clears disk cache files, so changed plugin files are loaded fresh
        // instead of from a cached copy.
        mWebView.clearCache(true);

        mWebView.loadUrl(TURBO_SCHEME + "://" + TURBO_HOST + "/" + startPage);
    }

    // ── Virtual host request handler ──────────────────────────────────────────
    private WebResourceResponse handleWebrootRequest(String path) {
        // A null path is treated as the root page, and a directory path gets index.html, for
        // example "/docs/" becomes "/docs/index.html".
        if (path == null) path = "/index.html";
        if (path.endsWith("/")) path = path + "index.html";

        // Inject safe-area CSS
        if ("/internal/insets.css".equals(path)) {
            // All four variables are 0px because the WebView is already padded natively, so pages
            // using them add no second inset.
            String css = ":root{--turbo-inset-top:0px;--turbo-inset-bottom:0px;"
                    + "--turbo-inset-left:0px;--turbo-inset-right:0px;}";
            return new WebResourceResponse("text/css", "utf-8",
                    new ByteArrayInputStream(css.getBytes()));
        }

        try {
            // Canonical paths resolve ".." and symlinks; with root /p/webroot, "/../x" becomes
            // /p/x and fails the prefix test, and the separator added to the prefix also rejects a
            // sibling such as /p/webroot2.
            File candidate = new File(mWebRoot, path).getCanonicalFile();
            String rootCanonical = mWebRoot.getCanonicalPath();
            if (!candidate.getAbsolutePath().startsWith(rootCanonical + File.separator)) {
                Log.e(TAG, "Path traversal attempt: " + path);
                // Every failure returns a response with no MIME type, encoding or data stream, so
                // the page gets no content for that URL.
                return new WebResourceResponse(null, null, null);
            }

            if (!candidate.exists() || !candidate.isFile()) {
                Log.w(TAG, "File not found: " + candidate.getAbsolutePath());
                return new WebResourceResponse(null, null, null);
            }

            // The MIME type comes from the requested path's extension, not from the resolved file.
            String mime = guessMime(path);
            InputStream stream = new FileInputStream(candidate);

            // Lowercased before the test, so "ICON.SVGZ" is unzipped as well.
            if (path.toLowerCase(Locale.ROOT).endsWith(".svgz")) {
                stream = new GZIPInputStream(stream);
            }

            Log.d(TAG, "Serving: " + path + " [" + mime + "]");
            return new WebResourceResponse(mime, null, stream);

        } catch (IOException e) {
            Log.e(TAG, "Error serving: " + path, e);
            return new WebResourceResponse(null, null, null);
        }
    }

    public static WebResourceResponse requestWebrootResponse(TurboWebUIActivity a, String p) {
        return a.handleWebrootRequest(p);
    }

    private static String guessMime(String path) {
        // For example "/app.MJS" gives "mjs" and application/javascript, "/LICENSE" has no dot and
        // gives text/plain, and an extension unknown here and to MimeTypeMap gives
        // application/octet-stream.
        int dot = path.lastIndexOf('.');
        if (dot == -1) {
            return "text/plain";
        }
        String ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        String m = MIME_MAP.get(ext);
        if (m != null) {
            return m;
        }
        // Fallback to Android's own MIME map
        String fallback = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return fallback != null ? fallback : "application/octet-stream";
    }

    /**
     * Reached from fileChooserResult; it keeps the one-value-then-clear rule for
     * mFilePathCallback.
     */
    private void processFileChooserResult(ActivityResult result) {
        Uri[] results = null;
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(data.getDataString())};
                } else if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    results = new Uri[count];
                    for (int i = 0; i < count; i++) {
                        results[i] = data.getClipData().getItemAt(i).getUri();
                    }
                }
            }
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(results);
        }
        mFilePathCallback = null;
    }

    /**
     * The save launcher's result. Pending bytes and name are dropped whatever the outcome.
     */
    private void processSaveResult(ActivityResult result) {
        // Writes only when the user confirmed, a target URI came back and bytes are still pending.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null && data.getData() != null && mPendingDownloadData != null) {
                // try-with-resources closes the stream even when the write fails, and
                // openOutputStream can return null, which is checked.
                try (OutputStream os = getContentResolver().openOutputStream(data.getData())) {
                    if (os != null) {
                        os.write(mPendingDownloadData);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Save file failed", e);
                    Toast.makeText(this, SketchApplication.str(R.string.error_preparing_download, e.getMessage()), Toast.LENGTH_LONG).show();
                }
            }
        }
        mPendingDownloadData = null;
        mPendingDownloadName = null;
    }

    // Pads the WebView by the system bar and display cutout insets and consumes them
    private static WindowInsetsCompat applyInsetsPadding(View view, WindowInsetsCompat insets) {
        // All four sides become padding, and returning CONSUMED
        // stops child views from applying the insets again.
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * For "data:,a%20b" the header is empty, so the MIME type falls back to the download's type or
     * application/octet-stream and the payload is percent-decoded to "a b"; for
     * "data:text/plain;base64,..." the MIME type is text/plain and the payload is base64-decoded.
     */
    private void saveDataUrl(String dataUrl, String fallbackMime) {
        if (dataUrl.startsWith("data:")) {
            int commaIndex = dataUrl.indexOf(',');
            if (commaIndex != -1) {
                // Index 5 skips the "data:" prefix, so the header is everything up to the first
                // comma.
                String header = dataUrl.substring(5, commaIndex);
                String base64Data = dataUrl.substring(commaIndex + 1);

                String mimeType = header.contains(";")
                        ? header.substring(0, header.indexOf(';'))
                        : header;
                // An empty MIME type comes from URLs such as "data:,..." or "data:;base64,...".
                if (mimeType.isEmpty()) {
                    mimeType = fallbackMime != null ? fallbackMime : "application/octet-stream";
                }

                // With no known extension for the MIME type, the suggested name has no extension.
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                String timestamp = new SimpleDateFormat("yyyy-MM-dd_HHmmss", Locale.getDefault()).format(new Date());
                String fileName = mPluginId + "_" + timestamp + (ext != null ? "." + ext : "");

                try {
                    // The payload is base64-decoded when the header ends with ;base64, otherwise
                    // percent-decoded as text.
                    // Decoding comes before the launch, so a bad payload shows a toast and never
                    // opens the picker.
                    mPendingDownloadData = header.toLowerCase(Locale.ROOT).endsWith(";base64")
                            ? Base64.decode(base64Data, Base64.DEFAULT)
                            : Uri.decode(base64Data).getBytes(StandardCharsets.UTF_8);
                    mPendingDownloadName = fileName;

                    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                            .addCategory(Intent.CATEGORY_OPENABLE)
                            .setType(mimeType)
                            .putExtra(Intent.EXTRA_TITLE, fileName);
                    // The result comes back through mSaveFileLauncher to processSaveResult, which
                    // writes the pending bytes.
                    mSaveFileLauncher.launch(intent);
                } catch (Exception ex) {
                    // Catches any exception, including the IllegalArgumentException Base64.decode
                    // throws on bad input, so that pending bytes are not replaced with partial
                    // data.
                    Toast.makeText(this, SketchApplication.str(R.string.error_preparing_download, ex.getMessage()), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
