package dalvilin.scoresandodds.testing

import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.view.View
import android.widget.RemoteViews
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager

/**
 * Robolectric's app widget manager with the part of a home screen and of the system that it
 * lacks: each widget's view lives in an AppWidgetHostView (so list adapters can be set); an update
 * is reapplied to that view; a partial update is also merged into the views the system keeps for
 * the widget, and restart() inflates the widget afresh from the kept views.
 */
@Implements(AppWidgetManager::class)
class HomeScreenAppWidgetManager : ShadowAppWidgetManager() {

    private val hosts = HashMap<Int, AppWidgetHostView>()
    private val kept = HashMap<Int, RemoteViews>()

    /** Called with the widget's view after each update. */
    var updated: (View) -> Unit = {}

    @Implementation
    override fun updateAppWidget(appWidgetId: Int, views: RemoteViews) {
        kept[appWidgetId] = views
        show(appWidgetId, views, false)
    }

    @Implementation
    protected fun partiallyUpdateAppWidget(appWidgetId: Int, views: RemoteViews) {
        kept[appWidgetId]?.mergeRemoteViews(views) ?: return
        show(appWidgetId, views, false)
    }

    fun restart(appWidgetId: Int) = show(appWidgetId, kept.getValue(appWidgetId), true)

    fun widgetView(appWidgetId: Int): View = hosts.getValue(appWidgetId).getChildAt(0)

    private fun show(appWidgetId: Int, views: RemoteViews, recreate: Boolean) {
        val context = RuntimeEnvironment.getApplication()
        val host = hosts.getOrPut(appWidgetId) { AppWidgetHostView(context) }
        if (host.childCount > 0 && !recreate) {
            views.reapply(context, host.getChildAt(0))
        } else {
            host.removeAllViews()
            host.addView(views.apply(context, host))
        }
        updated(host.getChildAt(0))
    }
}
