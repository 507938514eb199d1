/*
 * Forwards odds and sportsbook requests to the web service unchanged; game, tennis and combat odds
 * all decode to the same GameOdds list.
 */
package dalvilin.sportslib.repositories

import dalvilin.sportsdata.model.GameOdds
import dalvilin.sportsdata.model.Sportsbook
import dalvilin.sportsdata.network.WebService

class OddsRepository(private val webService: WebService) {

    suspend fun getGameOdds(gameID: Int, sportsbookID: Int, lineType: Int): List<GameOdds> {
        return webService.getGameOdds(gameID, sportsbookID, lineType)
    }

    suspend fun getTennisMatchOdds(matchID: Int, sportsbookID: Int, lineType: Int): List<GameOdds> {
        return webService.getTennisMatchOdds(matchID, sportsbookID, lineType)
    }

    suspend fun getCombatMatchOdds(matchID: Int, sportsbookID: Int, lineType: Int): List<GameOdds> {
        return webService.getCombatMatchOdds(matchID, sportsbookID, lineType)
    }

    /**
     * includePremium is an Int flag passed straight through, not converted the way EventRepository
     * converts its Booleans.
     */
    suspend fun getSportsbooks(includePremium: Int): List<Sportsbook> {
        return webService.getSportsbooks(includePremium)
    }
}
