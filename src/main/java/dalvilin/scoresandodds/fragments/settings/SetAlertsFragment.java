/*
 * Builds the alert-settings screen for one game or, when the shared view model holds no game, for
 * the defaults used for new games, and then saves the choices. onCreatePreferencesFix loads four
 * lists of alert type IDs: game events, line-move markets, line periods and sportsbooks. It builds
 * themed categories of switch rows whose listeners edit those lists in place and set hasChanges,
 * and adds a nested screen that opens a sportsbooks sub-fragment. The sportsbooks list goes
 * through the view model, so onResume reads it again after that sub-fragment returns. On exit,
 * shouldConfirmSaveChanges either stores the defaults locally or asks whether to save.
 * saveNotifications sends a game's lists in up to two chained requests and writes each part
 * locally only after its request succeeds.
 */
package dalvilin.scoresandodds.fragments.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.takisoft.fix.support.v7.preference.PreferenceCategory;
import com.takisoft.fix.support.v7.preference.PreferenceFragmentCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.activities.SettingsActivity;
import dalvilin.scoresandodds.events.EventsSettings;
import dalvilin.scoresandodds.util.LocalStorage;
import dalvilin.scoresandodds.viewmodels.SettingsPageViewModel;
import dalvilin.sportsdata.model.Game;
import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportsdata.network.services.PushNotificationsService;
import dalvilin.sportsdata.utilities.Functions;
import dalvilin.sportslib.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the start-screen callback itself, and getCallbackFragment returns this, so taps on
 * the nested sportsbooks screen are routed here.
 */
public class SetAlertsFragment extends PreferenceFragmentCompat implements androidx.preference.PreferenceFragmentCompat.OnPreferenceStartScreenCallback {
    public static final String TAG = "dalvilin.scoresandodds.fragments.settings.SetAlertsFragment";
    /**
     * Key given to the nested sportsbooks screen; onPreferenceStartScreen matches on it to decide
     * which sub-fragment to open.
     */
    private static final String KEY_SPORTSBOOKS_ALERTS = "KEY_SPORTSBOOKS_ALERTS";

    private SettingsActivity mActivity;
    private LocalStorage localStorage;
    /**
     * Null when editing the defaults rather than a single game; nearly every method below branches
     * on this.
     */
    private Game game;
    private SettingsPageViewModel viewModel;
    private ProgressDialog progressDialog;
    /**
     * Becomes true when a switch is toggled, when sportsbooks are edited, or when a game had no
     * stored list and defaults were substituted. It decides whether leaving asks to save and
     * whether saveNotifications sends anything.
     */
    private boolean hasChanges = false;
    /**
     * Each list holds numeric alert type IDs. The switch rows read their checked state from these
     * lists and their listeners add or remove IDs in place, so these lists are exactly what gets
     * saved.
     */
    private List<Integer> userGameNotifications, userLineSubNotifications, userLineNotifications, userSportsbooksNotifications;
    /**
     * Kept as a field so onResume can refresh its summary with the current sportsbook count.
     */
    private PreferenceScreen sportsbooksScreen;

    /**
     * Runs before onCreatePreferencesFix, so localStorage is ready by the time the lists are
     * loaded.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to a SettingsActivity; any other host
        // throws a ClassCastException.
        mActivity = (SettingsActivity) context;
        localStorage = LocalStorage.from(context);
    }

    @Override
    public void onCreatePreferencesFix(final Bundle savedInstanceState, String rootKey) {
        // Scoped to the activity, so the game and the sportsbooks list are shared with any
        // fragment that obtains this view model from the same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(SettingsPageViewModel.class);
        game = viewModel.getGame();
        // Defaults mode uses the stored default lists as they are returned, and hasChanges stays
        // false because defaults are saved unconditionally.
        if (game == null){
            userGameNotifications = localStorage.getNotificationsForGameDefault();
            userLineNotifications = localStorage.getNotificationsForLineDefault();
            userLineSubNotifications = localStorage.getNotificationsForLineSubDefault();
            userSportsbooksNotifications = localStorage.getNotificationsForSportsbooksDefault();
        }
        else{
            // For a game, each list comes from a per-game map keyed by GameID and is copied into a
            // new ArrayList, so the toggles edit that copy. A missing entry falls back to a copy
            // of the default list and marks hasChanges, so a game with no saved settings is sent
            // to the server on exit even if nothing is toggled.
            HashMap<Integer, List<Integer>> lookup = localStorage.getNotificationsForGame();
            if (lookup != null && lookup.containsKey(game.GameID))
                userGameNotifications = new ArrayList<>(lookup.get(game.GameID));
            // userGameNotifications is still null here only when the map had no entry for this
            // game.
            if (userGameNotifications == null) {
                userGameNotifications = new ArrayList<>(localStorage.getNotificationsForGameDefault());
                hasChanges = true;
            }

            lookup = localStorage.getNotificationsForLine();
            if (lookup != null && lookup.containsKey(game.GameID))
                userLineNotifications = new ArrayList<>(lookup.get(game.GameID));
            else{
                userLineNotifications = new ArrayList<>(localStorage.getNotificationsForLineDefault());
                hasChanges = true;
            }

            lookup = localStorage.getNotificationsForLineSub();
            if (lookup != null && lookup.containsKey(game.GameID))
                userLineSubNotifications = new ArrayList<>(lookup.get(game.GameID));
            else{
                userLineSubNotifications = new ArrayList<>(localStorage.getNotificationsForLineSubDefault());
                hasChanges = true;
            }

            // Unlike the other three lists, a missing sportsbooks entry does not set hasChanges.
            lookup = localStorage.getNotificationsForSportsbooks();
            if (lookup != null && lookup.containsKey(game.GameID))
                userSportsbooksNotifications = new ArrayList<>(lookup.get(game.GameID));
            else{
                userSportsbooksNotifications = new ArrayList<>(localStorage.getNotificationsForSportsbooksDefault());
            }
        }

        // Published to the view model so that updateSummaryForSportsbooks reads the same list that
        // the sportsbooks editing updates.
        viewModel.setSportsbooksNotifications(userSportsbooksNotifications);

        // Created once and reused for every save; it is shown before the first request and
        // cancelled in handleSuccess or handleError.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.settings_activity_saving));

        // Resolves the theme's preferenceTheme attribute to a style resource and wraps the context
        // with it, so the preferences built in code get the preference styling.
        TypedValue typedValue = new TypedValue();
        requireActivity().getTheme().resolveAttribute(R.attr.preferenceTheme, typedValue, true);
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(getContext(), typedValue.resourceId);
        PreferenceScreen rootPreferenceScreen = getPreferenceManager().createPreferenceScreen(themeWrapper);
        setPreferenceScreen(rootPreferenceScreen);

        PreferenceCategory preferenceCategory = new PreferenceCategory(themeWrapper);
        preferenceCategory.setTitle("GAME ALERTS");
        rootPreferenceScreen.addPreference(preferenceCategory);

        // sport IDs: 1 baseball, 4 hockey, 5 soccer
        List<Integer> notificationTypes = new ArrayList<>();
        // Sets the type IDs and display order of the game-event switches. Defaults show all seven:
        // 1, 2, 79, 3, 81, 4, 5. For a game, the sport trims the list: sport 3 drops 81 and 4,
        // sport 1 drops 79, and any other sport drops 81.
        if (game == null){
            notificationTypes.add(1); notificationTypes.add(2); notificationTypes.add(79); notificationTypes.add(3); notificationTypes.add(81);
            notificationTypes.add(4); notificationTypes.add(5);
        }
        else{
            // League.sportIDFromID turns the game's League_2 into the sport ID that these switches
            // and the title helpers compare against.
            switch (League.sportIDFromID(game.League_2)){
                case 3:
                    notificationTypes.add(1); notificationTypes.add(2); notificationTypes.add(79); notificationTypes.add(3); notificationTypes.add(5);
                    break;
                case 1:
                    notificationTypes.add(1); notificationTypes.add(2); notificationTypes.add(3); notificationTypes.add(81); notificationTypes.add(4); notificationTypes.add(5);
                    break;
                default:
                    notificationTypes.add(1); notificationTypes.add(2); notificationTypes.add(79); notificationTypes.add(3); notificationTypes.add(4); notificationTypes.add(5);
                    break;
            }
        }

        SwitchPreference preferenceItem;
        // Each switch starts checked when its type ID is already in the list. For example, a
        // stored list of [1, 5] checks only the started row and the lead-change row.
        for(final int notificationType : notificationTypes){
            preferenceItem = new SwitchPreference(themeWrapper);
            preferenceItem.setTitle(titleForGameNotification(notificationType));
            preferenceItem.setSummary(summaryForGameNotification(notificationType));
            preferenceItem.setChecked(userGameNotifications.contains(notificationType));
            // The type ID is stored on the row so the listener can tell which type it is adding or
            // removing.
            preferenceItem.setPreferenceId(notificationType);
            // getPreferenceId returns an Integer, which selects remove(Object), so the type value
            // itself is removed; remove(int) would treat 5 as a list position instead. The
            // contains check keeps each type in the list at most once.
            preferenceItem.setOnPreferenceChangeListener((preference, newValue) -> {
                SwitchPreference switchPreference = (SwitchPreference) preference;
                if ((Boolean) newValue){
                    if (!userGameNotifications.contains(switchPreference.getPreferenceId()))
                        userGameNotifications.add(switchPreference.getPreferenceId());
                }
                else
                    userGameNotifications.remove(switchPreference.getPreferenceId());

                // Any toggle counts as a change, so switching a row off and back on leaves the
                // list as it was but still leads to a save prompt.
                hasChanges = true;
                // Returning true lets the switch keep its new checked state.
                return true;
            });
            preferenceCategory.addPreference(preferenceItem);
        }

        // A divider is appended to the end of each of the three categories. A preference has one
        // parent, so each category gets its own divider.
        Preference divider = new Preference(themeWrapper);
        divider.setLayoutResource(R.layout.include_preferences_divider);

        preferenceCategory.addPreference(divider);

        // The second category holds line-move markets: always type IDs 1 to 3, titled by
        // titleForLineSubNotification and stored in userLineSubNotifications.
        preferenceCategory = new PreferenceCategory(themeWrapper);
        preferenceCategory.setTitle("LINE MOVE ALERTS");
        rootPreferenceScreen.addPreference(preferenceCategory);

        notificationTypes = new ArrayList<>();
        notificationTypes.add(1); notificationTypes.add(2); notificationTypes.add(3);

        for(final int notificationType : notificationTypes){
            preferenceItem = new SwitchPreference(themeWrapper);
            preferenceItem.setTitle(titleForLineSubNotification(notificationType));
            preferenceItem.setChecked(userLineSubNotifications.contains(notificationType));
            preferenceItem.setPreferenceId(notificationType);
            preferenceItem.setOnPreferenceChangeListener((preference, newValue) -> {
                SwitchPreference switchPreference = (SwitchPreference) preference;
                if ((Boolean) newValue){
                    if (!userLineSubNotifications.contains(switchPreference.getPreferenceId()))
                        userLineSubNotifications.add(switchPreference.getPreferenceId());
                }
                else
                    userLineSubNotifications.remove(switchPreference.getPreferenceId());

                hasChanges = true;
                return true;
            });
            preferenceCategory.addPreference(preferenceItem);
        }

        divider = new Preference(themeWrapper);
        divider.setLayoutResource(R.layout.include_preferences_divider);
        preferenceCategory.addPreference(divider);

        // The third category has no title; its switches choose the line periods kept in
        // userLineNotifications. Defaults show all three; sport 1 shows 1 and 2 (full game, 1st 5
        // innings), sport 4 shows only 1, and other sports show all three.
        preferenceCategory = new PreferenceCategory(themeWrapper);
        rootPreferenceScreen.addPreference(preferenceCategory);

        notificationTypes = new ArrayList<>();
        if (game == null){
            notificationTypes.add(1); notificationTypes.add(2); notificationTypes.add(3);
        }
        else{
            switch (League.sportIDFromID(game.League_2)){
                case 1:
                    notificationTypes.add(1); notificationTypes.add(2);
                    break;
                case 4:
                    notificationTypes.add(1);
                    break;
                default:
                    notificationTypes.add(1); notificationTypes.add(2); notificationTypes.add(3);
                    break;
            }
        }

        for(final int notificationType : notificationTypes){
            preferenceItem = new SwitchPreference(themeWrapper);
            preferenceItem.setTitle(titleForLineType(notificationType));
            preferenceItem.setChecked(userLineNotifications.contains(notificationType));
            preferenceItem.setPreferenceId(notificationType);
            preferenceItem.setOnPreferenceChangeListener((preference, newValue) -> {
                SwitchPreference switchPreference = (SwitchPreference) preference;
                if ((Boolean) newValue){
                    if (!userLineNotifications.contains(switchPreference.getPreferenceId()))
                        userLineNotifications.add(switchPreference.getPreferenceId());
                }
                else
                    userLineNotifications.remove(switchPreference.getPreferenceId());

                hasChanges = true;
                return true;
            });
            preferenceCategory.addPreference(preferenceItem);
        }

        divider = new Preference(themeWrapper);
        divider.setLayoutResource(R.layout.include_preferences_divider);
        preferenceCategory.addPreference(divider);

        // The last category holds only the nested sportsbooks screen. Tapping it goes through
        // onPreferenceStartScreen with KEY_SPORTSBOOKS_ALERTS.
        preferenceCategory = new PreferenceCategory(themeWrapper);
        rootPreferenceScreen.addPreference(preferenceCategory);

        sportsbooksScreen = getPreferenceManager().createPreferenceScreen(themeWrapper);
        sportsbooksScreen.setKey(KEY_SPORTSBOOKS_ALERTS);
        sportsbooksScreen.setTitle("sportsbooks");
        preferenceCategory.addPreference(sportsbooksScreen);

        // An empty category is placed inside the nested screen; no rows are added to it here.
        preferenceCategory = new PreferenceCategory(themeWrapper);
        sportsbooksScreen.addPreference(preferenceCategory);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventsSettings.OnFragmentResumed event = new EventsSettings.OnFragmentResumed();
        // The host title is the defaults string when there is no game, home first with "vs" for
        // soccer leagues, and away first with "@" otherwise. With away AAA and home BBB this gives
        // "AAA @ BBB", or "BBB vs AAA" for soccer.
        event.setTitle(game != null ? League.isSoccerLeague(game.League_2) ? String.format("%s vs %s", game.HomeTeamAbbrev, game.AwayTeamAbbrev) : String.format("%s @ %s", game.AwayTeamAbbrev, game.HomeTeamAbbrev) : getString(R.string.settings_activity_default_alerts));
        event.setShowInfo(false);
        // The alerts bar is requested only when a single game is being edited.
        event.setShouldShowAlertsBar(game != null);
        EventBus.getDefault().post(event);

        // Runs on every resume, so coming back from the sportsbooks sub-fragment refreshes the
        // count from the view model.
        updateSummaryForSportsbooks();
    }

    @Override
    public void setDivider(Drawable divider) {
        // The argument is ignored, so the list divider is always transparent. Together with the
        // zero height below, this leaves the divider rows added in onCreatePreferencesFix as the
        // only separators.
        super.setDivider(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void setDividerHeight(int height) {
        super.setDividerHeight(0);
    }

    @Override
    public boolean onPreferenceStartScreen(androidx.preference.PreferenceFragmentCompat caller, PreferenceScreen pref) {
        // Only the sportsbooks key is handled. Any other key falls through and still returns true,
        // which tells the library the tap was handled.
        switch (pref.getKey()){
            case KEY_SPORTSBOOKS_ALERTS:
                String fragTag = SportsbooksAlertsFragment.class.getCanonicalName();
                // An existing instance found by tag is reused. The listener is attached only to a
                // newly created instance, so a reused one keeps whatever listener it already had.
                SportsbooksAlertsFragment sportsbooksAlertsFragment = (SportsbooksAlertsFragment) mActivity.getSupportFragmentManager().findFragmentByTag(fragTag);
                if (sportsbooksAlertsFragment == null){
                    sportsbooksAlertsFragment = new SportsbooksAlertsFragment();
                    // The listener copies the edited list into the field and the view model, and
                    // marks hasChanges so that leaving triggers a save.
                    sportsbooksAlertsFragment.setNotificationsChangeListener(notifications -> {
                        hasChanges = true;
                        userSportsbooksNotifications = notifications;
                        viewModel.setSportsbooksNotifications(notifications);
                    });
                }

                mActivity.doFragmentTransaction(sportsbooksAlertsFragment, fragTag, R.id.fragment_container, true, SettingsActivity.LEFT_TO_RIGHT_ANIMATION);
                break;
        }
        return true;
    }

    @Override
    protected RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        // The adapter adjusts each row right after the library has bound it.
        return new PreferenceGroupAdapter(preferenceScreen) {
            @Override
            public void onBindViewHolder(@NonNull PreferenceViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                Preference preference = getItem(position);
                // Category headers have their start padding stripped down the view tree. Other
                // rows hide the icon frame when the preference has no icon, so their text is not
                // indented by an empty slot.
                if (preference instanceof PreferenceCategory) {
                    setZeroPaddingToLayoutChildren(holder.itemView);
                } else {
                    View iconFrame = holder.itemView.findViewById(R.id.icon_frame);
                    if (iconFrame != null) {
                        iconFrame.setVisibility(preference.getIcon() == null ? View.GONE : View.VISIBLE);
                    }
                }
            }

            // Recurses depth-first through the row. The padding is set on the group itself inside
            // the child loop, so only groups with at least one child get their start padding
            // zeroed, while leaf views keep theirs. Top, end and bottom padding are left as they
            // were.
            private void setZeroPaddingToLayoutChildren(View view) {
                if (!(view instanceof ViewGroup)) {
                    return;
                }
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    setZeroPaddingToLayoutChildren(viewGroup.getChildAt(i));
                    // On API 17 and later the relative setter zeroes the start side, which is the
                    // right side in right-to-left layouts; older versions zero the left side.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        viewGroup.setPaddingRelative(0, viewGroup.getPaddingTop(), viewGroup.getPaddingEnd(), viewGroup.getPaddingBottom());
                    } else {
                        viewGroup.setPadding(0, viewGroup.getPaddingTop(), viewGroup.getPaddingRight(), viewGroup.getPaddingBottom());
                    }
                }
            }
        };
    }

    /**
     * Has three outcomes. Defaults mode writes the four lists straight to local storage, with no
     * network call and no navigation. A game with no changes simply goes back. Otherwise the lists
     * are sent, and the screen closes only after every request succeeds.
     */
    public void saveNotifications() {
        if (game != null){
            if (hasChanges){
                String token = localStorage.getUserUID();
                String appID = Functions.getMetaStringValue(getContext(), "appID");
                StringBuilder sb = new StringBuilder();
                // Joins the type IDs with commas and no spaces, so [1, 79, 5] becomes "1,79,5"; an
                // empty list is sent as an empty string.
                for (Integer type : userGameNotifications){
                    if (sb.length() > 0)
                        sb.append(",");
                    sb.append(type);
                }

                // Every path below ends in handleSuccess or handleError, and both of them cancel
                // this dialog.
                progressDialog.show();

                // The same service object is captured and reused for the chained second request.
                final PushNotificationsService pushNotificationsService = RestClient.getRetrofit(getContext()).create(PushNotificationsService.class);
                pushNotificationsService.setMatchesNotifications(appID, token, game.GameID, sb.toString()).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()){
                            // Local storage is updated only after the server accepts the request.
                            // put replaces this game's entry, and a new map is created when none
                            // is stored yet.
                            HashMap<Integer, List<Integer>> lookup = localStorage.getNotificationsForGame();
                            if (lookup != null){
                                lookup.put(game.GameID, userGameNotifications);
                                localStorage.setNotificationsForGame(lookup);
                            }
                            else{
                                lookup = new HashMap<>();
                                lookup.put(game.GameID, userGameNotifications);
                                localStorage.setNotificationsForGame(lookup);
                            }

                            // If this request succeeds but the second fails, the game-event list
                            // is already stored locally while the line and sportsbooks lists keep
                            // their old stored values. hasChanges stays true, so the user can
                            // retry.
                            if (userLineSubNotifications.size() > 0 || localStorage.getLineSubNotificationsFor(game.GameID) != null){
                                StringBuilder lineSubNotifications = new StringBuilder();
                                for (Integer type : userLineSubNotifications){
                                    if (lineSubNotifications.length() > 0)
                                        lineSubNotifications.append(",");
                                    lineSubNotifications.append(type);
                                }

                                // The same comma join is used for all three lists, so any of them
                                // may be sent as an empty string.
                                StringBuilder lineNotifications = new StringBuilder();
                                for (Integer type : userLineNotifications){
                                    if (lineNotifications.length() > 0)
                                        lineNotifications.append(",");
                                    lineNotifications.append(type);
                                }

                                StringBuilder sportsbookNotifications = new StringBuilder();
                                for (Integer type : userSportsbooksNotifications){
                                    if (sportsbookNotifications.length() > 0)
                                        sportsbookNotifications.append(",");
                                    sportsbookNotifications.append(type);
                                }

                                // This second request is sent when at least one line-move market
                                // is selected, or when none is but the game has a stored list, so
                                // the server drops the old ones. Otherwise the first success ends
                                // the save.
                                pushNotificationsService.addGameNotification(appID, token, game.GameID, 76, lineSubNotifications.toString(), lineNotifications.toString(), sportsbookNotifications.toString()).enqueue(new Callback<Void>() {
                                    @Override
                                    public void onResponse(Call<Void> call, Response<Void> response) {
                                        // The three maps are written in the same replace-or-create
                                        // way as the game list, and success is reported only after
                                        // all three are stored.
                                        if (response.isSuccessful()){
                                            HashMap<Integer, List<Integer>> lookup = localStorage.getNotificationsForLineSub();
                                            HashMap<Integer, List<Integer>> lookupLines = localStorage.getNotificationsForLine();
                                            HashMap<Integer, List<Integer>> lookupSportsbooks = localStorage.getNotificationsForSportsbooks();

                                            if (lookup != null){
                                                lookup.put(game.GameID, userLineSubNotifications);
                                                localStorage.setNotificationsForLineSub(lookup);
                                            }
                                            else{
                                                lookup = new HashMap<>();
                                                lookup.put(game.GameID, userLineSubNotifications);
                                                localStorage.setNotificationsForLineSub(lookup);
                                            }

                                            if (lookupLines != null){
                                                lookupLines.put(game.GameID, userLineNotifications);
                                                localStorage.setNotificationsForLine(lookupLines);
                                            }
                                            else{
                                                lookupLines = new HashMap<>();
                                                lookupLines.put(game.GameID, userLineNotifications);
                                                localStorage.setNotificationsForLine(lookupLines);
                                            }

                                            if (lookupSportsbooks != null){
                                                lookupSportsbooks.put(game.GameID, userSportsbooksNotifications);
                                                localStorage.setNotificationsForSportsbooks(lookupSportsbooks);
                                            }
                                            else{
                                                lookupSportsbooks = new HashMap<>();
                                                lookupSportsbooks.put(game.GameID, userSportsbooksNotifications);
                                                localStorage.setNotificationsForSportsbooks(lookupSportsbooks);
                                            }

                                            handleSuccess();
                                        }
                                        else{
                                            handleError();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Void> call, Throwable t) {
                                        handleError();
                                    }
                                });
                            }
                            else
                                handleSuccess();

                        }
                        else{
                            handleError();
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        handleError();
                    }
                });
            }
            else
                requireActivity().onBackPressed();
        }
        else{
            // Defaults are stored directly whether or not anything was toggled, and the screen is
            // not closed from here.
            localStorage.setNotificationsForGameDefault(userGameNotifications);
            localStorage.setNotificationsForLineSubDefault(userLineSubNotifications);
            localStorage.setNotificationsForLineDefault(userLineNotifications);
            localStorage.setNotificationsSportsbooksDefault(userSportsbooksNotifications);
        }
    }

    /**
     * hasChanges is cleared before going back, so a later shouldConfirmSaveChanges call returns
     * false without prompting.
     */
    private void handleSuccess() {
        hasChanges = false;
        progressDialog.cancel();
        requireActivity().onBackPressed();
    }

    /**
     * Stays on the screen with hasChanges unchanged, so leaving again brings back the save prompt
     * and the user can retry.
     */
    private void handleError() {
        progressDialog.cancel();
        UIUtils.showMessage(getContext(), R.string.settings_activity_save_alerts_failure);
    }

    private void updateSummaryForSportsbooks() {
        // Replaces the field with the view model's list, so edits made on the sportsbooks screen
        // appear here. The count fills the summary's placeholder; for example, three selected
        // sportsbooks give 3. Needs sportsbooksScreen, which is built in onCreatePreferencesFix.
        userSportsbooksNotifications = viewModel.getSportsbooksNotifications();
        String summary = String.format(getString(R.string.settings_activity_sportsbooks_summary), userSportsbooksNotifications.size());
        sportsbooksScreen.setSummary(summary);
    }

    private String titleForGameNotification(int option){
        // Without a game the sport is 0, which matches no sport-specific case, so defaults get the
        // generic titles. An ID not handled below returns null and leaves the row untitled.
        int sport = game != null ? League.sportIDFromID(game.League_2) : 0;
        String title = null;

        switch (option){
            case 1:
                if (sport == 5)
                    title = "match started";
                else
                    title = "game started";
                break;
            case 2:
                if (sport == 5)
                    title = "match completed";
                else
                    title = "game completed";
                break;
            case 3:
                // The wording for ID 3 follows the sport: innings for 1, periods for 4, half time
                // for 5, and quarters for any other sport.
                if (game == null)
                    title = "end of period";
                else{
                    switch (sport){
                        case 1:
                            title = "end of each inning";
                            break;
                        case 4:
                            title = "end of period";
                            break;
                        case 5:
                            title = "half time";
                            break;
                        default:
                            title = "end of quarter";
                            break;
                    }
                }
                break;
            case 4:
                if (sport == 5 || sport == 4)
                    title = "every goal";
                else
                    title = "score change";
                break;
            case 5:
                title = "lead change";
                break;
            // ID 79 reads "start of period" for defaults and for sports 4 and 5, and "start of
            // quarter" otherwise.
            case 79:
                if (game == null)
                    title = "start of period";
                else if (sport == 4 || sport == 5)
                    title = "start of period";
                else
                    title = "start of quarter";
                break;
            case 81:
                title = "end of 5th inning";
                break;
        }

        return title;
    }

    private String titleForLineSubNotification(int option){
        // Only ID 1 depends on the sport; with no game the sport is 0 and the default "point
        // spread" is used.
        int sport = game != null ? League.sportIDFromID(game.League_2) : 0;
        String title = null;

        switch (option){
            case 1:
                switch (sport){
                    case 1:
                        title = "run line";
                        break;
                    case 4:
                        title = "puck line";
                        break;
                    case 5:
                        title = "goal line";
                        break;
                    default:
                        title = "point spread";
                        break;
                }
                break;
            case 2:
                title = "money line";
                break;
            case 3:
                title = "over/under";
                break;
        }

        return title;
    }

    private String titleForLineType(int option){
        // ID 2 reads "1st 5 innings" for sport 1 and "1st half" otherwise. With no game the sport
        // is 0, giving "full game", "1st half" and "2nd half".
        int sport = game != null ? League.sportIDFromID(game.League_2) : 0;
        String title = null;

        switch (option){
            case 1:
                if (sport == 5)
                    title = "full match";
                else
                    title = "full game";
                break;
            case 2:
                if (sport == 1)
                    title = "1st 5 innings";
                else
                    title = "1st half";
                break;
            case 3:
                title = "2nd half";
                break;
        }

        return title;
    }

    /**
     * Summaries appear only on the defaults screen, for the three IDs whose row a game may hide: 4
     * (left out for sport 3), 79 (left out for sport 1) and 81 (kept only for sport 1). Every
     * other case returns null, so the row has no summary line.
     */
    private String summaryForGameNotification(int option) {
        String summary = null;

        switch (option){
            case 4:
                if (game == null)
                    summary = getString(R.string.settings_activity_score_change_summary);
                break;
            case 79:
                if (game == null)
                    summary = "not used for baseball games";
                break;
            case 81:
                if (game == null)
                    summary = "baseball only";
                break;
        }

        return summary;
    }

    /**
     * Returns true only when it has shown the save dialog, which leaves leaving up to the dialog's
     * buttons. Defaults are saved at once and return false, as does a game with nothing changed.
     */
    public boolean shouldConfirmSaveChanges() {
        if (game == null){
            saveNotifications();
            return false;
        }
        else if (!hasChanges)
            return false;

        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.settings_activity_save_alerts)
                .setMessage(R.string.settings_activity_save_alerts_message)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.settings_activity_clear_alerts_confirmation, (dialog, which) -> {
                    saveNotifications();
                })
                .setNegativeButton(R.string.settings_activity_clear_alerts_denial, (dialog, which) -> {
                    // Clearing hasChanges first means any later call to this method returns false
                    // instead of prompting again.
                    hasChanges = false;
                    requireActivity().onBackPressed();
                }).show();

        return true;
    }

    @Override
    public Fragment getCallbackFragment() {
        return this;
    }
}
