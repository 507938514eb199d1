package dalvilin.scoresandodds.modules.events.details.odds

/**
 * Helper function - load line history from flow
 */
internal suspend fun OddsDetailsActivity.loadLineHistory() {
    val lineHistoryFlow = LineHistoryMapFlow(viewModel.uiState)
    // Runs on the caller's context; suspends while the upstream keeps emitting.
    lineHistoryFlow.collect(LineHistoryCollector(this))
}
