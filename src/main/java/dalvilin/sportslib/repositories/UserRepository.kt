package dalvilin.sportslib.repositories

import android.os.Build
import dalvilin.sportsdata.data.Parameter
import dalvilin.sportsdata.network.WebService
import retrofit2.Response

class UserRepository(private val webService: WebService) {

    /**
     * The server's numeric id for the user, created on first request.
     */
    suspend fun getUserID(userUID: String): Int {
        return webService.getUserID(userUID, 1)
    }

    suspend fun getStartupValues(appID: String, versionName: String, userUID: String): List<Parameter> {
        return webService.getStartupValues("Android", Build.VERSION.RELEASE, appID, versionName, userUID)
    }

    /**
     * Registers the push token; device type 2 is Android.
     */
    suspend fun updateFCMToken(userUID: String, appID: String, token: String): Response<Unit> {
        return webService.updateFCMToken(userUID, appID, token, 2)
    }
}
