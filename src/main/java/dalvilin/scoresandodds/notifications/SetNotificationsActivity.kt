/*
 * Hosts a navigation graph for editing alerts, either for one game handed in as a JSON extra
 * through launch or for the default alerts when the view model holds no game. onCreate builds the
 * toolbar title from the game's team abbreviations and sends both the toolbar up arrow and the
 * system back button into onSupportNavigateUp. That method pops the nav back stack first. Only
 * when nothing is left to pop does it check unsaved changes through shouldConfirmSaveChanges, then
 * finish. Saving a game's alerts shows a progress dialog and waits for the view model's result
 * before closing.
 */
package dalvilin.scoresandodds.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.databinding.ActivitySetNotificationsBinding
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.utils.UIUtils

class SetNotificationsActivity : AppCompatActivity() {
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var binding: ActivitySetNotificationsBinding
    private val viewModel: ViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySetNotificationsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.let {
            val game = viewModel.game
            var title = if (game != null) {
                when {
                    // Soccer titles put the home team first with "vs", e.g. "HOM vs AWY"; every
                    // other league shows away "@" home, e.g. "AWY @ HOM".
                    League.isSoccerLeague(game.League) -> String.format("%s vs %s", game.HomeTeamAbbrev, game.AwayTeamAbbrev)
                    else -> String.format("%s @ %s", game.AwayTeamAbbrev, game.HomeTeamAbbrev)
                }
            } else getString(R.string.settings_activity_default_alerts)
            if (title.isNullOrBlank()) title = getString(R.string.settings_activity_default_alerts)
            it.title = title
        }

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController

        // An empty top-level set means no destination counts as top level, so up is offered
        // everywhere; when the controller cannot go up, the fallback routes back into
        // onSupportNavigateUp.
        appBarConfiguration = AppBarConfiguration.Builder(setOf()).setOpenableLayout(null)
            .setFallbackOnNavigateUpListener {
                onSupportNavigateUp()
            }
            .build()

        setupActionBarWithNavController(navController, appBarConfiguration)
        // Sets the arrow drawable again on each destination change, so the same icon shows on
        // every screen.
        navController.addOnDestinationChangedListener { _, _, _ ->
            binding.toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_24)
        }

        // Back presses take the same path as the up arrow, so unsaved changes are checked before
        // the activity closes.
        onBackPressedDispatcher.addCallback(this) {
            onSupportNavigateUp()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // If a fragment was popped, the save check is skipped. While the confirmation dialog is
        // open this returns false and leaves the activity running until the user picks a button.
        return navController.navigateUp() || if (shouldConfirmSaveChanges()) {
            false
        }
        else {
            finish()
            true
        }
    }

    private fun shouldConfirmSaveChanges(): Boolean {
        return if (viewModel.hasChanges) {
            // Default alerts are saved without asking, and the result is not observed, so the
            // caller finishes at once.
            if (viewModel.game == null) {
                viewModel.saveNotifications()
                false
            } else {
                MaterialAlertDialogBuilder(this).setTitle(R.string.settings_activity_save_alerts)
                    .setMessage(R.string.settings_activity_save_alerts_message)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton(
                        R.string.settings_activity_clear_alerts_confirmation
                    ) { _, _ ->
                        saveNotifications()
                    }.setNegativeButton(
                        R.string.settings_activity_clear_alerts_denial
                    ) { _, _ ->
                        finish()
                    }
                    .show()
                // True tells onSupportNavigateUp not to finish; the dialog buttons decide instead.
                true
            }
        }
        else false
    }

    companion object {
        @JvmStatic
        fun launch(context: Context, event: Game) {
            val intent = Intent(context, SetNotificationsActivity::class.java)
            // The game travels as JSON under the key defined on ViewModel.
            intent.putExtra(ViewModel.kExtraEvent, event.toJson())
            context.startActivity(intent)
        }
    }

    private fun saveNotifications() {
        val dialog = UIUtils.showProgressDialog(this, "")
        // The progress dialog is dismissed on each emitted result. Only true finishes; false or
        // null keeps the screen open and shows the failure message.
        viewModel.saveNotifications().observe(this) {
            dialog.dismiss()
            if (it == true) finish()
            else UIUtils.showMessage(this, R.string.settings_activity_save_alerts_failure)
        }
    }
}
