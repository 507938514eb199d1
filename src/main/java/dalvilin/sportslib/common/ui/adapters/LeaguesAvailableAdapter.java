/*
 * Lists the stored leagues whose ids are not in the stored selection, and moves a league into the
 * selection when its add button is tapped. The selection is read from storage on each load and
 * each click, so changes made by the active list are seen. A tap removes the row, stores the new
 * selection and then tells the ListItemEditListener through onAddedItem.
 */
package dalvilin.sportslib.common.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dalvilin.scoresandodds.R;
import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.storage.LocalStorage;
import dalvilin.sportslib.common.interfaces.ListItemEditListener;

/**
 * The stored leagues that are not selected, in stored order. Tapping a row's add button appends
 * the league to the stored selection. Rows use the active list's holder, its remove button turned
 * into the add button.
 */
public class LeaguesAvailableAdapter extends RecyclerView.Adapter<LeaguesActiveAdapter.ViewHolder> {
    private final LocalStorage localStorage;
    private final List<League> leagues = new ArrayList<>();
    private ListItemEditListener itemEditListener;

    public LeaguesAvailableAdapter(Context context) {
        localStorage = new LocalStorage(context);
        load();
    }

    public void setItemEditListener(ListItemEditListener itemEditListener) {
        this.itemEditListener = itemEditListener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refresh() {
        load();
        notifyDataSetChanged();
    }

    /**
     * A missing selection becomes a new empty list, which callers may add to and store.
     */
    private List<Integer> selectedIds() {
        final List<Integer> ids = localStorage.getSelectedLeagues();
        return ids != null ? ids : new ArrayList<>();
    }

    private void load() {
        leagues.clear();
        final List<League> allLeagues = localStorage.getLeagues();
        if (allLeagues == null) {
            return;
        }
        final List<Integer> ids = selectedIds();
        // Rows keep the order of the stored league list.
        for (League league : allLeagues) {
            if (!ids.contains(league.LeagueID)) {
                leagues.add(league);
            }
        }
    }

    @NonNull
    @Override
    public LeaguesActiveAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LeaguesActiveAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_sportsbooks_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LeaguesActiveAdapter.ViewHolder holder, int position) {
        holder.txtTitle.setText(leagues.get(position).Name);
        // These rows are never dragged, so the handle is hidden. Holders come only from this
        // adapter, so the handle never needs to be shown again.
        holder.handle.setVisibility(View.GONE);
        holder.remove.setImageResource(R.drawable.ic_add_circle_white_24dp);
        // MULTIPLY tints the white add icon with the color.
        holder.remove.setColorFilter(ContextCompat.getColor(holder.itemView.getContext(), R.color.premium_register_color), PorterDuff.Mode.MULTIPLY);
        holder.remove.setOnClickListener(view -> {
            final int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            // Read fresh from storage so that ids removed or reordered by the active list are kept
            // as they are now.
            final List<Integer> ids = selectedIds();
            // The league leaves this list and its id is appended, so it lands at the bottom of the
            // active list.
            ids.add(leagues.remove(index).LeagueID);
            localStorage.setSelectedLeagues(ids);
            notifyItemRemoved(index);
            if (itemEditListener != null) {
                itemEditListener.onAddedItem();
            }
        });
    }

    @Override
    public int getItemCount() {
        return leagues.size();
    }
}
