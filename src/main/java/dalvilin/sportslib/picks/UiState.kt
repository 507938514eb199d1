package dalvilin.sportslib.picks

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportsdata.network.Resource

/**
 * State of the picks screen. products is keyed by Play product id; purchaseResult stays Loading
 * until a purchase ends, and again once its outcome has been shown.
 */
data class UiState(
    val toutPicks: Resource<List<ToutPick>> = Resource.Loading(),
    val products: HashMap<String, ProductDetails> = HashMap(),
    val purchaseResult: Resource<Purchase> = Resource.Loading()
)
