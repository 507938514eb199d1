/*
 * Reports the position of a list row the user selected.
 */
package dalvilin.sportslib.common.interfaces;

public interface OnItemSelectListener {
    void onItemSelect(int position);
}
