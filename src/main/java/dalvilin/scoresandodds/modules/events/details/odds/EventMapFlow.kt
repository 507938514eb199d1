/*
 * Turns the odds screen state flow into a flow of event resources. Each collect starts a new
 * collection of the upstream and stays suspended for as long as the upstream runs.
 */
package dalvilin.scoresandodds.modules.events.details.odds

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportsdata.model.Event
import dalvilin.sportsdata.network.Resource

/**
 * Flow that maps OddsUiState to Resource<Event>
 */
internal class EventMapFlow(
    private val upstream: Flow<OddsUiState>
) : Flow<Resource<Event>> {
    override suspend fun collect(collector: FlowCollector<Resource<Event>>) {
        upstream.collect(EventMapCollector(collector))
    }
}
