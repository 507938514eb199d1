/*
 * Sits between the odds screen state flow and an event collector, passing on only each state's
 * event resource, in the order the states arrive.
 */
package dalvilin.scoresandodds.modules.events.details.odds

import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportsdata.model.Event
import dalvilin.sportsdata.network.Resource

/**
 * Collector for the event mapping flow
 */
internal class EventMapCollector(
    private val collector: FlowCollector<Resource<Event>>
) : FlowCollector<OddsUiState> {
    override suspend fun emit(value: OddsUiState) {
        collector.emit(value.event)
    }
}
