/*
 * Shows the event on the activity, then refreshes the line type display, for each event resource
 * that succeeds.
 */
package dalvilin.scoresandodds.modules.events.details.odds

import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportsdata.model.Event
import dalvilin.sportsdata.network.Resource

/**
 * Collector for event info flow
 */
internal class EventInfoCollector(
    private val activity: OddsDetailsActivity
) : FlowCollector<Resource<Event>> {
    override suspend fun emit(value: Resource<Event>) {
        // Other resource states are ignored; a success must carry non-null data, because `!!`
        // throws otherwise.
        if (value is Resource.Success) {
            activity.displayEventInfo(value.data!!)
            activity.updateLineTypeDisplay()
        }
    }
}
