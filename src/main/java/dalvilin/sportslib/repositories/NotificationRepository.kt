package dalvilin.sportslib.repositories

import dalvilin.sportsdata.network.WebService
import retrofit2.HttpException
import retrofit2.Response

/**
 * Alert subscriptions kept on the server for a user of an app.
 */
class NotificationRepository(private val webService: WebService) {

    /**
     * notificationTypes is a comma-separated list of alert types; null clears the game's alerts.
     */
    suspend fun setGameNotifications(
        appID: String,
        userUID: String,
        gameID: Int,
        notificationTypes: String?
    ): Response<Unit> {
        return webService.setGameNotifications(appID, userUID, gameID, notificationTypes)
    }

    suspend fun addGameNotification(
        appID: String,
        userUID: String,
        gameID: Int,
        notificationType: Int,
        lineSubTypes: String,
        lineTypes: String,
        sportsbookIDs: String,
        oddsFormat: Int
    ): Response<Unit> {
        return webService.addGameNotification(
            appID, userUID, gameID, notificationType, lineSubTypes, lineTypes, sportsbookIDs, oddsFormat
        )
    }

    /**
     * Throws when the server refuses.
     */
    suspend fun deleteAllNotifications(appID: String?, userUID: String?) {
        val response = webService.deleteAllNotifications(appID, userUID)
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
    }
}
