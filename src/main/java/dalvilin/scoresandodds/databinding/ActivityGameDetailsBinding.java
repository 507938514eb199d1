/*
 * Binds the game details layout to typed view references: the toolbar, refresh and alerts buttons,
 * a refresh overlay with its progress bar, and a fragment container. Both inflate variants funnel
 * into bind, which looks up each required child by id and reaches the private constructor only
 * when all are found. A missing view stops binding with an exception naming its resource, and the
 * root is cast to LinearLayout, so the layout's root must be that type.
 */
package dalvilin.scoresandodds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalvilin.scoresandodds.R;

public final class ActivityGameDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnRefresh;

  @NonNull
  public final ImageView btnSetAlerts;

  @NonNull
  public final FrameLayout containerFragment;

  @NonNull
  public final FrameLayout layoutRefresh;

  @NonNull
  public final ProgressBar progressBarRefresh;

  @NonNull
  public final Toolbar toolbar;

  private ActivityGameDetailsBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnRefresh,
      @NonNull ImageView btnSetAlerts, @NonNull FrameLayout containerFragment,
      @NonNull FrameLayout layoutRefresh, @NonNull ProgressBar progressBarRefresh,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.btnSetAlerts = btnSetAlerts;
    this.containerFragment = containerFragment;
    this.layoutRefresh = layoutRefresh;
    this.progressBarRefresh = progressBarRefresh;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGameDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached and added afterwards, so bind sees the same view either way;
    // attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_game_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGameDetailsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup sets id before searching, so after a break id names exactly the view that was
    // not found; views are checked in field order.
    missingId: {
      id = R.id.btnRefresh;
      ImageView btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnSetAlerts;
      ImageView btnSetAlerts = ViewBindings.findChildViewById(rootView, id);
      if (btnSetAlerts == null) {
        break missingId;
      }

      id = R.id.container_fragment;
      FrameLayout containerFragment = ViewBindings.findChildViewById(rootView, id);
      if (containerFragment == null) {
        break missingId;
      }

      id = R.id.layoutRefresh;
      FrameLayout layoutRefresh = ViewBindings.findChildViewById(rootView, id);
      if (layoutRefresh == null) {
        break missingId;
      }

      id = R.id.progressBarRefresh;
      ProgressBar progressBarRefresh = ViewBindings.findChildViewById(rootView, id);
      if (progressBarRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; a layout whose root is not a LinearLayout would
      // throw ClassCastException here.
      return new ActivityGameDetailsBinding((LinearLayout) rootView, btnRefresh, btnSetAlerts,
          containerFragment, layoutRefresh, progressBarRefresh, toolbar);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
