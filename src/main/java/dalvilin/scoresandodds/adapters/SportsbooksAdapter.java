/*
 * Shows the chosen sportsbooks from a list the caller passes in; the adapter stores that list's
 * reference, so the caller must notify the adapter after changing it. Touching a row's handle
 * starts a drag through the ItemTouchHelper supplied from outside, and tapping its remove view
 * reports the row's current adapter position to OnItemSelectListener. The listener has to be set
 * before a remove view is tapped.
 */
package dalvilin.scoresandodds.adapters;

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

public class SportsbooksAdapter extends RecyclerView.Adapter<SportsbooksAdapter.ViewHolder> {
    private List<Sportsbook> sportsbooks;
    private ItemTouchHelper itemTouchHelper;
    private OnItemSelectListener itemSelectListener;

    public SportsbooksAdapter(List<Sportsbook> sportsbooks) {
        this.sportsbooks = sportsbooks;
    }

    @Override
    public SportsbooksAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View listItem = layoutInflater.inflate(R.layout.list_sportsbooks_item, parent, false);

        return new SportsbooksAdapter.ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Sportsbook sportsbook = sportsbooks.get(position);
        holder.bindItem(sportsbook);
        // Starting the drag on ACTION_DOWN means the handle drags at once, with no long press.
        // Returning false lets the touch continue to other handlers. If no helper is set, touching
        // the handle does nothing.
        holder.handleAddView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() ==
                        MotionEvent.ACTION_DOWN && itemTouchHelper != null) {
                    itemTouchHelper.startDrag(holder);
                }
                return false;
            }
        });

        holder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION is skipped because it appears while the row is being removed or
                // before a layout pass; passing it on would give the listener an invalid index.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemSelectListener.onItemSelect(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return sportsbooks.size();
    }

    public void setItemTouchHelper(ItemTouchHelper helper) {
        this.itemTouchHelper = helper;
    }

    public void setItemSelectedListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private ImageView handleAddView;
        private View removeView;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_title);
            handleAddView = itemView.findViewById(R.id.handle_add);
            removeView = itemView.findViewById(R.id.remove);
        }

        /**
         * When the sportsbook is null, the title is left as it was, so a recycled row keeps its
         * earlier text.
         */
        void bindItem(Sportsbook sportsbook) {
            if (sportsbook != null) {
                txtTitle.setText(sportsbook.getName());
            }

            // The remove control is made visible on every bind, so rows in this list can always be
            // removed.
            removeView.setVisibility(View.VISIBLE);
        }
    }
}
