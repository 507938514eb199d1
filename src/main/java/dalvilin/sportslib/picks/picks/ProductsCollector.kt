package dalvilin.sportslib.picks.picks

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportslib.picks.UiState

/**
 * Forwards each UiState's products map as the same reference, repeats included.
 */
class ProductsCollector<T>(
    private val collector: FlowCollector<kotlin.collections.HashMap<String, ProductDetails>>
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Any non-UiState value throws ClassCastException.
        val uiState: UiState = value as UiState
        val products: kotlin.collections.HashMap<String, ProductDetails> = uiState.products
        collector.emit(products)
    }
}
