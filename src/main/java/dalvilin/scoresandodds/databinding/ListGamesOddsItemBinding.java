/*
 * Binds the list_games_odds_item layout, giving its LinearLayout root and typed access to its
 * children. These are a logo, name, pitcher text and winner indicator for each of two teams, plus
 * alert and tracked icons, a draw title, a picks button, a teams container and a
 * CustomRecyclerView. inflate produces the view tree and passes it to bind, which resolves
 * fourteen child IDs in order and either constructs the binding or throws for the first one
 * absent. All fields are final and non-null, and they stay fixed for the life of the binding.
 */
package dalvilin.scoresandodds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import dalvilin.scoresandodds.R;
import dalvilin.sportslib.common.ui.views.CustomRecyclerView;

public final class ListGamesOddsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivGameAlerts;

  @NonNull
  public final ImageView ivGameTracked;

  @NonNull
  public final ImageView ivTeam1Logo;

  @NonNull
  public final ImageView ivTeam2Logo;

  @NonNull
  public final ImageView ivWinnerIndicator1;

  @NonNull
  public final ImageView ivWinnerIndicator2;

  /**
   * Looked up by R.id.layout_teams; the field name is the camel-case form of that ID.
   */
  @NonNull
  public final LinearLayout layoutTeams;

  @NonNull
  public final CustomRecyclerView recyclerView;

  @NonNull
  public final TextView tvDrawTitle;

  /**
   * Typed as MaterialButton and found through R.id.tv_picks; MaterialButton is a subclass of
   * TextView, so text setters work on it.
   */
  @NonNull
  public final MaterialButton tvPicks;

  @NonNull
  public final TextView tvTeam1Name;

  @NonNull
  public final TextView tvTeam1Pitcher;

  @NonNull
  public final TextView tvTeam2Name;

  @NonNull
  public final TextView tvTeam2Pitcher;

  /**
   * Private: the only caller is bind, after every view has been found.
   */
  private ListGamesOddsItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivGameAlerts,
      @NonNull ImageView ivGameTracked, @NonNull ImageView ivTeam1Logo,
      @NonNull ImageView ivTeam2Logo, @NonNull ImageView ivWinnerIndicator1,
      @NonNull ImageView ivWinnerIndicator2, @NonNull LinearLayout layoutTeams,
      @NonNull CustomRecyclerView recyclerView, @NonNull TextView tvDrawTitle,
      @NonNull MaterialButton tvPicks, @NonNull TextView tvTeam1Name,
      @NonNull TextView tvTeam1Pitcher, @NonNull TextView tvTeam2Name,
      @NonNull TextView tvTeam2Pitcher) {
    this.rootView = rootView;
    this.ivGameAlerts = ivGameAlerts;
    this.ivGameTracked = ivGameTracked;
    this.ivTeam1Logo = ivTeam1Logo;
    this.ivTeam2Logo = ivTeam2Logo;
    this.ivWinnerIndicator1 = ivWinnerIndicator1;
    this.ivWinnerIndicator2 = ivWinnerIndicator2;
    this.layoutTeams = layoutTeams;
    this.recyclerView = recyclerView;
    this.tvDrawTitle = tvDrawTitle;
    this.tvPicks = tvPicks;
    this.tvTeam1Name = tvTeam1Name;
    this.tvTeam1Pitcher = tvTeam1Pitcher;
    this.tvTeam2Name = tvTeam2Name;
    this.tvTeam2Pitcher = tvTeam2Pitcher;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListGamesOddsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListGamesOddsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attachment, when asked for, is a separate addView, so
    // the value given to bind is the inflated root itself. A true flag with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.list_games_odds_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a LinearLayout root with all fourteen IDs below it. Any other root type throws
   * ClassCastException at the final cast, which runs only after every lookup succeeds.
   */
  @NonNull
  public static ListGamesOddsItemBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its ID.
    int id;
    // Each null check leaves the block with break, keeping id at the failed lookup. For example, a
    // layout without tv_picks stops right after tvDrawTitle is found, with id equal to
    // R.id.tv_picks.
    missingId: {
      id = R.id.ivGameAlerts;
      ImageView ivGameAlerts = ViewBindings.findChildViewById(rootView, id);
      if (ivGameAlerts == null) {
        break missingId;
      }

      id = R.id.ivGameTracked;
      ImageView ivGameTracked = ViewBindings.findChildViewById(rootView, id);
      if (ivGameTracked == null) {
        break missingId;
      }

      id = R.id.ivTeam1Logo;
      ImageView ivTeam1Logo = ViewBindings.findChildViewById(rootView, id);
      if (ivTeam1Logo == null) {
        break missingId;
      }

      id = R.id.ivTeam2Logo;
      ImageView ivTeam2Logo = ViewBindings.findChildViewById(rootView, id);
      if (ivTeam2Logo == null) {
        break missingId;
      }

      id = R.id.ivWinnerIndicator1;
      ImageView ivWinnerIndicator1 = ViewBindings.findChildViewById(rootView, id);
      if (ivWinnerIndicator1 == null) {
        break missingId;
      }

      id = R.id.ivWinnerIndicator2;
      ImageView ivWinnerIndicator2 = ViewBindings.findChildViewById(rootView, id);
      if (ivWinnerIndicator2 == null) {
        break missingId;
      }

      id = R.id.layout_teams;
      LinearLayout layoutTeams = ViewBindings.findChildViewById(rootView, id);
      if (layoutTeams == null) {
        break missingId;
      }

      // The header binding uses the same ID name; each lookup is confined to this root, so the two
      // never clash.
      id = R.id.recyclerView;
      CustomRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvDrawTitle;
      TextView tvDrawTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawTitle == null) {
        break missingId;
      }

      id = R.id.tv_picks;
      MaterialButton tvPicks = ViewBindings.findChildViewById(rootView, id);
      if (tvPicks == null) {
        break missingId;
      }

      id = R.id.tvTeam1Name;
      TextView tvTeam1Name = ViewBindings.findChildViewById(rootView, id);
      if (tvTeam1Name == null) {
        break missingId;
      }

      id = R.id.tvTeam1Pitcher;
      TextView tvTeam1Pitcher = ViewBindings.findChildViewById(rootView, id);
      if (tvTeam1Pitcher == null) {
        break missingId;
      }

      id = R.id.tvTeam2Name;
      TextView tvTeam2Name = ViewBindings.findChildViewById(rootView, id);
      if (tvTeam2Name == null) {
        break missingId;
      }

      id = R.id.tvTeam2Pitcher;
      TextView tvTeam2Pitcher = ViewBindings.findChildViewById(rootView, id);
      if (tvTeam2Pitcher == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups return non-null, which is what lets every field be
      // declared @NonNull.
      return new ListGamesOddsItemBinding((LinearLayout) rootView, ivGameAlerts, ivGameTracked,
          ivTeam1Logo, ivTeam2Logo, ivWinnerIndicator1, ivWinnerIndicator2, layoutTeams,
          recyclerView, tvDrawTitle, tvPicks, tvTeam1Name, tvTeam1Pitcher, tvTeam2Name,
          tvTeam2Pitcher);
    }
    // Example message: "Missing required view with ID: dalvilin.scoresandodds:id/tv_picks".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
