/*
 * Installs a batch of plugin modules from one archive chosen by URI, posting every log line and
 * result to the activity through runOnUiThread. The archive is read up to twice: first a counting
 * pass, then a pass that buffers each nested module in memory. Those bytes are read again several
 * times: to collect metadata, check the plugin flag and the entry script name, scan .sh files with
 * TurboShellGuard, compare versions against plugins recorded in activity.modulePrefs, and finally
 * extract. Changes under the plugins folder go through shell commands from ShizukuShell, and a
 * modulePrefs key of the plugin name plus ".zip" marks an installed plugin.
 */
package com.dornevan;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dornevan.shizuku.ShizukuShell;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import rikka.shizuku.ShizukuRemoteProcess;

/**
 * All view updates are posted with runOnUiThread, because run() itself blocks on stream reads and
 * shell processes. Every top-level ".zip" entry of the batch archive is handled as one plugin
 * under /data/local/tmp/dornevan/plugins, and the four totals are reported once at the end.
 */
public final class PluginBatchInstaller implements Runnable {
    public final Uri zipUri;
    public final FlasherActivity activity;
    public final View rootView;
    public final TextView summaryView;
    public final TextView outputView;
    public final ScrollView scrollView;
    /**
     * run() itself only hands this array, with outputView, summaryView and rootView, to
     * FlasherFailureRunnable when the batch ends in an exception; other runnables receive this
     * object and may read the fields.
     */
    public final boolean[] resultFlags;

    public PluginBatchInstaller(FlasherActivity activity, TextView outputView, ScrollView scrollView, Uri zipUri, TextView summaryView, View rootView, boolean[] resultFlags) {
        this.activity = activity;
        this.outputView = outputView;
        this.scrollView = scrollView;
        this.zipUri = zipUri;
        this.summaryView = summaryView;
        this.rootView = rootView;
        this.resultFlags = resultFlags;
    }

    @Override
    public final void run() {
        // Each counter is a one-element array whose value is read once for FlashSummaryTask. Each
        // qualifying nested archive adds to exactly one counter, unless an exception stops the
        // batch first.
        int[] totalInstalled = {0};
        int[] totalUpdated = {0};
        int[] totalSkipped = {0};
        int[] totalFailed = {0};
        InputStream fileStream = null;
        ZipInputStream batchZip = null;
        try {
            activity.runOnUiThread(new InstallLogRunnable(this, 1));
            // Stays 0 only if the counting pass ran and found nothing. It becomes -1 when direct
            // access is refused, so the zero check below lets the descriptor fallback try.
            int modCount = 0;
            // This first pass only counts qualifying entries, so an archive with none stops before
            // any shell work when it can be read directly. The archive is opened again below
            // because a ZipInputStream cannot rewind.
            ZipInputStream counter = null;
            try {
                counter = new ZipInputStream(activity.getContentResolver().openInputStream(this.zipUri));
            } catch (SecurityException e1) {
                // Direct access is refused, so the count is skipped and the descriptor fallback
                // below opens the archive.
                modCount = -1;
            }
            // Uses the same rule as the main loop: a non-directory whose name ends in ".zip"
            // (case-sensitive) and has no "/". So "a.zip" counts, but "sub/a.zip" and "a.ZIP" do
            // not.
            while (counter != null) {
                ZipEntry e = counter.getNextEntry();
                if (e == null) {
                    break;
                }
                String en = e.getName();
                if (!e.isDirectory() && en.endsWith(".zip") && !en.contains("/")) {
                    modCount++;
                }
                counter.closeEntry();
            }
            if (counter != null) {
                counter.close();
            }
            if (modCount == 0) {
                activity.runOnUiThread(new InstallLogRunnable(this, 2));
                return;
            }
            // waitFor makes sure the shared plugins folder exists before any module is extracted
            // into it. Its exit status is not read.
            ShizukuShell.newProcessViaReflection(new String[]{"sh", "-c", "mkdir -p /data/local/tmp/dornevan/plugins && chmod 777 /data/local/tmp/dornevan/plugins"}).waitFor();
            try {
                // This stream is closed in the finally block. It is the one used by the main loop.
                fileStream = this.activity.getContentResolver().openInputStream(this.zipUri);
            } catch (SecurityException e2) {
                // Fall back to copying the archive into the cache through a file descriptor
                File tempZip = new File(this.activity.getCacheDir(), "batch_tmp_" + System.currentTimeMillis() + ".zip");
                ParcelFileDescriptor pfd = null;
                FileInputStream fis = null;
                FileOutputStream fos = null;
                try {
                    pfd = this.activity.getContentResolver().openFileDescriptor(this.zipUri, "r");
                    if (pfd != null) {
                        fis = new FileInputStream(pfd.getFileDescriptor());
                        fos = new FileOutputStream(tempZip);
                        // Copies in 8192-byte chunks until read returns -1, so the cached copy
                        // holds the whole archive.
                        byte[] buf = new byte[8192];
                        while (true) {
                            int len = fis.read(buf);
                            if (len == -1) {
                                break;
                            }
                            fos.write(buf, 0, len);
                        }
                        // The explicit closes end the copy before the new FileInputStream opens
                        // it. closeQuietly in the finally block covers the paths where an
                        // exception skips them.
                        fos.flush();
                        fos.close();
                        fis.close();
                        pfd.close();
                        fileStream = new FileInputStream(tempZip);
                    }
                } catch (Exception e3) {
                } finally {
                    closeQuietly(fos);
                    closeQuietly(fis);
                    closeQuietly(pfd);
                    // An open fileStream still reads the copy after its name is removed
                    tempZip.delete();
                }
            }
            if (fileStream == null) {
                activity.runOnUiThread(new InstallLogRunnable(this, 3));
                return;
            }
            batchZip = new ZipInputStream(fileStream);
            while (true) {
                ZipEntry zipEntry = batchZip.getNextEntry();
                if (zipEntry == null) {
                    activity.runOnUiThread(new FlashSummaryTask(this, totalInstalled[0], totalUpdated[0], totalSkipped[0], totalFailed[0]));
                    return;
                }
                String nestedZipName = zipEntry.getName();
                // A nested archive is only a file at the archive's root. Folders and deeper
                // entries are closed and skipped without touching any counter.
                boolean isNestedZip = !zipEntry.isDirectory() && nestedZipName.endsWith(".zip") && !nestedZipName.contains("/");
                if (!isNestedZip) {
                    batchZip.closeEntry();
                    continue;
                }
                // Removes the ".zip" suffix, so "plugin.zip" becomes "plugin". This name is used
                // unless module metadata points to a folder.
                String moduleName = nestedZipName.substring(0, nestedZipName.length() - 4);
                activity.runOnUiThread(new FlasherLogWriter(this, moduleName, 2));
                byte[] buffer = new byte[8192];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The whole nested archive is buffered. moduleData is then re-read by four
                // separate ZipInputStreams, because a stream can only be read once.
                while (true) {
                    int bytesRead = batchZip.read(buffer);
                    if (bytesRead <= 0) {
                        break;
                    }
                    baos.write(buffer, 0, bytesRead);
                }
                byte[] moduleData = baos.toByteArray();
                batchZip.closeEntry();

                // Collect module.prop / author.json contents of the nested module
                ZipInputStream peek = new ZipInputStream(new ByteArrayInputStream(moduleData));
                StringBuilder propsContent = new StringBuilder();
                String detectedName = null;
                while (true) {
                    ZipEntry pe = peek.getNextEntry();
                    if (pe == null) {
                        break;
                    }
                    String pn = pe.getName();
                    // endsWith matches any path ending in these names at any depth, so
                    // "a/mymodule.prop" matches too.
                    if (!pe.isDirectory() && (pn.endsWith("module.prop") || pn.endsWith("author.json"))) {
                        ByteArrayOutputStream content = new ByteArrayOutputStream();
                        byte[] buf = new byte[8192];
                        while (true) {
                            int len = peek.read(buf);
                            if (len <= 0) {
                                break;
                            }
                            content.write(buf, 0, len);
                        }
                        // Every matching file is decoded as UTF-8 and appended with a newline. The
                        // parser below sees one combined text.
                        propsContent.append(content.toString("UTF-8"));
                        propsContent.append("\n");
                        // The first path segment of the last matching entry is used, so
                        // "mymod/module.prop" gives "mymod". A file at the archive's root has no
                        // folder, so the name from the zip stays (not a folder named module.prop).
                        String[] parts = pn.split("/");
                        if (parts.length > 1 && isPlainName(parts[0])) {
                            detectedName = parts[0];
                        }
                    }
                    peek.closeEntry();
                }
                peek.close();
                String id = null;
                String versionCode = null;
                // For each key the first value wins. "id=foo" gives "foo". A JSON line such as
                // "id": "foo", is split on ":" and stripped of quotes and commas, which also gives
                // "foo". A JSON value with a colon keeps only the part before it, so "version":
                // "1:2" gives "1".
                for (String rawLine : propsContent.toString().split("\n")) {
                    String line = rawLine.trim();
                    if (line.startsWith("id=") && id == null) {
                        id = line.substring(3).trim();
                    } else if (line.startsWith("version=") && versionCode == null) {
                        versionCode = line.substring(8).trim();
                    } else if (line.contains("\"id\"") && id == null) {
                        // A line holding "id" but no colon makes index 1 throw; the catch leaves
                        // id null so a later line can still set it.
                        try {
                            id = line.split(":")[1].replaceAll("[\"',]", "").trim();
                        } catch (Exception e3) {
                        }
                    } else if (line.contains("\"version\"") && versionCode == null) {
                        try {
                            versionCode = line.split(":")[1].replaceAll("[\"',]", "").trim();
                        } catch (Exception e4) {
                        }
                    }
                }
                if (detectedName != null) {
                    moduleName = detectedName;
                }
                // Root-level names can still be odd: an entry named ".zip" gives "" and "...zip"
                // gives "..". Both are counted as skipped.
                if (!isPlainName(moduleName)) {
                    totalSkipped[0]++;
                    continue;
                }

                boolean isDorneVan = false;
                // Only a whole line "dornevan=true" matches, with case ignored after trimming. A
                // JSON-style field does not count.
                for (String line : propsContent.toString().split("\n")) {
                    if (line.trim().equalsIgnoreCase("dornevan=true")) {
                        isDorneVan = true;
                        break;
                    }
                }
                // InstallLogRunnable code 4 is posted, and the module is counted as skipped.
                if (!isDorneVan) {
                    activity.runOnUiThread(new InstallLogRunnable(this, 4));
                    totalSkipped[0]++;
                    continue;
                }

                // Five base names in three letter cases each. Any other case, such as "RUN.SH",
                // does not match.
                HashSet<String> validScriptNames = new HashSet<>(Arrays.asList("run.sh", "Run.sh", "RUN.sh", "action.sh", "Action.sh", "ACTION.sh", "activate.sh", "Activate.sh", "ACTIVATE.sh", "install.sh", "Install.sh", "INSTALL.sh", "customize.sh", "Customize.sh", "CUSTOMIZE.sh"));
                boolean hasValidScript = false;
                ZipInputStream checkScripts = new ZipInputStream(new ByteArrayInputStream(moduleData));
                while (true) {
                    ZipEntry ze2 = checkScripts.getNextEntry();
                    if (ze2 == null) {
                        break;
                    }
                    String zname = ze2.getName();
                    if (zname.contains("/")) {
                        // 47 is the character code of '/'. Only the last path segment is compared,
                        // so a script at any depth counts. Directory names end in "/", so their
                        // segment is empty and never matches.
                        zname = zname.substring(zname.lastIndexOf(47) + 1);
                    }
                    if (!validScriptNames.contains(zname)) {
                        checkScripts.closeEntry();
                    } else {
                        hasValidScript = true;
                        checkScripts.closeEntry();
                        break;
                    }
                }
                checkScripts.close();
                // InstallLogRunnable code 5 is posted, and the module is counted as skipped.
                if (!hasValidScript) {
                    activity.runOnUiThread(new InstallLogRunnable(this, 5));
                    totalSkipped[0]++;
                    continue;
                }

                ZipInputStream scanStream = new ZipInputStream(new ByteArrayInputStream(moduleData));
                String malScan = "";
                String malPath = "";
                boolean isMalicious = false;
                while (true) {
                    ZipEntry ze = scanStream.getNextEntry();
                    if (ze == null) {
                        break;
                    }
                    String zePath = ze.getName();
                    // The extension test ignores case through Locale.ROOT, so "A.SH" is scanned as
                    // well.
                    if (!ze.isDirectory() && zePath.toLowerCase(Locale.ROOT).endsWith(".sh")) {
                        ByteArrayOutputStream bo = new ByteArrayOutputStream();
                        byte[] d = new byte[4096];
                        while (true) {
                            int n = scanStream.read(d);
                            if (n <= 0) {
                                break;
                            }
                            bo.write(d, 0, n);
                        }
                        String scanContent = bo.toString("UTF-8");
                        TurboShellGuard.GuardResult guardResult = TurboShellGuard.scanScript(scanContent);
                        // The first blocked script stops the scan. Its path and the guard's reason
                        // are kept for the log.
                        if (guardResult.blocked) {
                            isMalicious = true;
                            malPath = zePath;
                            malScan = guardResult.reason;
                            scanStream.closeEntry();
                            break;
                        }
                    }
                    scanStream.closeEntry();
                }
                scanStream.close();
                if (isMalicious) {
                    activity.runOnUiThread(new FlasherLogRunnable(this, malPath, malScan, 1));
                    // A blocked module counts as failed rather than skipped, and nothing is
                    // written for it.
                    totalFailed[0]++;
                    continue;
                }

                activity.runOnUiThread(new InstallLogRunnable(this, 6));
                // A module without an id cannot replace a plugin already recorded under the same
                // name. It is skipped with code 7.
                if (id == null || id.isEmpty()) {
                    if (activity.modulePrefs.contains(moduleName + ".zip")) {
                        activity.runOnUiThread(new InstallLogRunnable(this, 7));
                        totalSkipped[0]++;
                        continue;
                    }
                }
                boolean performExtraction = true;
                String targetPluginFolder = null;
                boolean shouldRollback = false;
                if (id != null && !id.isEmpty()) {
                    // Look for an installed plugin with the same id
                    for (Map.Entry<String, ?> entry : activity.modulePrefs.getAll().entrySet()) {
                        String key = entry.getKey();
                        ShizukuRemoteProcess grepProc = ShizukuShell.newProcessViaReflection(new String[]{"sh", "-c", "file=$(find '/data/local/tmp/dornevan/plugins/" + key.replace(".zip", "").replace("'", "'\\''") + "' -type f \\( -name 'module.prop' -o -name 'author.json' \\) 2>/dev/null | head -1); [ -n \"$file\" ] && cat \"$file\""});
                        BufferedReader grepReader = new BufferedReader(new InputStreamReader(grepProc.getInputStream()));
                        StringBuilder grepOutput = new StringBuilder();
                        while (true) {
                            String gl = grepReader.readLine();
                            if (gl == null) {
                                break;
                            }
                            grepOutput.append(gl).append("\n");
                        }
                        // All output is read before waitFor, so the process never stalls on a full
                        // pipe.
                        grepProc.waitFor();
                        grepReader.close();
                        grepProc.getErrorStream().close();
                        grepProc.getOutputStream().close();
                        String eId = null;
                        String versionCode2 = null;
                        // Parses the installed plugin's metadata with the same first-value-wins
                        // rules as the new module.
                        for (String line2 : grepOutput.toString().split("\n")) {
                            String line3 = line2.trim();
                            if (line3.startsWith("id=") && eId == null) {
                                eId = line3.substring(3).trim();
                            } else if (line3.startsWith("version=") && versionCode2 == null) {
                                versionCode2 = line3.substring(8).trim();
                            } else if (line3.contains("\"id\"") && eId == null) {
                                try {
                                    eId = line3.split(":")[1].replaceAll("[\"',]", "").trim();
                                } catch (Exception e5) {
                                }
                            } else if (line3.contains("\"version\"") && versionCode2 == null) {
                                try {
                                    versionCode2 = line3.split(":")[1].replaceAll("[\"',]", "").trim();
                                } catch (Exception e6) {
                                }
                            }
                        }
                        // Plugins with another id, or with no readable id, are passed over. The
                        // first plugin with a matching id decides the outcome, and the loop then
                        // breaks.
                        if (!id.equals(eId)) {
                            continue;
                        }
                        // Only a newer archive version replaces the installed plugin
                        String newClean = versionCode != null ? versionCode.replaceAll("[^0-9.]", "") : "0";
                        String installedClean = versionCode2 != null ? versionCode2.replaceAll("[^0-9.]", "") : "0";
                        boolean shouldPerform = false;
                        try {
                            // Parts are compared left to right, and missing parts count as 0. So
                            // new "1.10" beats installed "1.9" because 10 > 9, while "1.0" against
                            // "1" is equal and gives no update. An empty part, as in "1..2" or a
                            // version with no digits, or a number too large for int, throws and
                            // ends as no update.
                            String[] np = newClean.split("\\.");
                            String[] ip = installedClean.split("\\.");
                            int max = Math.max(np.length, ip.length);
                            for (int k = 0; k < max; k++) {
                                int n2 = k < np.length ? Integer.parseInt(np[k]) : 0;
                                int o = k < ip.length ? Integer.parseInt(ip[k]) : 0;
                                if (n2 > o) {
                                    shouldPerform = true;
                                    break;
                                }
                                if (n2 < o) {
                                    break;
                                }
                            }
                        } catch (Exception e7) {
                            shouldPerform = false;
                        }
                        // The old and new versions are posted with mode 0, using "?" for any
                        // missing value.
                        if (shouldPerform) {
                            String str4 = versionCode2 != null ? versionCode2 : "?";
                            String str5 = versionCode != null ? versionCode : "?";
                            activity.runOnUiThread(new FlasherLogRunnable(this, str4, str5, 0));
                            targetPluginFolder = key;
                            shouldRollback = true;
                        } else {
                            // An equal or older version, or one that cannot be compared, is
                            // counted as skipped. The installed version is logged.
                            performExtraction = false;
                            totalSkipped[0]++;
                            String str8 = versionCode2 != null ? versionCode2 : "?";
                            activity.runOnUiThread(new FlasherLogWriter(this, str8, 0));
                        }
                        break;
                    }
                }
                if (!performExtraction) {
                    continue;
                }
                // The old folder and its prefs key are removed here because the new module's name
                // may differ from the old one. The new key is recorded only after a successful
                // install.
                if (shouldRollback && targetPluginFolder != null) {
                    ShizukuShell.newProcessViaReflection(new String[]{"sh", "-c", "rm -rf '/data/local/tmp/dornevan/plugins/" + targetPluginFolder.replace(".zip", "").replace("'", "'\\''") + "'"}).waitFor();
                    activity.modulePrefs.edit().remove(targetPluginFolder).apply();
                }

                // Escaped for use inside single quotes. Every shell command below wraps
                // reInstallPath in quotes.
                String safeDest = moduleName.replace("'", "'\\''");
                String reInstallPath = "/data/local/tmp/dornevan/plugins/" + safeDest;
                // Clears any existing folder of this name, so extraction always starts empty. The
                // 777 mode is replaced by chmod 755 after extraction.
                ShizukuShell.newProcessViaReflection(new String[]{"sh", "-c", "rm -rf '" + reInstallPath + "' && mkdir -p '" + reInstallPath + "' && chmod 777 '" + reInstallPath + "'"}).waitFor();
                ZipInputStream extractStream = new ZipInputStream(new ByteArrayInputStream(moduleData));
                boolean writeOk = true;
                while (true) {
                    ZipEntry ze3 = extractStream.getNextEntry();
                    if (ze3 == null) {
                        break;
                    }
                    String zePath2 = ze3.getName();
                    // Strip the archive's top-level folder when the metadata sits in one
                    if (detectedName != null && zePath2.startsWith(detectedName + "/")) {
                        zePath2 = zePath2.substring(detectedName.length() + 1);
                    }
                    // An empty path is skipped; this is the top-level folder entry itself once
                    // stripped. A path with any ".." segment, such as "a/../../x", is also
                    // skipped.
                    if (zePath2.isEmpty() || !staysInside(zePath2)) {
                        extractStream.closeEntry();
                        continue;
                    }
                    // The entry path is escaped once here. outputFilePath and parentDir built from
                    // it are placed inside single quotes as they are.
                    String outputFilePath = reInstallPath + "/" + zePath2.replace("'", "'\\''");
                    if (ze3.isDirectory()) {
                        ShizukuShell.newProcessViaReflection(new String[]{"sh", "-c", "mkdir -p '" + outputFilePath + "'"}).waitFor();
                        extractStream.closeEntry();
                    } else {
                        byte[] d2 = new byte[8192];
                        ByteArrayOutputStream insideBaos = new ByteArrayOutputStream();
                        while (true) {
                            int r = extractStream.read(d2);
                            if (r <= 0) {
                                break;
                            }
                            insideBaos.write(d2, 0, r);
                        }
                        byte[] fd = insideBaos.toByteArray();
                        extractStream.closeEntry();
                        // Everything before the last '/' is at least reInstallPath. So mkdir -p
                        // creates nested folders even when the archive has no entries for them.
                        String parentDir = outputFilePath.substring(0, outputFilePath.lastIndexOf(47));
                        ShizukuShell.newProcessViaReflection(new String[]{"sh", "-c", "mkdir -p '" + parentDir + "'"}).waitFor();
                        // Write the file through the shell since the target folder is not app-writable
                        ShizukuRemoteProcess writeProc = ShizukuShell.newProcessViaReflection(new String[]{"sh", "-c", "cat > '" + outputFilePath + "'"});
                        try {
                            // A write failure only clears writeOk. The remaining entries are still
                            // processed, and the whole folder is removed after the loop.
                            writeProc.getOutputStream().write(fd);
                            writeProc.getOutputStream().flush();
                            writeProc.getOutputStream().close();
                        } catch (Exception e8) {
                            writeOk = false;
                        }
                        // Closing the output stream first gives cat its end of input, so waitFor
                        // can return.
                        writeProc.waitFor();
                    }
                }
                extractStream.close();
                // On the update path, the old folder and its prefs key were removed before
                // extraction began.
                if (!writeOk) {
                    activity.runOnUiThread(new InstallLogRunnable(this, 0));
                    ShizukuShell.newProcessViaReflection(new String[]{"sh", "-c", "rm -rf '" + reInstallPath + "'"}).waitFor();
                    totalFailed[0]++;
                    continue;
                }
                ShizukuShell.newProcessViaReflection(new String[]{"sh", "-c", "chmod -R 755 '" + reInstallPath + "'"}).waitFor();
                // Names are tried in this order, and find searches the whole tree. So a nested
                // run.sh wins over a top-level action.sh, and only the first path printed is used.
                ShizukuRemoteProcess findProc = ShizukuShell.newProcessViaReflection(new String[]{"sh", "-c", "for name in run.sh Run.sh RUN.sh action.sh Action.sh ACTION.sh activate.sh Activate.sh ACTIVATE.sh install.sh Install.sh INSTALL.sh customize.sh Customize.sh CUSTOMIZE.sh; do result=$(find '" + reInstallPath + "' -name \"$name\" -type f 2>/dev/null | head -1); [ -n \"$result\" ] && echo \"$result\" && exit 0; done"});
                String scriptPath = new BufferedReader(new InputStreamReader(findProc.getInputStream())).readLine();
                findProc.waitFor();
                // If no script is found, nothing runs, but the plugin is still recorded as
                // installed.
                if (scriptPath != null && !scriptPath.trim().isEmpty()) {
                    // Runs from inside the plugin folder with stderr merged into stdout. Each line
                    // is posted with mode 1 before waitFor, so the output is read fully first.
                    ShizukuRemoteProcess scriptProc = ShizukuShell.newProcessViaReflection(new String[]{"sh", "-c", "cd '" + reInstallPath + "' && sh '" + scriptPath.trim().replace("'", "'\\''") + "' 2>&1"});
                    BufferedReader scriptReader = new BufferedReader(new InputStreamReader(scriptProc.getInputStream()));
                    while (true) {
                        String outLine = scriptReader.readLine();
                        if (outLine == null) {
                            break;
                        }
                        activity.runOnUiThread(new FlasherLogWriter(this, outLine, 1));
                    }
                    int exitCode = scriptProc.waitFor();
                    // A nonzero exit posts MultiActionRunnable with the code, removes the folder,
                    // and counts the module as failed.
                    if (exitCode != 0) {
                        activity.runOnUiThread(new MultiActionRunnable(exitCode, 0, this));
                        ShizukuShell.newProcessViaReflection(new String[]{"sh", "-c", "rm -rf '" + reInstallPath + "'"}).waitFor();
                        totalFailed[0]++;
                        continue;
                    }
                }
                // This key is what later batches read, both for the id lookup and for the no-id
                // duplicate check.
                activity.modulePrefs.edit().putBoolean(moduleName + ".zip", true).apply();
                activity.runOnUiThread(new InstallResultRunnable(this, shouldRollback));
                if (shouldRollback) {
                    totalUpdated[0]++;
                } else {
                    totalInstalled[0]++;
                }
            }
        } catch (Exception e12) {
            // Any exception ends the whole batch without a summary (the log shows the error and
            // the status Failed); the finally block still closes both streams.
            e12.printStackTrace();
            activity.runOnUiThread(new FlasherFailureRunnable(activity, outputView, e12, summaryView, rootView, resultFlags, 0));
        } finally {
            // Each stream is closed in its own try, so a failure on one does not stop the other.
            if (batchZip != null) {
                try {
                    batchZip.close();
                } catch (Exception ignored3) {
                }
            }
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (Exception ignored4) {
                }
            }
        }
    }

    /**
     * Accepts exactly one path segment other than "", "." and "..", so "mymod" passes and "a/b"
     * does not.
     */
    private static boolean isPlainName(String name) {
        return !name.isEmpty() && !name.equals(".") && !name.equals("..") && !name.contains("/");
    }

    /**
     * Only a segment equal to ".." is rejected. "a/./b" and "a/..b" pass, because "." and "..b"
     * are not "..".
     */
    private static boolean staysInside(String relativePath) {
        for (String segment : relativePath.split("/")) {
            if (segment.equals("..")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Ignores null and swallows close errors, so the finally block above can call it on all three
     * handles whether or not they were opened.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
