package com.dornevan;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

// Swipe callback for the history list; draws a rounded red background behind a swiped item.
public final class SwipeDecorationCallback extends ItemTouchHelper.SimpleCallback {
    public final AdbActivity activity;
    public final HistoryCommandAdapter adapter;
    public final View emptyView;
    public final TextView titleView;
    public final RecyclerView listView;
    public final LinearLayout searchBar;
    public final TextView hintView;

    public SwipeDecorationCallback(AdbActivity activity, HistoryCommandAdapter adapter,
            View emptyView, TextView titleView, RecyclerView listView, LinearLayout searchBar, TextView hintView) {
        // Rows swipe left only and are not dragged.
        super(0, ItemTouchHelper.LEFT);
        this.activity = activity; this.adapter = adapter; this.emptyView = emptyView;
        this.titleView = titleView; this.listView = listView; this.searchBar = searchBar; this.hintView = hintView;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    /** A swiped row is deleted like its delete button does (the adapter tells the activity). */
    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.removeItem(viewHolder.getAdapterPosition());
    }

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FFCDD2"));
        background.setCornerRadius(40f);
        // The background runs from the right edge back by the swipe distance, inset 6 px top and
        // bottom. With right at 1080 and dX at -200 it covers 880 to 1080.
        background.setBounds(itemView.getRight() + (int) dX, itemView.getTop() + 6, itemView.getRight(), itemView.getBottom() - 6);
        background.draw(canvas);

        View view = viewHolder.itemView;
        // The tag also marks the drag as handled, so elevation is raised only while no previous
        // elevation is stored. The stored value is the elevation before lifting.
        if (isCurrentlyActive && view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            // Lift the item above its siblings and remember its original elevation
            Float originalElevation = view.getElevation();
            float maxElevation = 0f;
            int i = 0;
            int n = recyclerView.getChildCount();
            while (i < n) {
                View child = recyclerView.getChildAt(i);
                if (child != view) {
                    float childElevation = child.getElevation();
                    if (childElevation > maxElevation) { maxElevation = childElevation; }
                }
                ++i;
            }
            // Siblings at 0, 2 and 4 put the item at 5, above all of them.
            view.setElevation(maxElevation + 1f);
            view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
        }
        // Translation is applied on every call, active or not, so the item follows dX and dY.
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }
}
