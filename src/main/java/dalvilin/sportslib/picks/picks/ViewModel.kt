/*
 * Loads a game's expert picks, asks Play for the prices of the unbought ones, and runs the
 * purchase of a pick. All results go into one UiState flow: picks from loadPicks, prices from
 * queryProducts, and the purchase outcome from buy and onPurchasesUpdated. During a purchase the
 * pick is held in buying, then registered with the server, saved to the cache and followed by a
 * reload. setGame must run first.
 */
package dalvilin.sportslib.picks.picks

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.google.gson.reflect.TypeToken
import dalvilin.scoresandodds.R
import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.storage.LocalStorage
import dalvilin.sportsdata.utilities.JSONObjectCreator
import dalvilin.sportslib.picks.UiState
import dalvilin.sportslib.repositories.ToutRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.io.File

class ViewModel(application: Application) : AndroidViewModel(application) {
    private val toutRepository = ToutRepository(RestClient.getRetrofit(application).create(WebService::class.java))
    private val localStorage = LocalStorage(application)

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * Readable from outside, set only by setGame; a non-null game marks the state as loaded.
     */
    var game: Game? = null
        private set
    private var purchasedOnly = false
    // The pick whose billing flow is open.
    private var buying: ToutPick? = null

    /**
     * The listener receives every purchase update from Play, and onPurchasesUpdated decides
     * whether the update belongs to a buy.
     */
    private val billingClient = BillingClient.newBuilder(application)
        .setListener { result, purchases -> onPurchasesUpdated(result, purchases) }
        .enablePendingPurchases()
        .build()

    /**
     * Reads the game once; later calls (the activity recreated) keep the state loaded.
     */
    fun setGame(json: String?, purchasedOnly: Boolean) {
        if (game != null) return
        // A null game makes loadPicks do nothing and leaves the picks Loading; a later call will
        // then try again.
        game = Game.fromJson(json)
        this.purchasedOnly = purchasedOnly
        loadPicks()
    }

    private fun loadPicks() {
        val gameID = game?.GameID ?: return
        viewModelScope.launch {
            try {
                val picks = toutRepository.getToutPicks(gameID, localStorage.userUID, if (purchasedOnly) 1 else null)
                _uiState.update { it.copy(toutPicks = Resource.Success(picks)) }
                // Only picks that have a product and are not yet bought need a price.
                queryProducts(picks.filter { it.ProductID != null && !it.Purchased }.map { it.ProductID })
            } catch (e: Exception) {
                // Any exception becomes an Error, and a null message becomes an empty string.
                _uiState.update { it.copy(toutPicks = Resource.Error(e.message ?: "")) }
            }
        }
    }

    private fun queryProducts(productIDs: List<String>) {
        if (productIDs.isEmpty()) return
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // A failed setup leaves the products unchanged, so the buy buttons keep their
                // earlier state.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
                val products = productIDs.map {
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(it)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                }
                val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
                billingClient.queryProductDetailsAsync(params) { result, details ->
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        // Replaces the whole map, keyed by product id, which buy and the adapter
                        // look up by the pick's ProductID.
                        _uiState.update { state -> state.copy(products = HashMap(details.associateBy { it.productId })) }
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    fun buy(activity: Activity, pick: ToutPick) {
        // With no loaded details no billing flow opens; the adapter's disabled button normally
        // prevents this case.
        val product = uiState.value.products[pick.ProductID] ?: return
        // Set before the launch so the listener can tell which pick the purchase was for.
        buying = pick
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build()))
            .build()
        val result = billingClient.launchBillingFlow(activity, params)
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            // The flow did not open; clearing buying makes any later update be ignored, and the
            // error goes straight into the state.
            buying = null
            _uiState.update { it.copy(purchaseResult = Resource.Error(result.debugMessage)) }
        }
    }

    /**
     * Only a purchased (not pending) Play purchase of the pick's product unlocks it, once the
     * server has registered it.
     */
    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        // Updates with no open buy are ignored, and clearing buying handles each buy only once.
        val pick = buying ?: return
        buying = null
        val purchase = purchases?.firstOrNull {
            it.purchaseState == Purchase.PurchaseState.PURCHASED && pick.ProductID in it.products
        }
        if (result.responseCode != BillingClient.BillingResponseCode.OK || purchase == null) {
            // An empty debug message falls back to the not-paid text.
            val message = result.debugMessage.ifEmpty { getApplication<Application>().getString(R.string.picks_purchase_not_paid) }
            _uiState.update { it.copy(purchaseResult = Resource.Error(message)) }
            return
        }
        viewModelScope.launch {
            try {
                // The purchase token lets the server register the pick, and the pick it returns is
                // the one cached.
                val bought = toutRepository.purchaseToutPick(localStorage.userUID, pick.ToutPickUID, purchase.purchaseToken)
                savePurchasedPick(bought)
                _uiState.update { it.copy(purchaseResult = Resource.Success(purchase)) }
                // Fetches the picks again so the list reflects the purchase.
                loadPicks()
            } catch (e: Exception) {
                // A failure in the server call or in the cache write posts an Error, and the picks
                // are not reloaded.
                _uiState.update { it.copy(purchaseResult = Resource.Error(e.message ?: "")) }
            }
        }
    }

    /**
     * Adds the pick to cacheDir/purchasedPicks.json, the map the game details screen reads.
     */
    private fun savePurchasedPick(pick: ToutPick) {
        val file = File(getApplication<Application>().cacheDir, "purchasedPicks.json")
        val type = object : TypeToken<HashMap<Int, ToutPick>>() {}.type
        val picks: HashMap<Int, ToutPick> =
            if (file.exists()) JSONObjectCreator.createObjectCollection(file.readText(), type) ?: HashMap() else HashMap()
        // Keys run from 0 to size - 1, so a new pick gets key size: with two saved picks the new
        // one gets key 2. A pick already saved under the same ToutPickUID is not added again, but
        // the file is still rewritten.
        if (picks.values.none { it.ToutPickUID == pick.ToutPickUID }) {
            picks[picks.size] = pick
        }
        file.writeText(JSONObjectCreator.createJson(picks))
    }

    fun purchaseResultShown() {
        _uiState.update { it.copy(purchaseResult = Resource.Loading()) }
    }

    override fun onCleared() {
        // Ends the billing connection together with the ViewModel rather than the activity.
        billingClient.endConnection()
    }
}
