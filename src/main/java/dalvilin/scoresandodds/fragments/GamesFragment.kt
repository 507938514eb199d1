/*
 * Shows sport events from the activity-scoped view model in a RecyclerView, switching between a
 * progress indicator, an empty-list message and the list as the events resource moves through
 * loading, success and error. Observers feed events, line type, pick counts, pitchers and the
 * header ad into one GamesAdapter. Adapter callbacks go the other way, starting detail, odds,
 * picks or action screens with the event serialized as JSON in the intent. The binding exists only
 * between onCreateView and onDestroyView, so every observer is tied to viewLifecycleOwner.
 */
package dalvilin.scoresandodds.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.adapters.GamesAdapter
import dalvilin.scoresandodds.databinding.FragmentGamesBinding
import dalvilin.scoresandodds.modules.event.GameDetailsActivity
import dalvilin.scoresandodds.modules.events.details.odds.OddsDetailsActivity
import dalvilin.scoresandodds.util.OddsApplicationUtils
import dalvilin.scoresandodds.viewmodels.MainActivityViewModel
import dalvilin.sportsdata.model.CombatEvent
import dalvilin.sportsdata.model.CombatMatch
import dalvilin.sportsdata.model.Event
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.GameHeaderAd
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.picks.picks.PicksActivity

class GamesFragment : Fragment() {
    /**
     * Created with the fragment, so it outlives the views; setupEventsAdapter attaches it to each
     * newly created RecyclerView.
     */
    private val adapter = GamesAdapter()
    private val viewModel: MainActivityViewModel by activityViewModels()
    /**
     * Last horizontal offset reported by onOddsViewScrolled, passed into every list update so
     * rebuilt rows start at the same scroll position.
     */
    private var scrollOffset = 0

    private var _binding: FragmentGamesBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView clears _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGamesBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is attached before the observers below are registered, so their first values
        // reach an adapter already shown in the list.
        setupEventsAdapter()

        binding.swipeLayout.setOnRefreshListener {
            // A pull-to-refresh posts false, and the observer below then calls loadEvents(true)
            // without clearing the adapter. A posted true instead clears the rows and calls
            // loadEvents(false).
            viewModel.shouldReloadEvents.postValue(false)
        }

        viewModel.shouldReloadEvents.observe(viewLifecycleOwner, {
            if (it == true) {
                adapter.clear()
            }
            // The argument is always the inverse of the posted flag.
            viewModel.loadEvents(!it!!)
        })

        viewModel.shouldRefreshLineType.observe(viewLifecycleOwner, {
            adapter.updateLineType(viewModel.lineType)
        })

        viewModel.events.observe(viewLifecycleOwner, {
            when (it) {
                is Resource.Loading -> showProgress()
                is Resource.Success -> {
                    dismissProgress()
                    // An empty list shows the message. Any other list makes the RecyclerView
                    // visible again, since showNoContent set it to INVISIBLE.
                    if (it.data?.isEmpty() == true) {
                        showNoContent()
                    }else {
                        binding.recyclerView.visibility = View.VISIBLE
                        // The first matching branch wins: one Game puts the list on the Game path,
                        // ahead of tennis and combat. Each branch casts every element, so a list
                        // is expected to hold a single event type. With no else branch, a list
                        // holding none of these types leaves the adapter as it was.
                        when {
                            it.data!!.any { it is Game } -> {
                                adapter.updateWithEvents(
                                    it.data!!.map { it as Game },
                                    viewModel.lineType,
                                    scrollOffset,
                                    viewModel.inGameOddsSelected
                                )
                            }
                            it.data!!.any { it is TennisMatch } -> {
                                adapter.updateWithEvents(
                                    it.data!!.map { it as TennisMatch },
                                    viewModel.lineType,
                                    scrollOffset,
                                    viewModel.inGameOddsSelected
                                )
                            }
                            it.data!!.any { it is CombatEvent } -> {
                                // Combat events take only the scroll offset, with no line type or
                                // in-game odds flag.
                                adapter.updateWithCombatEvents(
                                    it.data!!.map { it as CombatEvent },
                                    scrollOffset
                                )
                            }
                        }
                    }
                }
                is Resource.Error -> dismissProgress()
            }
        })

        viewModel.pickCounts.observe(viewLifecycleOwner, {
            adapter.updatePickCounts(it)
        })

        viewModel.pitchers.observe(viewLifecycleOwner, {
            adapter.updateWithStartingPitchers(it)
        })

        viewModel.gameHeaderAd.observe(viewLifecycleOwner, {
            adapter.updateWithHeaderAd(it)
        })
    }

    override fun onStop() {
        super.onStop()
        // Stops the view model's periodic events update while the fragment is not visible.
        viewModel.cancelEventsUpdateRunnable()
    }

    private fun setupEventsAdapter() {
        binding.recyclerView.adapter = adapter
        val decoration = DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL)
        binding.recyclerView.addItemDecoration(decoration)
        adapter.setGameOddClickedListener(object : GamesAdapter.ItemActionListener {
            override fun onAdClicked(headerAd: GameHeaderAd?) {
                // A null ad is ignored rather than opening an empty link.
                if (headerAd != null) {
                    OddsApplicationUtils.sendLinkToCustomTabs(
                        requireActivity(),
                        headerAd.adLink
                    )
                }
            }

            override fun onPicksClicked(game: Game) {
                val intent = Intent(requireActivity(), PicksActivity::class.java)
                intent.putExtra("EXTRA_EVENT", game.toJson())
                startActivity(intent)
            }

            // Each event type sends the JSON under EXTRA_EVENT plus its id under a type-specific
            // key. A click on any other event type starts nothing.
            override fun onEventClicked(event: Event) {
                if (event is Game) {
                    val mainIntent = Intent(requireActivity(), GameDetailsActivity::class.java)
                    mainIntent.putExtra("gameID", event.GameID)
                    mainIntent.putExtra("EXTRA_EVENT", event.toJson())
                    startActivity(mainIntent)
                } else if (event is TennisMatch) {
                    val mainIntent = Intent(activity, GameDetailsActivity::class.java)
                    mainIntent.putExtra("EXTRA_TENNIS_MATCH_ID", event.MatchID)
                    mainIntent.putExtra("EXTRA_EVENT", event.toJson())
                    startActivity(mainIntent)
                } else if (event is CombatMatch) {
                    val mainIntent = Intent(activity, GameDetailsActivity::class.java)
                    mainIntent.putExtra("EXTRA_COMBAT_MATCH_ID", event.MatchID)
                    mainIntent.putExtra("EXTRA_EVENT", event.toJson())
                    startActivity(mainIntent)
                }
            }

            override fun onOddsViewScrolled(scrollPosition: Int, offset: Int) {
                scrollOffset = offset
                // The adapter also keeps the offset, so only rows already on screen need to be
                // scrolled directly by the loop below.
                adapter.setScrollOffset(offset)
                if (binding.recyclerView.layoutManager != null) {
                    // findViewHolderForAdapterPosition can return null, which matches neither
                    // branch. With no visible items, both find calls return -1, so the range
                    // -1..-1 runs once, gets no holder, and does nothing.
                    for (position in (binding.recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()..(binding.recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()) {
                        val viewHolder = binding.recyclerView.findViewHolderForAdapterPosition(position)
                        when {
                            viewHolder is GamesAdapter.GameViewHolder -> {
                                viewHolder.scrollTo(offset)
                            }
                            viewHolder is GamesAdapter.HeaderViewHolder -> {
                                viewHolder.scrollTo(offset)
                            }
                        }
                    }
                }
            }

            override fun onOddsViewClicked(
                event: Event,
                lineType: Int,
                lineSubType: Int,
                sportsbookId: Int
            ) {
                // While in-game odds are selected, tapping odds does not open the odds screen.
                if (viewModel.inGameOddsSelected) return
                val intent = Intent(activity, OddsDetailsActivity::class.java)
                intent.putExtra("EXTRA_EVENT", event.toJson())
                when {
                    event is Game -> intent.putExtra("gameID", event.GameID)
                    event is TennisMatch -> intent.putExtra("EXTRA_TENNIS_MATCH_ID", event.MatchID)
                    event is CombatMatch -> intent.putExtra("EXTRA_COMBAT_MATCH_ID", event.MatchID)
                }
                // Worked example for the subtype below: 4 with League_2 6 gives 2, 4 with League_2
                // 3 gives 1, and 3 stays 3.
                intent.putExtra("EXTRA_LINE_TYPE", lineType)
                // "All Lines" (4) opens as money line (leagues 1 and 6) or spread, as game details does.
                intent.putExtra("EXTRA_LINE_SUBTYPE", if (lineSubType != 4) lineSubType else if (event.League_2 == 1 || event.League_2 == 6) 2 else 1)
                intent.putExtra("EXTRA_SPORTBOOK_ID", sportsbookId)
                startActivity(intent)
            }

            override fun onGameLongClicked(game: Game, viewHolder: GamesAdapter.GameViewHolder) {
                showGameActionView(game)
            }
        })
    }

    private fun showProgress() {
        // The empty message is hidden during loading. The progress bar appears only when the swipe
        // spinner is not already running, so just one indicator shows.
        binding.tvNoEvents.visibility = View.GONE
        if (!binding.swipeLayout.isRefreshing) {
            binding.progressBar.visibility = View.VISIBLE
        }
    }

    private fun dismissProgress() {
        // Both indicators are cleared, whichever one was started.
        binding.swipeLayout.isRefreshing = false
        binding.progressBar.visibility = View.GONE
    }

    private fun showNoContent() {
        // INVISIBLE rather than GONE keeps the list's layout space.
        binding.recyclerView.visibility = View.INVISIBLE
        binding.tvNoEvents.visibility = View.VISIBLE
        // The first true case picks the text: live games first, then the followed-games list
        // (league -1), then any message from the view model, then soccer wording, and the generic
        // text last.
        when {
            viewModel.inGameOddsSelected -> {
                binding.tvNoEvents.setText(R.string.games_page_no_live_games)
            }
            viewModel.league.LeagueID == -1 -> {
                binding.tvNoEvents.setText(R.string.games_page_no_games_followed)
            }
            viewModel.displayMessage != null -> {
                binding.tvNoEvents.text = viewModel.displayMessage
            }
            viewModel.league.isSoccerLeague() -> {
                binding.tvNoEvents.setText(R.string.games_page_no_matches_scheduled)
            }
            else -> {
                binding.tvNoEvents.setText(R.string.games_page_no_games_scheduled)
            }
        }
    }

    private fun showGameActionView(game: Game) {
        val frag = GameActionViewFragment.newInstance(game)
        // The class's canonical name serves as the fragment manager tag.
        frag.show(childFragmentManager, frag.javaClass.canonicalName)
    }

    fun trackGame(game: Game) {
        // Each call adds a new observer on the LiveData the view model returns, and it lasts for
        // the view's lifetime. Only a true result changes the screen.
        viewModel.addRemoveTrackedGame(game).observe(viewLifecycleOwner, {
            if (it == true) {
                // League -1 is the followed-games list, so an untracked game leaves it
                if (viewModel.league.LeagueID == -1) {
                    viewModel.deleteGameFromList(game)
                } else {
                    // Redraws every row so the changed tracking state shows.
                    adapter.notifyDataSetChanged()
                }
            }
        })
    }

    fun saveNotifications(game: Game) {
        // The same pattern as trackGame: a true result redraws all rows to reflect the saved
        // notification settings.
        viewModel.saveNotifications(game).observe(viewLifecycleOwner, {
            if (it == true) {
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the views are destroyed; the binding getter throws until
        // the next onCreateView.
        _binding = null
    }
}
