/*
 * Shows a loading screen with the app version, then waits on the view model's status before
 * leaving. A Success status starts either the main screen or onboarding, chosen by
 * viewModel.hasOnboardingShown. An Error status replaces the version text with the error message
 * and stays on this screen.
 */
package dalvilin.scoresandodds.startup

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import dalvilin.scoresandodds.activities.MainActivity
import dalvilin.scoresandodds.activities.OnboardingActivity
import dalvilin.scoresandodds.databinding.ActivityStartupBinding
import dalvilin.scoresandodds.util.OddsApplicationUtils
import dalvilin.sportsdata.network.Resource
import java.util.Locale

class StartupActivity : AppCompatActivity() {

    private lateinit var binding: ActivityStartupBinding

    private val viewModel: ViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityStartupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // disable the exit transition on Lollipop and up
        if (OddsApplicationUtils.isLollipopOrHigher()) {
            window.exitTransition = null
        }

        binding.tvLoading.text = String.format(Locale.getDefault(), "version %s", OddsApplicationUtils.getAppVersion(this))

        // A status that is neither Success nor Error is ignored, so the version text stays until
        // one of those arrives.
        viewModel.status.observe(this) { status ->
            if (status is Resource.Success) {
                startApplication()
            } else if (status is Resource.Error) {
                binding.tvLoading.text = status.message
            }
        }
    }

    private fun startApplication() {
        val intent: Intent = if (viewModel.hasOnboardingShown) {
            Intent(this@StartupActivity, MainActivity::class.java)
        } else {
            Intent(this@StartupActivity, OnboardingActivity::class.java)
        }
        // Clearing the task removes this activity from the back stack, so pressing Back on the
        // next screen does not return to the loading screen.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }
}
