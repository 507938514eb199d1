/*
 * Binds the list_item_widget_game layout. It either inflates the layout or takes an already
 * inflated root, looks up nine child views by id, and keeps them in final fields so callers can
 * set team names, scores, logos, status and the odds container without repeated lookups. Both
 * inflate overloads end in bind, which is the only path to the private constructor, so every
 * instance holds all of its views. A missing child stops construction with an exception naming
 * that id, and the root must be a LinearLayout.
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

import dalvilin.scoresandodds.R;

public final class ListItemWidgetGameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivTeam1Logo;

  @NonNull
  public final ImageView ivTeam2Logo;

  /**
   * This is the same object that getRoot returns, not a child found by id.
   */
  @NonNull
  public final LinearLayout parent;

  @NonNull
  public final LinearLayout parentOdds;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTeam1Name;

  @NonNull
  public final TextView tvTeam1Score;

  @NonNull
  public final TextView tvTeam2Name;

  @NonNull
  public final TextView tvTeam2Score;

  private ListItemWidgetGameBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivTeam1Logo,
      @NonNull ImageView ivTeam2Logo, @NonNull LinearLayout parent,
      @NonNull LinearLayout parentOdds, @NonNull TextView tvStatus, @NonNull TextView tvTeam1Name,
      @NonNull TextView tvTeam1Score, @NonNull TextView tvTeam2Name,
      @NonNull TextView tvTeam2Score) {
    this.rootView = rootView;
    this.ivTeam1Logo = ivTeam1Logo;
    this.ivTeam2Logo = ivTeam2Logo;
    this.parent = parent;
    this.parentOdds = parentOdds;
    this.tvStatus = tvStatus;
    this.tvTeam1Name = tvTeam1Name;
    this.tvTeam1Score = tvTeam1Score;
    this.tvTeam2Name = tvTeam2Name;
    this.tvTeam2Score = tvTeam2Score;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemWidgetGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false so the parent's layout parameters still apply to the root,
   * then adds the root by hand. When attachToParent is true, the parent must not be null, or
   * addView throws.
   */
  @NonNull
  public static ListItemWidgetGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_widget_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemWidgetGameBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a lookup returns null and breaks out of this block, id
    // still names the missing view. Lookups run in field order and stop at the first miss: a
    // layout lacking both tvStatus and tvTeam2Score reports only tvStatus.
    missingId: {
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

      // The root is cast rather than looked up, so a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout parent = (LinearLayout) rootView;

      id = R.id.parent_odds;
      LinearLayout parentOdds = ViewBindings.findChildViewById(rootView, id);
      if (parentOdds == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTeam1Name;
      TextView tvTeam1Name = ViewBindings.findChildViewById(rootView, id);
      if (tvTeam1Name == null) {
        break missingId;
      }

      id = R.id.tvTeam1Score;
      TextView tvTeam1Score = ViewBindings.findChildViewById(rootView, id);
      if (tvTeam1Score == null) {
        break missingId;
      }

      id = R.id.tvTeam2Name;
      TextView tvTeam2Name = ViewBindings.findChildViewById(rootView, id);
      if (tvTeam2Name == null) {
        break missingId;
      }

      id = R.id.tvTeam2Score;
      TextView tvTeam2Score = ViewBindings.findChildViewById(rootView, id);
      if (tvTeam2Score == null) {
        break missingId;
      }

      return new ListItemWidgetGameBinding((LinearLayout) rootView, ivTeam1Logo, ivTeam2Logo,
          parent, parentOdds, tvStatus, tvTeam1Name, tvTeam1Score, tvTeam2Name, tvTeam2Score);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
