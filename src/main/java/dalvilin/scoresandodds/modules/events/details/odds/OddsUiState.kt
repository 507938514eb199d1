/*
 * Holds the odds screen's state: the event starts as Loading, while odds and line history stay
 * null until set.
 */
package dalvilin.scoresandodds.modules.events.details.odds

import dalvilin.sportsdata.model.Event
import dalvilin.sportsdata.model.GameOdds
import dalvilin.sportsdata.network.Resource

data class OddsUiState(

    var event: Resource<Event> = Resource.Loading(),

    var odds: GameOdds? = null,

    var lineHistory: String? = null

)
