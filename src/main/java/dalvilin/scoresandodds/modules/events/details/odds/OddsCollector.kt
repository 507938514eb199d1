/*
 * Asks the activity to show odds each time a non-null odds value arrives.
 */
package dalvilin.scoresandodds.modules.events.details.odds

import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportsdata.model.GameOdds

/**
 * Collector for odds flow
 */
internal class OddsCollector(
    private val activity: OddsDetailsActivity
) : FlowCollector<GameOdds?> {
    override suspend fun emit(value: GameOdds?) {
        // The odds object itself is not passed on, since displayOdds takes no arguments.
        if (value != null) {
            activity.displayOdds()
        }
    }
}
