/*
 * Sends a new push token to the server for the stored user and app ID and saves it locally only on
 * a successful response; any exception is logged and swallowed.
 */
package dalvilin.scoresandodds.viewmodels

import dalvilin.sportsdata.utilities.Functions
import timber.log.Timber

suspend fun MainActivityViewModel.updatePushToken(token: String) {
    try {
        val userUID = localStorage.userUID
        val appID = Functions.getMetaStringValue(getApplication(), "appID")
        val response = userRepository.updateFCMToken(userUID, appID, token)
        if (response.isSuccessful) {
            localStorage.setRegisteredPushToken(token)
        }
    } catch (e: Exception) {
        Timber.e(e, "Push token refresh failed")
    }

}
