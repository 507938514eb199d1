package dalvilin.sportslib.common.ui.adapters.base;

/**
 * Reports a click on a list row with the row's value (an item, an id or a position).
 */
public interface BaseItemClickListener<T> {
    void onItemClicked(T item);
}
