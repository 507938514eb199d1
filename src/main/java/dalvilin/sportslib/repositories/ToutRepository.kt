package dalvilin.sportslib.repositories

import dalvilin.sportsdata.data.Parameter
import dalvilin.sportsdata.data.PickHistory
import dalvilin.sportsdata.data.Tout
import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportsdata.network.WebService

class ToutRepository(private val webService: WebService) {

    /**
     * One Parameter per game with picks: Key is the game id, Value the number of picks.
     */
    suspend fun getToutPickCounts(sportID: Int): List<Parameter> {
        return webService.getToutPickCounts(sportID)
    }

    suspend fun getToutPicks(gameID: Int, userUID: String?, purchasedOnly: Int?): List<ToutPick> {
        return webService.getToutPicks(gameID, userUID, purchasedOnly)
    }

    suspend fun purchaseToutPick(userUID: String?, toutPickUID: String, purchaseToken: String): ToutPick {
        return webService.purchaseToutPick(userUID, toutPickUID, purchaseToken)
    }

    suspend fun getTouts(): List<Tout> {
        return webService.getTouts()
    }

    /**
     * The expert's picks on games already started, newest first.
     */
    suspend fun getPicksHistory(toutUserID: Int): List<PickHistory> {
        return webService.getPicksHistory(toutUserID)
    }
}
