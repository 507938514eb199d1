/*
 * Keeps a game's notification settings in step between the server, reached through
 * NotificationRepository, and the copies in LocalStorage. Each local copy is written only after
 * its server call reports success, so a failed request leaves it as it was.
 */
package dalvilin.scoresandodds.util

import android.content.Context
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.repositories.NotificationRepository
import kotlinx.coroutines.CancellationException

/**
 * Flips the game's notifications: with no game or line-sub alerts stored it applies the user's
 * defaults, otherwise it clears them all. Returns true only when every server call it makes
 * succeeds; any exception yields false, except a cancellation, which goes on to the caller.
 */
suspend fun toggleDefaultNotificationsForGame(
        game: Game,
        context: Context,
        notificationRepository: NotificationRepository,
        localStorage: LocalStorage
): Boolean {
    val userUID = localStorage.userUID
    // The app ID is read from the app metadata under "appID" and sent with each repository call
    // below.
    val appID = Functions.getMetaStringValue(context, "appID")
    try {
        val notifications = localStorage.getGameNotificationsFor(game.GameID)
        // Both stores must be empty for defaults to apply, so a game with only line-sub alerts
        // still takes the clearing branch.
        return if (notifications.isNullOrEmpty() &&
            localStorage.getLineSubNotificationsFor(game.GameID).isNullOrEmpty()) {
            // The defaults go out as one comma-joined string; for example, a list of 1, 3 and 7
            // becomes "1,3,7".
            val gameNotifications = localStorage.notificationsForGameDefault.joinToString(",")
            val response = notificationRepository.setGameNotifications(
                appID, userUID, game.GameID, gameNotifications
            )
            if (!response.isSuccessful) {
                return false
            } else {
                localStorage.setGameNotificationsFor(
                    game.GameID, localStorage.notificationsForGameDefault
                )
            }

            // With no line-sub defaults, saving the game alerts alone counts as success and no
            // second call is made.
            if (localStorage.notificationsForLineSubDefault.isEmpty()) return true

            val lineSubNotifications = localStorage.notificationsForLineSubDefault.joinToString(",")
            val lineNotifications = localStorage.notificationsForLineDefault.joinToString(",")
            val sportsbookNotifications = localStorage.notificationsForSportsbooksDefault.joinToString(",")
            val oddsFormat = localStorage.oddsFormat
            // This runs only after the game alerts were saved, so a failure here returns false but
            // leaves those game alerts in place.
            val addResponse = notificationRepository.addGameNotification(
                appID, userUID, game.GameID, 0x4C, lineSubNotifications,
                lineNotifications, sportsbookNotifications, oddsFormat
            )
            if (addResponse.isSuccessful) {
                localStorage.setLineSubNotificationsFor(
                    game.GameID, localStorage.notificationsForLineSubDefault
                )
                localStorage.setLineNotificationsFor(
                    game.GameID, localStorage.notificationsForLineDefault
                )
                localStorage.setSportsbooksNotificationsFor(
                    game.GameID, localStorage.notificationsForSportsbooksDefault
                )
                true
            } else {
                false
            }
        } else {
            // A null list clears the game alerts on the server; on success all four local stores
            // for the game are cleared.
            val response = notificationRepository.setGameNotifications(
                appID, userUID, game.GameID, null
            )
            if (response.isSuccessful) {
                localStorage.setGameNotificationsFor(game.GameID, null)
                localStorage.setLineNotificationsFor(game.GameID, null)
                localStorage.setLineSubNotificationsFor(game.GameID, null)
                localStorage.setSportsbooksNotificationsFor(game.GameID, null)
                true
            } else {
                false
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        return false
    }
}
