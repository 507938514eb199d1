package dalvilin.sportslib.common.interfaces;

/**
 * Receives the moves and swipes of an ItemTouchHelper (see SimpleItemTouchHelperCallback).
 */
public interface ListItemTouchHelper {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
