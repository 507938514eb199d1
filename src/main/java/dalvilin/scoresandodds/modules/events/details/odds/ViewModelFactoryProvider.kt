/*
 * Hands out the activity's default ViewModel factory each time it is invoked, as a function
 * object.
 */
package dalvilin.scoresandodds.modules.events.details.odds

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
