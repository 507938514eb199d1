package dalvilin.scoresandodds.modules.events.details.odds

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that maps OddsUiState to String (line history URL)
 */
internal class LineHistoryMapFlow(
    private val upstream: Flow<OddsUiState>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Maps each OddsUiState to its lineHistory; every collect restarts upstream collection.
        upstream.collect(LineHistoryMapCollector(collector))
    }
}
