/*
 * Binds the widget_games layout, a FrameLayout holding three LinearLayout sections, settings and
 * refresh image buttons, four tvSportsbook text views, three ListViews, two progress bars and
 * status text. The inflate overloads and bind are the only ways to get an instance. bind looks up
 * all eighteen children by id in a fixed order, then either passes them to the private constructor
 * or throws with the name of the first one it cannot find. Every field is final and non-null, so
 * callers can use any of them directly once a binding exists.
 */
package dalvilin.scoresandodds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalvilin.scoresandodds.R;

public final class WidgetGamesBinding implements ViewBinding {
  /**
   * Not exposed as a field; callers reach it only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as TextView, as is btnLineSubtype, while btnRefresh and btnSettings are ImageViews.
   */
  @NonNull
  public final TextView btnLeague;

  @NonNull
  public final TextView btnLineSubtype;

  @NonNull
  public final ImageView btnRefresh;

  @NonNull
  public final ImageView btnSettings;

  /**
   * A ListView, like listViewLeagues and listViewLineSubtypes.
   */
  @NonNull
  public final ListView gvGames;

  @NonNull
  public final LinearLayout layoutHeader;

  @NonNull
  public final LinearLayout layoutSelector;

  @NonNull
  public final LinearLayout layoutSettings;

  @NonNull
  public final ListView listViewLeagues;

  @NonNull
  public final ListView listViewLineSubtypes;

  @NonNull
  public final ProgressBar progressLarge;

  @NonNull
  public final ProgressBar progressSmall;

  @NonNull
  public final TextView tvSportsbook1;

  @NonNull
  public final TextView tvSportsbook2;

  @NonNull
  public final TextView tvSportsbook3;

  @NonNull
  public final TextView tvSportsbook4;

  @NonNull
  public final TextView tvTextScore;

  @NonNull
  public final TextView txtGamesStatus;

  /**
   * Private, so only bind can create an instance, and it does so only after all eighteen lookups
   * succeed.
   */
  private WidgetGamesBinding(@NonNull FrameLayout rootView, @NonNull TextView btnLeague,
      @NonNull TextView btnLineSubtype, @NonNull ImageView btnRefresh,
      @NonNull ImageView btnSettings, @NonNull ListView gvGames,
      @NonNull LinearLayout layoutHeader, @NonNull LinearLayout layoutSelector,
      @NonNull LinearLayout layoutSettings, @NonNull ListView listViewLeagues,
      @NonNull ListView listViewLineSubtypes, @NonNull ProgressBar progressLarge,
      @NonNull ProgressBar progressSmall, @NonNull TextView tvSportsbook1,
      @NonNull TextView tvSportsbook2, @NonNull TextView tvSportsbook3,
      @NonNull TextView tvSportsbook4, @NonNull TextView tvTextScore,
      @NonNull TextView txtGamesStatus) {
    this.rootView = rootView;
    this.btnLeague = btnLeague;
    this.btnLineSubtype = btnLineSubtype;
    this.btnRefresh = btnRefresh;
    this.btnSettings = btnSettings;
    this.gvGames = gvGames;
    this.layoutHeader = layoutHeader;
    this.layoutSelector = layoutSelector;
    this.layoutSettings = layoutSettings;
    this.listViewLeagues = listViewLeagues;
    this.listViewLineSubtypes = listViewLineSubtypes;
    this.progressLarge = progressLarge;
    this.progressSmall = progressSmall;
    this.tvSportsbook1 = tvSportsbook1;
    this.tvSportsbook2 = tvSportsbook2;
    this.tvSportsbook3 = tvSportsbook3;
    this.tvSportsbook4 = tvSportsbook4;
    this.tvTextScore = tvTextScore;
    this.txtGamesStatus = txtGamesStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetGamesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the parent's layout parameters apply, then adds the root only if
   * attachToParent is true. That case needs a non-null parent, or addView throws
   * NullPointerException.
   */
  @NonNull
  public static WidgetGamesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_games, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetGamesBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id, looks the view up and breaks on null; because id is written before each
    // lookup, the code after the block knows which view failed. Lookups stop at the first null, so
    // with both tv_sportsbook_3 and txt_games_status absent, only tv_sportsbook_3 is reported.
    missingId: {
      id = R.id.btnLeague;
      // findChildViewById returns its result through a generic type, so a view of the wrong class
      // under an id throws ClassCastException at the assignment rather than yielding null.
      TextView btnLeague = ViewBindings.findChildViewById(rootView, id);
      if (btnLeague == null) {
        break missingId;
      }

      id = R.id.btnLineSubtype;
      TextView btnLineSubtype = ViewBindings.findChildViewById(rootView, id);
      if (btnLineSubtype == null) {
        break missingId;
      }

      id = R.id.btn_refresh;
      ImageView btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      ImageView btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.gv_games;
      ListView gvGames = ViewBindings.findChildViewById(rootView, id);
      if (gvGames == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      LinearLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layoutSelector;
      LinearLayout layoutSelector = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelector == null) {
        break missingId;
      }

      id = R.id.layoutSettings;
      LinearLayout layoutSettings = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettings == null) {
        break missingId;
      }

      id = R.id.listViewLeagues;
      ListView listViewLeagues = ViewBindings.findChildViewById(rootView, id);
      if (listViewLeagues == null) {
        break missingId;
      }

      id = R.id.listViewLineSubtypes;
      ListView listViewLineSubtypes = ViewBindings.findChildViewById(rootView, id);
      if (listViewLineSubtypes == null) {
        break missingId;
      }

      id = R.id.progress_large;
      ProgressBar progressLarge = ViewBindings.findChildViewById(rootView, id);
      if (progressLarge == null) {
        break missingId;
      }

      id = R.id.progress_small;
      ProgressBar progressSmall = ViewBindings.findChildViewById(rootView, id);
      if (progressSmall == null) {
        break missingId;
      }

      // The four sportsbook text views are looked up in numeric order, which fixes which one is
      // named when several are absent.
      id = R.id.tv_sportsbook_1;
      TextView tvSportsbook1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSportsbook1 == null) {
        break missingId;
      }

      id = R.id.tv_sportsbook_2;
      TextView tvSportsbook2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSportsbook2 == null) {
        break missingId;
      }

      id = R.id.tv_sportsbook_3;
      TextView tvSportsbook3 = ViewBindings.findChildViewById(rootView, id);
      if (tvSportsbook3 == null) {
        break missingId;
      }

      id = R.id.tv_sportsbook_4;
      TextView tvSportsbook4 = ViewBindings.findChildViewById(rootView, id);
      if (tvSportsbook4 == null) {
        break missingId;
      }

      id = R.id.tv_text_score;
      TextView tvTextScore = ViewBindings.findChildViewById(rootView, id);
      if (tvTextScore == null) {
        break missingId;
      }

      id = R.id.txt_games_status;
      TextView txtGamesStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtGamesStatus == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a FrameLayout throws ClassCastException
      // only after every child has been found.
      return new WidgetGamesBinding((FrameLayout) rootView, btnLeague, btnLineSubtype, btnRefresh,
          btnSettings, gvGames, layoutHeader, layoutSelector, layoutSettings, listViewLeagues,
          listViewLineSubtypes, progressLarge, progressSmall, tvSportsbook1, tvSportsbook2,
          tvSportsbook3, tvSportsbook4, tvTextScore, txtGamesStatus);
    }
    // Reached only through a break; getResources().getResourceName expands the stored id into its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
