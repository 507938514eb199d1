/*
 * Hosts a widget's settings form. The widget id is read and checked in onCreate, and the views are
 * found there. The radio groups are built in onPostCreate from the view model's state. Each check
 * listener writes the choice back into the view model. The conference group is rebuilt on every
 * emission of the view model's conferences. Save persists the choices through the view model,
 * starts the worker and returns RESULT_OK with the widget id.
 */
package dalvilin.sportslib.appwidget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import dalvilin.scoresandodds.R
import dalvilin.sportsdata.data.Conference
import dalvilin.sportsdata.model.League

/**
 * A widget's settings screen, also its configure screen when it is placed: the league, the
 * conference of a college league and the update interval. Saving stores them and starts the
 * subclass's worker.
 */
abstract class WidgetSettingsActivity : AppCompatActivity() {

    protected val viewModel by viewModels<WidgetSettingsViewModel>()

    private lateinit var leaguesGroup: RadioGroup
    private lateinit var conferencesGroup: RadioGroup
    private lateinit var conferencesTitle: TextView
    private lateinit var intervalsGroup: RadioGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A home screen drops a widget whose configure screen ends without RESULT_OK.
        setResult(RESULT_CANCELED)

        viewModel.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        // Finishing here, before setContentView, leaves the lateinit views unset. onPostCreate
        // therefore returns early when isFinishing.
        if (viewModel.appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        setContentView(R.layout.activity_widget_settings)
        leaguesGroup = findViewById(R.id.rgWidgetLeagues)
        conferencesGroup = findViewById(R.id.rgWidgetConferences)
        conferencesTitle = findViewById(R.id.tvWidgetConferencesTitle)
        intervalsGroup = findViewById(R.id.rgWidgetIntervals)

        findViewById<Button>(R.id.btnWidgetSave).setOnClickListener { save() }

        // While conferences are loading, the view model emits an empty list, so only the top 25
        // choice shows until the real list replaces it.
        viewModel.conferences.observe(this) { showConferences(it) }
    }

    /**
     * The subclass sets viewModel.leagueHelper after super.onCreate returns, so the choices are
     * built here.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // The views were never found when onCreate finished early, so building the choices would
        // fail.
        if (isFinishing)
            return

        // Id -1 matches the view model's starting leagueId and its "Following" entry.
        val following = League().apply {
            LeagueID = -1
            Name = getString(R.string.widget_settings_following)
            DisplayName = Name
        }
        viewModel.loadLeagues(following)

        showLeagues()
        showIntervals()
    }

    protected abstract fun startWidgetWorker()

    private fun showLeagues() {
        leaguesGroup.removeAllViews()
        for (league in viewModel.leagues) {
            // addChoice checks the button before the listener is attached, so the initial check
            // does not call selectLeague again. The same holds for the conference and interval
            // buttons.
            val button = addChoice(leaguesGroup, league.DisplayName ?: league.Name, league.LeagueID == viewModel.leagueId)
            button.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked)
                    viewModel.selectLeague(league.LeagueID)
            }
        }
    }

    private fun showConferences(conferences: List<Conference>?) {
        conferencesGroup.removeAllViews()

        val visibility = if (conferences == null) View.GONE else View.VISIBLE
        conferencesTitle.visibility = visibility
        conferencesGroup.visibility = visibility
        if (conferences == null)
            return

        // A null conferenceId is the top 25, so this button starts checked when no conference was
        // chosen.
        val topButton = addChoice(conferencesGroup, getString(R.string.widget_settings_top_25), viewModel.conferenceId == null)
        topButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                viewModel.conferenceId = null
        }
        for (conference in conferences) {
            val button = addChoice(conferencesGroup, conference.ConferenceName, viewModel.conferenceId == conference.ConferenceID)
            button.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked)
                    viewModel.conferenceId = conference.ConferenceID
            }
        }
    }

    private fun showIntervals() {
        intervalsGroup.removeAllViews()

        // The current interval is merged in so it can still be shown as checked. For example, a
        // stored 45 gives 15, 30, 45, 60 and 120, while a stored 15 is not listed twice.
        val intervals = (UPDATE_INTERVALS + viewModel.updateInterval).distinct().sorted()
        for (minutes in intervals) {
            val title = getString(R.string.widget_settings_interval_minutes, minutes)
            val button = addChoice(intervalsGroup, title, minutes == viewModel.updateInterval)
            button.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked)
                    viewModel.updateInterval = minutes
            }
        }
    }

    private fun addChoice(group: RadioGroup, title: String?, checked: Boolean): RadioButton {
        val button = RadioButton(this)
        // RadioGroup.check selects by view id, so each button needs its own id.
        button.id = View.generateViewId()
        button.text = title
        group.addView(button)
        if (checked)
            group.check(button.id)
        return button
    }

    private fun save() {
        // The settings are stored before the worker starts.
        viewModel.save()
        startWidgetWorker()

        // The extra names the widget this result is for.
        setResult(RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, viewModel.appWidgetId))
        finish()
    }

    companion object {
        /**
         * Minutes offered between refreshes.
         */
        private val UPDATE_INTERVALS = listOf(15, 30, 60, 120)
    }
}
