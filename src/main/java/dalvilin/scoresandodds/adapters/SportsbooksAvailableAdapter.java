/*
 * Lists sportsbooks using the same row layout as SportsbooksAdapter, but changes it into an add
 * row: the remove control shows a tinted add icon and the drag handle is hidden. Tapping the icon
 * reports the row's current adapter position to OnItemSelectListener, which must be set first. The
 * adapter stores the caller's list reference and reads it by position.
 */
package dalvilin.scoresandodds.adapters;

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

public class SportsbooksAvailableAdapter extends RecyclerView.Adapter<SportsbooksAvailableAdapter.ViewHolder> {
    private List<Sportsbook> sportsbooks;
    private OnItemSelectListener itemSelectListener;

    public SportsbooksAvailableAdapter(List<Sportsbook> sportsbooks) {
        this.sportsbooks = sportsbooks;
    }

    @Override
    public SportsbooksAvailableAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View listItem = layoutInflater.inflate(R.layout.list_sportsbooks_item, parent, false);

        return new SportsbooksAvailableAdapter.ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Sportsbook sportsbook = sportsbooks.get(position);
        holder.bindItem(sportsbook);

        // As in SportsbooksAdapter, clicks that arrive while the row has no adapter position are
        // ignored.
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

    public void setItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private ImageView handleAddView;
        /**
         * This is typed as ImageView, not View as in SportsbooksAdapter, because bindItem changes
         * its image and tint.
         */
        private ImageView removeView;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_title);
            handleAddView = itemView.findViewById(R.id.handle_add);
            removeView = itemView.findViewById(R.id.remove);
        }

        /**
         * Calls getName without a null check, so every entry in the list must be non-null. The
         * image, tint and handle visibility are set again on every bind, so each row shows the add
         * form.
         */
        void bindItem(Sportsbook sportsbook) {
            txtTitle.setText(sportsbook.getName());
            removeView.setImageResource(R.drawable.ic_add_circle_white_24dp);
            removeView.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.premium_register_color), PorterDuff.Mode.MULTIPLY);
            handleAddView.setVisibility(View.GONE);
        }
    }
}
