/*
 * Drives a home-screen widget that shows games and odds for one league, or for the followed games,
 * in each widget instance, plus two pop-up lists for choosing the league and the line subtype.
 * Taps on widget buttons come back to onReceive as broadcasts carrying the widget id. Each one
 * either changes stored choices in LocalStorage and asks OddsAppWidgetWorker for fresh data, or
 * redraws part of the widget. The kActionShowProgressBar and kActionWidgetUpdate actions show a
 * loading state and then render the stored events, after which the next update is scheduled. Which
 * menu is open in each widget is kept in two in-memory lists in the companion object, and every
 * full redraw reapplies the leagues menu state from them.
 */
package dalvilin.scoresandodds.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import com.flurry.android.FlurryAgent
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.modules.event.GameDetailsActivity
import dalvilin.scoresandodds.util.LocalStorage
import dalvilin.scoresandodds.util.OddsApplicationUtils
import dalvilin.sportsdata.model.League

class OddsAppWidgetProvider : AppWidgetProvider() {

    override fun onEnabled(context: Context) {
        //Enter relevant functionality for when the first widget is created
        super.onEnabled(context)

        // The analytics call is wrapped so that any exception it throws is printed and swallowed,
        // and the enable broadcast still completes.
        try {

            FlurryAgent.logEvent("Widget_Enabled")

        } catch (ex : Exception) {

            ex.printStackTrace()

        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {

        super.onUpdate(context, appWidgetManager, appWidgetIds)


        // There may be multiple widgets active, so update all of them.
        for (widgetId in appWidgetIds) {
            // Each widget redraws with its own saved league and no message, so a null event list
            // at this point makes displayEvents show the generic loading error.
            val savedLeagueId = LocalStorage.from(context).getActiveLeagueForWidget(widgetId)

            displayEvents(context, widgetId, savedLeagueId, null)
        }

    }

    override fun onReceive(context: Context, intent: Intent) {

        // super.onReceive runs first so the standard widget broadcasts reach callbacks such as
        // onUpdate before the early return below. Those broadcasts carry no single
        // EXTRA_APPWIDGET_ID.
        super.onReceive(context, intent)

        // Widget id is copied in the intent in order to support multiple widget instances.
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)

        // After a reboot, new data is requested for every placed instance of this provider. The
        // boot intent has no widget id, so appWidgetId stays INVALID_APPWIDGET_ID and no action in
        // the when below matches.
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {

            val widgetManager = AppWidgetManager.getInstance(context)
            val widgetComponent = ComponentName(context, this.javaClass)

            val widgetIds = widgetManager.getAppWidgetIds(widgetComponent)
            for (id in widgetIds) {

                OddsAppWidgetWorker.requestWidgetDataUpdate(context, id)

            }

        } else {

            // Apart from boot, a broadcast with no widget id matches no widget and is ignored.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
                return

        }

        when (intent.action) {
            kActionSelectLeague -> {
                // A missing leagueID extra falls back to -1, which the rest of the class treats as
                // the Following view.
                val leagueId = intent.getIntExtra("leagueID", -1)

                onSelectLeague(context, appWidgetId, leagueId)
            }
            kActionSelectLineSubtype -> {
                val leagueId = intent.getIntExtra("leagueID", -1)
                // Both extras come from the fill-in intent of the tapped list row, since the
                // template built in setupRemoteAdapter carries only the widget id.
                val lineSubtype = intent.getIntExtra("EXTRA_LINE_SUBTYPE", -1)

                onSelectLineSubtype(context, appWidgetId, leagueId, lineSubtype)
            }
            kActionRefresh -> OddsAppWidgetWorker.requestWidgetDataUpdate(context, appWidgetId)
            kActionToggleLineSubtypes -> toggleLineSubtypesMenu(context, appWidgetId)
            kActionShowProgressBar -> showProgressBar(context, appWidgetId)
            kActionToggleLeagues -> toggleLeaguesMenu(context, appWidgetId)
            kActionWidgetUpdate -> {
                val leagueId = intent.getIntExtra("leagueID", -1)
                // The message may be null; displayEvents then picks its own text from the stored
                // event state.
                val errorMessage = intent.getStringExtra("EXTRA_DISPLAY_MESSAGE")
                displayEvents(context, appWidgetId, leagueId, errorMessage)

                // Each completed render schedules the next one, so updates keep repeating while
                // the widget exists.
                enqueueNextWidgetUpdate(context, appWidgetId)
            }
        }

    }

    /**
     * Redraws the whole widget in its loading state, swapping the refresh button for the small
     * spinner. updateAppWidget replaces the widget's views with this RemoteViews instead of
     * merging into them, so the menu visibility and both button titles must be set again here.
     */
    private fun showProgressBar(context : Context, appWidgetId : Int) {

        val remoteViews = RemoteViews(context.packageName, R.layout.widget_games)
        remoteViews.setViewVisibility(R.id.btn_refresh, View.GONE)
        remoteViews.setViewVisibility(R.id.progress_small, View.VISIBLE)

        val storage = LocalStorage.from(context)

        val widgetEvents = storage.getActiveEventsForWidget(appWidgetId)
        // The large spinner replaces the grid when the widget has no games: none stored (as after
        // a league change) or none found. Existing games stay visible during a refresh.
        if (widgetEvents == null || widgetEvents.isEmpty()) {
            remoteViews.setViewVisibility(R.id.progress_large, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.txt_games_status, View.INVISIBLE)
            remoteViews.setViewVisibility(R.id.gv_games, View.INVISIBLE)
        }

        applyLeaguesMenuState(appWidgetId, remoteViews)

        // Here the league comes from the worker, while displayEvents receives it from the
        // broadcast; -1 again means Following.
        val leagueId = OddsAppWidgetWorker.getActiveLeagueForWidget(context, appWidgetId)
        if (leagueId == -1) {
            remoteViews.setTextViewText(R.id.btnLeague, "Following  \u2191")
        } else {

            // If the id matches no stored league, the button keeps the text defined in the layout.
            val league = OddsApplicationUtils.getLeagueById(storage.getLeagues(), leagueId)

            if (league != null) {
                // Example: a league whose Name is "Alpha" gives "Alpha", two spaces and an up
                // arrow.
                val title = String.format("%s  \u2191", league.Name)
                remoteViews.setTextViewText(R.id.btnLeague, title)
            }
        }

        val sportId = League.sportIDFromID(leagueId)
        // The subtype is stored per league, so every widget showing the same league shows the same
        // subtype; in the Following view the lookup uses -1.
        val lineSubtype = storage.getLineSubTypeForLeague(leagueId)
        val lineSubtypeTitle = OddsApplicationUtils.titleForLineSubtype(lineSubtype, leagueId)

        // Sports 6 and 8 show the line subtype title without the menu arrow
        if (sportId == 6 || sportId == 8) {
            remoteViews.setTextViewText(R.id.btnLineSubtype, lineSubtypeTitle)
        } else {
            val title = String.format("%s  \u2191", lineSubtypeTitle)
            remoteViews.setTextViewText(R.id.btnLineSubtype, title)
        }

        val widgetManager = AppWidgetManager.getInstance(context)
        widgetManager.updateAppWidget(appWidgetId, remoteViews)

    }

    /**
     * Renders a widget's full state from LocalStorage: a status message or the games grid, up to
     * four sportsbook column headers, both button titles, click handlers and the collection
     * adapters. It then tells all three collections to reload. displayMessage only replaces the
     * default text for a null or empty event list and is never shown when games exist.
     */
    private fun displayEvents(context : Context, appWidgetId : Int, leagueId : Int, displayMessage : String?) {

        val widgetManager = AppWidgetManager.getInstance(context)
        val storage = LocalStorage.from(context)

        val remoteViews = RemoteViews(context.packageName, R.layout.widget_games)

        var errorDisplayed = false

        // A null list means no event data is stored, as right after onSelectLeague clears it. An
        // empty list gets an empty-schedule text chosen by sport. Example: an empty list with
        // leagueId -1 and the message "Offline" still shows widget_no_following_games, because the
        // Following branch ignores displayMessage.
        val widgetEvents = storage.getActiveEventsForWidget(appWidgetId)
        if (widgetEvents == null) {
            errorDisplayed = true
            if (displayMessage != null)
                setupErrorMessage(remoteViews, displayMessage)
            else {
                val errorMessage = context.getString(R.string.widget_error_loading_games)
                setupErrorMessage(remoteViews, errorMessage)
            }
        } else if (widgetEvents.isEmpty()) {
            errorDisplayed = true
            if (leagueId == -1) {
                val errorMessage = context.getString(R.string.widget_no_following_games)
                setupErrorMessage(remoteViews, errorMessage)
            } else {
                if (displayMessage != null) {
                    setupErrorMessage(remoteViews, displayMessage)
                } else {
                    if (League.sportIDFromID(leagueId) == 2) {
                        val errorMessage = context.getString(R.string.widget_no_games_this_week)
                        setupErrorMessage(remoteViews, errorMessage)
                    } else if (League.sportIDFromID(leagueId) == 5) {
                        val errorMessage = context.getString(R.string.widget_no_matches_today)
                        setupErrorMessage(remoteViews, errorMessage)
                    } else {
                        val errorMessage = context.getString(R.string.widget_no_games_today)
                        setupErrorMessage(remoteViews, errorMessage)
                    }
                }
            }
        }

        // Hidden only when no message was set; with a message, the status line and the grid are
        // both made visible below.
        if (!errorDisplayed) {
            remoteViews.setViewVisibility(R.id.txt_games_status, View.GONE)
        }

        val sportsbooks = storage.sportsbooks
        val selectedSportsbooksIds = storage.selectedSportsbooksIds
        // Header i, for i from 1 to 4, gets a name only when at least i sportsbooks are selected
        // and the widget has at least i columns; otherwise its text is cleared. Example: three
        // selected ids and a column count of 2 name headers 1 and 2 from ids[0] and ids[1] and
        // clear headers 3 and 4. An id with no matching sportsbook also clears its header.
        val selectedSportsbooksCount = OddsApplicationUtils.sportsbooksColumnsCountForWidget(context, appWidgetId)

        if (selectedSportsbooksIds.isNotEmpty() && selectedSportsbooksCount > 0) {
            val sportsbook = OddsApplicationUtils.getSportsbookById(sportsbooks, selectedSportsbooksIds[0])
            if (sportsbook != null)
                remoteViews.setTextViewText(R.id.tv_sportsbook_1, sportsbook.name)
            else
                remoteViews.setTextViewText(R.id.tv_sportsbook_1, null)
        } else {
            remoteViews.setTextViewText(R.id.tv_sportsbook_1, null)
        }

        if (selectedSportsbooksIds.size > 1 && selectedSportsbooksCount > 1) {
            val sportsbook = OddsApplicationUtils.getSportsbookById(sportsbooks, selectedSportsbooksIds[1])
            if (sportsbook != null)
                remoteViews.setTextViewText(R.id.tv_sportsbook_2, sportsbook.name)
            else
                remoteViews.setTextViewText(R.id.tv_sportsbook_2, null)
        } else {
            remoteViews.setTextViewText(R.id.tv_sportsbook_2, null)
        }

        if (selectedSportsbooksIds.size > 2 && selectedSportsbooksCount > 2) {
            val sportsbook = OddsApplicationUtils.getSportsbookById(sportsbooks, selectedSportsbooksIds[2])
            if (sportsbook != null)
                remoteViews.setTextViewText(R.id.tv_sportsbook_3, sportsbook.name)
            else
                remoteViews.setTextViewText(R.id.tv_sportsbook_3, null)
        } else {
            remoteViews.setTextViewText(R.id.tv_sportsbook_3, null)
        }

        if (selectedSportsbooksIds.size > 3 && selectedSportsbooksCount > 3) {
            val sportsbook = OddsApplicationUtils.getSportsbookById(sportsbooks, selectedSportsbooksIds[3])
            if (sportsbook != null)
                remoteViews.setTextViewText(R.id.tv_sportsbook_4, sportsbook.name)
            else
                remoteViews.setTextViewText(R.id.tv_sportsbook_4, null)
        } else {
            remoteViews.setTextViewText(R.id.tv_sportsbook_4, null)
        }

        // Settings opens an activity, while refresh and the league and subtype buttons broadcast
        // back to this provider with their matching actions.
        remoteViews.setOnClickPendingIntent(R.id.btn_settings, getOnClickSettingsPendingIntent(context, appWidgetId))

        remoteViews.setOnClickPendingIntent(R.id.btn_refresh, getClickPendingIntent(context, appWidgetId, kActionRefresh))

        remoteViews.setOnClickPendingIntent(R.id.btnLeague, getClickPendingIntent(context, appWidgetId, kActionToggleLeagues))

        remoteViews.setOnClickPendingIntent(R.id.btnLineSubtype, getClickPendingIntent(context, appWidgetId, kActionToggleLineSubtypes))

        // These are the same button titles as in showProgressBar, rebuilt because the full update
        // below replaces the previous views.
        if (leagueId == -1) {
            remoteViews.setTextViewText(R.id.btnLeague, "Following  \u2191")
        } else {
            val league = OddsApplicationUtils.getLeagueById(storage.getLeagues(), leagueId)
            if (league != null) {
                val title = String.format("%s  \u2191", league.Name)
                remoteViews.setTextViewText(R.id.btnLeague, title)
            }
        }

        val sportId = League.sportIDFromID(leagueId)
        val lineSubtype = storage.getLineSubTypeForLeague(leagueId)
        val lineSubtypeTitle = OddsApplicationUtils.titleForLineSubtype(lineSubtype, leagueId)

        if (sportId == 6 || sportId == 8) {
            remoteViews.setTextViewText(R.id.btnLineSubtype, lineSubtypeTitle)
        } else {
            val title = String.format("%s  \u2191", lineSubtypeTitle)
            remoteViews.setTextViewText(R.id.btnLineSubtype, title)
        }

        // This leaves the loading state set by showProgressBar: the grid is shown again, both
        // spinners are hidden and the refresh button returns.
        remoteViews.setViewVisibility(R.id.gv_games, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.progress_large, View.GONE)
        remoteViews.setViewVisibility(R.id.btn_refresh, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.progress_small, View.GONE)

        // As in showProgressBar, an open leagues menu stays open.
        applyLeaguesMenuState(appWidgetId, remoteViews)

        // Set up the collection
        setupRemoteAdapter(context, appWidgetId, remoteViews)

        // The views and adapters are pushed first. The notify calls then make the grid and both
        // menus fetch their rows again from OddsAppWidgetListService.
        widgetManager.updateAppWidget(appWidgetId, remoteViews)

        widgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.gv_games)
        widgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.listViewLeagues)
        widgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.listViewLineSubtypes)

    }

    /**
     * Binds the games grid and both menus to OddsAppWidgetListService, which tells them apart by
     * EXTRA_LIST_TYPE. It also sets the click template that each collection's rows fill in.
     */
    private fun setupRemoteAdapter(context: Context, appWidgetId: Int, remoteViews: RemoteViews) {

        val storage = LocalStorage.from(context)

        // set up games view
        val eventIntent = Intent(context, OddsAppWidgetListService::class.java)
        eventIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        eventIntent.putExtra(OddsAppWidgetListService.EXTRA_LIST_TYPE, OddsAppWidgetListService.LIST_TYPE_GAMES)
        // Through the data URI below, the timestamp makes the games adapter intent differ whenever
        // a new timestamp is stored, as onSelectLeague does.
        eventIntent.putExtra("timestamp", storage.getTimestampForWidgetData(appWidgetId))
        // Intent equality ignores extras, so the extras are copied into the data URI. This keeps
        // the intents for different widget ids and list types distinct.
        eventIntent.data = Uri.parse(eventIntent.toUri(Intent.URI_INTENT_SCHEME))
        remoteViews.setRemoteAdapter(R.id.gv_games, eventIntent)
        remoteViews.setPendingIntentTemplate(R.id.gv_games,
                getOnClickEventPendingIntent(context, appWidgetId))

        // set up leagues list view
        val leaguesOnlyIntent = Intent(context, OddsAppWidgetListService::class.java)
        leaguesOnlyIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        leaguesOnlyIntent.putExtra(OddsAppWidgetListService.EXTRA_LIST_TYPE, OddsAppWidgetListService.LIST_TYPE_LEAGUES)
        leaguesOnlyIntent.data = Uri.parse(leaguesOnlyIntent.toUri(Intent.URI_INTENT_SCHEME))
        remoteViews.setRemoteAdapter(R.id.listViewLeagues, leaguesOnlyIntent)
        // Menu rows need a mutable template so that each row's fill-in extras, such as leagueID,
        // can be merged into it on Android 12 and later.
        remoteViews.setPendingIntentTemplate(R.id.listViewLeagues, getClickPendingIntent(context, appWidgetId, kActionSelectLeague, true))

        // set up line subtypes list view
        val lineSubtypesOnlyIntent = Intent(context, OddsAppWidgetListService::class.java)
        lineSubtypesOnlyIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        lineSubtypesOnlyIntent.putExtra(OddsAppWidgetListService.EXTRA_LIST_TYPE, OddsAppWidgetListService.LIST_TYPE_LINE_SUB_TYPES)
        lineSubtypesOnlyIntent.data = Uri.parse(lineSubtypesOnlyIntent.toUri(Intent.URI_INTENT_SCHEME))
        remoteViews.setRemoteAdapter(R.id.listViewLineSubtypes, lineSubtypesOnlyIntent)
        remoteViews.setPendingIntentTemplate(R.id.listViewLineSubtypes, getClickPendingIntent(context, appWidgetId, kActionSelectLineSubtype, true))

    }

    /**
     * Called before every full update, because updateAppWidget would otherwise reset the leagues
     * list to its layout visibility.
     */
    private fun applyLeaguesMenuState(appWidgetId : Int, remoteViews : RemoteViews) {
        remoteViews.setViewVisibility(R.id.listViewLeagues, if (leaguesMenuOpen.contains(appWidgetId)) View.VISIBLE else View.GONE)
    }

    private fun setupErrorMessage(remoteViews : RemoteViews, errorMessage : String) {
        remoteViews.setViewVisibility(R.id.txt_games_status, View.VISIBLE)
        remoteViews.setTextViewText(R.id.txt_games_status, errorMessage)
    }

    /**
     * Schedules only while the id is still among this provider's placed widgets, so a removed
     * widget ends the repeating kActionWidgetUpdate chain.
     */
    private fun enqueueNextWidgetUpdate(context : Context, appWidgetId : Int) {

        val widgetManager = AppWidgetManager.getInstance(context)
        val widgetComponent = ComponentName(context, this.javaClass)

        val widgetIds = widgetManager.getAppWidgetIds(widgetComponent)
        if (widgetIds.contains(appWidgetId))
            OddsAppWidgetWorker.requestWidgetDataUpdate(context, appWidgetId, true)

    }

    /**
     * Opening one menu always closes the other, both in the companion lists and on screen, so at
     * most one menu is open per widget. partiallyUpdateAppWidget changes only these visibilities
     * and keeps the rest of the widget, including its adapters.
     */
    private fun toggleLeaguesMenu(context: Context, appWidgetId : Int) {

        val remoteViews = RemoteViews(context.packageName, R.layout.widget_games)

        if (leaguesMenuOpen.contains(appWidgetId)) {
            leaguesMenuOpen.remove(appWidgetId)

            remoteViews.setViewVisibility(R.id.listViewLeagues, View.GONE)
        } else {

            leaguesMenuOpen.add(appWidgetId)
            lineSubtypesMenuOpen.remove(appWidgetId)

            remoteViews.setViewVisibility(R.id.listViewLeagues, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.listViewLineSubtypes, View.GONE)
        }

        val widgetManager = AppWidgetManager.getInstance(context)
        widgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews)

    }

    /**
     * Mirrors toggleLeaguesMenu for the line subtype list, with the same rule that opening it
     * closes the leagues list.
     */
    private fun toggleLineSubtypesMenu(context: Context, appWidgetId : Int) {

        val remoteViews = RemoteViews(context.packageName, R.layout.widget_games)

        if (lineSubtypesMenuOpen.contains(appWidgetId)) {

            lineSubtypesMenuOpen.remove(appWidgetId)
            remoteViews.setViewVisibility(R.id.listViewLineSubtypes, View.GONE)

        } else {

            lineSubtypesMenuOpen.add(appWidgetId)
            leaguesMenuOpen.remove(appWidgetId)

            remoteViews.setViewVisibility(R.id.listViewLineSubtypes, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.listViewLeagues, View.GONE)

        }

        val widgetManager = AppWidgetManager.getInstance(context)
        widgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews)

    }

    private fun onSelectLeague(context : Context, appWidgetId : Int, leagueId : Int) {

        leaguesMenuOpen.remove(appWidgetId)

        val storage = LocalStorage.from(context)

        // since we are choosing a new league, remove the current events data
        storage.setActiveEventsForWidget(appWidgetId, null)

        storage.setActiveLeagueForWidget(appWidgetId, leagueId)
        // The new timestamp makes the games adapter intent from setupRemoteAdapter differ from the
        // previous league's intent on the next full redraw.
        storage.setTimestampForWidgetData(appWidgetId, System.currentTimeMillis())

        OddsAppWidgetWorker.requestWidgetDataUpdate(context, appWidgetId)

    }

    private fun onSelectLineSubtype(context : Context, appWidgetId : Int, leagueId : Int, lineSubtype : Int) {

        lineSubtypesMenuOpen.remove(appWidgetId)

        // The choice is saved under the league, not the widget, so it also applies to every other
        // widget showing that league once they redraw.
        LocalStorage.from(context).saveLineSubTypeForLeague(leagueId, lineSubtype)

        val remoteViews = RemoteViews(context.packageName, R.layout.widget_games)

        remoteViews.setViewVisibility(R.id.listViewLineSubtypes, View.GONE)

        val sportId = League.sportIDFromID(leagueId)
        val lineSubtypeTitle = OddsApplicationUtils.titleForLineSubtype(lineSubtype, leagueId)

        if (sportId == 6 || sportId == 8) {
            remoteViews.setTextViewText(R.id.btnLineSubtype, lineSubtypeTitle)
        } else {
            val title = String.format("%s  \u2191", lineSubtypeTitle)
            remoteViews.setTextViewText(R.id.btnLineSubtype, title)
        }

        val widgetManager = AppWidgetManager.getInstance(context)
        // Only the games grid is told to reload. The partial update then hides the subtype list
        // and retitles its button, leaving the rest of the widget as it was.
        widgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.gv_games)
        widgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews)

    }

    /**
     * Opens the settings activity for this widget. The request code and the data URI both carry
     * the widget id, so each widget gets its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes
     * the extras of an existing one. FLAG_IMMUTABLE exists from API 23 and is added only there.
     */
    private fun getOnClickSettingsPendingIntent(context: Context, appWidgetId: Int) : PendingIntent {

        val configIntent = Intent(context, OddsAppWidgetSettingsActivity::class.java)
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        configIntent.data = Uri.parse(configIntent.toUri(Intent.URI_INTENT_SCHEME))
        configIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        var pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntentFlags = pendingIntentFlags or PendingIntent.FLAG_IMMUTABLE
        }

        return PendingIntent.getActivity(context, appWidgetId, configIntent, pendingIntentFlags)

    }

    /**
     * Template for taps on game cells. It is made mutable on Android 12 and later, where
     * FLAG_MUTABLE exists, so each cell's fill-in intent can add its extras; on earlier versions
     * PendingIntents are mutable by default.
     */
    private fun getOnClickEventPendingIntent(context: Context, appWidgetId: Int): PendingIntent {

        val onClickIntent = Intent(context, GameDetailsActivity::class.java)
        onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        onClickIntent.data = Uri.parse(onClickIntent.toUri(Intent.URI_INTENT_SCHEME))
        onClickIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        var pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentFlags = pendingIntentFlags or PendingIntent.FLAG_MUTABLE
        }

        return PendingIntent.getActivity(context, appWidgetId, onClickIntent, pendingIntentFlags)

    }

    /**
     * Builds a broadcast back to this provider carrying the action and widget id. mutable is true
     * only for the menu row templates, which need fill-in extras; button intents are made
     * immutable from API 23. Example: a league menu tap on widget 7 arrives as kActionSelectLeague
     * with EXTRA_APPWIDGET_ID 7 plus the row's leagueID.
     */
    private fun getClickPendingIntent(context: Context, appWidgetId: Int, action : String, mutable : Boolean = false) : PendingIntent {

        val configIntent = Intent(context, OddsAppWidgetProvider::class.java)
        configIntent.action = action
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        configIntent.data = Uri.parse(configIntent.toUri(Intent.URI_INTENT_SCHEME))

        var pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT

        if (mutable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntentFlags = pendingIntentFlags or PendingIntent.FLAG_MUTABLE
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntentFlags = pendingIntentFlags or PendingIntent.FLAG_IMMUTABLE
            }
        }

        // Every action for one widget uses the same request code, but toUri puts the action into
        // the data URI. The intents therefore stay distinct and do not overwrite each other's
        // PendingIntent.
        return PendingIntent.getBroadcast(context, appWidgetId, configIntent, pendingIntentFlags)

    }

    companion object {

        /**
         * Ids of the widgets whose leagues or line subtype menu is open. They live in the
         * companion because the system may create a new provider instance for each broadcast, and
         * they are kept only in memory, not in LocalStorage. An id is added only when absent, so
         * it appears at most once.
         */
        private val leaguesMenuOpen = ArrayList<Int>()
        private val lineSubtypesMenuOpen = ArrayList<Int>()

        /**
         * These two actions are public so that code outside this class can broadcast them; the
         * private actions below are sent only by this provider's own PendingIntents.
         */
        const val kActionWidgetUpdate = "kActionWidgetUpdate"
        const val kActionShowProgressBar = "kActionShowProgressBar"

        private const val kActionRefresh = "kActionRefresh"
        private const val kActionToggleLeagues = "kActionToggleLeagues"
        private const val kActionToggleLineSubtypes = "kActionToggleLineSubtypes"
        private const val kActionSelectLeague = "kActionSelectLeague"
        private const val kActionSelectLineSubtype = "kActionSelectLineSubtype"

    }

}
