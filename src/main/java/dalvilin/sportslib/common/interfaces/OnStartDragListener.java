package dalvilin.sportslib.common.interfaces;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asked to start dragging a row, typically by ItemTouchHelper.startDrag.
 */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
