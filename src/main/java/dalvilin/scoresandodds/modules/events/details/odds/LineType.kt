/*
 * Pairs a numeric line type with the title shown in menus.
 */
package dalvilin.scoresandodds.modules.events.details.odds

data class LineType (
    var lineType: Int,
    var title: String
)
