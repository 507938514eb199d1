/*
 * Fills one RecyclerView with either the list of experts or, when started with an expert's user
 * id, that expert's pick history, both fetched through ToutRepository inside a lifecycle
 * coroutine. The intent extras choose the mode: without EXTRA_TOUT_USER_ID it shows the list, and
 * a row tap starts a new instance carrying the id and name. One generic adapter serves both lists,
 * with each mode supplying its own row layout and bind lambda. When the load ends, whether it
 * succeeds, comes back empty or fails, the spinner is hidden and the message is shown or hidden.
 */
package dalvilin.sportslib.picks.touts

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalvilin.scoresandodds.R
import dalvilin.sportsdata.data.Tout
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.repositories.ToutRepository
import kotlinx.coroutines.launch

/**
 * The experts with their records; a tap on one opens this screen again with EXTRA_TOUT_USER_ID,
 * which lists that expert's past picks.
 */
class ToutsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picks)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // In history mode the toolbar shows the expert's name; without that extra it falls back to
        // the generic title.
        supportActionBar?.title = intent.getStringExtra(EXTRA_TOUT_NAME) ?: getString(R.string.touts_activity_title)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        val tvMessage = findViewById<TextView>(R.id.tvMessage)
        val toutRepository = ToutRepository(RestClient.getRetrofit(this).create(WebService::class.java))
        // -1 stands for a missing extra and selects the expert list; any other value is treated as
        // an expert's user id.
        val toutUserID = intent.getIntExtra(EXTRA_TOUT_USER_ID, -1)

        // lifecycleScope cancels this load when the activity is destroyed, so the views are not
        // touched after that.
        lifecycleScope.launch {
            // The try expression yields the text to show: null after a non-empty load, or an
            // explanation when the load is empty or failed.
            val message = try {
                if (toutUserID == -1) {
                    val touts = toutRepository.getTouts()
                    recyclerView.adapter = RowsAdapter(touts, R.layout.list_item_tout) { row, tout ->
                        row.findViewById<TextView>(R.id.tvName).text = tout.Name
                        row.findViewById<TextView>(R.id.tvTitle).text = tout.Title
                        row.findViewById<TextView>(R.id.tvRecord).text = getString(R.string.touts_record, tout.Record)
                        row.setOnClickListener { showHistory(tout) }
                    }
                    if (touts.isEmpty()) getString(R.string.touts_none) else null
                } else {
                    val history = toutRepository.getPicksHistory(toutUserID)
                    recyclerView.adapter = RowsAdapter(history, R.layout.list_item_pick_history) { row, pick ->
                        row.findViewById<TextView>(R.id.tvGame).text =
                            getString(R.string.touts_history_game, pick.GameDisplayDateStr, pick.AwayTeamName, pick.HomeTeamName)
                        row.findViewById<TextView>(R.id.tvPickText).text = pick.PickText
                        // Draws a five-place scale, e.g. StarValue 3 gives ★★★☆☆; StarValue has to
                        // stay within 0 to 5, since repeat rejects a negative count.
                        row.findViewById<TextView>(R.id.tvStars).text = "★".repeat(pick.StarValue) + "☆".repeat(5 - pick.StarValue)
                    }
                    if (history.isEmpty()) getString(R.string.touts_history_none) else null
                }
            } catch (e: Exception) {
                // An exception from either fetch lands here, and its message is put into the
                // failure text.
                getString(R.string.picks_load_failed, e.message)
            }
            progressBar.visibility = View.GONE
            tvMessage.text = message
            tvMessage.visibility = if (message != null) View.VISIBLE else View.GONE
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Opens a fresh instance on top of this one, so going back returns to the list.
     */
    private fun showHistory(tout: Tout) {
        startActivity(Intent(this, ToutsActivity::class.java)
            .putExtra(EXTRA_TOUT_USER_ID, tout.ToutUserID)
            .putExtra(EXTRA_TOUT_NAME, tout.Name))
    }

    /**
     * Holds no view references; bind looks up the row's views each time a position is bound.
     */
    private class RowsAdapter<T>(
        private val items: List<T>,
        private val layout: Int,
        private val bind: (View, T) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        /**
         * attachToRoot is false because RecyclerView adds the row itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bind(holder.itemView, items[position])
        }
    }

    companion object {
        const val EXTRA_TOUT_USER_ID = "EXTRA_TOUT_USER_ID"
        const val EXTRA_TOUT_NAME = "EXTRA_TOUT_NAME"
    }
}
