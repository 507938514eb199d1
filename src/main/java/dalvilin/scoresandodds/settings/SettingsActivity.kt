/*
 * Hosts the settings navigation graph under a toolbar that serves as the action bar. The app bar
 * configuration has no top-level destinations. A destination-change listener sets the back-arrow
 * icon again on every destination change. Up presses go to onSupportNavigateUp, which pops the
 * graph and finishes the activity when nothing is left to pop.
 */
package dalvilin.scoresandodds.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.databinding.ActivitySettingsBinding

class SettingsActivity : AppCompatActivity() {
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var binding: ActivitySettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController

        appBarConfiguration = AppBarConfiguration.Builder(setOf())
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener {
                onSupportNavigateUp()
            }
            .build()

        setupActionBarWithNavController(navController, appBarConfiguration)
        navController.addOnDestinationChangedListener { _, _, _ ->
            binding.toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_24)
        }
    }

    // back navigation button
    override fun onSupportNavigateUp(): Boolean {
        // navigateUp returns false when there is nothing to pop, for example on the start
        // destination. Finishing the activity then makes the arrow leave settings instead of doing
        // nothing.
        if (!findNavController(R.id.nav_host_fragment).navigateUp()) {
            finish()
        }
        return true
    }
}
