/*
 * Sends a usage event of one of the listed types through the UserEvent task, tagged with the app
 * id read from manifest metadata. It then logs whether the server answered OK.
 */
package dalvilin.scoresandodds.util;

import com.lunoapps.main.AsyncResponse;
import com.lunoapps.main.UserEvent;

import dalvilin.scoresandodds.ScoresAndOddsApplication;
import dalvilin.sportsdata.utilities.Functions;

import timber.log.Timber;

public class EventsTracking {

    public static final String EVENT_PICKS_PREVIEW = "1";
    public static final String EVENT_PICKS_SELECTIONS = "2";
    public static final String EVENT_PICKS_PURCHASE = "3";
    public static final String EVENT_PICKS_FREE = "4";
    public static final String EVENT_ODDS_PREVIEW = "5";

    public static void trackEvent(String eventType) {
        // appId.toString() below requires this metadata lookup to return a non-null value.
        Integer appId = Functions.getMetaIntValue(ScoresAndOddsApplication.getContext(), "betRegistrationAppID");

        UserEvent userEvent = new UserEvent(ScoresAndOddsApplication.getContext(), eventType, appId.toString());
        userEvent.delegate = new AsyncResponse() {
            @Override
            public String processFinish(String output) {

                // Only the exact text OK counts as success; null or any other reply is logged as
                // not tracked.
                if (output != null && output.equals("OK")) {
                    Timber.e("Event " + eventType + " tracked");
                } else {
                    Timber.e("Event " + eventType + " not tracked, error occurred");
                }

                return null;
            }
        };
        userEvent.execute();
    }
}
