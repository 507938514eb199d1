/*
 * Binds the list_item_widget_league layout, holding its league logo, league name text and root so
 * callers avoid repeated lookups. Both inflate overloads end in bind, which is the only way to
 * build an instance and fails with an exception naming the first id it cannot find.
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

public final class ListItemWidgetLeagueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLeagueLogo;

  /**
   * Refers to the same LinearLayout that getRoot returns.
   */
  @NonNull
  public final LinearLayout parent;

  @NonNull
  public final TextView tvLeagueName;

  private ListItemWidgetLeagueBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivLeagueLogo, @NonNull LinearLayout parent,
      @NonNull TextView tvLeagueName) {
    this.rootView = rootView;
    this.ivLeagueLogo = ivLeagueLogo;
    this.parent = parent;
    this.tvLeagueName = tvLeagueName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemWidgetLeagueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes the parent to the inflater only for layout parameters and attaches the root afterwards.
   * A null parent with attachToParent true throws at addView.
   */
  @NonNull
  public static ListItemWidgetLeagueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_widget_league, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemWidgetLeagueBinding bind(@NonNull View rootView) {
    int id;
    // id holds the id of the latest lookup, so a break lets the code after the block report
    // exactly which of the two views was absent.
    missingId: {
      id = R.id.ivLeagueLogo;
      ImageView ivLeagueLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLeagueLogo == null) {
        break missingId;
      }

      LinearLayout parent = (LinearLayout) rootView;

      id = R.id.tvLeagueName;
      TextView tvLeagueName = ViewBindings.findChildViewById(rootView, id);
      if (tvLeagueName == null) {
        break missingId;
      }

      return new ListItemWidgetLeagueBinding((LinearLayout) rootView, ivLeagueLogo, parent,
          tvLeagueName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
