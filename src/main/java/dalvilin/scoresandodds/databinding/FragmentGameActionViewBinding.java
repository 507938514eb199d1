/*
 * Binds the game-action layout: a LinearLayout root holding three LinearLayout children, two
 * ImageViews and two TextViews, each stored in a final field. Instances come from inflate, which
 * always finishes in bind, or from calling bind on a view inflated elsewhere. bind requires all
 * seven children. It reports the first missing one in field order and builds nothing in that case.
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

public final class FragmentGameActionViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three btn fields are typed LinearLayout, not Button, so code using them gets container
   * methods, and any click handling goes through plain View methods.
   */
  @NonNull
  public final LinearLayout btnCustomizeAlerts;

  @NonNull
  public final LinearLayout btnFollowEvent;

  @NonNull
  public final LinearLayout btnSetDefaultAlerts;

  @NonNull
  public final ImageView ivFollowEvent;

  @NonNull
  public final ImageView ivSetDefaultAlerts;

  @NonNull
  public final TextView tvFollowEvent;

  @NonNull
  public final TextView tvSetDefaultAlerts;

  /**
   * The three LinearLayout parameters come first, then two ImageViews and two TextViews. bind must
   * pass them in exactly this order, since swapping two same-typed arguments compiles without
   * complaint.
   */
  private FragmentGameActionViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnCustomizeAlerts, @NonNull LinearLayout btnFollowEvent,
      @NonNull LinearLayout btnSetDefaultAlerts, @NonNull ImageView ivFollowEvent,
      @NonNull ImageView ivSetDefaultAlerts, @NonNull TextView tvFollowEvent,
      @NonNull TextView tvSetDefaultAlerts) {
    this.rootView = rootView;
    this.btnCustomizeAlerts = btnCustomizeAlerts;
    this.btnFollowEvent = btnFollowEvent;
    this.btnSetDefaultAlerts = btnSetDefaultAlerts;
    this.ivFollowEvent = ivFollowEvent;
    this.ivSetDefaultAlerts = ivSetDefaultAlerts;
    this.tvFollowEvent = tvFollowEvent;
    this.tvSetDefaultAlerts = tvSetDefaultAlerts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGameActionViewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the XML root gets no generated LayoutParams, and the view stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGameActionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, because inflating with attach set would return the parent,
    // and bind must receive the layout's own LinearLayout root.
    View root = inflater.inflate(R.layout.fragment_game_action_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGameActionViewBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Lookups follow field order. If both ivFollowEvent and tvFollowEvent are absent, the
      // exception names ivFollowEvent, because it is checked first.
      id = R.id.btnCustomizeAlerts;
      LinearLayout btnCustomizeAlerts = ViewBindings.findChildViewById(rootView, id);
      if (btnCustomizeAlerts == null) {
        break missingId;
      }

      id = R.id.btnFollowEvent;
      LinearLayout btnFollowEvent = ViewBindings.findChildViewById(rootView, id);
      if (btnFollowEvent == null) {
        break missingId;
      }

      id = R.id.btnSetDefaultAlerts;
      LinearLayout btnSetDefaultAlerts = ViewBindings.findChildViewById(rootView, id);
      if (btnSetDefaultAlerts == null) {
        break missingId;
      }

      id = R.id.ivFollowEvent;
      ImageView ivFollowEvent = ViewBindings.findChildViewById(rootView, id);
      if (ivFollowEvent == null) {
        break missingId;
      }

      id = R.id.ivSetDefaultAlerts;
      ImageView ivSetDefaultAlerts = ViewBindings.findChildViewById(rootView, id);
      if (ivSetDefaultAlerts == null) {
        break missingId;
      }

      id = R.id.tvFollowEvent;
      TextView tvFollowEvent = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowEvent == null) {
        break missingId;
      }

      id = R.id.tvSetDefaultAlerts;
      TextView tvSetDefaultAlerts = ViewBindings.findChildViewById(rootView, id);
      if (tvSetDefaultAlerts == null) {
        break missingId;
      }

      // The LinearLayout cast of the root is the last step and happens only after all seven
      // children are found.
      return new FragmentGameActionViewBinding((LinearLayout) rootView, btnCustomizeAlerts,
          btnFollowEvent, btnSetDefaultAlerts, ivFollowEvent, ivSetDefaultAlerts, tvFollowEvent,
          tvSetDefaultAlerts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
