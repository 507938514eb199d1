/*
 * Hosts the app's main screen. It wires a toolbar of league, conference, line type, line subtype
 * and date/week controls to MainActivityViewModel, and hosts the navigation graph. Click handlers
 * change view-model state and then call setupToolbar, which redraws every label and each item's
 * enabled and activated state from that state. Changes that need new data post true to
 * shouldReloadEvents. Dropdowns are a toggle: showDropdown adds a DropdownFragment when none is
 * shown and pops it otherwise. A back-press callback, toolbar scrolling and the item enabled
 * states follow the open/closed state.
 */
package dalvilin.scoresandodds.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.appbar.AppBarLayout
import com.roomorama.caldroid.CaldroidFragment
import com.roomorama.caldroid.CaldroidListener
import java.util.Date
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.databinding.ActivityMainBinding
import dalvilin.scoresandodds.fragments.DropdownFragment
import dalvilin.scoresandodds.settings.SettingsActivity
import dalvilin.scoresandodds.util.OddsApplicationUtils
import dalvilin.scoresandodds.viewmodels.MainActivityViewModel
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.utils.AppRate
import dalvilin.sportslib.utils.UIUtils
import org.joda.time.DateTime

class MainActivity : AppCompatActivity() {

    /**
     * Created through viewModels(), so it outlives configuration changes and keeps the selected
     * league, lines, date and dropdown state across recreation.
     */
    internal val viewModel: MainActivityViewModel by viewModels()
    private lateinit var binding: ActivityMainBinding
    private lateinit var navController: NavController
    /**
     * Added disabled in onCreate. showDropdown enables it only while a dropdown is open, so Back
     * closes the dropdown first and otherwise behaves normally.
     */
    private lateinit var closeDropdownOnBack: OnBackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController
        // The callback passes kDropdownNothing, but showDropdown closes any open dropdown whatever
        // type it is given.
        closeDropdownOnBack = onBackPressedDispatcher.addCallback(this, false) { showDropdown(MainActivityViewModel.kDropdownNothing) }

        binding.tvToolbarLeague.setOnClickListener { showDropdown(MainActivityViewModel.kDropdownLeague) }
        binding.tvToolbarConference.setOnClickListener { showDropdown(MainActivityViewModel.kDropdownConference) }
        binding.tvToolbarLineType.setOnClickListener {
            // Line type and subtype menus do nothing for tennis and combat leagues. setupToolbar
            // also omits the arrow on these labels for sport IDs 6 and 8.
            if (!viewModel.league.isTennis && !viewModel.league.isCombat) {
                showDropdown(MainActivityViewModel.kDropdownLineType)
            }
        }
        binding.tvToolbarLineSubType.setOnClickListener {
            if (!viewModel.league.isTennis && !viewModel.league.isCombat) {
                showDropdown(MainActivityViewModel.kDropdownLineSubtype)
            }
        }

        // Leagues with isFootballLeague pick a week from a popup list. All others pick a day from
        // a calendar.
        binding.tvDateWeek.setOnClickListener {
            if (viewModel.league.isFootballLeague) {
                showWeekPopupMenu(viewModel.league)
            } else {
                showCaldroid()
            }
        }
        binding.btnPrevWeekOrDate.setOnClickListener {
            // The view model moves one step back or forward, and setupToolbar then refreshes the
            // title from getDateWeekTitle.
            viewModel.updateDateOrWeek(-1)
            setupToolbar()
        }
        binding.btnNextWeekOrDate.setOnClickListener {
            viewModel.updateDateOrWeek(1)
            setupToolbar()
        }
        binding.rgCompletedUpcoming.setOnCheckedChangeListener { group, checkedId ->
            viewModel.showCompletedCombatEvents = (checkedId == R.id.btnShowCompleted)
            // postValue is used here, as in the other handlers that request a reload.
            viewModel.shouldReloadEvents.postValue(true)
        }
        binding.btnSettings.setOnClickListener {
            //Start settings activity to configure app settings
            val intent = Intent(this, SettingsActivity::class.java)
            startActivity(intent)
        }

        setupToolbar()
        setupInAppReview()
    }

    override fun onResume() {
        super.onResume()
        // setValue runs synchronously on the main thread and clears the reload flag whenever the
        // screen resumes.
        viewModel.shouldReloadEvents.value = false
    }

    /**
     * Redraws the toolbar from view-model state alone, so it is safe to call after any state
     * change and is called after each one.
     */
    internal fun setupToolbar() {
        val league = viewModel.league
        val leagueId = league.LeagueID
        // League ID -1 gets a fixed "Following" label instead of a league name. The trailing arrow
        // marks labels that open a dropdown.
        if (leagueId == -1) {
            binding.tvToolbarLeague.text = "Following \u2193"
        } else {
            binding.tvToolbarLeague.text = String.format("%s \u2193", league.Name)
        }
        binding.tvDateWeek.text = viewModel.getDateWeekTitle()

        val sportId = league.SportID
        // Only sport ID 8 swaps the date picker for the completed/upcoming toggle.
        if (sportId != 8) {
            binding.layoutDatePicker.visibility = View.VISIBLE
            binding.rgCompletedUpcoming.visibility = View.GONE
        } else {
            //Combat shows the completed/upcoming toggle instead of the date picker
            binding.layoutDatePicker.visibility = View.GONE
            binding.rgCompletedUpcoming.visibility = View.VISIBLE
        }

        val lineSubType = viewModel.lineSubType
        val lineAbrTitle = OddsApplicationUtils.getLineAbrTitle(lineSubType)
        if (sportId == 6 || sportId == 8) {
            binding.tvToolbarLineSubType.text = lineAbrTitle
        } else {
            binding.tvToolbarLineSubType.text = String.format("%s \u2193", lineAbrTitle)
        }

        var lineType : String
        // The in-game flag overrides the stored line type in the label.
        if (viewModel.inGameOddsSelected) {
            lineType = "LIVE In-Game"
        } else {
            lineType = OddsApplicationUtils.shortTitleForLineType(viewModel.lineType, league.LeagueID)
        }

        if (sportId == 6 || sportId == 8) {
            binding.tvToolbarLineType.text = lineType
        } else {
            binding.tvToolbarLineType.text = String.format("%s \u2193", lineType)
        }

        // The conference selector appears only for league IDs 5 and 3. With no active conference
        // it is shown with empty text.
        if ((league.LeagueID == 5 || league.LeagueID == 3)) {
            binding.tvToolbarConference.visibility = View.VISIBLE
            val selectedConf = viewModel.getActiveConference()
            if (selectedConf != null) {
                binding.tvToolbarConference.text =
                    String.format("%s \u2193", selectedConf.Abbreviation)
            } else {
                binding.tvToolbarConference.text = null
            }
        } else {
            binding.tvToolbarConference.visibility = View.GONE
        }

        // Every item is first disabled and deactivated, then the when block enables what applies.
        // With no dropdown, all four are enabled. With a dropdown open, only its own item is
        // enabled and activated, so tapping it is the only toolbar path that toggles the dropdown
        // closed. Any other dropdownShowing value leaves all four disabled.
        binding.tvToolbarLeague.isActivated = false
        binding.tvToolbarLeague.isEnabled = false
        binding.tvToolbarConference.isActivated = false
        binding.tvToolbarConference.isEnabled = false
        binding.tvToolbarLineType.isActivated = false
        binding.tvToolbarLineType.isEnabled = false
        binding.tvToolbarLineSubType.isActivated = false
        binding.tvToolbarLineSubType.isEnabled = false

        when (viewModel.dropdownShowing) {
            MainActivityViewModel.kDropdownNothing -> {
                binding.tvToolbarLeague.isEnabled = true
                binding.tvToolbarConference.isEnabled = true
                binding.tvToolbarLineType.isEnabled = true
                binding.tvToolbarLineSubType.isEnabled = true
            }
            MainActivityViewModel.kDropdownLeague -> {
                binding.tvToolbarLeague.isEnabled = true
                binding.tvToolbarLeague.isActivated = true
            }
            MainActivityViewModel.kDropdownConference -> {
                binding.tvToolbarConference.isEnabled = true
                binding.tvToolbarConference.isActivated = true
            }
            MainActivityViewModel.kDropdownLineType -> {
                binding.tvToolbarLineType.isEnabled = true
                binding.tvToolbarLineType.isActivated = true
            }
            MainActivityViewModel.kDropdownLineSubtype -> {
                binding.tvToolbarLineSubType.isEnabled = true
                binding.tvToolbarLineSubType.isActivated = true
            }
        }
    }

    private fun showWeekPopupMenu(league: League) {
        //Create the menu and show
        val popup = PopupMenu(this, binding.tvDateWeek)
        // Each item gets id 0 and its list index as its order, so item.order later returns the
        // chosen index. For example, tapping the third title yields 2.
        val weekTitles = league.getWeekTitles(this)
        for (i in weekTitles.indices) {
            val weekTitle = weekTitles[i]
            popup.menu.add(0, 0, i, weekTitle)
        }

        // Only league IDs 2, 3 and 12 store the chosen index. Any other league still refreshes the
        // toolbar and requests a reload.
        popup.setOnMenuItemClickListener { item ->
            when (league.LeagueID) {
                2 -> viewModel.selectedPosNFL = item.order
                3 -> viewModel.selectedPosNCAAFB = item.order
                12 -> viewModel.selectedPosCFL = item.order
            }
            setupToolbar()

            viewModel.shouldReloadEvents.postValue(true)

            true
        }
        popup.show()
    }

    //Show calendar for selecting the new current date
    private fun showCaldroid() {
        val caldroidFragment = CaldroidFragment()
        val args = Bundle()
        // Seeds the calendar with the month and year of the current date and marks that date as
        // selected.
        args.putInt("month", viewModel.currentDate.monthOfYear)
        args.putInt("year", viewModel.currentDate.year)
        args.putInt("themeResource", R.style.CaldroidDefaultTheme)
        caldroidFragment.setArguments(args)
        caldroidFragment.setSelectedDate(viewModel.currentDate.toDate())
        caldroidFragment.show(
            supportFragmentManager,
            CaldroidFragment::class.java.canonicalName
        )

        // The listener is attached after show(). This works because a user tap can only arrive
        // after this method returns on the main thread.
        val listener = object : CaldroidListener() {
            override fun onSelectDate(date: Date, view: View) {
                caldroidFragment.dismiss()

                // The java.util.Date is wrapped in a Joda DateTime in the default time zone and
                // becomes the new current date.
                val selectedDate = DateTime(date)
                viewModel.currentDate = selectedDate
                setupToolbar()

                viewModel.shouldReloadEvents.postValue(true)
            }
        }

        caldroidFragment.setCaldroidListener(listener)
    }

    /**
     * The check below decides whether to open or close, not dropdownType. If a valid
     * DropdownFragment is found under its tag, any call closes it. Otherwise the call opens one
     * for dropdownType. Either branch ends by redrawing the toolbar and syncing the back callback.
     */
    fun showDropdown(dropdownType: Int) {
        val dropDownFragment: DropdownFragment?
        val dropDownFragmentValid = UIUtils.isFragmentValid(
            supportFragmentManager.findFragmentByTag(
                DropdownFragment::class.java.canonicalName
            )
        )
        if (dropDownFragmentValid) {
            //Turn off the drop down fragment if active
            viewModel.dropdownShowing = MainActivityViewModel.kDropdownNothing

            // The fragment was added in a back-stack transaction, so popping reverses that add and
            // removes it, playing the pop animations.
            supportFragmentManager.popBackStack()
            binding.dropDownFragmentContainer.visibility = View.GONE

            //Turn toolbar scrolling back on
            turnOnToolbarScrolling()
        } else {
            //Show dropdown
            viewModel.dropdownShowing = dropdownType
            dropDownFragment = DropdownFragment()

            val ft = supportFragmentManager.beginTransaction()
            // Enter, exit, pop-enter and pop-exit animations are set in that order.
            ft.setCustomAnimations(
                R.anim.slide_out_y, R.anim.slide_in_y,
                R.anim.slide_out_y, R.anim.slide_in_y
            )
            // The same canonical class name serves as fragment tag and back-stack name. The
            // existence check above finds the fragment by that tag.
            ft.add(
                R.id.dropDownFragmentContainer,
                dropDownFragment,
                DropdownFragment::class.java.canonicalName
            )
            ft.addToBackStack(DropdownFragment::class.java.canonicalName)
            ft.commit()
            binding.dropDownFragmentContainer.visibility = View.VISIBLE

            // Tapping the container outside the dropdown content closes it through the same toggle
            // path.
            binding.dropDownFragmentContainer.setOnClickListener {
                showDropdown(MainActivityViewModel.kDropdownNothing)
            }

            //Turn toolbar scrolling off
            turnOffToolbarScrolling()
        }
        setupToolbar()
        closeDropdownOnBack.isEnabled = viewModel.dropdownShowing != MainActivityViewModel.kDropdownNothing
    }

    private fun setupInAppReview() {
        //Allow user to review app in playstore
        val appRate = AppRate(this)
            .setInstallDays(7)
            .setLaunchTimes(10)
            .setRemindInterval(1)
            .setDebug(false)
        // monitor runs before the dialog check on every creation of this activity.
        appRate.monitor()
        appRate.showRateDialogIfMeetsConditions(this)
    }

    private fun turnOffToolbarScrolling() {
        var params = binding.toolbar.layoutParams as AppBarLayout.LayoutParams
        // Clearing all scroll flags pins the toolbar. Assigning the params back applies the
        // change.
        params.scrollFlags = 0
        binding.toolbar.layoutParams = params

        val appBarParams = binding.appbar.layoutParams as CoordinatorLayout.LayoutParams
        // Removing the AppBarLayout behavior stops it reacting to scrolling content while the
        // dropdown is open.
        appBarParams.behavior = null
        binding.appbar.layoutParams = appBarParams
    }

    private fun turnOnToolbarScrolling() {
        var params = binding.toolbar.layoutParams as AppBarLayout.LayoutParams
        // Restores scroll-off and enter-always scrolling, and attaches a new AppBarLayout.Behavior
        // to replace the one cleared when the dropdown opened.
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        binding.toolbar.layoutParams = params

        val appBarParams = binding.appbar.layoutParams as CoordinatorLayout.LayoutParams
        appBarParams.behavior = AppBarLayout.Behavior()
        binding.appbar.layoutParams = appBarParams
    }
}
