/*
 * Shows the picks of one game and lets the user buy the locked ones. onCreate hands the intent
 * extras to the ViewModel, which loads the picks and their prices. Three coroutines then collect
 * its UiState while the screen is started, feeding showPicks, the adapter's products and
 * showPurchaseResult. A buy tap calls ViewModel.buy with this activity, and the outcome comes back
 * as state, not as a return value.
 */
package dalvilin.sportslib.picks.picks

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import dalvilin.scoresandodds.R
import dalvilin.sportsdata.data.ToutPick
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.picks.UiState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * The expert picks of one game (extra EXTRA_EVENT, the game as JSON); with purchasedOnly only
 * those the user bought.
 */
class PicksActivity : AppCompatActivity() {
    /**
     * Survives recreation, so the loaded state outlives the activity.
     */
    private val viewModel by viewModels<ViewModel>()
    private lateinit var adapter: PicksAdapter
    private lateinit var progressBar: ProgressBar
    private lateinit var tvMessage: TextView
    private var purchasedOnly = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picks)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        progressBar = findViewById(R.id.progressBar)
        tvMessage = findViewById(R.id.tvMessage)
        adapter = PicksAdapter { viewModel.buy(this, it) }
        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }

        purchasedOnly = intent.getBooleanExtra("purchasedOnly", false)
        // setGame ignores every call after the first, so a rotation does not reload the picks.
        viewModel.setGame(intent.getStringExtra("EXTRA_EVENT"), purchasedOnly)
        viewModel.game?.let {
            // The title puts the away team first, for example "AWY @ HOM".
            supportActionBar?.title = String.format("%s @ %s", it.AwayTeamAbbrev, it.HomeTeamAbbrev)
        }
        supportActionBar?.setSubtitle(if (purchasedOnly) R.string.picks_purchased_title else R.string.picks_activity_title)

        lifecycleScope.launch {
            // Collection stops below STARTED and restarts with the current state, so an unreset
            // result would be shown again on return.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.uiState.collect(ToutPicksCollector<UiState>(FlowCollector { showPicks(it) })) }
                launch { viewModel.uiState.collect(ProductsCollector<UiState>(FlowCollector { adapter.setProducts(it) })) }
                launch { viewModel.uiState.collect(PurchaseResultCollector<UiState>(FlowCollector { showPurchaseResult(it) })) }
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun showPicks(toutPicks: Resource<List<ToutPick>>) {
        // The spinner shows only while Loading; an error that carries no data becomes an empty
        // list.
        progressBar.visibility = if (toutPicks is Resource.Loading) View.VISIBLE else View.GONE
        val picks = toutPicks.data ?: emptyList()
        adapter.setPicks(picks)
        // An Error shows the failure text and an empty Success shows the no-picks text for this
        // mode; Loading or a non-empty list hides the message.
        val message = when {
            toutPicks is Resource.Error -> getString(R.string.picks_load_failed, toutPicks.message)
            toutPicks is Resource.Success && picks.isEmpty() ->
                getString(if (purchasedOnly) R.string.picks_none_purchased else R.string.picks_none)
            else -> null
        }
        tvMessage.text = message
        tvMessage.visibility = if (message != null) View.VISIBLE else View.GONE
    }

    /**
     * Every UiState repeats the result, so it is shown once and then marked shown.
     */
    private fun showPurchaseResult(result: Resource<Purchase>) {
        // Loading means there is nothing new to report, and returning here also skips
        // purchaseResultShown.
        val text = when (result) {
            is Resource.Success -> getString(R.string.picks_purchase_done)
            is Resource.Error -> getString(R.string.picks_purchase_failed, result.message)
            else -> return
        }
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
        // Resetting the result to Loading keeps later emissions and restarts from showing the
        // toast again.
        viewModel.purchaseResultShown()
    }
}
