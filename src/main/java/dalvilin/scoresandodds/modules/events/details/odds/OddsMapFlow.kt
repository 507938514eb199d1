/*
 * Collecting this flow collects the upstream state flow and emits the odds of each state, nulls
 * included, without any buffering or filtering.
 */
package dalvilin.scoresandodds.modules.events.details.odds

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportsdata.model.GameOdds

/**
 * Flow that maps OddsUiState to GameOdds
 */
internal class OddsMapFlow(
    private val upstream: Flow<OddsUiState>
) : Flow<GameOdds?> {
    override suspend fun collect(collector: FlowCollector<GameOdds?>) {
        upstream.collect(OddsMapCollector(collector))
    }
}
