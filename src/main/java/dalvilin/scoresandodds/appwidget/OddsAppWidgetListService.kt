/*
 * Chooses which list factory backs a widget collection from the EXTRA_LIST_TYPE int in the binding
 * intent, passing it the widget ID and the application context.
 */
package dalvilin.scoresandodds.appwidget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.RemoteViewsService

class OddsAppWidgetListService : RemoteViewsService() {

    companion object {
        const val EXTRA_LIST_TYPE = "EXTRA_LIST_TYPE"

        const val LIST_TYPE_GAMES = 1
        const val LIST_TYPE_LEAGUES = 2
        const val LIST_TYPE_LINE_SUB_TYPES = 3
    }

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory? {
        // A missing widget ID becomes INVALID_APPWIDGET_ID, which the factories receive unchanged.
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID)
        // A missing list type defaults to games, and an unknown one also reaches the games factory
        // through the else branch.
        val listType = intent.getIntExtra( EXTRA_LIST_TYPE, LIST_TYPE_GAMES)
        return when (listType) {
            LIST_TYPE_GAMES -> OddsAppEventsFactory(applicationContext, appWidgetId)
            LIST_TYPE_LEAGUES -> OddsAppLeaguesFactory(applicationContext, appWidgetId)
            LIST_TYPE_LINE_SUB_TYPES -> OddsAppLineSubtypesFactory(applicationContext, appWidgetId)
            else -> OddsAppEventsFactory(applicationContext, appWidgetId)
        }

    }
}
