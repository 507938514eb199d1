/*
 * Pairs a numeric line subtype with an optional title used as its menu label.
 */
package dalvilin.scoresandodds.modules.events.details.odds

data class LineSubtype (
    var lineSubtype: Int,
    var title: String?
)
