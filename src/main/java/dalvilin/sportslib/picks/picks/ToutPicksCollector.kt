/*
 * Forwards each emitted UiState's toutPicks resource to a wrapped collector of pick-list
 * Resources.
 */
package dalvilin.sportslib.picks.picks

import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportsdata.network.Resource
import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportslib.picks.UiState

class ToutPicksCollector<T>(
    private val collector: FlowCollector<Resource<List<ToutPick>>>
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Non-UiState values fail the cast and throw.
        collector.emit((value as UiState).toutPicks)
    }
}
