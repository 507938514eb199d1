package dalvilin.sportsdata.utilities;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtils {

    private static final DateTimeFormatter SERVER_DATE_FORMATTER = DateTimeFormat.forPattern("MM/dd/yyyy");

    /**
     * The format of the date query value the API reads, e.g. 03/28/2024.
     */
    public static DateTimeFormatter getServerDateFormatter() {
        return SERVER_DATE_FORMATTER;
    }

    /**
     * "Today", "Yesterday" or "Tomorrow" for a day next to the current one, otherwise the date
     * with its weekday in the device's format, e.g. "Thu, Mar 28".
     */
    public static String getDateStringTitle(Context context, DateTime date) {
        LocalDate day = date.toLocalDate();
        LocalDate today = LocalDate.now(date.getZone());
        if (day.equals(today)) {
            return "Today";
        } else if (day.equals(today.minusDays(1))) {
            return "Yesterday";
        } else if (day.equals(today.plusDays(1))) {
            return "Tomorrow";
        }
        return android.text.format.DateUtils.formatDateTime(context, date.getMillis(),
                android.text.format.DateUtils.FORMAT_SHOW_DATE
                        | android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY
                        | android.text.format.DateUtils.FORMAT_ABBREV_ALL);
    }
}
