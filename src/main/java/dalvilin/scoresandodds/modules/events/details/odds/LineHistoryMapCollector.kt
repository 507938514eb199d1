/*
 * Passes each state's line history value on to the wrapped collector, nulls included, so the
 * receiving collector must handle null.
 */
package dalvilin.scoresandodds.modules.events.details.odds

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for the line history flow
 */
internal class LineHistoryMapCollector(
    private val collector: FlowCollector<String?>
) : FlowCollector<OddsUiState> {
    override suspend fun emit(value: OddsUiState) {
        collector.emit(value.lineHistory)
    }
}
