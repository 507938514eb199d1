package dalvilin.scoresandodds.modules.events.details.odds

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that loads the line history URL into the web view
 */
internal class LineHistoryCollector(
    private val activity: OddsDetailsActivity
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // Null keeps the current page; loadUrl must run on the main thread.
        if (value != null) {
            activity.binding.webViewLines.loadUrl(value)
        }
    }
}
