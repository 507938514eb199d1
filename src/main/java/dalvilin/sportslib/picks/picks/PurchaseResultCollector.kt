/*
 * Passes the purchaseResult of each emitted UiState, as is, to a wrapped collector of purchase
 * Resources.
 */
package dalvilin.sportslib.picks.picks

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.picks.UiState

class PurchaseResultCollector<T>(
    private val collector: FlowCollector<Resource<Purchase>>
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Any value that is not a UiState throws at this cast.
        val uiState: UiState = value as UiState
        val successPurchase: Resource<Purchase> = uiState.purchaseResult
        collector.emit(successPurchase)
    }
}
