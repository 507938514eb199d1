package dalvilin.scoresandodds.modules.events.details.odds

/**
 * Helper function - load odds from flow
 */
internal suspend fun OddsDetailsActivity.loadOdds() {
    val oddsFlow = OddsMapFlow(viewModel.uiState)
    // Suspends until upstream completes or the calling coroutine is cancelled.
    oddsFlow.collect(OddsCollector(this))
}
