package com.dornevan;

import android.view.Menu;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupMenu;

import com.google.android.material.textfield.TextInputEditText;

/**
 * OnClickListener implementations for FlasherActivity.
 * Action 0: main menu popup
 * Action 1: close the screen
 * Action 2: show the search panel
 * Otherwise: hide the search panel
 */
public final class FlasherMenuClickListener implements View.OnClickListener {
    public final int action;
    public final FlasherActivity activity;

    public FlasherMenuClickListener(FlasherActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            // Any action other than 0–2 hides the search panel.
            default: {
                View input = (TextInputEditText) activity.findViewById(R.id.edittext1);
                // Focus is cleared and the keyboard hidden first, so the keyboard is not left up
                // for an input that is going away.
                if (input != null && input.isFocused()) {
                    input.clearFocus();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    }
                }
                // The 200 ms fade-out runs ActionRunnable with action 1 when it ends.
                activity.searchPanel.animate().alpha(0f).translationY(-20f).setDuration(200).setInterpolator(new AccelerateInterpolator()).withEndAction(new ActionRunnable(this, 1)).start();
                activity.searchPanel.setVisibility(View.GONE);
                break;
            }
            case 2:
                // Alpha and offset are reset before the animation, so a panel left faded by a hide
                // starts invisible 20 px up and slides into place over 250 ms.
                activity.searchPanel.setVisibility(View.VISIBLE);
                activity.searchPanel.setVisibility(View.VISIBLE);
                activity.searchPanel.setAlpha(0f);
                activity.searchPanel.setTranslationY(-20f);
                activity.searchPanel.animate().alpha(1f).translationY(0f).setDuration(250).setInterpolator(new DecelerateInterpolator()).start();
                break;
            case 1:
                activity.finish();
                activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                break;
            case 0:
                // AddonMenuItemListener receives item ids 1–6. Renumbering an entry changes which
                // action it triggers.
                final PopupMenu popup = new PopupMenu(activity, view);
                Menu menu = popup.getMenu();
                // Every item has order 0, so entries appear in the order they are added.
                menu.add(Menu.NONE, 1, 0, "Remove All");
                menu.add(Menu.NONE, 2, 0, "Sort Filter");
                menu.add(Menu.NONE, 3, 0, "How To Use");
                menu.add(Menu.NONE, 4, 0, "Learn Creating");
                menu.add(Menu.NONE, 5, 0, "Get Addons");
                menu.add(Menu.NONE, 6, 0, "Help");
                popup.setOnMenuItemClickListener(new AddonMenuItemListener(this));
                popup.show();
                break;
        }
    }
}
