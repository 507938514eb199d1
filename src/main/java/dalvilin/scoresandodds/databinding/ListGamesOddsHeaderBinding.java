/*
 * Binds the list_games_odds_header layout, exposing its CustomRecyclerView and its title TextView
 * under a LinearLayout root. Instances come from inflate, which adds the root to a parent only
 * when asked, or from bind on an existing root. bind fails at once with the resource name of the
 * missing view.
 */
package dalvilin.scoresandodds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalvilin.scoresandodds.R;
import dalvilin.sportslib.common.ui.views.CustomRecyclerView;

public final class ListGamesOddsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomRecyclerView recyclerView;

  @NonNull
  public final TextView tvTitle;

  private ListGamesOddsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull CustomRecyclerView recyclerView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListGamesOddsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListGamesOddsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent still supplies the root's layout parameters even when the root is not attached,
    // because it is passed to inflate with attachToRoot false.
    View root = inflater.inflate(R.layout.list_games_odds_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListGamesOddsHeaderBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its ID.
    int id;
    // recyclerView is checked before tvTitle, so a root missing both reports recyclerView, as in
    // the example message after the block.
    missingId: {
      id = R.id.recyclerView;
      CustomRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout; this cast runs only after
      // both child checks pass.
      return new ListGamesOddsHeaderBinding((LinearLayout) rootView, recyclerView, tvTitle);
    }
    // Example message: "Missing required view with ID:
    // dalvilin.scoresandodds:id/recyclerView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
