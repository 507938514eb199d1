/*
 * Holds the views of the list_item_game_sportsbook_odds layout: two arrow images with their
 * spacers, a divider, and five text views for team lines, draw line, over/under and a no-lines
 * message. inflate creates the tree, and bind fetches each view by id, stopping at the first one
 * that is absent, before it builds the holder. The root ConstraintLayout is stored twice, as
 * rootView behind getRoot and as the public parentLayout, so both refer to one object.
 */
package dalvilin.scoresandodds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalvilin.scoresandodds.R;

public final class ListItemGameSportsbookOddsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDownArrow;

  @NonNull
  public final ImageView ivUpArrow;

  /**
   * Same object as getRoot(); bind sets it from the root by a cast, not by a lookup.
   */
  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final Space spacerDownArrow;

  @NonNull
  public final Space spacerUpArrow;

  /**
   * Typed as a plain View, so bind accepts whatever widget class the layout uses for this id.
   */
  @NonNull
  public final View trailingDivider;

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

  private ListItemGameSportsbookOddsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDownArrow, @NonNull ImageView ivUpArrow,
      @NonNull ConstraintLayout parentLayout, @NonNull Space spacerDownArrow,
      @NonNull Space spacerUpArrow, @NonNull View trailingDivider, @NonNull TextView tvDrawLine,
      @NonNull TextView tvNoLines, @NonNull TextView tvOverUnder, @NonNull TextView tvTeam1Line,
      @NonNull TextView tvTeam2Line) {
    this.rootView = rootView;
    this.ivDownArrow = ivDownArrow;
    this.ivUpArrow = ivUpArrow;
    this.parentLayout = parentLayout;
    this.spacerDownArrow = spacerDownArrow;
    this.spacerUpArrow = spacerUpArrow;
    this.trailingDivider = trailingDivider;
    this.tvDrawLine = tvDrawLine;
    this.tvNoLines = tvNoLines;
    this.tvOverUnder = tvOverUnder;
    this.tvTeam1Line = tvTeam1Line;
    this.tvTeam2Line = tvTeam2Line;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGameSportsbookOddsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the result is never attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGameSportsbookOddsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView keeps all attaching in one place. parent must
    // be non-null when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.list_item_game_sportsbook_odds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemGameSportsbookOddsBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.ivDownArrow;
      ImageView ivDownArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivDownArrow == null) {
        break missingId;
      }

      id = R.id.ivUpArrow;
      ImageView ivUpArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivUpArrow == null) {
        break missingId;
      }

      // There is no id lookup here: the root itself becomes parentLayout, so this step cannot
      // trigger the missing-view error. A root of another type throws ClassCastException before
      // the remaining lookups run.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      // Lookups after the cast still report by id. For example, if spacerDownArrow and tvNoLines
      // are both absent, the block is left at the spacer and its resource name goes into the
      // message.
      id = R.id.spacerDownArrow;
      Space spacerDownArrow = ViewBindings.findChildViewById(rootView, id);
      if (spacerDownArrow == null) {
        break missingId;
      }

      id = R.id.spacerUpArrow;
      Space spacerUpArrow = ViewBindings.findChildViewById(rootView, id);
      if (spacerUpArrow == null) {
        break missingId;
      }

      id = R.id.trailingDivider;
      View trailingDivider = ViewBindings.findChildViewById(rootView, id);
      if (trailingDivider == null) {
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

      // This cast repeats the one already done for parentLayout, so it cannot fail at this point.
      return new ListItemGameSportsbookOddsBinding((ConstraintLayout) rootView, ivDownArrow,
          ivUpArrow, parentLayout, spacerDownArrow, spacerUpArrow, trailingDivider, tvDrawLine,
          tvNoLines, tvOverUnder, tvTeam1Line, tvTeam2Line);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
