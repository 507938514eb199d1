/*
 * Returns the activity's ViewModelStore on each call, scoping ViewModels kept there to that
 * activity.
 */
package dalvilin.scoresandodds.modules.events.details.odds

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
