/*
 * Shows the user's selected leagues by matching the stored selected ids against the stored league
 * list, and writes the row order back to storage after each drag step or removal. Touching a row's
 * handle hands its holder to the OnStartDragListener, whose ItemTouchHelper then calls onItemMove.
 * The remove button calls onItemDismiss, which also tells the ListItemEditListener. Each change
 * edits the list, saves it, then notifies the RecyclerView; both listeners are optional.
 */
package dalvilin.sportslib.common.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dalvilin.scoresandodds.R;
import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.storage.LocalStorage;
import dalvilin.sportslib.common.interfaces.ListItemEditListener;
import dalvilin.sportslib.common.interfaces.ListItemTouchHelper;
import dalvilin.sportslib.common.interfaces.OnStartDragListener;
import dalvilin.sportslib.utils.ApplicationUtils;

/**
 * The user's selected leagues in their stored order. Rows are reordered by dragging their handle
 * and removed with their button; every change is stored at once.
 */
public class LeaguesActiveAdapter extends RecyclerView.Adapter<LeaguesActiveAdapter.ViewHolder> implements ListItemTouchHelper {
    private final LocalStorage localStorage;
    /**
     * Rows in display order, which save writes back as the selection order.
     */
    private final List<League> leagues = new ArrayList<>();
    private OnStartDragListener onStartDragListener;
    private ListItemEditListener itemEditListener;

    public LeaguesActiveAdapter(Context context) {
        localStorage = new LocalStorage(context);
        // Loading in the constructor gives the first layout its rows without a refresh call.
        load();
    }

    public void setOnStartDragListener(OnStartDragListener onStartDragListener) {
        this.onStartDragListener = onStartDragListener;
    }

    public void setItemEditListener(ListItemEditListener itemEditListener) {
        this.itemEditListener = itemEditListener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refresh() {
        // Picks up selection changes made outside this adapter, such as a league added from the
        // available list, and rebinds every row.
        load();
        notifyDataSetChanged();
    }

    /**
     * Selected ids without a stored league are left out, and dropped from storage on the next
     * change.
     */
    private void load() {
        // Clearing first means a null league list or null selection leaves zero rows rather than
        // stale ones.
        leagues.clear();
        final List<League> allLeagues = localStorage.getLeagues();
        final List<Integer> selectedIds = localStorage.getSelectedLeagues();
        if (allLeagues == null || selectedIds == null) {
            return;
        }
        for (int id : selectedIds) {
            // Rows follow the order of the selected ids, not the order of the league list.
            final League league = ApplicationUtils.getLeagueById(allLeagues, id);
            if (league != null) {
                leagues.add(league);
            }
        }
    }

    /**
     * Overwrites the whole stored selection with the current row order, so a league removed here
     * leaves the selection.
     */
    private void save() {
        final List<Integer> ids = new ArrayList<>();
        for (League league : leagues) {
            ids.add(league.LeagueID);
        }
        localStorage.setSelectedLeagues(ids);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_sportsbooks_item, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtTitle.setText(leagues.get(position).Name);
        // A touch down on the handle starts the drag; returning false leaves the event unconsumed.
        // The lambda captures the holder, not the position, so it stays correct after rows move.
        holder.handle.setOnTouchListener((view, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && onStartDragListener != null) {
                onStartDragListener.onStartDrag(holder);
            }
            return false;
        });
        holder.remove.setOnClickListener(view -> {
            // NO_POSITION means the row is being removed or is not laid out yet, so the click is
            // dropped.
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemDismiss(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return leagues.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves the league by adjacent swaps so the rows between shift by one: moving from 0 to 3
        // turns [A, B, C, D] into [B, C, D, A].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(leagues, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(leagues, i, i - 1);
            }
        }
        // Storage is written on each move step, not once when the row is dropped.
        save();
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // The list shrinks before notifyItemRemoved so the RecyclerView sees the new count; the
        // listener hears of the removal last.
        leagues.remove(position);
        save();
        notifyItemRemoved(position);
        if (itemEditListener != null) {
            itemEditListener.onDeletedItem();
        }
    }

    /**
     * Package-visible so LeaguesAvailableAdapter can reuse the same row layout and views.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTitle;
        final ImageView handle;
        final ImageView remove;

        ViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txt_title);
            handle = view.findViewById(R.id.handle_add);
            remove = view.findViewById(R.id.remove);
        }
    }
}
