package dalvilin.sportslib.common.interfaces;

/**
 * Told when a list adds or removes one of its items, so a related list can reload.
 */
public interface ListItemEditListener {
    void onAddedItem();

    void onDeletedItem();
}
