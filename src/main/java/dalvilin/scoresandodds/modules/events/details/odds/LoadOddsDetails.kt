/*
 * Launches event info, odds and line history loading as three sibling coroutines in the receiver
 * scope, so they run concurrently.
 */
package dalvilin.scoresandodds.modules.events.details.odds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.loadOddsDetails(activity: OddsDetailsActivity) {

    launch {
        activity.loadEventInfo()
    }

    launch {
        activity.loadOdds()
    }

    launch {
        activity.loadLineHistory()
    }

}
