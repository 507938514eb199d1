/*
 * Forwards the odds field of each received screen state, null or not, to the wrapped collector in
 * arrival order.
 */
package dalvilin.scoresandodds.modules.events.details.odds

import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportsdata.model.GameOdds

/**
 * Collector for the odds mapping flow
 */
internal class OddsMapCollector(
    private val collector: FlowCollector<GameOdds?>
) : FlowCollector<OddsUiState> {
    override suspend fun emit(value: OddsUiState) {
        collector.emit(value.odds)
    }
}
