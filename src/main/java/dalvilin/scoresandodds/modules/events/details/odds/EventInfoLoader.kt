package dalvilin.scoresandodds.modules.events.details.odds

/**
 * Helper function - load event info from flow
 */
internal suspend fun OddsDetailsActivity.loadEventInfo() {
    val eventFlow = EventMapFlow(viewModel.uiState)
    // Suspends for as long as the upstream state flow keeps emitting.
    eventFlow.collect(EventInfoCollector(this))
}
