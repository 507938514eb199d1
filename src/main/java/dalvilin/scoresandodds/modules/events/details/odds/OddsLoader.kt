package dalvilin.scoresandodds.modules.events.details.odds

/**
 * Helper function - load odds from flow
 */
internal suspend fun OddsDetailsActivity.loadOdds() {
    val oddsFlow = viewModel.uiState.let { uiState ->
        OddsMapFlow(uiState)
    }
    // Suspends until upstream completes or the calling coroutine is cancelled.
    oddsFlow.collect(OddsCollector(this))
}
