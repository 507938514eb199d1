/*
 * Shows the dropdown list and sends what the user picks to the activity-scoped view model. The
 * list shown depends on dropdownShowing, read once when the activity is created. Conferences
 * arrive through LiveData, while the other three kinds are set at once. Each listener stores the
 * choice, closes the dropdown through the main activity and, except for line types, posts a flag
 * so observers reload events or refresh the line type.
 */
package dalvilin.scoresandodds.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import dalvilin.scoresandodds.activities.MainActivity
import dalvilin.scoresandodds.databinding.FragmentDropdownBinding
import dalvilin.scoresandodds.viewmodels.MainActivityViewModel
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener

class DropdownFragment : Fragment() {

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    private var _binding: FragmentDropdownBinding? = null

    /**
     * Scoped to the host activity, so a choice outlives this fragment once the dropdown closes.
     */
    private val viewModel: MainActivityViewModel by activityViewModels()

    private val adapter = DropdownAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        _binding = FragmentDropdownBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.recyclerView.adapter = adapter

        adapter.leagueClickListener = BaseItemClickListener {
            viewModel.league = it
            closeDropdown()
            // postValue hands the flag to observers on the main thread after this click returns.
            viewModel.shouldReloadEvents.postValue(true)
        }

        adapter.conferenceClickListener = BaseItemClickListener {
            viewModel.setDefaultConferenceIndex(it)
            closeDropdown()
            viewModel.shouldReloadEvents.postValue(true)
        }

        adapter.lineTypeClickListener = BaseItemClickListener {
            viewModel.updateLineType(it)
            closeDropdown()
        }

        adapter.lineSubtypeClickListener = BaseItemClickListener {
            viewModel.lineSubType = it
            closeDropdown()
            viewModel.shouldRefreshLineType.postValue(true)
        }

        // 1: leagues, 2: conferences, 3: line types, 4: line subtypes
        when (viewModel.dropdownShowing) {
            MainActivityViewModel.kDropdownLeague -> adapter.setLeagues(viewModel.activeLeagues)
            // Tied to viewLifecycleOwner so updates stop once the view is destroyed; a null value
            // leaves the current rows unchanged.
            MainActivityViewModel.kDropdownConference -> viewModel.getActiveLeagueConferences().observe(viewLifecycleOwner) {
                if (it != null) adapter.setConferences(it)
            }
            MainActivityViewModel.kDropdownLineType -> adapter.setLineTypes(viewModel.getLineTypes())
            MainActivityViewModel.kDropdownLineSubtype -> adapter.setLineSubtypes(viewModel.getLineSubtypes())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view alive.
        _binding = null
    }

    /**
     * The safe cast makes this do nothing when the host is not MainActivity.
     */
    private fun closeDropdown() {
        (activity as? MainActivity)?.showDropdown(MainActivityViewModel.kDropdownNothing)
    }
}
