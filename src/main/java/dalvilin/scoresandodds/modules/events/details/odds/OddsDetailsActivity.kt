/*
 * Shows one sporting event's current betting line and a line-history page, for a game, a tennis
 * match or a combat match. onCreate reads the event and the starting sportsbook, line type and
 * subtype from the intent into the view model, asks it for event info, and follows its uiState
 * while the activity is started. The three toolbar buttons open a single OddsMenuFragment through
 * showOddsMenu, which records the open menu in viewModel.openMenu. onMenuSelected reads that value
 * to decide what to redraw or refetch, and must run before the menu is closed, because closing
 * resets openMenu.
 */
package dalvilin.scoresandodds.modules.events.details.odds

import android.graphics.Bitmap
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.databinding.ActivityOddsDetailsBinding
import dalvilin.scoresandodds.util.OddsApplicationUtils
import dalvilin.sportsdata.model.CombatMatch
import dalvilin.sportsdata.model.Event
import dalvilin.sportsdata.model.Game
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.model.TennisMatch
import dalvilin.sportslib.extensions.isToday
import dalvilin.sportslib.extensions.isTomorrow
import dalvilin.sportslib.extensions.isYesterday
import dalvilin.sportslib.extensions.toPixel
import dalvilin.sportslib.utils.UIUtils
import org.joda.time.DateTime

/**
 * Holds the view binding and the activity-scoped view model; every display method reads its inputs
 * from viewModel rather than from parameters, except displayEventInfo.
 */
class OddsDetailsActivity: AppCompatActivity() {
    /**
     * Assigned in onCreate before any listener or display method can touch a view.
     */
    internal lateinit var binding: ActivityOddsDetailsBinding
    /**
     * Created by the viewModels delegate, so the same instance survives configuration changes and
     * keeps the chosen sportsbook, line type, subtype and open menu.
     */
    internal val viewModel by viewModels<ViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityOddsDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The toolbar stays blank until displayEventInfo sets a title from the loaded event.
        supportActionBar?.setTitle(null)

        binding.btnSportsbook.setOnClickListener {
            showOddsMenu(ViewModel.kShowMenuSportsbook)
        }

        binding.btnLineType.setOnClickListener {
            // The line type and subtype menus only open for a Game; the sportsbook menu opens for
            // every event type.
            if (viewModel.uiState.value.event.data is Game) {
                showOddsMenu(ViewModel.kShowMenuLineType)
            }
        }

        binding.btnLineSubtype.setOnClickListener {
            if (viewModel.uiState.value.event.data is Game) {
                showOddsMenu(ViewModel.kShowMenuLineSubtype)
            }
        }

        // Back closes an open menu the way a tap outside it does, restoring the buttons.
        val closeMenuOnBack = onBackPressedDispatcher.addCallback(this, false) { showOddsMenu(ViewModel.kShowMenuNothing) }
        // The back callback is on only while something sits on the fragment back stack, which here
        // means the menu is open; with it off, Back finishes the activity as usual.
        supportFragmentManager.addOnBackStackChangedListener {
            closeMenuOnBack.isEnabled = supportFragmentManager.backStackEntryCount > 0
        }

        // While a page loads, the web view is made INVISIBLE rather than GONE, so it keeps its
        // layout space and the progress bar shows over it.
        binding.webViewLines.webViewClient = object: WebViewClient() {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                binding.progressBar.visibility = View.VISIBLE
                binding.webViewLines.visibility = View.INVISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                binding.progressBar.visibility = View.GONE
                binding.webViewLines.visibility = View.VISIBLE
            }
        }

        // GET EXTRAS
        val eventJson = intent.getStringExtra("EXTRA_EVENT")
        // Each missing ID extra reads as -1, so setEvent gets the JSON plus whichever ID was sent.
        val gameID = intent.getIntExtra("gameID", -1)
        val tennisMatchID = intent.getIntExtra("EXTRA_TENNIS_MATCH_ID", -1)
        val combatMatchID = intent.getIntExtra("EXTRA_COMBAT_MATCH_ID", -1)
        viewModel.setEvent(eventJson, gameID, tennisMatchID, combatMatchID)
        // These also default to -1. With lineSubtype -1, displayOdds falls to its empty branch and
        // draws nothing; with lineType -1, updateLineTypeDisplay leaves the title empty and the
        // button reads just the arrow.
        viewModel.sportsbookID = intent.getIntExtra("EXTRA_SPORTBOOK_ID", -1)
        viewModel.lineType = intent.getIntExtra("EXTRA_LINE_TYPE", -1)
        viewModel.lineSubtype = intent.getIntExtra("EXTRA_LINE_SUBTYPE", -1)

        // GET EVENT INFO
        viewModel.getEventInfo(gameID, tennisMatchID, combatMatchID)

        // DISPLAY SELECTED SPORTS BOOK
        viewModel.getSportsbook()?.let {
            // The button shows the sportsbook name, two spaces and an up arrow; if getSportsbook
            // returns null, the layout's own text stays.
            binding.btnSportsbook.text = String.format("%s  ↑", it.name)
        }

        // repeatOnLifecycle cancels the collection on stop and restarts it on start, so views are
        // not updated while the activity is in the background.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Event info, odds and the line-history page each follow uiState.
                loadOddsDetails(this@OddsDetailsActivity)
            }
        }
    }

    /**
     * Up finishes this activity instead of navigating to a parent.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Fills the toolbar title, the two name rows, their line IDs and the status text. Slot 1 and
     * slot 2 follow the same ordering that displayOdds and updateLineTypeDisplay use, so names,
     * headers and numbers stay in the same columns. A null line ID leaves whatever text the view
     * already had.
     */
    internal fun displayEventInfo(event: Event) {
        // HEADER
        when (event) {
            is Game -> {
                // sport 5 lists the home team first
                if (League.sportIDFromID(event.League) == 5) {
                    supportActionBar?.title = String.format("%s vs %s", event.HomeTeamAbbrev, event.AwayTeamAbbrev)

                    binding.tvTeam1Name.text = event.HomeTeamName
                    binding.tvTeam2Name.text = event.AwayTeamName

                    if (event.AwayLineID != null) {
                        binding.tvTeam2LineID.text = event.AwayLineID.toString()
                    }

                    if (event.HomeLineID != null) {
                        binding.tvTeam1LineID.text = event.HomeLineID.toString()
                    }

                } else {
                    supportActionBar?.title = String.format("%s @ %s", event.AwayTeamAbbrev, event.HomeTeamAbbrev)

                    binding.tvTeam1Name.text = event.AwayTeamName
                    binding.tvTeam2Name.text = event.HomeTeamName

                    if (event.AwayLineID != null) {
                        binding.tvTeam1LineID.text = event.AwayLineID.toString()
                    }

                    if (event.HomeLineID != null) {
                        binding.tvTeam2LineID.text = event.HomeLineID.toString()
                    }

                }
            }

            is TennisMatch -> {
                // Tennis matches show only the first player of each side, the fields with the A
                // suffix.
                supportActionBar?.title = String.format("%s vs %s", event.Player1ALastName, event.Player2ALastName)
                binding.tvTeam1Name.text = String.format("%s %s", event.Player1AFirstName, event.Player1ALastName)
                binding.tvTeam2Name.text = String.format("%s %s", event.Player2AFirstName, event.Player2ALastName)

                if (event.Player1LineID != null) {
                    binding.tvTeam1LineID.text = event.Player1LineID.toString()
                }

                if (event.Player2LineID != null) {
                    binding.tvTeam2LineID.text = event.Player2LineID.toString()
                }
            }

            is CombatMatch -> {
                // Combat matches set no line IDs, so those views keep their previous text.
                supportActionBar?.title = String.format("%s vs %s", event.Player1.lastName, event.Player2.lastName)
                binding.tvTeam1Name.text = String.format("%s %s", event.Player1.firstName, event.Player1.lastName)
                binding.tvTeam2Name.text = String.format("%s %s", event.Player2.firstName, event.Player2.lastName)
            }
        }

        // Yesterday, today and tomorrow get a relative word plus the time, for example "Today 7:05
        // PM"; any other day gets the weekday and month/day, with the time or "TBD". A TBD start
        // on a relative day uses a string resource instead of a time.
        if (event.startTime != null) {
            // The Joda DateTime is only used for the day checks; the text itself is formatted from
            // event.startTime by Android's DateFormat.
            val eventDateTime = DateTime(event.startTime)
            if (eventDateTime.isToday()) {
                if (event.StartTimeTBD) {
                    binding.tvStatus.setText(R.string.game_details_fragment_today_to_be_defined)
                } else {
                    binding.tvStatus.text = String.format("Today %s", DateFormat.format("h:mm a", event.startTime))
                }
            } else if (eventDateTime.isYesterday()) {
                if (event.StartTimeTBD) {
                    binding.tvStatus.setText(R.string.game_details_fragment_yesterday_to_be_defined)
                } else {
                    binding.tvStatus.text = String.format("Yesterday %s", DateFormat.format("h:mm a", event.startTime))
                }
            } else if (eventDateTime.isTomorrow()) {
                if (event.StartTimeTBD) {
                    binding.tvStatus.setText(R.string.game_details_fragment_tomorrow_to_be_defined)
                } else {
                    binding.tvStatus.text = String.format("Tomorrow %s", DateFormat.format("h:mm a", event.startTime))
                }
            } else {
                if (event.StartTimeTBD) {
                    binding.tvStatus.text = String.format("%s TBD", DateFormat.format("cccc M/d", event.startTime))
                } else {
                    binding.tvStatus.text = DateFormat.format("cccc M/d @ h:mm a", event.startTime)
                }
            }
        } else {
            // A missing start time clears the status line.
            binding.tvStatus.text = null
        }
    }

    // openMenu: 0 none, 1 sportsbook, 2 line type, 3 line subtype
    private fun showOddsMenu(openMenu: Int) {
        // The same tag names both the fragment and its back stack entry, so the lookup below finds
        // the menu that this method added.
        val menuFragmentTag = OddsMenuFragment::class.java.canonicalName

        // Toggle: if a valid menu fragment is already present, any call closes it, whatever
        // openMenu is passed. Pressing the button of the open menu therefore closes it, and the
        // other buttons are disabled meanwhile.
        val fragmentIsValid = UIUtils.isFragmentValid(this.supportFragmentManager.findFragmentByTag(menuFragmentTag))
        if (fragmentIsValid) {
            viewModel.openMenu = ViewModel.kShowMenuNothing

            // Popping reverses the add with its pop animations, and the back stack change turns
            // the Back callback off again.
            this.supportFragmentManager.popBackStack()
            binding.menuFragmentContainer.visibility = View.GONE
        } else {

            // Set before the button-state block below, which reads this value instead of the
            // parameter.
            viewModel.openMenu = openMenu

            // The container is shown and made clickable, so a tap on it outside the menu closes
            // the menu.
            binding.menuFragmentContainer.visibility = View.VISIBLE

            val fragment = OddsMenuFragment()
            this.supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    R.anim.bottom_slide_out_y,
                    R.anim.bottom_slide_in_y,
                    R.anim.bottom_slide_out_y,
                    R.anim.bottom_slide_in_y
                )
                .add(R.id.menuFragmentContainer, fragment, menuFragmentTag)
                .addToBackStack(menuFragmentTag)
                .commit()

            binding.menuFragmentContainer.setOnClickListener {
                showOddsMenu(ViewModel.kShowMenuNothing)
            }
        }

        // The open menu's button is marked selected and left enabled so it can close the menu,
        // while the other two are disabled; closing enables and deselects all three.
        when (viewModel.openMenu) {
            ViewModel.kShowMenuNothing -> {
                binding.btnSportsbook.isEnabled = true
                binding.btnSportsbook.isSelected = false
                binding.btnLineType.isEnabled = true
                binding.btnLineType.isSelected = false
                binding.btnLineSubtype.isEnabled = true
                binding.btnLineSubtype.isSelected = false
            }
            ViewModel.kShowMenuSportsbook -> {
                binding.btnSportsbook.isSelected = true
                binding.btnLineType.isEnabled = false
                binding.btnLineSubtype.isEnabled = false
            }
            ViewModel.kShowMenuLineType -> {
                binding.btnSportsbook.isEnabled = false
                binding.btnLineType.isSelected = true
                binding.btnLineSubtype.isEnabled = false
            }
            ViewModel.kShowMenuLineSubtype -> {
                binding.btnSportsbook.isEnabled = false
                binding.btnLineType.isEnabled = false
                binding.btnLineSubtype.isSelected = true
            }
        }
    }

    // lineSubtype: 1 spread, 2 money line, 3 over/under
    internal fun displayOdds() {
        // Returns early until both the odds and the event are loaded. Every branch below sets
        // visibility as well as text, so calling this again after a state change redraws cleanly.
        val odds = viewModel.uiState.value.odds ?: return
        val event = viewModel.uiState.value.event.data ?: return

        // The subtype picks which fields of the same odds object are shown, so switching subtype
        // needs no new fetch.
        when (viewModel.lineSubtype) {
            1 -> {

                binding.tvDrawTitle.visibility = View.GONE
                binding.tvDrawLine.visibility = View.GONE

                // Both points lines must be present to show a spread; otherwise only the no-line
                // label is shown.
                if (odds.AwayPointsLine != null && odds.HomePointsLine != null) {
                    binding.tvOverUnder.visibility = View.GONE
                    binding.tvTeam1Line.visibility = View.VISIBLE
                    binding.tvTeam2Line.visibility = View.VISIBLE
                    binding.tvNoLine.visibility = View.GONE

                    odds.AwayPoints.let {
                        val spreadOdds = odds.AwayPointsLine

                        var spread = ""
                        if (it > 0) {
                            spread = if (it.toInt() == 0) {
                                "+"
                            } else {
                                String.format("+%d", it.toInt())
                            }
                        } else if (it < 0) {
                            spread = if (it.toInt() == 0) {
                                "-"
                            } else {
                                String.format("%d", it.toInt())
                            }
                        } else {
                            spread = "PK"
                        }
                        val fractionalSpreadChar = OddsApplicationUtils.fractionalCharacterForLine(it)
                        if (fractionalSpreadChar > '\u0000') {
                            spread += fractionalSpreadChar
                        }
                        spread += " ("
                        spread += OddsApplicationUtils.formatOdds(this,spreadOdds)
                        spread += ")"

                        // For sport 5 the away spread goes to slot 2, matching the home-first
                        // order of the names and headers.
                        if (League.sportIDFromID(event.League) == 5) {
                            binding.tvTeam2Line.text = spread
                        } else {
                            binding.tvTeam1Line.text = spread
                        }
                    }

                    // Same formatting for the home side, placed in the opposite slot to the away
                    // spread.
                    odds.HomePoints.let {
                        val spreadOdds = odds.HomePointsLine

                        var spread = ""
                        if (it > 0) {
                            spread = if (it.toInt() == 0) {
                                "+"
                            } else {
                                String.format("+%d", it.toInt())
                            }
                        } else if (it < 0) {
                            spread = if (it.toInt() == 0) {
                                "-"
                            } else {
                                String.format("%d", it.toInt())
                            }
                        } else {
                            spread = "PK"
                        }
                        val fractionalSpreadChar = OddsApplicationUtils.fractionalCharacterForLine(it)
                        if (fractionalSpreadChar > '\u0000') {
                            spread += fractionalSpreadChar
                        }
                        spread += " ("
                        spread += OddsApplicationUtils.formatOdds(this,spreadOdds)
                        spread += ")"

                        if (League.sportIDFromID(event.League) == 5) {
                            binding.tvTeam1Line.text = spread
                        } else {
                            binding.tvTeam2Line.text = spread
                        }
                    }

                } else {
                    binding.tvTeam1Line.visibility = View.GONE
                    binding.tvTeam2Line.visibility = View.GONE
                    binding.tvOverUnder.visibility = View.GONE
                    binding.tvNoLine.visibility = View.VISIBLE
                }
            }
            // Money line: both side lines are needed; the draw row appears only when DrawLine is
            // also present.
            2 -> {
                if (odds.AwayLine != null && odds.HomeLine != null) {
                    binding.tvOverUnder.visibility = View.GONE
                    binding.tvTeam1Line.visibility = View.VISIBLE
                    binding.tvTeam2Line.visibility = View.VISIBLE
                    binding.tvNoLine.visibility = View.GONE

                    odds.AwayLine.let {
                        val formattedOdds = OddsApplicationUtils.formatOdds(this,it)
                        if (League.sportIDFromID(event.League) == 5) {
                            binding.tvTeam2Line.text = formattedOdds
                        } else {
                            binding.tvTeam1Line.text = formattedOdds
                        }
                    }

                    odds.HomeLine.let {
                        val formattedOdds = OddsApplicationUtils.formatOdds(this,it)
                        if (League.sportIDFromID(event.League) == 5) {
                            binding.tvTeam1Line.text = formattedOdds
                        } else {
                            binding.tvTeam2Line.text = formattedOdds
                        }
                    }

                    if (odds.DrawLine != null) {
                        binding.tvDrawTitle.visibility = View.VISIBLE
                        binding.tvDrawLine.visibility = View.VISIBLE

                        odds.DrawLine.let {
                            val formattedOdds = OddsApplicationUtils.formatOdds(this, it)
                            binding.tvDrawLine.text = formattedOdds
                        }
                    } else {
                        binding.tvDrawTitle.visibility = View.GONE
                        binding.tvDrawLine.visibility = View.GONE
                    }

                } else {
                    binding.tvTeam1Line.visibility = View.GONE
                    binding.tvTeam2Line.visibility = View.GONE
                    binding.tvOverUnder.visibility = View.GONE
                    binding.tvNoLine.visibility = View.VISIBLE

                    binding.tvDrawTitle.visibility = View.GONE
                    binding.tvDrawLine.visibility = View.GONE
                }
            }
            // Over/under: tvOverUnder shows the total, slot 1 the over odds and slot 2 the under
            // odds, matching the Over and Under headers set in updateLineTypeDisplay.
            3 -> {

                binding.tvDrawTitle.visibility = View.GONE
                binding.tvDrawLine.visibility = View.GONE

                if (odds.OverUnder != null) {
                    binding.tvOverUnder.visibility = View.VISIBLE
                    binding.tvTeam1Line.visibility = View.VISIBLE
                    binding.tvTeam2Line.visibility = View.VISIBLE
                    binding.tvNoLine.visibility = View.GONE

                    odds.OverUnder?.let {
                        val fractionalOverUnderChar = OddsApplicationUtils.fractionalCharacterForLine(it)
                        if (fractionalOverUnderChar > '\u0000') {
                            // Example: 47.5 gives "47" followed by the fractional character, while
                            // 47.0 gives "47".
                            binding.tvOverUnder.text = String.format("%d%s", it.toInt(), fractionalOverUnderChar)
                        } else {
                            binding.tvOverUnder.text = String.format("%d", it.toInt())
                        }
                    }

                    binding.tvTeam1Line.text = OddsApplicationUtils.formatOdds(this,odds.OverLine)
                    binding.tvTeam2Line.text = OddsApplicationUtils.formatOdds(this,odds.UnderLine)
                } else {
                    binding.tvTeam1Line.visibility = View.GONE
                    binding.tvTeam2Line.visibility = View.GONE
                    binding.tvOverUnder.visibility = View.GONE
                    binding.tvNoLine.visibility = View.VISIBLE
                }
            }
            else -> { }
        }
    }

    /**
     * Builds the two button titles and the column headers from lineType, lineSubtype and the
     * event's sport ID. Examples: lineType 2 with sport 1 gives "1st 5", lineType 4 with sport 4
     * gives "1 P", and lineType 1 with sport 5, 6 or 8 gives "Match". Returns early until the
     * event is loaded.
     */
    internal fun updateLineTypeDisplay() {
        val event = viewModel.uiState.value.event.data ?: return

        val sportID = League.sportIDFromID(event.League)

        var lineTypeTitle = ""
        when (viewModel.lineType) {
            1 -> {
                if (sportID == 5 || sportID == 6 || sportID == 8) {
                    lineTypeTitle = "Match"
                } else {
                    lineTypeTitle = "Game"
                }
            }
            2 -> {
                if (sportID == 1) {
                    lineTypeTitle = "1st 5"
                } else {
                    lineTypeTitle = "1 H"
                }
            }
            3 -> {
                lineTypeTitle = "2 H"
            }
            4 -> {
                if (sportID == 4) {
                    lineTypeTitle = "1 P"
                } else {
                    lineTypeTitle = "1 Q"
                }
            }
            5 -> {
                if (sportID == 4) {
                    lineTypeTitle = "2 P"
                } else {
                    lineTypeTitle = "2 Q"
                }
            }
            6 -> {
                if (sportID == 4) {
                    lineTypeTitle = "3 P"
                } else {
                    lineTypeTitle = "3 Q"
                }
            }
            7 -> {
                lineTypeTitle = "4 Q"
            }
        }

        // Sports 6 and 8 get the bare title; all others get two spaces and an up arrow, as the
        // sportsbook button does.
        if (sportID == 6 || sportID == 8) {
            binding.btnLineType.text = lineTypeTitle
        } else {
            binding.btnLineType.text = String.format("%s  ↑", lineTypeTitle)
        }

        // an unknown subtype leaves the line type title on the subtype button
        var lineSubtypeTitle = lineTypeTitle

        when (viewModel.lineSubtype) {
            1 -> {

                // "Spread" is the default, replaced for sport IDs 1, 4 and 5.
                lineSubtypeTitle = "Spread"

                if (sportID == 1) {
                    lineSubtypeTitle = "Run Line"
                } else if (sportID == 4) {
                    lineSubtypeTitle = "Puck Line"
                } else if (sportID == 5) {
                    lineSubtypeTitle = "Goal Line"
                }

                // Spread headers follow the same slot order as the names; for a combat match the
                // headers keep their previous text.
                if (event is Game) {
                    if (sportID == 5) {
                        binding.tvTeam1Header.text = event.HomeTeamAbbrev
                        binding.tvTeam2Header.text = event.AwayTeamAbbrev
                    } else {
                        binding.tvTeam1Header.text = event.AwayTeamAbbrev
                        binding.tvTeam2Header.text = event.HomeTeamAbbrev
                    }
                } else if (event is TennisMatch) {
                    binding.tvTeam1Header.text = event.Player1ALastName
                    binding.tvTeam2Header.text = event.Player2ALastName
                }
            }

            // Money-line headers use team abbreviations for games and two capital initials for
            // players. For example, first name "ana" and last name "bell" give "AB". The names
            // must not be empty, since first() throws on an empty string.
            2 -> {

                if (event is Game) {
                    if (sportID == 5) {
                        binding.tvTeam1Header.text = event.HomeTeamAbbrev
                        binding.tvTeam2Header.text = event.AwayTeamAbbrev
                    } else {
                        binding.tvTeam1Header.text = event.AwayTeamAbbrev
                        binding.tvTeam2Header.text = event.HomeTeamAbbrev
                    }
                } else if (event is TennisMatch) {
                    binding.tvTeam1Header.text = String.format(
                        "%s%s",
                        event.Player1AFirstName.first().toString().uppercase(),
                        event.Player1ALastName.first().toString().uppercase()
                    )
                    binding.tvTeam2Header.text = String.format(
                        "%s%s",
                        event.Player2AFirstName.first().toString().uppercase(),
                        event.Player2ALastName.first().toString().uppercase()
                    )
                } else if (event is CombatMatch) {
                    binding.tvTeam1Header.text = String.format(
                        "%s%s",
                        event.Player1.firstName.first().toString().uppercase(),
                        event.Player1.lastName.first().toString().uppercase()
                    )
                    binding.tvTeam2Header.text = String.format(
                        "%s%s",
                        event.Player2.firstName.first().toString().uppercase(),
                        event.Player2.lastName.first().toString().uppercase()
                    )
                }

                lineSubtypeTitle = "Money"
            }

            // Over/under headers come from string resources, whatever the event type.
            3 -> {
                binding.tvTeam1Header.setText(R.string.over)
                binding.tvTeam2Header.setText(R.string.under)
                lineSubtypeTitle = "O/U"
            }
        }

        if (sportID == 6 || sportID == 8) {
            binding.btnLineSubtype.text = lineSubtypeTitle
        } else {
            binding.btnLineSubtype.text = String.format("%s  ↑", lineSubtypeTitle)
        }

        // For sport 5 money lines there are three columns, so both team headers narrow and the
        // draw header appears; every other case uses two wider headers and no draw header. The
        // widths of 72 and 106 go through toPixel before being set.
        if (sportID == 5 && viewModel.lineSubtype == 2) {
            binding.tvTeam1Header.updateLayoutParams<ViewGroup.LayoutParams> {
                width = 72f.toPixel().toInt()
            }
            binding.tvTeam2Header.updateLayoutParams<ViewGroup.LayoutParams> {
                width = 72f.toPixel().toInt()
            }
            binding.tvDrawHeader.visibility = View.VISIBLE
        } else {
            binding.tvTeam1Header.updateLayoutParams<ViewGroup.LayoutParams> {
                width = 106f.toPixel().toInt()
            }
            binding.tvTeam2Header.updateLayoutParams<ViewGroup.LayoutParams> {
                width = 106f.toPixel().toInt()
            }
            binding.tvDrawHeader.visibility = View.GONE
        }
    }

    /**
     * This is called after a menu choice. A sportsbook or line type change clears the shown odds
     * and refetches odds and line history. The call to showOddsMenu(kShowMenuNothing) at the end
     * closes the menu and restores the buttons.
     */
    fun onMenuSelected() {
        // openMenu is read here before showOddsMenu below resets it to kShowMenuNothing; reversing
        // that order would make every choice do nothing. A sportsbook or line type change needs
        // new odds, while a subtype change only redraws the odds already held and refetches the
        // history.
        when (viewModel.openMenu) {
            ViewModel.kShowMenuSportsbook -> {
                viewModel.getSportsbook()?.let {
                    binding.btnSportsbook.text = String.format("%s  ↑", it.name)
                }
                // Hiding the rows first keeps the previous sportsbook's numbers off screen until
                // the new odds arrive.
                clearOdds()
                viewModel.getOdds()
                viewModel.getLineHistory()
            }
            ViewModel.kShowMenuLineType -> {
                updateLineTypeDisplay()
                clearOdds()
                viewModel.getOdds()
                viewModel.getLineHistory()
            }
            ViewModel.kShowMenuLineSubtype -> {
                updateLineTypeDisplay()
                displayOdds()
                viewModel.getLineHistory()
            }
        }
        // Because showOddsMenu toggles, this closes the menu only while its fragment is still
        // present, and it also resets openMenu.
        showOddsMenu(ViewModel.kShowMenuNothing)
    }

    /**
     * Hides every odds row and the no-line label but leaves their text, so the area stays empty
     * until displayOdds runs again.
     */
    private fun clearOdds() {
        binding.tvTeam1Line.visibility = View.GONE
        binding.tvTeam2Line.visibility = View.GONE
        binding.tvOverUnder.visibility = View.GONE
        binding.tvNoLine.visibility = View.GONE

        binding.tvDrawTitle.visibility = View.GONE
        binding.tvDrawLine.visibility = View.GONE
    }
}
