/*
 * Orders ApplicationInfo objects for sorting, with the rule chosen by mode. Mode 0 compares the
 * labels the PackageManager gives for each app, ignoring case, so "camera" and "Calculator" sort
 * as Calculator before camera. Any other mode passes both apps to
 * RuntimeCompilerActivity.compareAppLabels.
 */
package com.dornevan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Comparator;

public final class AppLabelComparator implements Comparator {
    public final int mode;
    public final PackageManager packageManager;

    public AppLabelComparator(PackageManager packageManager, int mode) {
        this.mode = mode;
        this.packageManager = packageManager;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        int mode = this.mode;
        // Both arguments are cast without a check, so sorting a list that holds anything but
        // ApplicationInfo throws ClassCastException.
        ApplicationInfo applicationInfo = (ApplicationInfo) first;
        ApplicationInfo applicationInfo2 = (ApplicationInfo) second;
        switch (mode) {
            case 0:
                PackageManager packageManager = this.packageManager;
                return packageManager.getApplicationLabel(applicationInfo).toString().compareToIgnoreCase(packageManager.getApplicationLabel(applicationInfo2).toString());
            default:
                return RuntimeCompilerActivity.compareAppLabels(this.packageManager, applicationInfo, applicationInfo2);
        }
    }
}
