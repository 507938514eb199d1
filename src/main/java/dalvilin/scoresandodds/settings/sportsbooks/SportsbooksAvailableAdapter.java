/*
 * Binds a list of sportsbooks that can be added, reusing the same row layout as
 * SportsbooksAdapter. bindItem turns the row's remove icon into a tinted add icon and hides the
 * drag handle, so this list has no reordering. Tapping the icon reports the row's current adapter
 * position to the select listener, and the owner of the list acts on that position.
 */
package dalvilin.scoresandodds.settings.sportsbooks;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import dalvilin.scoresandodds.R;
import dalvilin.sportsdata.model.Sportsbook;
import dalvilin.sportslib.common.interfaces.OnItemSelectListener;

/**
 * Recycler view adapter for displaying a list of sportsbooks in the settings screens
 */
public class SportsbooksAvailableAdapter extends RecyclerView.Adapter<SportsbooksAvailableAdapter.ViewHolder> {
    /**
     * Must be set before any icon is tapped, because the click handler calls it without a null
     * check.
     */
    private OnItemSelectListener itemActionListener;
    private List<Sportsbook> sportsbooks;

    public SportsbooksAvailableAdapter(List<Sportsbook> sportsbooks) {
        this.sportsbooks = sportsbooks;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View itemRow = inflater.inflate(R.layout.list_sportsbooks_item, parent, false);

        return new ViewHolder(itemRow);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // bindItem dereferences the item directly, so entries in the list must not be null.
        // SportsbooksAdapter, by contrast, tolerates null entries.
        final Sportsbook item = this.sportsbooks.get(position);
        holder.bindItem(item);

        holder.removeView.setOnClickListener(view -> {
            // The position is read when the click happens, so it stays correct even if items
            // shifted after binding. Holders whose position is NO_POSITION are ignored.
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemActionListener.onItemSelect(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.sportsbooks.size();
    }

    public void setItemSelectListener(OnItemSelectListener listener) {
        this.itemActionListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private ImageView handleAddView;
        private ImageView removeView;

        ViewHolder(View view) {
            super(view);

            txtTitle = view.findViewById(R.id.txt_title);
            handleAddView = view.findViewById(R.id.handle_add);
            removeView = view.findViewById(R.id.remove);
        }

        void bindItem(Sportsbook item) {
            txtTitle.setText(item.name);
            // The shared layout's remove icon is reused as an add button by replacing its image.
            // MULTIPLY blends each icon pixel with the colour resource, tinting the icon.
            removeView.setImageResource(R.drawable.ic_add_circle_white_24dp);
            removeView.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.premium_register_color), PorterDuff.Mode.MULTIPLY);
            // GONE, rather than INVISIBLE, makes the handle take up no space, because rows in this
            // list are never dragged.
            handleAddView.setVisibility(View.GONE);
        }
    }
}
