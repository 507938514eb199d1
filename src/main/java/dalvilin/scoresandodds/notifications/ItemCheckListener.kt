/*
 * Callback contract for reporting a notification toggle's row type, id and state.
 */
package dalvilin.scoresandodds.notifications

interface ItemCheckListener {
    fun onItemChecked(
        itemType: Int,
        notification: Int,
        checked: Boolean,
    )
}
