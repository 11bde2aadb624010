package com.dornevan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;

/**
 * kind 0: the Flasher backup overlay's close button; removes child (the overlay) from container.
 * kind 1: the device report sheet's OPEN; container is the report File, child the sheet, which is
 * dismissed once the report is handed to a text viewer.
 */
public final class ReportOpenClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object container;
    public final Object child;

    public ReportOpenClickListener(Object owner, Object container, Object child, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.container = container;
        this.child = child;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            ((ViewGroup) container).removeView((View) child);
            return;
        }
        Context context = view.getContext();
        // The report lies in the public Downloads folder; another app may read it only through
        // the app's FileProvider and the read grant.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", (File) container);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/plain")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, ((File) container).getName()));
        ((BottomSheetDialog) child).dismiss();
    }
}
