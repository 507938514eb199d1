/*
 * Lists the sportsbooks returned by getSelectedSportsbooks, each switched on when its id is in the
 * activity-scoped userSportsbooksNotifications, and keeps that list in step with every toggle.
 * Because the view model is shared, SetNotificationsFragment shows the new count in its onResume
 * after the user goes back.
 */
package dalvilin.scoresandodds.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import dalvilin.scoresandodds.databinding.FragmentSportsbooksBinding

internal class SportsbooksFragment: Fragment() {
    private val viewModel: ViewModel by activityViewModels()

    private var _binding: FragmentSportsbooksBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentSportsbooksBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = SportsbooksAdapter(viewModel.getSelectedSportsbooks().map { sportsbook ->
            SportsbookItem(sportsbook, viewModel.userSportsbooksNotifications.contains(sportsbook.id))
        })

        adapter.itemCheckListener = object: SportsbooksAdapter.ItemCheckListener {
            override fun onItemChecked(notification: Int, checked: Boolean) {
                if (checked) {
                    // The contains check stops duplicates: with [3, 7], switching 7 on again
                    // leaves [3, 7], while switching 3 off leaves [7].
                    if (!viewModel.userSportsbooksNotifications.contains(notification)) {
                        viewModel.userSportsbooksNotifications.add(notification)
                    }
                }
                else {
                    viewModel.userSportsbooksNotifications.remove(notification)
                }

                // Set on every toggle, matching the flag raised by SetNotificationsFragment.
                viewModel.hasChanges = true
            }
        }

        binding.recyclerView.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the getter throws rather than reach a destroyed view.
        _binding = null
    }
}
