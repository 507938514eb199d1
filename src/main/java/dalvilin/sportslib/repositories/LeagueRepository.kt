/*
 * Wraps the league and conference endpoints: conference loads are turned into a Resource, while
 * league loads are returned as they are.
 */
package dalvilin.sportslib.repositories

import dalvilin.sportsdata.data.Conference
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.WebService

class LeagueRepository(private val webService: WebService) {

    /**
     * Never throws: a failed load is returned as Resource.Error.
     */
    suspend fun loadConferences(leagueID: Int): Resource<List<Conference>> {
        return try {
            Resource.Success(webService.getConferences(leagueID))
        } catch (e: Exception) {
            // toString keeps the exception's class name along with its message.
            Resource.Error(e.toString())
        }
    }

    suspend fun getLeagues(appID: String, versionName: String, versionCode: Int): List<League> {
        return webService.getLeagues(appID, versionName, versionCode)
    }
}
