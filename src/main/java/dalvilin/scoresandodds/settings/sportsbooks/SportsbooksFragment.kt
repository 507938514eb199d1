/*
 * Lets the user reorder, remove and add sportsbooks using two lists: active ones, which can be
 * dragged, and available ones. On view creation it reads the ViewModel that it shares with its
 * activity and keeps three local lists: active Sportsbook rows, their ids, and available rows.
 * Every tap or drag step edits those lists in step, notifies the adapters and writes the id list
 * back through viewModel.selectedSportsbooks, which persists it. The header and both lists follow
 * viewModel.inGameSportsbooks, so that flag must be set before the view is created.
 */
package dalvilin.scoresandodds.settings.sportsbooks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.databinding.FragmentSettingsSportsbooksBinding
import dalvilin.scoresandodds.settings.ViewModel
import dalvilin.sportslib.common.interfaces.ListItemTouchHelper
import dalvilin.sportslib.common.ui.views.SimpleItemTouchHelperCallback
import dalvilin.sportslib.utils.UIUtils
import java.util.Collections

class SportsbooksFragment: Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; binding throws outside that window.
     */
    private var _binding: FragmentSettingsSportsbooksBinding? = null
    private val binding get() = _binding!!
    /**
     * Scoped to the activity, so inGameSportsbooks set by the caller is seen here.
     */
    internal val viewModel: ViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentSettingsSportsbooksBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (viewModel.inGameSportsbooks) {
            binding.tvPageHeader.setText(R.string.settings_page_selected_sportsbooks_in_game)
        } else {
            binding.tvPageHeader.setText(R.string.settings_page_selected_sportsbooks)
        }
        binding.rvActiveSportsbooks.isNestedScrollingEnabled = false
        binding.rvAvailableSportsbooks.isNestedScrollingEnabled = false
        binding.rvActiveSportsbooks.addItemDecoration(
            DividerItemDecoration(requireActivity(),
            DividerItemDecoration.VERTICAL)
        )
        binding.rvAvailableSportsbooks.addItemDecoration(DividerItemDecoration(requireActivity(),
            DividerItemDecoration.VERTICAL))

        // Layout managers with auto-measure enabled
        binding.rvActiveSportsbooks.layoutManager = object : LinearLayoutManager(requireActivity()) {
            // Lets each list measure itself to the height of its content.
            override fun isAutoMeasureEnabled(): Boolean {
                return true
            }
        }
        binding.rvAvailableSportsbooks.layoutManager = object : LinearLayoutManager(requireActivity()) {
            override fun isAutoMeasureEnabled(): Boolean {
                return true
            }
        }

        // Create the Active Sportsbooks Adapter; the ids are those of the rows, so they line up
        val selectedSportsbooks = ArrayList(viewModel.activeSportsbooks.map { it.id })
        // The getter builds a new list on each call, so this list and selectedSportsbooks are
        // separate objects and are kept aligned by hand below.
        val activeSportsbooks = viewModel.activeSportsbooks
        val activeSportsbooksAdapter = SportsbooksAdapter(activeSportsbooks)
        binding.rvActiveSportsbooks.adapter = activeSportsbooksAdapter

        val availableSportsbooks = viewModel.availableSportsbooks
        val availableSportsbooksAdapter = SportsbooksAvailableAdapter(availableSportsbooks)
        binding.rvAvailableSportsbooks.adapter = availableSportsbooksAdapter

        // Init the item touch helper for drag and drop functionality
        val itemTouchHelperCallback = SimpleItemTouchHelperCallback(object : ListItemTouchHelper {
            override fun onItemDismiss(position: Int) {}

            // Adjacent swaps shift the dragged item along, e.g. 1 to 3 swaps (1,2) then (2,3):
            // [A,B,C,D] becomes [A,C,D,B]. Both lists get the same swaps so ids stay aligned with
            // rows.
            override fun onItemMove(fromPosition: Int, toPosition: Int) {
                if (fromPosition < toPosition) {
                    for (i in fromPosition until toPosition) {
                        Collections.swap(activeSportsbooks, i, i + 1)
                        Collections.swap(selectedSportsbooks, i, i + 1)
                    }
                } else {
                    // Same in reverse, e.g. 3 to 1 swaps (3,2) then (2,1): [A,B,C,D] becomes
                    // [A,D,B,C].
                    for (i in fromPosition downTo toPosition + 1) {
                        Collections.swap(activeSportsbooks, i, i - 1)
                        Collections.swap(selectedSportsbooks, i, i - 1)
                    }
                }
                // Persisted on each move callback, not once when the drag ends.
                viewModel.selectedSportsbooks = selectedSportsbooks
                activeSportsbooksAdapter.notifyItemMoved(fromPosition, toPosition)
            }
        })
        val itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        itemTouchHelper.attachToRecyclerView(binding.rvActiveSportsbooks)

        // Pass touch helper to the Active Sportsbook Adapter
        activeSportsbooksAdapter.setItemTouchHelper(itemTouchHelper)

        activeSportsbooksAdapter.setItemSelectedListener { index: Int ->
            if (activeSportsbooks.size == 1) {
                UIUtils.showMessage(requireActivity(), R.string.settings_page_warning_selected_sportsbooks)
                return@setItemSelectedListener
            }
            val sportsbook = activeSportsbooks[index]
            // The id is removed by value, so its position in the id list does not matter.
            selectedSportsbooks.remove(sportsbook.id)
            activeSportsbooks.remove(sportsbook)
            activeSportsbooksAdapter.notifyItemRemoved(index)
            // Appended at the end, which is why the inserted position is size - 1.
            availableSportsbooks.add(sportsbook)
            viewModel.selectedSportsbooks = selectedSportsbooks
            availableSportsbooksAdapter.notifyItemInserted(availableSportsbooks.size - 1)
        }

        availableSportsbooksAdapter.setItemSelectListener { index: Int ->
            val sportsbook = availableSportsbooks[index]
            // Skips ids that are already active, so a book cannot be added twice.
            if (!selectedSportsbooks.contains(sportsbook.id)) {
                selectedSportsbooks.add(sportsbook.id)
                activeSportsbooks.add(sportsbook)
                activeSportsbooksAdapter.notifyItemInserted(activeSportsbooks.size-1)
                availableSportsbooks.remove(sportsbook)
                viewModel.selectedSportsbooks = selectedSportsbooks
                // The index is the row's position before removal, which is what notifyItemRemoved
                // expects.
                availableSportsbooksAdapter.notifyItemRemoved(index)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy so the fragment does not keep it after the view is
        // destroyed.
        _binding = null
    }
}
