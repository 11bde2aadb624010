package com.dornevan;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * items and subtitles are what is shown. The original lists are separate copies kept in step on
 * removal. Subtitles match items by index and may be shorter.
 */
public final class HistoryCommandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<String> items;    // commands
    public ArrayList<String> subtitles; // times
    public final ArrayList<String> originalItems; 
    public final ArrayList<String> originalSubtitles;
    
    public final HashSet<String> favorites;
    public final ProcessCompleteListener starListener;
    public final AdbProcessListener removeListener;
    public final AdbLineCallback useListener;

    public HistoryCommandAdapter(List<String> items, List<String> subtitles, HashSet<String> favorites,
                                 ProcessCompleteListener starListener, AdbProcessListener removeListener, 
                                 AdbLineCallback useListener) {
        // Copies keep the adapter's lists independent of the caller's lists and of each other.
        this.originalItems        = new ArrayList<>(items);
        this.originalSubtitles    = new ArrayList<>(subtitles);
        this.items                = new ArrayList<>(items);      
        this.subtitles            = new ArrayList<>(subtitles);  
        // Stored by reference, so favorites added or removed elsewhere show up on the next bind.
        this.favorites            = favorites;
        this.starListener         = starListener;
        this.removeListener       = removeListener;
        this.useListener          = useListener;
    }

    public void removeItem(int position) {
        // position must be within 0..items.size()-1, or get throws IndexOutOfBoundsException.
        String removedCommand = items.get(position);
        // indexOf finds the first match. With duplicate commands, the original entry removed may
        // not be the one shown at position.
        int originalIndex = originalItems.indexOf(removedCommand);

        items.remove(position);
        // The guard allows subtitles to be shorter than items without removing the wrong row or
        // throwing.
        if (position < subtitles.size()) {
            subtitles.remove(position);
        }

        if (originalIndex >= 0) {
            originalItems.remove(originalIndex);
            if (originalIndex < originalSubtitles.size()) {
                originalSubtitles.remove(originalIndex);
            }
        }

        // Lists are updated before notifying, so the RecyclerView sees the new size. Rows after
        // position shift up by one.
        notifyItemRemoved(position);

        AdbProcessListener listener = removeListener;
        // deleteHistoryItem receives the position from before removal, together with the removed
        // command text.
        AdbActivity.deleteHistoryItem(
            (AdbActivity) listener.activity, listener.chip, (RecyclerView) listener.view,
            (LinearLayout) listener.command, listener.switchView, removedCommand, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
        String command = items.get(position);
        // A missing subtitle becomes empty and is shown as a dash below.
        String time = position < subtitles.size() ? subtitles.get(position) : "";

        boolean isFav = favorites.contains(command);

        TextView tvCmd     = viewHolder.titleView;
        TextView tvTime    = viewHolder.timeView;
        ImageView starBtn  = viewHolder.favoriteButton;

        tvCmd.setText(command);
        tvTime.setText(time.isEmpty() ? "—" : time);

        starBtn.setImageResource(isFav
            ? android.R.drawable.btn_star_big_on
            : android.R.drawable.btn_star_big_off);
        starBtn.setColorFilter(isFav ? Color.parseColor("#FFB300") : Color.GRAY);
        // Listeners are recreated on every bind so they capture this row's command, because
        // recycled holders are reused for other rows.
        starBtn.setOnClickListener(new MultiClickListener2(this, command, viewHolder, 2));

        viewHolder.useButton.setOnClickListener(new AdbSheetClickListener(this, command, 0));
        viewHolder.deleteButton.setOnClickListener(new MultiActionClickListener(2, this, viewHolder));
        viewHolder.itemView.setOnClickListener(new AdbSheetClickListener(this, command, 1));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_history_cmd, parent, false);
        HistoryViewHolder holder = new HistoryViewHolder(view);
        holder.titleView      = view.findViewById(R.id.tv_cmd);
        holder.timeView       = view.findViewById(R.id.tv_cmd_time);
        holder.useButton      = view.findViewById(R.id.btn_use);
        holder.deleteButton   = view.findViewById(R.id.btn_delete_item);
        holder.favoriteButton = view.findViewById(R.id.btn_favorite);
        return holder;
    }
}
