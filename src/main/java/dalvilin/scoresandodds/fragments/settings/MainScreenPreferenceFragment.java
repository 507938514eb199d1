/*
 * Builds the app's root settings screen in code and routes taps on it to sub-screens, other
 * activities or a server call. onAttach stores the host SettingsActivity and
 * onCreatePreferencesFix builds the tree, setting localStorage, so both must run before anything
 * reads those fields. Tapping a nested PreferenceScreen reaches onPreferenceStartScreen because
 * getCallbackFragment returns this fragment; that method opens the leagues, alerts or sportsbooks
 * fragment in the activity's container, or opens the experts activity. onResume refreshes the "(N
 * selected)" summaries from LocalStorage. Clearing alerts goes through a confirm dialog, then
 * deleteNotifications, whose Retrofit callbacks clear the stored alert maps; onStop cancels any
 * pending request.
 */
package dalvilin.scoresandodds.fragments.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.takisoft.fix.support.v7.preference.PreferenceCategory;
import com.takisoft.fix.support.v7.preference.PreferenceFragmentCompat;

import java.util.HashMap;
import java.util.Locale;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.activities.OnboardingActivity;
import dalvilin.scoresandodds.activities.SettingsActivity;
import dalvilin.scoresandodds.events.EventsSettings;
import dalvilin.scoresandodds.util.LocalStorage;
import dalvilin.scoresandodds.widgets.OddsStylePreference;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportsdata.network.services.PushNotificationsService;
import dalvilin.sportsdata.utilities.Functions;
import dalvilin.sportslib.picks.touts.ToutsActivity;
import dalvilin.sportslib.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class MainScreenPreferenceFragment extends PreferenceFragmentCompat
    implements androidx.preference.PreferenceFragmentCompat.OnPreferenceStartScreenCallback, Preference.OnPreferenceClickListener, retrofit2.Callback<Void> {

  //<editor-fold desc="Fields">
  private static final String KEY_EDIT_SPORTSBOOKS = "KEY_EDIT_SPORTSBOOKS";
  private static final String KEY_EDIT_SPORTSBOOKS_IN_GAME= "KEY_EDIT_SPORTSBOOKS_IN_GAME";
  private static final String KEY_EDIT_LEAGUES="KEY_EDIT_LEAGUES";
  private static final String KEY_DEFAULT_ALERTS="KEY_DEFAULT_ALERTS";
  private static final String KEY_CLEAR_ALERTS="KEY_CLEAR_ALERTS";
  private static final String KEY_INTRODUCTION ="KEY_INTRODUCTION";
  private static final String KEY_EXPERTS="KEY_EXPERTS";


  /**
   * Assigned in onCreatePreferencesFix and read by onResume, the click handlers and the network
   * callbacks.
   */
  private LocalStorage localStorage;
  /**
   * Used as the theme source, dialog context and fragment host for the sub-screens.
   */
  private SettingsActivity activity;
  private PushNotificationsService pushNotificationsService;
  /**
   * Holds the most recent clear-alerts call so onStop or a repeated request can cancel it; it is
   * kept after the call ends.
   */
  private Call<Void> deleteRequest;
  /**
   * These three screens are kept as fields so onResume can rewrite their summaries each time the
   * fragment returns.
   */
  private PreferenceScreen preferenceSportsbooksInGame;
  private PreferenceScreen sportsbooksPreference;
  private PreferenceScreen editLeagues;
  //</editor-fold>

  //<editor-fold desc="Life cycle">
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast throws ClassCastException if this fragment is attached to any other host.
    this.activity = (SettingsActivity)context;
  }

  @Override
  public void onCreatePreferencesFix(Bundle savedInstanceState, String rootKey) {
    TypedValue typedValue = new TypedValue();
    // The preferenceTheme attribute is resolved to a style resource, and every preference below is
    // created with a context themed by that style.
    activity.getTheme().resolveAttribute(R.attr.preferenceTheme, typedValue, true);
    ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), typedValue.resourceId);
    // Must be set before the setDefaultValue calls below, which read current values from it.
    localStorage = LocalStorage.from(getActivity());

    PreferenceManager manager = getPreferenceManager();
    // The root screen is created in code rather than inflated from XML, so every entry below is
    // added by hand.
    PreferenceScreen rootScreen = manager.createPreferenceScreen(contextThemeWrapper);
    setPreferenceScreen(rootScreen);

    PreferenceCategory sportsCategory = new PreferenceCategory(contextThemeWrapper);
    sportsCategory.setTitle(R.string.settings_activity_games_and_odds);
    rootScreen.addPreference(sportsCategory);

    // Acts only as a navigation entry: a tap reaches onPreferenceStartScreen with
    // KEY_EDIT_LEAGUES. Its summary is filled in onResume.
    editLeagues = manager.createPreferenceScreen(contextThemeWrapper);
    editLeagues.setKey(KEY_EDIT_LEAGUES);
    editLeagues.setTitle(R.string.settings_activity_active_leagues);
    editLeagues.setLayoutResource(R.layout.layout_preference_sportsbooks);
    sportsCategory.addPreference(editLeagues);

    PreferenceCategory editLeaguesPreferenceCategory = new PreferenceCategory(contextThemeWrapper);
    editLeagues.addPreference(editLeaguesPreferenceCategory);

    // Style of odds.
    OddsStylePreference oddsStyle = new OddsStylePreference(contextThemeWrapper);
    oddsStyle.setTitle(R.string.settings_activity_odds_display_format);
    String aboutDisplayOdds = getString(R.string.settings_activity_view_description);
    SpannableString spannableString = new SpannableString(aboutDisplayOdds);
    // The span covers the whole summary and its onClick does nothing. It only recolours the text
    // with the theme's blueTextColor and removes the underline; taps are handled by the
    // preference's click listener.
    spannableString.setSpan(new ClickableSpan() {
      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(activity, UIUtils.getResourceByAttribute(activity, R.attr.blueTextColor)));
        ds.setUnderlineText(false);
      }
      @Override
      public void onClick(View widget) { }
    }, 0, aboutDisplayOdds.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    oddsStyle.setSummary(spannableString);
    oddsStyle.setOnPreferenceClickListener((preference) -> {
      // The flagged fromHtml overload exists only from API 24 (N), so older devices use the
      // one-argument form. Both branches build the same text.
      Spanned message = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
          ? Html.fromHtml("<b>US Odds</b><br /><br />If the figure quoted is positive then the odds are quoting how much money will be won on a $100 wager (this is done if the odds are better than even).<br />" +
          "If the figure quoted is negative then the odds are quoting how much money must be wagered to win $100 (this is done if the odds are worse than even)." +
          "<br /><br /><b>Decimal Odds</b><br /><br />Odds in decimal format express the amount that would be returned from a $1 bet, including the original stake."
          , Html.FROM_HTML_MODE_LEGACY)
          : Html.fromHtml("<b>US Odds</b><br /><br />If the figure quoted is positive then the odds are quoting how much money will be won on a $100 wager (this is done if the odds are better than even).<br />" +
          "If the figure quoted is negative then the odds are quoting how much money must be wagered to win $100 (this is done if the odds are worse than even)." +
          "<br /><br /><b>Decimal Odds</b><br /><br />Odds in decimal format express the amount that would be returned from a $1 bet, including the original stake."
      );
      new MaterialAlertDialogBuilder(activity)
          .setTitle(R.string.settings_activity_odds_display_format)
          .setMessage(message)
          .show();
      // Returning true consumes the click, so no further handling runs after the dialog is shown.
      return true;
    });
    sportsCategory.addPreference(oddsStyle);

    // A preference has one parent, so each category below gets its own divider.
    Preference divider = new Preference(contextThemeWrapper);
    // The divider row uses only a layout; it has no key, title or listener.
    divider.setLayoutResource(R.layout.include_preferences_divider);
    sportsCategory.addPreference(divider);


    // Main Scoreboard Category
    PreferenceCategory mainScoreboardCategory = new PreferenceCategory(contextThemeWrapper);
    mainScoreboardCategory.setTitle(R.string.settings_activity_main_scoreboard);
    rootScreen.addPreference(mainScoreboardCategory);

    SwitchPreferenceCompat showOpeningLines = new SwitchPreferenceCompat(contextThemeWrapper);
    showOpeningLines.setTitle(R.string.settings_activity_show_opening_lines);
    // The switch is persisted under the LocalStorage key. Its default is the value LocalStorage
    // currently reports, which applies only while nothing is yet stored under that key.
    showOpeningLines.setKey(LocalStorage.KEY_SHOW_OPENING_LINES);
    showOpeningLines.setDefaultValue(localStorage.shouldShowOpeningLines());
    mainScoreboardCategory.addPreference(showOpeningLines);

    SwitchPreferenceCompat showLineMoveIndicator = new SwitchPreferenceCompat(contextThemeWrapper);
    showLineMoveIndicator.setLayoutResource(R.layout.layout_line_move_indicators_preference);
    showLineMoveIndicator.setTitle(R.string.settings_activity_show_line_move_indicators);
    showLineMoveIndicator.setKey(LocalStorage.KEY_SHOW_LINE_MOVE_INDICATORS);
    showLineMoveIndicator.setDefaultValue(localStorage.shouldShowLineMoveIndicators());
    mainScoreboardCategory.addPreference(showLineMoveIndicator);
    divider = new Preference(contextThemeWrapper);
    divider.setLayoutResource(R.layout.include_preferences_divider);
    mainScoreboardCategory.addPreference(divider);

    // Notifications Category
    PreferenceCategory notificationsCategory = new PreferenceCategory(contextThemeWrapper);
    notificationsCategory.setTitle(R.string.settings_activity_notifications);
    rootScreen.addPreference(notificationsCategory);

    // A tap on this entry goes to onPreferenceStartScreen, which opens SetAlertsFragment.
    PreferenceScreen preferenceDefaultAlerts = manager.createPreferenceScreen(contextThemeWrapper);
    preferenceDefaultAlerts.setKey(KEY_DEFAULT_ALERTS);
    preferenceDefaultAlerts.setTitle(R.string.settings_activity_default_alerts);
    notificationsCategory.addPreference(preferenceDefaultAlerts);

    PreferenceCategory defaultAlertsPreferenceCategory = new PreferenceCategory(contextThemeWrapper);
    preferenceDefaultAlerts.addPreference(defaultAlertsPreferenceCategory);

    Preference preferenceClearAlerts = new Preference(contextThemeWrapper);
    preferenceClearAlerts.setKey(KEY_CLEAR_ALERTS);
    preferenceClearAlerts.setTitle(R.string.settings_activity_delete_all_alerts);
    // Routes the tap to onPreferenceClick, which asks for confirmation before deleting.
    preferenceClearAlerts.setOnPreferenceClickListener(this);
    notificationsCategory.addPreference(preferenceClearAlerts);
    divider = new Preference(contextThemeWrapper);
    divider.setLayoutResource(R.layout.include_preferences_divider);
    notificationsCategory.addPreference(divider);

    // Sportsbooks Category
    PreferenceCategory sportsbooksCategory = new PreferenceCategory(contextThemeWrapper);
    sportsbooksCategory.setTitle(R.string.settings_activity_sportsbooks);
    rootScreen.addPreference(sportsbooksCategory);

    sportsbooksPreference = manager.createPreferenceScreen(contextThemeWrapper);
    sportsbooksPreference.setKey(KEY_EDIT_SPORTSBOOKS);
    sportsbooksPreference.setTitle(R.string.settings_activity_sportsbooks);
    sportsbooksPreference.setLayoutResource(R.layout.layout_preference_sportsbooks);
    // Starts with no summary; onResume fills in the selected count before the screen shows.
    sportsbooksPreference.setSummary(null);
    sportsbooksCategory.addPreference(sportsbooksPreference);

    PreferenceCategory sportsbooksPreferenceCategory = new PreferenceCategory(contextThemeWrapper);
    sportsbooksPreference.addPreference(sportsbooksPreferenceCategory);


    // Sportsbooks - In-Game
    preferenceSportsbooksInGame = manager.createPreferenceScreen(contextThemeWrapper);
    preferenceSportsbooksInGame.setKey(KEY_EDIT_SPORTSBOOKS_IN_GAME);
    preferenceSportsbooksInGame.setTitle(R.string.settings_page_in_game_sportsbooks);
    preferenceSportsbooksInGame.setLayoutResource(R.layout.layout_preference_sportsbooks_in_game);
    preferenceSportsbooksInGame.setSummary(null);
    sportsbooksCategory.addPreference(preferenceSportsbooksInGame);

    PreferenceCategory sportsbooksPreferenceCategoryInGame = new PreferenceCategory(contextThemeWrapper);
    preferenceSportsbooksInGame.addPreference(sportsbooksPreferenceCategoryInGame);
    divider = new Preference(contextThemeWrapper);
    divider.setLayoutResource(R.layout.include_preferences_divider);
    sportsbooksCategory.addPreference(divider);


    // Touts/Experts
    PreferenceCategory expertsCategory = new PreferenceCategory(contextThemeWrapper);
    expertsCategory.setTitle(R.string.settings_activity_the_experts);
    rootScreen.addPreference(expertsCategory);

    // A tap is routed by KEY_EXPERTS to ToutsActivity rather than to another fragment.
    PreferenceScreen preferenceExperts = manager.createPreferenceScreen(contextThemeWrapper);
    preferenceExperts.setKey(KEY_EXPERTS);
    preferenceExperts.setTitle(R.string.touts_activity_title);
    expertsCategory.addPreference(preferenceExperts);

    PreferenceCategory expertsPreferenceCategory = new PreferenceCategory(contextThemeWrapper);
    expertsPreferenceCategory.setTitle(R.string.touts_activity_title);
    preferenceExperts.addPreference(expertsPreferenceCategory);
    divider = new Preference(contextThemeWrapper);
    divider.setLayoutResource(R.layout.include_preferences_divider);
    expertsCategory.addPreference(divider);


    // Misc Category
    PreferenceCategory miscCategory = new PreferenceCategory(contextThemeWrapper);
    miscCategory.setTitle(R.string.settings_activity_misc);
    rootScreen.addPreference(miscCategory);

    SwitchPreferenceCompat disableSleepState = new SwitchPreferenceCompat(contextThemeWrapper);
    disableSleepState.setTitle(R.string.settings_activity_disable_sleep_state_title);
    disableSleepState.setSummary(R.string.settings_activity_disable_sleep_state_summary);
    // As with the other switches, the key links the stored value to LocalStorage's key and the
    // default comes from LocalStorage.
    disableSleepState.setKey(LocalStorage.KEY_DISABLE_SLEEP_STATE);
    disableSleepState.setDefaultValue(localStorage.getDisableSleepState());
    miscCategory.addPreference(disableSleepState);
    divider = new Preference(contextThemeWrapper);
    divider.setLayoutResource(R.layout.include_preferences_divider);
    miscCategory.addPreference(divider);


    // Introduction Category
    PreferenceCategory introductionCategory = new PreferenceCategory(contextThemeWrapper);
    // This category has no title, so only its single entry shows.
    rootScreen.addPreference(introductionCategory);

    PreferenceScreen introductionPreferenceScreen = manager.createPreferenceScreen(contextThemeWrapper);
    introductionPreferenceScreen.setKey(KEY_INTRODUCTION);
    introductionPreferenceScreen.setTitle(R.string.settings_activity_show_introduction);
    // The click listener returns true for KEY_INTRODUCTION, so the tap ends in onPreferenceClick,
    // which launches onboarding. That key has no case in onPreferenceStartScreen either.
    introductionPreferenceScreen.setOnPreferenceClickListener(this);
    introductionCategory.addPreference(introductionPreferenceScreen);
  }

  @Override
  protected PreferenceGroupAdapter onCreateAdapter(PreferenceScreen preferenceScreen) {
    // The adapter adjusts each bound row. Category rows get their start padding zeroed throughout
    // their view tree. Other rows hide icon_frame when the preference has no icon, so titles line
    // up with the category text.
    return new PreferenceGroupAdapter(preferenceScreen) {
      @Override
      public void onBindViewHolder(PreferenceViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Preference preference = getItem(position);
        if(preference instanceof PreferenceCategory)
          setZeroPaddingToLayoutChildren(holder.itemView);
        else {
          View itemView = holder.itemView;
          View iconFrame = itemView.findViewById(R.id.icon_frame);
          if(iconFrame != null) {
            // Only preferences given an icon keep the frame visible; every preference built here
            // has none, so their frames are GONE.
            int visibility = preference.getIcon() != null ? View.VISIBLE : View.GONE;
            iconFrame.setVisibility(visibility);
          }
        }
      }
      private void setZeroPaddingToLayoutChildren(View view) {
        // Leaf views are skipped; only ViewGroups have their padding changed.
        if(!(view instanceof ViewGroup)) return;
        ViewGroup viewGroup = (ViewGroup)view;
        int childCount = viewGroup.getChildCount();
        // Children are handled before the parent. The parent's start padding is zeroed once per
        // child, so a group with no children keeps its own padding. Example: a row with two
        // TextViews gets its start padding set to 0 twice, and each TextView keeps its padding.
        for(int i=0; i<childCount; i++) {
          setZeroPaddingToLayoutChildren(viewGroup.getChildAt(i));
          // setPaddingRelative needs API 17. Older devices zero the left padding, which is the
          // start side in left-to-right layouts; top, end and bottom padding are kept.
          if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            viewGroup.setPaddingRelative(0, viewGroup.getPaddingTop(), viewGroup.getPaddingEnd(), viewGroup.getPaddingBottom());
          else
            viewGroup.setPadding(0, viewGroup.getPaddingTop(), viewGroup.getPaddingRight(), viewGroup.getPaddingBottom());
        }
      }
    };
  }

  @Override
  public void onResume() {
    super.onResume();
    // Default EventBus subscribers receive the title "Settings" with the info flag set each time
    // this screen resumes.
    EventsSettings.OnFragmentResumed event = new EventsSettings.OnFragmentResumed();
    event.setTitle("Settings");
    event.setShowInfo(true);
    EventBus.getDefault().post(event);
    // The counts are read again on every resume, so returning from a selection sub-screen shows
    // new totals. Example: three selected leagues give "(3 selected)".
    updateSportsbooksSummary();
    editLeagues.setSummary(String.format(Locale.getDefault(), "(%d selected)", localStorage.getSelectedLeagues().size()));
  }

  @Override
  public void onStop() {
    super.onStop();
    // Cancelling makes Retrofit call onFailure with a cancelled call, which onFailure ignores, so
    // no failure message appears after leaving.
    if(deleteRequest != null)
      deleteRequest.cancel();
  }
  //</editor-fold>

  //<editor-fold desc="Events">
  @Override
  public boolean onPreferenceStartScreen(androidx.preference.PreferenceFragmentCompat caller, PreferenceScreen pref) {
    String key = pref.getKey();
    // A switch on a String throws NullPointerException for a null key; every nested screen built
    // here has a key.
    switch(key) {
      case KEY_EDIT_LEAGUES: {
        String tag = LeaguesFragment.class.getCanonicalName();
        // A fragment already in the manager under this tag is reused; otherwise a new one is
        // created. The same pattern is used for each sub-screen below.
        LeaguesFragment leaguesFragment = (LeaguesFragment)activity.getSupportFragmentManager().findFragmentByTag(tag);
        if(leaguesFragment == null)
          leaguesFragment = new LeaguesFragment();
        activity.doFragmentTransaction(leaguesFragment, tag, R.id.fragment_container, true, SettingsActivity.LEFT_TO_RIGHT_ANIMATION);
        break;
      }
      case KEY_DEFAULT_ALERTS: {
        String tag = SetAlertsFragment.class.getCanonicalName();
        SetAlertsFragment fragment = (SetAlertsFragment)activity.getSupportFragmentManager().findFragmentByTag(tag);
        if(fragment == null)
          fragment = new SetAlertsFragment();
        activity.doFragmentTransaction(fragment, tag, R.id.fragment_container, true, SettingsActivity.LEFT_TO_RIGHT_ANIMATION);
        break;
      }
      case KEY_EDIT_SPORTSBOOKS: {
        // The regular and in-game sportsbooks fragments use different tags so each is found and
        // reused on its own; the newInstance flag tells them apart.
        String tag = "sportsbooks_fragment";
        SportsbooksFragment sportsbooksFragment = (SportsbooksFragment)activity.getSupportFragmentManager().findFragmentByTag(tag);
        if(sportsbooksFragment == null)
          sportsbooksFragment = SportsbooksFragment.newInstance(false);
        activity.doFragmentTransaction(sportsbooksFragment, tag, R.id.fragment_container, true,
            SettingsActivity.LEFT_TO_RIGHT_ANIMATION);
        break;
      }
      case KEY_EDIT_SPORTSBOOKS_IN_GAME: {
        String tag = "sportsbooks_fragment_in_game";
        SportsbooksFragment sportsbooksFragment = (SportsbooksFragment)activity.getSupportFragmentManager().findFragmentByTag(tag);
        if(sportsbooksFragment == null)
          sportsbooksFragment = SportsbooksFragment.newInstance(true);
        activity.doFragmentTransaction(sportsbooksFragment, tag, R.id.fragment_container, true,
            SettingsActivity.LEFT_TO_RIGHT_ANIMATION);
        break;
      }
      case KEY_EXPERTS: {
        // getActivity can be null once the fragment is detached; in that case the tap does
        // nothing.
        if(getActivity() != null) {
          Intent intent = new Intent(getActivity(), ToutsActivity.class);
          startActivity(intent);
        }
        break;
      }
    }
    // Always returns true, including for keys with no case, which tells the preference library the
    // navigation was handled.
    return true;
  }

  @Override
  public void setDivider(Drawable divider) {
    // Whatever drawable is passed is ignored and a transparent one used; visible separators come
    // from the divider rows added to each category.
    super.setDivider(new ColorDrawable(Color.TRANSPARENT));
  }

  @Override
  public void setDividerHeight(int height) {
    // The requested height is ignored, so list dividers always take no space.
    super.setDividerHeight(0);
  }

  private void updateSportsbooksSummary() {
    // The two entries count different stored selections: regular sportsbook ids and in-game
    // sportsbooks.
    sportsbooksPreference.setSummary(String.format(Locale.getDefault(), "(%d selected)", localStorage.getSelectedSportsbooksIds().size()));
    preferenceSportsbooksInGame.setSummary(String.format(Locale.getDefault(), "(%d selected)", localStorage.getSelectedSportsbooksInGame().size()));
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    // getKey() would throw on a preference without a key; only the clear-alerts and introduction
    // entries register this listener, and both have keys.
    if(preference.getKey().equals(KEY_CLEAR_ALERTS)) {
      new MaterialAlertDialogBuilder(requireActivity())
          .setTitle(R.string.settings_activity_clear_alerts)
          .setMessage(R.string.settings_activity_clear_alerts_message)
          .setIcon(android.R.drawable.ic_dialog_info)
          .setPositiveButton(R.string.settings_activity_clear_alerts_confirmation, (dialog, which) -> {
            // Deletion starts only from the positive button; the negative button has a null
            // listener, so it just dismisses the dialog.
            deleteNotifications(); })
          .setNegativeButton(R.string.settings_activity_clear_alerts_denial, null)
          .show();
      return true;
    }
    else if(preference.getKey().equals(KEY_INTRODUCTION)) {
      Intent intent = new Intent(activity, OnboardingActivity.class);
      startActivity(intent);
      return true;
    }
    // Any other key returns false, leaving the click to the library's default handling.
    return false;
  }

  private void deleteNotifications() {
    // The service is created once, on first use. On later calls an earlier request is cancelled
    // first, so only the newest call is kept in deleteRequest; the cancelled one ends silently in
    // onFailure.
    if(pushNotificationsService == null)
      pushNotificationsService = RestClient.getRetrofit(getContext()).create(PushNotificationsService.class);
    else if(deleteRequest != null)
      deleteRequest.cancel();
    String userUid = localStorage.getUserUID();
    // The app id is read from a manifest meta-data entry named "appID" and sent with the user UID.
    String appId = Functions.getMetaStringValue(getContext(), "appID");
    deleteRequest = pushNotificationsService.deleteAllNotifications(appId, userUid);
    // The call runs in the background, and this fragment's onResponse or onFailure receives the
    // result.
    deleteRequest.enqueue(this);
  }

  @Override
  public void onResponse(Call<Void> call, Response<Void> response) {
    // Only a 2xx response clears the four stored maps (game, line sub, line and sportsbook
    // alerts), so local alerts are dropped only after the server reports success.
    if(response.isSuccessful()) {
      localStorage.setNotificationsForGame(new HashMap<>());
      localStorage.setNotificationsForLineSub(new HashMap<>());
      localStorage.setNotificationsForLine(new HashMap<>());
      localStorage.setNotificationsForSportsbooks(new HashMap<>());
    }
    else {
      // A non-2xx response keeps local alerts and shows the failure message.
      UIUtils.showMessage(getContext(), R.string.settings_activity_clear_alerts_fail);
    }
  }

  @Override
  public void onFailure(Call<Void> call, Throwable t) {
    // Cancelled calls from onStop or a repeated request are silent; network or conversion failures
    // show the message.
    if(!call.isCanceled()) {
      UIUtils.showMessage(getContext(), R.string.settings_activity_clear_alerts_fail);
    }
  }
  //</editor-fold>

  @Override
  public Fragment getCallbackFragment() {
    // Returning this makes the library send nested-screen taps to this fragment's
    // onPreferenceStartScreen.
    return this;
  }
}
