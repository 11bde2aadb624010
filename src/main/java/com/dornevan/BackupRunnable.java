/*
 * Backs up the plugin folders under /data/local/tmp into one timestamped zip in the shared
 * Download folder, running shell commands through Shizuku and reporting progress to a log view.
 * Mode 0 is the step that reports there was nothing to back up; any other mode is the worker,
 * which counts the plugins, lists them, gathers each plugin's files with find and streams each
 * file with cat. Each plugin becomes its own in-memory zip, stored as one entry of the outer zip,
 * and the outcome, size and timestamp go to BackupResultRunnable. Every view change from the
 * worker path is posted with runOnUiThread.
 */
package com.dornevan;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import rikka.shizuku.ShizukuRemoteProcess;

public final class BackupRunnable implements Runnable {
    /**
     * Selects the branch in run: 0 reports an empty backup, and any other value performs the
     * backup.
     */
    public final int mode;

    public BackupRunnable(FlasherBackupClickListener owner, TextView textView, TextView textView2, View view, ScrollView scrollView, int n) {
        this.mode = n;
        this.owner = owner;
        this.logView = textView;
        this.titleView = textView2;
        this.progressView = view;
        this.scrollView = scrollView;
    }

    public final FlasherBackupClickListener owner;
    public final TextView logView;
    public final TextView titleView;
    public final View progressView;
    public final ScrollView scrollView;

    @Override
    public final void run() {
        switch (this.mode) {
            // Ends the backup with nothing written: the screen-on flag is released, the progress
            // view is hidden and the log is scrolled down.
            case 0: {
                this.logView.append("No addons found to backup.\n");
                this.owner.activity.setFlashStatus(this.titleView, "Nothing to Backup");
                this.owner.activity.setScreenOn(false);
                this.owner.activity.setProgressVisible(this.progressView, false);
                FlasherActivity.scrollLogDown(this.scrollView);
                // Slot 0 of the shared isBackupDone array is set to mark this run finished even
                // though no zip was created.
                this.owner.activity.isBackupDone[0] = true;
                break;
            }
            default: {
                FlasherActivity activity = this.owner.activity;
                // Declared outside the try so the catch block can close a half-written stream and
                // delete the partial zip.
                File zipFile = null;
                ZipOutputStream zos = null;
                try {
                    int pluginCount;
                    // Hours use the 24-hour clock, so a run at 2:05:09 PM gives a name ending in
                    // _14-05-09.zip; the same string is later passed to the result message.
                    String timestamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(new Date());
                    String zipPath = "/storage/emulated/0/Download/DorneVan_Pro/Turbo_Addons/Backup Files/DorneVan_Backup_" + timestamp + ".zip";
                    activity.runOnUiThread(new LogWriteRunnable(this.logView, 4));
                    // wc -l counts the lines of the listing, one per directory entry. Errors go to
                    // /dev/null, so a missing directory gives empty output and a count of 0.
                    ShizukuRemoteProcess countProcess = com.dornevan.shizuku.ShizukuShell.newProcessViaReflection(new String[]{"sh", "-c", "ls -1 /data/local/tmp/dornevan/plugins/ 2>/dev/null | wc -l"});
                    BufferedReader countReader = new BufferedReader(new InputStreamReader(countProcess.getInputStream()));
                    String countLine = countReader.readLine();
                    countProcess.waitFor();
                    // A missing or non-numeric line counts as zero plugins rather than failing the
                    // backup.
                    if (countLine == null) {
                        pluginCount = 0;
                    } else {
                        try {
                            pluginCount = Integer.parseInt(countLine.trim());
                        } catch (Exception e) {
                            pluginCount = 0;
                        }
                    }
                    // With no plugins the worker hands off to a mode-0 copy of itself with the
                    // same views and returns before any zip file is created.
                    if (pluginCount == 0) {
                        activity.runOnUiThread(new BackupRunnable(this.owner, this.logView, this.titleView, this.progressView, this.scrollView, 0));
                        return;
                    }
                    activity.runOnUiThread(new FlasherTextRunnable(this.logView, "Addons found: " + pluginCount, 5));
                    // The directory is listed a second time to get the names, with blank lines
                    // dropped; the count reported at the end comes from the first command, not
                    // from this list's size.
                    ShizukuRemoteProcess listProcess = com.dornevan.shizuku.ShizukuShell.newProcessViaReflection(new String[]{"sh", "-c", "ls -1 /data/local/tmp/dornevan/plugins/ 2>/dev/null"});
                    BufferedReader listReader = new BufferedReader(new InputStreamReader(listProcess.getInputStream()));
                    ArrayList<String> pluginDirNames = new ArrayList<>();
                    String line;
                    while ((line = listReader.readLine()) != null) {
                        String trimmed = line.trim();
                        if (!trimmed.isEmpty()) {
                            pluginDirNames.add(trimmed);
                        }
                    }
                    listProcess.waitFor();
                    // If the folder still does not exist after this, the FileOutputStream below
                    // throws and control goes to the catch block.
                    File backupDir = TurboPathConstants.onDevice("/storage/emulated/0/Download/DorneVan_Pro/Turbo_Addons/Backup Files");
                    if (!backupDir.exists()) {
                        backupDir.mkdirs();
                    }
                    zipFile = TurboPathConstants.onDevice(zipPath);
                    zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
                    for (String pluginName : pluginDirNames) {
                        activity.runOnUiThread(new FlasherTextRunnable(this.logView, pluginName, 10));
                        // Each single quote becomes '\'' so the name can sit inside a
                        // single-quoted shell argument; for example it's becomes it'\''s.
                        String escaped = pluginName.replace("'", "'\\''");
                        // The trailing slash means that stripping basePath leaves a path relative
                        // to the plugin folder.
                        String basePath = "/data/local/tmp/dornevan/plugins/" + pluginName + "/";
                        ShizukuRemoteProcess findProcess = com.dornevan.shizuku.ShizukuShell.newProcessViaReflection(new String[]{"sh", "-c", "find '/data/local/tmp/dornevan/plugins/" + escaped + "' -type f 2>/dev/null"});
                        BufferedReader findReader = new BufferedReader(new InputStreamReader(findProcess.getInputStream()));
                        ArrayList<String> allFilePaths = new ArrayList<>();
                        String findLine;
                        while ((findLine = findReader.readLine()) != null) {
                            if (!findLine.trim().isEmpty()) {
                                allFilePaths.add(findLine.trim());
                            }
                        }
                        findProcess.waitFor();
                        // A plugin with no regular files is logged and gets no entry in the backup
                        // zip.
                        if (allFilePaths.isEmpty()) {
                            activity.runOnUiThread(new LogWriteRunnable(this.logView, 5));
                        } else {
                            // Each plugin is packed into its own zip, which is then stored inside the backup zip
                            ByteArrayOutputStream innerBaos = new ByteArrayOutputStream();
                            ZipOutputStream innerZos = new ZipOutputStream(new BufferedOutputStream(innerBaos));
                            for (String filePath : allFilePaths) {
                                String relativePath;
                                // find prints paths that begin with the directory it was given, so
                                // a path such as .../plugins/p/sub/a.txt becomes p/sub/a.txt; any
                                // other path falls back to its bare file name.
                                if (filePath.startsWith(basePath)) {
                                    relativePath = filePath.substring(basePath.length());
                                } else {
                                    int lastSlash = filePath.lastIndexOf('/');
                                    relativePath = filePath.substring(lastSlash + 1);
                                }
                                String zipEntryPath = pluginName + "/" + relativePath;
                                // Each file is copied through its own cat process in 8 KB chunks.
                                // An exception on one file is caught and ignored, so that entry
                                // may be empty or short while the loop goes on to the next file.
                                try {
                                    innerZos.putNextEntry(new ZipEntry(zipEntryPath));
                                    ShizukuRemoteProcess catProcess = com.dornevan.shizuku.ShizukuShell.newProcessViaReflection(new String[]{"sh", "-c", "cat '" + filePath.replace("'", "'\\''") + "'"});
                                    InputStream catStream = catProcess.getInputStream();
                                    byte[] catBuf = new byte[8192];
                                    int catRead;
                                    while ((catRead = catStream.read(catBuf)) > 0) {
                                        innerZos.write(catBuf, 0, catRead);
                                    }
                                    catStream.close();
                                    catProcess.waitFor();
                                    innerZos.closeEntry();
                                } catch (Exception e) {
                                }
                            }
                            // Closing the inner stream flushes its buffer and writes the zip's
                            // central directory, so the byte array is complete only after this
                            // call.
                            innerZos.close();
                            byte[] pluginZipBytes = innerBaos.toByteArray();
                            String pluginZipName = pluginName + ".zip";
                            ZipEntry pluginZipEntry = new ZipEntry(pluginZipName);
                            // The outer entry is named after the plugin with a .zip suffix, and
                            // the entries inside it start with the plugin name.
                            zos.putNextEntry(pluginZipEntry);
                            zos.write(pluginZipBytes);
                            zos.closeEntry();
                            activity.runOnUiThread(new LogWriteRunnable(this.logView, 6));
                        }
                    }
                    // The outer zip is closed before its length is read so the buffered data and
                    // central directory are on disk.
                    zos.close();
                    long zipSize = zipFile.length();
                    // Sizes under 1 MiB are shown in KB and larger ones in MB; 524288 bytes gives
                    // 512.00 KB and 3145728 bytes gives 3.00 MB. String.format uses the default
                    // locale, so the decimal separator may be a comma.
                    String sizeStr = zipSize < 1048576L ? String.format("%.2f KB", zipSize / 1024.0) : String.format("%.2f MB", zipSize / 1048576.0);
                    // Success means only that a non-empty file exists at the zip path.
                    boolean success = zipFile.exists() && zipSize > 0;
                    activity.runOnUiThread(new BackupResultRunnable(this.owner, success, this.logView, pluginCount, sizeStr, timestamp, this.titleView, this.progressView, this.scrollView));
                } catch (Exception e) {
                    e.printStackTrace();
                    // zos is non-null only once the zip file has been opened, so the partial file
                    // is closed and deleted only in that case; earlier failures have not opened a
                    // zip file.
                    if (zos != null) {
                        try {
                            zos.close();
                        } catch (Exception ignored) {
                        }
                        zipFile.delete();
                    }
                    // The exception goes to FlasherErrorRunnable3 together with the same views the
                    // success path uses.
                    activity.runOnUiThread(new FlasherErrorRunnable3(this.owner, this.logView, e, this.titleView, this.progressView, this.scrollView));
                }
                break;
            }
        }
    }
}
