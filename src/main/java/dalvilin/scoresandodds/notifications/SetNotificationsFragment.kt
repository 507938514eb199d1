/*
 * Shows the notification settings as one list with three groups of switchable items, plus a row
 * that opens the sportsbooks screen. The adapter is built from the activity-scoped view model's
 * catalogue lists and user lists. Each switch toggle comes back through itemCheckListener, which
 * edits the matching user list and raises hasChanges. The binding exists only between onCreateView
 * and onDestroyView. onResume refreshes the sportsbooks row with the count that the sportsbooks
 * screen may have changed.
 */
package dalvilin.scoresandodds.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.databinding.FragmentSetNotificationsBinding
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener

internal class SetNotificationsFragment: Fragment() {
    /**
     * Scoped to the activity, so this fragment and the sportsbooks screen read and write the same
     * user lists.
     */
    private val viewModel: ViewModel by activityViewModels()

    private var _binding: FragmentSetNotificationsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so use it only while the view
     * exists.
     */
    private val binding get() = _binding!!

    /**
     * Set in onViewCreated, which runs before onResume reads it.
     */
    private lateinit var adapter: NotificationsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentSetNotificationsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each item's checked flag is copied from the user lists once, when the view is created.
        // Later toggles update the view model and the item, so a re-bound row shows the choice.
        adapter = NotificationsAdapter(requireActivity(),
            viewModel.gameNotifications.map { notification ->
                NotificationItem(notification, viewModel.titleForGameNotification(notification),
                    viewModel.getSummaryForGameNotification(notification),
                    viewModel.userGameNotifications.contains(notification)
                )
            },
            viewModel.lineNotifications.map { notification ->
                NotificationItem(notification, viewModel.titleForLineType(notification), null,
                    checked = viewModel.userLineNotifications.contains(notification)
                )
            },
            viewModel.lineSubNotifications.map { notification ->
                NotificationItem(notification, viewModel.titleForLineSubNotification(notification), null,
                    checked = viewModel.userLineSubNotifications.contains(notification)
                )
            })
        adapter.itemCheckListener = object : ItemCheckListener {
            override fun onItemChecked(itemType: Int, notification: Int, checked: Boolean) {
                // itemType says which user list the notification value belongs to; an unknown type
                // edits no list but still sets hasChanges below.
                when(itemType) {
                    // Game notifications
                    NotificationsAdapter.kItemTypeGameNotification -> {
                        if (checked) {
                            // The contains check keeps a value from being listed twice: if the
                            // game list holds [2] and row 2 is switched on again, the list stays
                            // [2].
                            if (!viewModel.userGameNotifications.contains(notification)) {
                                viewModel.userGameNotifications.add(notification)
                            }
                        }
                        else {
                            // Switching off removes the value; if it is absent, the list is left
                            // as it was.
                            viewModel.userGameNotifications.remove(notification)
                        }
                    }
                    // Line notifications
                    NotificationsAdapter.kItemTypeLineNotification -> {
                        if (checked) {
                            if (!viewModel.userLineNotifications.contains(notification)) {
                                viewModel.userLineNotifications.add(notification)
                            }
                        }
                        else {
                            viewModel.userLineNotifications.remove(notification)
                        }
                    }
                    // Line sub-notifications
                    NotificationsAdapter.kItemTypeLineSubNotification -> {
                        if (checked) {
                            if (!viewModel.userLineSubNotifications.contains(notification)) {
                                viewModel.userLineSubNotifications.add(notification)
                            }
                        }
                        else {
                            viewModel.userLineSubNotifications.remove(notification)
                        }
                    }
                }

                // Set on every callback, even when the list ends up unchanged, so it marks that
                // the user touched a switch rather than that the lists differ.
                viewModel.hasChanges = true
            }
        }

        // Tapping the sportsbooks row moves to the sportsbooks screen; coming back resumes this
        // fragment.
        adapter.sportsbooksSelectedListener = BaseItemClickListener { findNavController().navigate(R.id.actionShowSportsbooks) }

        binding.recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // If the sportsbooks screen left userSportsbooksNotifications holding [3, 7], the row is
        // updated with 2.
        adapter.updateSportsbooksItem(viewModel.userSportsbooksNotifications.size)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }
}
