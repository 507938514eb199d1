/*
 * Shows a bottom sheet with three actions for one game: follow or unfollow it, turn default alerts
 * on or off, and open the alert customization screen. The game arrives as JSON in the arguments
 * bundle written by newInstance and is rebuilt once the activity is created. The follow and alert
 * labels and icons reflect what LocalStorage currently holds for the game's ID. The first two
 * buttons dismiss the sheet and pass the game to the parent fragment only when that parent is a
 * GamesFragment; otherwise the tap just closes the sheet.
 */
package dalvilin.scoresandodds.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.databinding.FragmentGameActionViewBinding
import dalvilin.scoresandodds.notifications.SetNotificationsActivity
import dalvilin.scoresandodds.util.LocalStorage
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League

class GameActionViewFragment : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView; the non-null binding accessor throws if it is read before then.
     */
    private var _binding: FragmentGameActionViewBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentGameActionViewBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val store = LocalStorage.from(requireActivity())
        // The key must match the one written in newInstance, where the game was stored as a JSON
        // string.
        val game = Game.fromJson(arguments?.getString("EXTRA_EVENT"))
        // A sport ID of 5 switches both follow labels to the match wording instead of the game
        // wording.
        val sportId = League.sportIDFromID(game.League)

        // setup Follow action button
        if (store.trackedGames.contains(game.GameID.toString())) {
            // Tracked games are looked up by GameID as text; when found, the label offers to
            // unfollow and the star is drawn filled.
            if (sportId == 5)
                binding.tvFollowEvent.setText(R.string.un_follow_match)
            else
                binding.tvFollowEvent.setText(R.string.un_follow_game)
            binding.ivFollowEvent.setImageResource(R.drawable.baseline_star_24)
        } else {
            if (sportId == 5)
                binding.tvFollowEvent.setText(R.string.follow_match)
            else
                binding.tvFollowEvent.setText(R.string.follow_game)
            binding.ivFollowEvent.setImageResource(R.drawable.baseline_star_outline_24)
        }
        binding.btnFollowEvent.setOnClickListener {
            dismiss()
            if (parentFragment is GamesFragment) (parentFragment as GamesFragment).trackGame(game)
        }

        // setup Set Alerts action button
        val hasSetNotifications = !store.getGameNotificationsFor(game.GameID).isNullOrEmpty()
        // Alerts count as on when either the game notifications or the line sub notifications for
        // this game are non-empty, with null treated as empty.
        if (hasSetNotifications || !store.getLineSubNotificationsFor(game.GameID).isNullOrEmpty()) {
            binding.tvSetDefaultAlerts.setText(R.string.turn_off_alerts)
            binding.ivSetDefaultAlerts.setImageResource(R.drawable.baseline_notifications_24)
        } else {
            binding.tvSetDefaultAlerts.setText(R.string.turn_on_default_alerts)
            binding.ivSetDefaultAlerts.setImageResource(R.drawable.baseline_notifications_none_24)
        }
        binding.btnSetDefaultAlerts.setOnClickListener {
            dismiss()
            if (parentFragment is GamesFragment) (parentFragment as GamesFragment).saveNotifications(game)
        }

        // setup Customize Alerts action button
        binding.btnCustomizeAlerts.setOnClickListener {
            dismiss()
            // This goes through the host activity, so unlike the other two buttons it works
            // without a GamesFragment parent.
            SetNotificationsActivity.launch(requireActivity(), game)
        }
    }

    companion object {
        /**
         * Fragment arguments are kept as a Bundle across recreation, so the game is serialized to
         * JSON under EXTRA_EVENT, the key onActivityCreated reads back.
         */
        fun newInstance(game: Game): GameActionViewFragment {
            return GameActionViewFragment().apply {
                arguments = Bundle().apply {
                    putString("EXTRA_EVENT", game.toJson())
                }
            }
        }
    }
}
