/*
 * Binds the list_item_game_sportsbook_odds_widget layout, whose FrameLayout root holds an inner
 * LinearLayout and five text views for the team lines, draw line, over/under and a no-lines
 * message. inflate creates the tree and hands it to bind. bind looks each view up by id in a fixed
 * order and leaves at the first one not found; otherwise it builds a holder whose fields are all
 * final.
 */
package dalvilin.scoresandodds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalvilin.scoresandodds.R;

public final class ListItemGameSportsbookOddsWidgetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up under R.id.layout_odds_inner, the only id in this binding spelled differently from
   * its field.
   */
  @NonNull
  public final LinearLayout layoutOddsInner;

  @NonNull
  public final TextView tvDrawLine;

  @NonNull
  public final TextView tvNoLines;

  @NonNull
  public final TextView tvOverUnder;

  @NonNull
  public final TextView tvTeam1Line;

  @NonNull
  public final TextView tvTeam2Line;

  private ListItemGameSportsbookOddsWidgetBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout layoutOddsInner, @NonNull TextView tvDrawLine,
      @NonNull TextView tvNoLines, @NonNull TextView tvOverUnder, @NonNull TextView tvTeam1Line,
      @NonNull TextView tvTeam2Line) {
    this.rootView = rootView;
    this.layoutOddsInner = layoutOddsInner;
    this.tvDrawLine = tvDrawLine;
    this.tvNoLines = tvNoLines;
    this.tvOverUnder = tvOverUnder;
    this.tvTeam1Line = tvTeam1Line;
    this.tvTeam2Line = tvTeam2Line;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGameSportsbookOddsWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGameSportsbookOddsWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so the inflater can derive layout params. Attaching is left to the
    // addView below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_game_sportsbook_odds_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemGameSportsbookOddsWidgetBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // The inner layout is checked first, so when it and any text view are both absent, its id is
      // the one named in the exception.
      id = R.id.layout_odds_inner;
      LinearLayout layoutOddsInner = ViewBindings.findChildViewById(rootView, id);
      if (layoutOddsInner == null) {
        break missingId;
      }

      id = R.id.tvDrawLine;
      TextView tvDrawLine = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawLine == null) {
        break missingId;
      }

      id = R.id.tvNoLines;
      TextView tvNoLines = ViewBindings.findChildViewById(rootView, id);
      if (tvNoLines == null) {
        break missingId;
      }

      id = R.id.tvOverUnder;
      TextView tvOverUnder = ViewBindings.findChildViewById(rootView, id);
      if (tvOverUnder == null) {
        break missingId;
      }

      id = R.id.tvTeam1Line;
      TextView tvTeam1Line = ViewBindings.findChildViewById(rootView, id);
      if (tvTeam1Line == null) {
        break missingId;
      }

      id = R.id.tvTeam2Line;
      TextView tvTeam2Line = ViewBindings.findChildViewById(rootView, id);
      if (tvTeam2Line == null) {
        break missingId;
      }

      // All six lookups have passed at this point; the only failure left is a ClassCastException
      // if the root is not a FrameLayout.
      return new ListItemGameSportsbookOddsWidgetBinding((FrameLayout) rootView, layoutOddsInner,
          tvDrawLine, tvNoLines, tvOverUnder, tvTeam1Line, tvTeam2Line);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
