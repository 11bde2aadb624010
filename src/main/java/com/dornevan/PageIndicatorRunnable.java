package com.dornevan;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.color.MaterialColors;

import java.util.ArrayList;

public final class PageIndicatorRunnable implements Runnable
{
    public final GamelistActivity activity;
    public final LinearLayout container;
    public final ViewPager2 pager;
    public final ArrayList items;

    public PageIndicatorRunnable(GamelistActivity activity, LinearLayout container, ViewPager2 pager, ArrayList items)
    {
        this.activity = activity;
        this.container = container;
        this.pager = pager;
        this.items = items;
    }

    @Override
    public final void run()
    {
        // All dots are rebuilt on each run, so their count follows items.size(). With an empty
        // list the container stays empty.
        container.removeAllViews();
        int currentPos = pager.getCurrentItem();
        for (int i = 0; i < items.size(); i++) {
            ImageView dot = new ImageView(activity);
            float dp = activity.getResources().getDisplayMetrics().density;
            // At density 2.75, the dot is (int) 22.0 = 22 px and the margin (int) 8.25 = 8 px.
            // Truncation rounds down.
            int size = (int) (8 * dp);
            int margin = (int) (3 * dp);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(lp);

            // Selection is taken from the pager position read once, before the loop.
            boolean selected = (i == currentPos);
            dot.setImageResource(selected ? R.drawable.drag_handle_bg : android.R.drawable.presence_away);
            int colorRes = selected
                    ? R.attr.colorPrimary
                    : com.google.android.material.R.attr.colorOnSurfaceVariant;
            // If the attribute does not resolve, the default 0 gives a fully transparent tint.
            dot.setColorFilter(MaterialColors.getColor(activity, colorRes, 0));
            container.addView(dot);
        }
    }
}
