/*
 * Tell whether a DateTime's date in its own zone is today, tomorrow or yesterday in the default
 * zone.
 */
package dalvilin.sportslib.extensions

import org.joda.time.DateTime
import org.joda.time.LocalDate

fun DateTime.isToday(): Boolean = toLocalDate() == LocalDate.now()

fun DateTime.isTomorrow(): Boolean = toLocalDate() == LocalDate.now().plusDays(1)

fun DateTime.isYesterday(): Boolean = toLocalDate() == LocalDate.now().minusDays(1)
