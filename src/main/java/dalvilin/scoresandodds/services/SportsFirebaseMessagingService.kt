/*
 * Receives push-messaging callbacks: a new registration token is only logged, and each incoming
 * message's data map goes to NotificationHelper for display.
 */
package dalvilin.scoresandodds.services

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dalvilin.scoresandodds.util.NotificationHelper
import timber.log.Timber

class SportsFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Timber.i(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        NotificationHelper.displayNotification(this, message.data)
    }
}
