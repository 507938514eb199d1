/*
 * Lets an ItemTouchHelper drag rows up and down and forwards each move step to a
 * ListItemTouchHelper. A drag begins only when code calls startDrag.
 */
package dalvilin.sportslib.common.ui.views;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import dalvilin.sportslib.common.interfaces.ListItemTouchHelper;

/**
 * Vertical drag for a list whose rows start dragging from their handles (startDrag); no long-press
 * drag and no swipe.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ListItemTouchHelper helper;

    public SimpleItemTouchHelperCallback(ListItemTouchHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press drag off, a drag starts only from startDrag, as the league handle does.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // UP and DOWN are the drag directions; there are zero swipe directions.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move was applied, so the next step starts from
        // the target position.
        helper.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        helper.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
