package com.dornevan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

/**
 * The view fields start null. HistoryCommandAdapter.onCreateViewHolder fills them right after
 * construction, before any bind.
 */
public final class HistoryViewHolder extends RecyclerView.ViewHolder {
    
    
    public TextView titleView;
    public TextView timeView; // shows the command's time
    public MaterialButton useButton;
    public ImageView deleteButton;
    public ImageView favoriteButton;

    
    public HistoryViewHolder(View view) {
        super(view); 
    }
      
}
