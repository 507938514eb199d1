package dalvilin.sportslib.repositories

import dalvilin.sportsdata.data.Parameter
import dalvilin.sportsdata.network.WebService

class ToutRepository(private val webService: WebService) {

    /**
     * One Parameter per game with picks: Key is the game id, Value the number of picks.
     */
    suspend fun getToutPickCounts(sportID: Int): List<Parameter> {
        return webService.getToutPickCounts(sportID)
    }
}
