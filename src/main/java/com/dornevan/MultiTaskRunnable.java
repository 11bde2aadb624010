/*
 * Runs one of eight jobs, chosen by kind, casting target, first and second for each branch. Kinds
 * 0 to 5 forward to DNS, editor, flasher, fragment and compiler methods. Kind 6 writes the
 * fragment's parsed save into a zip and has a Shizuku shell replace the current save with its
 * contents. The default branch clears a fragment's applying flag and reports a shell output string
 * as success or failure.
 */
package com.dornevan;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

public final class MultiTaskRunnable implements Runnable {

    public final int kind;

    public final Object target;
    public final Object first;
    public final Object second;

    public MultiTaskRunnable(Object target, Object first, Object second, int kind) {
        this.kind = kind;

        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                DnsChanger.applyProvider((DnsChanger.DNSListener) target, (DnsChanger.DnsProvider) first, (Context) second);
                return;
            case 1:
                ((EditorActivity) target).finishTableLoad((String) first, (List) second);
                return;
            case 2:
                ((EditorActivity) target).runRestoreInBackground((String) first, (String) second);
                return;
            case 3:
                FlasherActivity.onFlashResult((FlasherActivity) target, (String) first, (String) second);
                return;
            case 4:
                ((NexEditorFragment) target).fetchSavViaRunAs((String) first, (String) second);
                return;
            case 5:
                RuntimeCompilerActivity.runResetCommands((RuntimeCompilerActivity) target, (String) first, (String) second);
                return;
            case 6:
                NexEditorFragment towFragmentActivity = (NexEditorFragment) target;
                String str = (String) first;
                String str2 = (String) second;
                try {
                    // The parser's serialized bytes are written to the app cache first.
                    File file = new File(towFragmentActivity.requireContext().getCacheDir(), "active_out.sav");
                    byte[] bytesFromGvas = towFragmentActivity.parser.toBytes();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    fileOutputStream.write(bytesFromGvas);
                    fileOutputStream.close();
                    File file2 = new File(towFragmentActivity.requireContext().getCacheDir(), "active_out.zip");
                    // The zip entry is named Active.sav, so unzipping into the directory in first
                    // produces a file of that name there.
                    NexEditorFragment.zipFile(file, "Active.sav", file2);
                    new File("/storage/emulated/0/Download/DorneVan_Pro").mkdirs();
                    // The zip is copied to a fixed path on shared storage, which the shell command
                    // below names directly.
                    File file3 = new File("/storage/emulated/0/Download/DorneVan_Pro/.tmp_apply.zip");
                    FileInputStream fileInputStream = new FileInputStream(file2);
                    FileOutputStream fileOutputStream2 = new FileOutputStream(file3);
                    byte[] bArr = new byte[4096];
                    while (true) {
                        // Copies in 4096-byte chunks. read returns -1 at the end of the stream,
                        // which closes both streams and moves on to the shell step.
                        int i = fileInputStream.read(bArr);
                        if (i != -1) {
                            fileOutputStream2.write(bArr, 0, i);
                        } else {
                            fileInputStream.close();
                            fileOutputStream2.close();
                            // The && chain unzips only if the old save was removed, and deletes
                            // the staged zip only if the unzip succeeded. The quotes keep paths
                            // with spaces as single arguments.
                            String strConcat = "rm -rf \"" + towFragmentActivity.currentSavPath
                                    + "\" && unzip -o \"/storage/emulated/0/Download/DorneVan_Pro/.tmp_apply.zip\" -d \""
                                    + str + "\" && rm -f \"/storage/emulated/0/Download/DorneVan_Pro/.tmp_apply.zip\"";
                            // The shell output goes to a ShellCompleteListener that also holds the
                            // fragment and the string from second.
                            ShizukuShell.executeWithShizuku(strConcat, new ShellCompleteListener(towFragmentActivity, str2));
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Any failure while writing, zipping or copying is reported through
                    // ErrorToastRunnable kind 1, and no shell command is sent.
                    NexEditorFragment.runOnUi(new ErrorToastRunnable(towFragmentActivity, e, 1));
                    return;
                }
            // Kind 6 returns on every path, so control never falls through into this branch.
            default:
                ShellCompleteListener shellCompleteListener = (ShellCompleteListener) target;
                String str3 = (String) first;
                String str4 = (String) second;
                NexEditorFragment towFragmentActivity2 = shellCompleteListener.activity;
                // The flag is cleared before the output is checked, so it is cleared after a
                // failure as well.
                towFragmentActivity2.isApplying = false;
                // A case-sensitive substring test. "Error: x" has no lowercase "error" and counts
                // as success, and so does null output.
                if (str3 != null && (str3.contains("error") || str3.contains("failed") || str3.contains("No such"))) {
                    towFragmentActivity2.toast(SketchApplication.str(R.string.apply_failed, str3));
                    return;
                } else {
                    towFragmentActivity2.toast(SketchApplication.str(R.string.applied_launch_to_see_changes, str4));
                    return;
                }
        }
    }
}
