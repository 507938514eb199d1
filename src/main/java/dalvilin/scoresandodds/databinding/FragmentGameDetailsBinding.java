/*
 * Binds the game-details layout, keeping its RelativeLayout root, a TextView held as btnViewPicks
 * and a nested RelativeLayout held as layoutViewPicks. Both inflate overloads end in bind, which
 * requires both children and throws naming whichever of them is missing first.
 */
package dalvilin.scoresandodds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalvilin.scoresandodds.R;

public final class FragmentGameDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnViewPicks;

  /**
   * Has the same type as the root but is a separate child view; getRoot returns the root, not this
   * field.
   */
  @NonNull
  public final RelativeLayout layoutViewPicks;

  private FragmentGameDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnViewPicks, @NonNull RelativeLayout layoutViewPicks) {
    this.rootView = rootView;
    this.btnViewPicks = btnViewPicks;
    this.layoutViewPicks = layoutViewPicks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGameDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGameDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then optionally added, so bind always receives the layout's own root.
    // A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.fragment_game_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGameDetailsBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      // The view under this id is looked up as a TextView, so a view whose class is not a TextView
      // fails with a ClassCastException rather than the missing-view message.
      id = R.id.btnViewPicks;
      TextView btnViewPicks = ViewBindings.findChildViewById(rootView, id);
      if (btnViewPicks == null) {
        break missingId;
      }

      id = R.id.layoutViewPicks;
      RelativeLayout layoutViewPicks = ViewBindings.findChildViewById(rootView, id);
      if (layoutViewPicks == null) {
        break missingId;
      }

      return new FragmentGameDetailsBinding((RelativeLayout) rootView, btnViewPicks,
          layoutViewPicks);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
