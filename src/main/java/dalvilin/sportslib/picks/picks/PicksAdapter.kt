/*
 * Binds each ToutPick to a row and gives locked picks a buy button priced from the Play product
 * details. Picks and products arrive separately through setPicks and setProducts, and each call
 * redraws every row, so a button gains its price once the products load. A button click goes to
 * onBuy, which PicksActivity routes to ViewModel.buy.
 */
package dalvilin.sportslib.picks.picks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProductDetails
import dalvilin.scoresandodds.R
import dalvilin.sportsdata.data.ToutPick

/**
 * One row per pick: free and bought picks show their text, the others a buy button with the Play
 * price (disabled until the price is known).
 */
class PicksAdapter(private val onBuy: (ToutPick) -> Unit) : RecyclerView.Adapter<PicksAdapter.PickHolder>() {
    private var picks: List<ToutPick> = emptyList()
    private var products: Map<String, ProductDetails> = emptyMap()

    fun setPicks(picks: List<ToutPick>) {
        this.picks = picks
        notifyDataSetChanged()
    }

    fun setProducts(products: Map<String, ProductDetails>) {
        this.products = products
        notifyDataSetChanged()
    }

    override fun getItemCount() = picks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PickHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_tout_pick, parent, false))

    override fun onBindViewHolder(holder: PickHolder, position: Int) {
        holder.bind(picks[position])
    }

    /**
     * Inner so that bind can read the adapter's products and onBuy.
     */
    inner class PickHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvToutName: TextView = view.findViewById(R.id.tvToutName)
        private val tvBadge: TextView = view.findViewById(R.id.tvBadge)
        private val tvStars: TextView = view.findViewById(R.id.tvStars)
        private val tvPickText: TextView = view.findViewById(R.id.tvPickText)
        private val btnBuy: Button = view.findViewById(R.id.btnBuy)

        fun bind(pick: ToutPick) {
            val context = itemView.context
            // A pick is locked unless it is free or bought.
            val locked = !pick.Free && !pick.Purchased
            tvToutName.text = pick.ToutName
            // Five-star scale: a StarValue of 3 gives ★★★☆☆.
            tvStars.text = "★".repeat(pick.StarValue) + "☆".repeat(5 - pick.StarValue)
            // Purchased wins over Free when both are set; other picks show no badge.
            tvBadge.text = when {
                pick.Purchased -> context.getString(R.string.picks_purchased)
                pick.Free -> context.getString(R.string.picks_free)
                else -> null
            }
            tvPickText.text = if (locked) context.getString(R.string.picks_locked) else pick.PickText
            btnBuy.visibility = if (locked) View.VISIBLE else View.GONE
            // Null when the pick has no product id, no details were loaded for it, or its details
            // have no one-time offer.
            val price = products[pick.ProductID]?.oneTimePurchaseOfferDetails?.formattedPrice
            btnBuy.text = if (price != null) context.getString(R.string.picks_buy, price) else context.getString(R.string.picks_buy_no_price)
            // Disabled until a price is known, so onBuy is only reached for a pick whose details
            // are loaded.
            btnBuy.isEnabled = price != null
            btnBuy.setOnClickListener { onBuy(pick) }
        }
    }
}
