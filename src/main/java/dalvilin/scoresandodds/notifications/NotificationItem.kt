/*
 * Row data for one notification toggle; checked changes when its switch flips.
 */
package dalvilin.scoresandodds.notifications

data class NotificationItem(
    val notification: Int,
    val title: String?,
    val summary: String?,
    var checked: Boolean,
)
