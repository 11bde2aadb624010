package com.dornevan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

public final class AdapterViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    public View container;
    public MaterialButton button;

    /**
     * No views are looked up here. The fields stay null until the code creating the holder assigns
     * them.
     */
    public AdapterViewHolder(View itemView) {
        super(itemView);
    }
}
