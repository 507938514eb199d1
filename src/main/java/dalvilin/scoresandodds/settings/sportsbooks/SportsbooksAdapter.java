/*
 * Binds a list of sportsbooks to rows that show a name, a drag handle and a remove view. Touching
 * the handle starts a drag through the ItemTouchHelper, if one has been set. Clicking the remove
 * view reports the row's current adapter position to the select listener, which decides what to do
 * with it. The list is stored as given, so the owner must notify the adapter after changing it.
 */
package dalvilin.scoresandodds.settings.sportsbooks;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import dalvilin.scoresandodds.R;
import dalvilin.sportsdata.model.Sportsbook;
import dalvilin.sportslib.common.interfaces.OnItemSelectListener;

/**
 * Recycler view adapter for displaying a list of sportsbooks in the settings screens
 */
public class SportsbooksAdapter extends RecyclerView.Adapter<SportsbooksAdapter.ViewHolder> {
    /**
     * Optional. While it is null, touching the handle does nothing.
     */
    private ItemTouchHelper itemTouchHelper;
    private final List<Sportsbook> sportsbooks;
    /**
     * Must be set before any remove view is clicked, because the click handler calls it without a
     * null check.
     */
    private OnItemSelectListener itemSelectListener;

    public SportsbooksAdapter(List<Sportsbook> sportsbooks) {
        this.sportsbooks = sportsbooks;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View itemRow = inflater.inflate(R.layout.list_sportsbooks_item, parent, false);

        return new ViewHolder(itemRow);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Sportsbook sportsbook = sportsbooks.get(position);
        holder.bindItem(sportsbook);

        // The drag starts on ACTION_DOWN, the first finger contact, so the handle drags at once
        // without waiting for a long press. Returning false leaves the touch event unconsumed.
        holder.handleAddView.setOnTouchListener((view, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && itemTouchHelper != null) {
                itemTouchHelper.startDrag(holder);
            }

            return false;
        });

        // The position is read at click time instead of being captured in onBindViewHolder,
        // because dragging can move rows after they are bound. NO_POSITION means the holder is not
        // currently mapped to an item, and in that case the click is ignored.
        holder.removeView.setOnClickListener(view -> {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemSelectListener.onItemSelect(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return sportsbooks.size();
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public void setItemSelectedListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtTitle;
        private final ImageView handleAddView;
        private final View removeView;

        ViewHolder(View view) {
            super(view);

            txtTitle = view.findViewById(R.id.txt_title);
            handleAddView = view.findViewById(R.id.handle_add);
            removeView = view.findViewById(R.id.remove);
        }

        /**
         * A null sportsbook leaves the previous title in place, so a recycled row keeps its old
         * text. The remove view is made visible on every bind.
         */
        void bindItem(Sportsbook sportsbook) {
            if (sportsbook != null) {
                txtTitle.setText(sportsbook.name);
            }

            removeView.setVisibility(View.VISIBLE);
        }
    }
}
