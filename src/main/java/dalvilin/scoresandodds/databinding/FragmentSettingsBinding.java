/*
 * Gives typed access to a settings screen's twenty-one required child views under a LinearLayout
 * root: nine TextViews, three ConstraintLayout sections, six MaterialCardViews and three
 * SwitchMaterial toggles. Both inflate overloads inflate the layout and pass its root to bind,
 * which checks each child in a fixed order and stops at the first one missing, so a partly built
 * holder is never returned. Every reference is final and set once by the private constructor, so
 * instances come only from inflate or bind.
 */
package dalvilin.scoresandodds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import dalvilin.scoresandodds.R;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it typed as LinearLayout rather than plain
   * View.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four btn fields are plain TextViews, and bind checks them first, in the order declared
   * here.
   */
  @NonNull
  public final TextView btnDefaultAlerts;

  @NonNull
  public final TextView btnDeleteAlerts;

  @NonNull
  public final TextView btnExpertHandicappers;

  @NonNull
  public final TextView btnShowIntroduction;

  /**
   * Each of these three sections is required by bind, so removing any one from the layout makes
   * every bind of this screen throw.
   */
  @NonNull
  public final ConstraintLayout layoutActiveLeagues;

  @NonNull
  public final ConstraintLayout layoutInGameSportsbooks;

  @NonNull
  public final ConstraintLayout layoutSportsbooks;

  /**
   * oddsFormatViewCard, viewOddsFormatDEC and viewOddsFormatUS are distinct cards, each with its
   * own required ID; bind finds oddsFormatViewCard well before the other two.
   */
  @NonNull
  public final MaterialCardView oddsFormatViewCard;

  /**
   * The three colour-named indicators are MaterialCardViews found by separate IDs; bind checks
   * orange, then red, and yellow last of all lookups.
   */
  @NonNull
  public final MaterialCardView orangeIndicator;

  @NonNull
  public final MaterialCardView redIndicator;

  /**
   * The view under this ID must be a SwitchMaterial, since the generic lookup result is assigned
   * to a SwitchMaterial local in bind and any other type throws ClassCastException there.
   */
  @NonNull
  public final SwitchMaterial switchDisableSleepState;

  @NonNull
  public final SwitchMaterial switchLineMoveIndicators;

  @NonNull
  public final SwitchMaterial switchOpeningLines;

  @NonNull
  public final TextView tvActiveLeagues;

  @NonNull
  public final TextView tvInGameSportsbooks;

  @NonNull
  public final TextView tvOddsFormatSummary;

  @NonNull
  public final TextView tvOddsFormatTitle;

  @NonNull
  public final TextView tvSportsbooks;

  @NonNull
  public final MaterialCardView viewOddsFormatDEC;

  @NonNull
  public final MaterialCardView viewOddsFormatUS;

  @NonNull
  public final MaterialCardView yellowIndicator;

  /**
   * Private; its only caller is bind, which reaches it after every lookup returned a non-null
   * view, so all twenty-two arguments are non-null.
   */
  private FragmentSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnDefaultAlerts, @NonNull TextView btnDeleteAlerts,
      @NonNull TextView btnExpertHandicappers, @NonNull TextView btnShowIntroduction,
      @NonNull ConstraintLayout layoutActiveLeagues,
      @NonNull ConstraintLayout layoutInGameSportsbooks, @NonNull ConstraintLayout layoutSportsbooks,
      @NonNull MaterialCardView oddsFormatViewCard, @NonNull MaterialCardView orangeIndicator,
      @NonNull MaterialCardView redIndicator, @NonNull SwitchMaterial switchDisableSleepState,
      @NonNull SwitchMaterial switchLineMoveIndicators,
      @NonNull SwitchMaterial switchOpeningLines, @NonNull TextView tvActiveLeagues,
      @NonNull TextView tvInGameSportsbooks, @NonNull TextView tvOddsFormatSummary,
      @NonNull TextView tvOddsFormatTitle, @NonNull TextView tvSportsbooks,
      @NonNull MaterialCardView viewOddsFormatDEC, @NonNull MaterialCardView viewOddsFormatUS,
      @NonNull MaterialCardView yellowIndicator) {
    this.rootView = rootView;
    this.btnDefaultAlerts = btnDefaultAlerts;
    this.btnDeleteAlerts = btnDeleteAlerts;
    this.btnExpertHandicappers = btnExpertHandicappers;
    this.btnShowIntroduction = btnShowIntroduction;
    this.layoutActiveLeagues = layoutActiveLeagues;
    this.layoutInGameSportsbooks = layoutInGameSportsbooks;
    this.layoutSportsbooks = layoutSportsbooks;
    this.oddsFormatViewCard = oddsFormatViewCard;
    this.orangeIndicator = orangeIndicator;
    this.redIndicator = redIndicator;
    this.switchDisableSleepState = switchDisableSleepState;
    this.switchLineMoveIndicators = switchLineMoveIndicators;
    this.switchOpeningLines = switchOpeningLines;
    this.tvActiveLeagues = tvActiveLeagues;
    this.tvInGameSportsbooks = tvInGameSportsbooks;
    this.tvOddsFormatSummary = tvOddsFormatSummary;
    this.tvOddsFormatTitle = tvOddsFormatTitle;
    this.tvSportsbooks = tvSportsbooks;
    this.viewOddsFormatDEC = viewOddsFormatDEC;
    this.viewOddsFormatUS = viewOddsFormatUS;
    this.yellowIndicator = yellowIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with attachToParent false: the root gets no parent-derived
    // layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only for layout params; addView below runs when
    // attachToParent is true and then needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // The first required view that is missing is reported by its resource name.
    int id;
    // Lookups run in declaration order and id is set before each one, so the message names the
    // first absent view: if btnDeleteAlerts and yellowIndicator are both gone, only
    // btnDeleteAlerts is reported.
    missingId: {
      id = R.id.btnDefaultAlerts;
      TextView btnDefaultAlerts = ViewBindings.findChildViewById(rootView, id);
      if (btnDefaultAlerts == null) {
        break missingId;
      }

      id = R.id.btnDeleteAlerts;
      TextView btnDeleteAlerts = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAlerts == null) {
        break missingId;
      }

      id = R.id.btnExpertHandicappers;
      TextView btnExpertHandicappers = ViewBindings.findChildViewById(rootView, id);
      if (btnExpertHandicappers == null) {
        break missingId;
      }

      id = R.id.btnShowIntroduction;
      TextView btnShowIntroduction = ViewBindings.findChildViewById(rootView, id);
      if (btnShowIntroduction == null) {
        break missingId;
      }

      // From here on the sections and cards are searched the same way; a found view of the wrong
      // class fails with ClassCastException rather than the missing-view message.
      id = R.id.layoutActiveLeagues;
      ConstraintLayout layoutActiveLeagues = ViewBindings.findChildViewById(rootView, id);
      if (layoutActiveLeagues == null) {
        break missingId;
      }

      id = R.id.layoutInGameSportsbooks;
      ConstraintLayout layoutInGameSportsbooks = ViewBindings.findChildViewById(rootView, id);
      if (layoutInGameSportsbooks == null) {
        break missingId;
      }

      id = R.id.layoutSportsbooks;
      ConstraintLayout layoutSportsbooks = ViewBindings.findChildViewById(rootView, id);
      if (layoutSportsbooks == null) {
        break missingId;
      }

      id = R.id.oddsFormatViewCard;
      MaterialCardView oddsFormatViewCard = ViewBindings.findChildViewById(rootView, id);
      if (oddsFormatViewCard == null) {
        break missingId;
      }

      id = R.id.orangeIndicator;
      MaterialCardView orangeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (orangeIndicator == null) {
        break missingId;
      }

      id = R.id.redIndicator;
      MaterialCardView redIndicator = ViewBindings.findChildViewById(rootView, id);
      if (redIndicator == null) {
        break missingId;
      }

      // The switch lookups follow the indicator cards; the same break path applies, so an absent
      // switch is reported by its own resource name.
      id = R.id.switchDisableSleepState;
      SwitchMaterial switchDisableSleepState = ViewBindings.findChildViewById(rootView, id);
      if (switchDisableSleepState == null) {
        break missingId;
      }

      id = R.id.switchLineMoveIndicators;
      SwitchMaterial switchLineMoveIndicators = ViewBindings.findChildViewById(rootView, id);
      if (switchLineMoveIndicators == null) {
        break missingId;
      }

      id = R.id.switchOpeningLines;
      SwitchMaterial switchOpeningLines = ViewBindings.findChildViewById(rootView, id);
      if (switchOpeningLines == null) {
        break missingId;
      }

      id = R.id.tvActiveLeagues;
      TextView tvActiveLeagues = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveLeagues == null) {
        break missingId;
      }

      id = R.id.tvInGameSportsbooks;
      TextView tvInGameSportsbooks = ViewBindings.findChildViewById(rootView, id);
      if (tvInGameSportsbooks == null) {
        break missingId;
      }

      id = R.id.tvOddsFormatSummary;
      TextView tvOddsFormatSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvOddsFormatSummary == null) {
        break missingId;
      }

      id = R.id.tvOddsFormatTitle;
      TextView tvOddsFormatTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOddsFormatTitle == null) {
        break missingId;
      }

      id = R.id.tvSportsbooks;
      TextView tvSportsbooks = ViewBindings.findChildViewById(rootView, id);
      if (tvSportsbooks == null) {
        break missingId;
      }

      id = R.id.viewOddsFormatDEC;
      MaterialCardView viewOddsFormatDEC = ViewBindings.findChildViewById(rootView, id);
      if (viewOddsFormatDEC == null) {
        break missingId;
      }

      id = R.id.viewOddsFormatUS;
      MaterialCardView viewOddsFormatUS = ViewBindings.findChildViewById(rootView, id);
      if (viewOddsFormatUS == null) {
        break missingId;
      }

      // Last of the twenty-one lookups; only once it succeeds can control reach the constructor
      // call.
      id = R.id.yellowIndicator;
      MaterialCardView yellowIndicator = ViewBindings.findChildViewById(rootView, id);
      if (yellowIndicator == null) {
        break missingId;
      }

      // The cast also requires the root itself to be a LinearLayout; any other root type throws
      // ClassCastException even with every child present.
      return new FragmentSettingsBinding((LinearLayout) rootView, btnDefaultAlerts, btnDeleteAlerts,
          btnExpertHandicappers, btnShowIntroduction, layoutActiveLeagues, layoutInGameSportsbooks,
          layoutSportsbooks, oddsFormatViewCard, orangeIndicator, redIndicator,
          switchDisableSleepState, switchLineMoveIndicators, switchOpeningLines, tvActiveLeagues,
          tvInGameSportsbooks, tvOddsFormatSummary, tvOddsFormatTitle, tvSportsbooks,
          viewOddsFormatDEC, viewOddsFormatUS, yellowIndicator);
    }
    // Reached only by a break; getResourceName converts the recorded integer ID to its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as this NullPointerException, never as a null field, so callers get
    // either a fully bound screen or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
