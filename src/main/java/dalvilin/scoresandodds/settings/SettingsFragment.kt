/*
 * Builds the settings screen and wires each control to the activity-scoped view model, which holds
 * the preferences it reads and writes. Switches are seeded from the view model before their
 * listeners attach. Taps on the odds-format rows store a numeric code and then refresh the
 * highlighted row. The leagues and sportsbooks rows navigate within the settings graph. onResume
 * refreshes the selection counts and the odds highlight each time the screen comes back. The view
 * binding exists only between onCreateView and onDestroyView.
 */
package dalvilin.scoresandodds.settings

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.activities.OnboardingActivity
import dalvilin.scoresandodds.databinding.FragmentSettingsBinding
import dalvilin.scoresandodds.notifications.SetNotificationsActivity
import dalvilin.scoresandodds.util.OddsApplicationUtils
import dalvilin.sportslib.picks.touts.ToutsActivity
import dalvilin.sportslib.utils.UIUtils

class SettingsFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws through !!
     * if it is read outside that window, such as from a late callback.
     */
    private var _binding: FragmentSettingsBinding? = null
    private val binding get() = _binding!!

    /**
     * Scoped to the hosting activity, so any fragment in the same activity that uses
     * activityViewModels gets this same instance and its state.
     */
    private val viewModel: ViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = FragmentSettingsBinding.inflate(inflater, container, false).also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner at RESUMED, so the menu is added when the view resumes and
        // removed when it drops below that state. This keeps a recreated view from stacking
        // duplicate menus.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_settings, menu)
            }

            // Every item is reported as handled, even one matching neither branch. Home finishes
            // the activity. App info slides InfoFragment over the activity's whole content view
            // and records it on the back stack, so Back removes it.
            override fun onMenuItemSelected(menuItem: MenuItem) = true.also {
                if (menuItem.itemId == android.R.id.home) {
                    requireActivity().finish()
                } else if (menuItem.itemId == R.id.actionAppInfo) {
                    requireActivity().supportFragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_bottom_y, R.anim.slide_out_bottom_y, R.anim.slide_in_bottom_y, R.anim.slide_out_bottom_y)
                        .add(android.R.id.content, InfoFragment())
                        .addToBackStack(InfoFragment::class.java.canonicalName)
                        .commitAllowingStateLoss()
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)

        binding.layoutActiveLeagues.setOnClickListener {
            findNavController().navigate(R.id.actionShowLeagues)
        }
        binding.tvOddsFormatSummary.setOnClickListener {
            // The flags overload needs API 24. For example, +150 wins $150 on $100, and the same
            // price in decimal is 2.50 per $1.
            val message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml("<b>US Odds</b><br /><br />If the figure quoted is positive then the odds are quoting how much money will be won on a $100 wager (this is done if the odds are better than even).<br />If the figure quoted is negative then the odds are quoting how much money must be wagered to win $100 (this is done if the odds are worse than even).<br /><br /><b>Decimal Odds</b><br /><br />Odds in decimal format express the amount that would be returned from a $1 bet, including the original stake.", Html.FROM_HTML_MODE_LEGACY)
            else
                @Suppress("DEPRECATION")
                Html.fromHtml("<b>US Odds</b><br /><br />If the figure quoted is positive then the odds are quoting how much money will be won on a $100 wager (this is done if the odds are better than even).<br />If the figure quoted is negative then the odds are quoting how much money must be wagered to win $100 (this is done if the odds are worse than even).<br /><br /><b>Decimal Odds</b><br /><br />Odds in decimal format express the amount that would be returned from a $1 bet, including the original stake.")

            MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.settings_activity_odds_display_format)
                .setMessage(message)
                .show()
        }
        binding.viewOddsFormatUS.setOnClickListener {
            // Codes 1 and 2 are the values updateOddsFormatView compares against. Storing the code
            // first and refreshing afterwards keeps the highlight in step with the stored value.
            viewModel.oddsFormat = 1
            updateOddsFormatView()
        }
        binding.viewOddsFormatDEC.setOnClickListener {
            viewModel.oddsFormat = 2
            updateOddsFormatView()
        }
        binding.switchOpeningLines.run {
            // The current value is applied before the listener is attached, so seeding the switch
            // does not write back to the view model; later toggles write straight through.
            isChecked = viewModel.showOpeningLines
            setOnCheckedChangeListener { _, isChecked ->
                viewModel.showOpeningLines = isChecked
            }
        }
        binding.switchLineMoveIndicators.run {
            isChecked = viewModel.showLineMoveIndicators
            setOnCheckedChangeListener { _, isChecked ->
                viewModel.showLineMoveIndicators = isChecked
            }
        }
        binding.btnDefaultAlerts.setOnClickListener {
            startActivity(Intent(requireActivity(), SetNotificationsActivity::class.java))
        }
        binding.btnDeleteAlerts.setOnClickListener {
            // Deletion runs only from the positive button. The negative button has no listener and
            // just dismisses the dialog.
            MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.settings_activity_clear_alerts)
                .setMessage(R.string.settings_activity_clear_alerts_message)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.settings_activity_clear_alerts_confirmation) { _, _ ->
                    viewModel.deleteNotifications().observe(viewLifecycleOwner) {
                        // Only an explicit false shows the failure message; true or null show
                        // nothing. The observer is bound to the view lifecycle, so it stops when
                        // the view is destroyed.
                        if (it == false) UIUtils.showMessage(context, R.string.settings_activity_clear_alerts_fail)
                    }
                }
                .setNegativeButton(R.string.settings_activity_clear_alerts_denial, null)
                .show()
        }
        binding.layoutSportsbooks.setOnClickListener {
            // Both sportsbook rows use the same navigation action. This flag on the shared view
            // model is the only difference between them, and it is set before navigating.
            viewModel.inGameSportsbooks = false
            findNavController().navigate(R.id.actionShowSportsbooks)
        }
        binding.layoutInGameSportsbooks.setOnClickListener {
            viewModel.inGameSportsbooks = true
            findNavController().navigate(R.id.actionShowSportsbooks)
        }
        binding.btnExpertHandicappers.setOnClickListener {
            startActivity(Intent(requireActivity(), ToutsActivity::class.java))
        }
        binding.switchDisableSleepState.run {
            isChecked = viewModel.disableSleepState
            setOnCheckedChangeListener { _, isChecked ->
                viewModel.disableSleepState = isChecked
            }
        }
        binding.btnShowIntroduction.setOnClickListener {
            startActivity(Intent(requireActivity(), OnboardingActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()

        // Recomputed on every resume, so counts changed on the leagues or sportsbooks screens show
        // on return; for example, 3 active leagues reads "(3 selected)". The %d format requires
        // activeLeagues to be an integer type.
        binding.tvActiveLeagues.text = String.format("(%d selected)", viewModel.activeLeagues)
        updateOddsFormatView()
        // Counts come from OddsApplicationUtils, with false for the plain sportsbooks row and true
        // for the in-game row. This is the same split the two click handlers store in
        // inGameSportsbooks.
        binding.tvSportsbooks.text = String.format("(%d selected)", OddsApplicationUtils.getActiveSportsbooks(requireActivity(), false).size)
        binding.tvInGameSportsbooks.text = String.format("(%d selected)", OddsApplicationUtils.getActiveSportsbooks(requireActivity(), true).size)
    }

    private fun updateOddsFormatView() {
        // For code 1 or 2 exactly one row is activated; for example, oddsFormat 2 gives US false
        // and DEC true. Any other value leaves both rows unhighlighted.
        binding.viewOddsFormatUS.isActivated = viewModel.oddsFormat == 1
        binding.viewOddsFormatDEC.isActivated = viewModel.oddsFormat == 2
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the old view hierarchy while the fragment itself may stay
        // alive on the back stack.
        _binding = null
    }
}
