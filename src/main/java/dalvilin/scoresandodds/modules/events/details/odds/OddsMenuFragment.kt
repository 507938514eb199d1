/*
 * Shows one of three pick lists in a RecyclerView, chosen by the openMenu value of the
 * activity-scoped ViewModel. A tap writes the chosen sportsbook ID, line type or line subtype back
 * into that shared ViewModel. It then calls the host OddsDetailsActivity's onMenuSelected, so the
 * activity reads the selection from the same instance.
 */
package dalvilin.scoresandodds.modules.events.details.odds

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import dalvilin.scoresandodds.databinding.FragmentOddsMenuBinding
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener

class OddsMenuFragment : Fragment() {

    private var _binding: FragmentOddsMenuBinding? = null

    private val binding get() = _binding!!

    /**
     * Scoped to the host activity, so this fragment and OddsDetailsActivity share one instance and
     * its selections.
     */
    private val viewModel: ViewModel by activityViewModels()

    private val adapter = MenuAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentOddsMenuBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 1 = sportsbooks, 2 = line types, 3 = line subtypes
        when (viewModel.openMenu) {

            // If openMenu matches none of the three constants, no list is set and no click
            // listener is attached.
            ViewModel.kShowMenuSportsbook -> {
                adapter.setSportsbooks(viewModel.getActiveSportsbooks())
                adapter.itemClickListener = BaseItemClickListener {
                    // The click position indexes a new call to getActiveSportsbooks(), and the !!
                    // throws if the listener receives null.
                    viewModel.sportsbookID = viewModel.getActiveSportsbooks()[it!!].id
                    (activity as? OddsDetailsActivity)?.onMenuSelected()
                }
            }

            ViewModel.kShowMenuLineType -> {
                adapter.setLineTypes(viewModel.getLineTypes())
                adapter.itemClickListener = BaseItemClickListener {
                    viewModel.lineType = viewModel.getLineTypes()[it!!].lineType
                    (activity as? OddsDetailsActivity)?.onMenuSelected()
                }
            }

            ViewModel.kShowMenuLineSubtype -> {
                adapter.setLineSubtypes(viewModel.getLineSubtypes())
                adapter.itemClickListener = BaseItemClickListener {
                    viewModel.lineSubtype = viewModel.getLineSubtypes()[it!!].lineSubtype
                    (activity as? OddsDetailsActivity)?.onMenuSelected()
                }
            }

        }

        // Attached only after the branch above has filled the adapter and set its listener.
        binding.recyclerView.adapter = adapter

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the view is not kept; binding throws until onCreateView runs again. The
        // adapter outlives the view, so the list lets go of it first.
        binding.recyclerView.adapter = null
        _binding = null
    }


}
