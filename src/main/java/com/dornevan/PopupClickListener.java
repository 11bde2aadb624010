/*
 * Handles clicks on the items of a fragment's popup menu. Mode 0 closes the popup and then asks
 * for reset confirmation, while mode 1 leaves both the privacy-policy action and the popup to the
 * fragment. Mode 2 opens SettingsMenuActivity and any higher mode opens AboutActivity, each with a
 * scale animation before the popup closes.
 */
package com.dornevan;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupClickListener implements View.OnClickListener {

    public final int mode;

    public final NexEditorFragment fragment;

    public final PopupWindow window;

    public PopupClickListener(NexEditorFragment nexEditorFragment, PopupWindow popupWindow, int i) {
        this.mode = i;
        this.fragment = nexEditorFragment;
        this.window = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.window.dismiss();
                this.fragment.showResetConfirmDialog();
                return;
            case 1:
                this.fragment.handleAppPrivacyPolicyClick(this.window, view);
                return;
            case 2:
                // The intent is built from the clicked view's application context but started
                // through the fragment, so the fragment's host activity launches it.
                this.fragment.startActivity(new android.content.Intent(view.getContext().getApplicationContext(), SettingsMenuActivity.class));
                this.fragment.getActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                this.window.dismiss();
                return;
            default:
                this.fragment.startActivity(new android.content.Intent(view.getContext().getApplicationContext(), AboutActivity.class));
                this.fragment.getActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                this.window.dismiss();
                return;
        }
    }
}
