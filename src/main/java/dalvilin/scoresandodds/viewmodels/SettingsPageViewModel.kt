/*
 * Keeps settings page state in two plain mutable fields, with game unset at first.
 */
package dalvilin.scoresandodds.viewmodels

import androidx.lifecycle.ViewModel

import dalvilin.sportsdata.model.Game

class SettingsPageViewModel: ViewModel() {
    var game:Game? = null
    var sportsbooksNotifications: MutableList<Int> = ArrayList()
}
