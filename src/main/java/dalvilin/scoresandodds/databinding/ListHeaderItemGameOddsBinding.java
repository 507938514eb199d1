/*
 * Binds list_header_item_game_odds, a LinearLayout root holding a nested LinearLayout and two text
 * views, one long and one short. inflate creates the views and passes the root to bind. bind
 * checks layoutTennisProgress, tvLongText and tvShortText in that order and throws, naming the
 * first missing ID.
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

public final class ListHeaderItemGameOddsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout child, separate from the root even though both have the same type.
   */
  @NonNull
  public final LinearLayout layoutTennisProgress;

  @NonNull
  public final TextView tvLongText;

  @NonNull
  public final TextView tvShortText;

  private ListHeaderItemGameOddsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutTennisProgress, @NonNull TextView tvLongText,
      @NonNull TextView tvShortText) {
    this.rootView = rootView;
    this.layoutTennisProgress = layoutTennisProgress;
    this.tvLongText = tvLongText;
    this.tvShortText = tvShortText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHeaderItemGameOddsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListHeaderItemGameOddsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the root itself afterwards, so bind always gets
    // this layout's root. If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.list_header_item_game_odds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeaderItemGameOddsBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its ID.
    int id;
    // A break from here skips the return, so the resource-name lookup and the throw after the
    // block run only for a missing view.
    missingId: {
      id = R.id.layoutTennisProgress;
      LinearLayout layoutTennisProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutTennisProgress == null) {
        break missingId;
      }

      id = R.id.tvLongText;
      TextView tvLongText = ViewBindings.findChildViewById(rootView, id);
      if (tvLongText == null) {
        break missingId;
      }

      id = R.id.tvShortText;
      TextView tvShortText = ViewBindings.findChildViewById(rootView, id);
      if (tvShortText == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, which throws ClassCastException for any other root type.
      return new ListHeaderItemGameOddsBinding((LinearLayout) rootView, layoutTennisProgress,
          tvLongText, tvShortText);
    }
    // Example message: "Missing required view with ID: dalvilin.scoresandodds:id/tvShortText".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
