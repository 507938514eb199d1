package dalvilin.scoresandodds.notifications

import dalvilin.sportsdata.model.Sportsbook

/**
 * checked is only the switch's starting state; toggling does not update it.
 */
internal data class SportsbookItem(val sportsbook: Sportsbook, val checked: Boolean)
