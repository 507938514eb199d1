package dalvilin.scoresandodds.notifications

import dalvilin.sportsdata.model.Sportsbook

/**
 * checked starts as the switch's state and follows its toggles, so a re-bound row shows the choice.
 */
internal data class SportsbookItem(val sportsbook: Sportsbook, var checked: Boolean)
