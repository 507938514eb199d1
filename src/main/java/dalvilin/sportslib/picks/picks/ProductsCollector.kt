/*
 * Forwards each emitted UiState's products map to the wrapped product-details collector.
 */
package dalvilin.sportslib.picks.picks

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.FlowCollector
import dalvilin.sportslib.picks.UiState

class ProductsCollector<T>(
    private val collector: FlowCollector<HashMap<String, ProductDetails>>
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Values must be UiState; other types fail the cast.
        collector.emit((value as UiState).products)
    }
}
