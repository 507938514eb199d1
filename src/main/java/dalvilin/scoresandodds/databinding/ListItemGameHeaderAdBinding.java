/*
 * Turns the list_item_game_header_ad layout into an object with typed fields. inflate builds the
 * view tree and passes it to bind, which finds the arrow image and both text views by id and
 * stores them with the root. The constructor is private and only bind calls it, so every instance
 * holds all three views and none is null.
 */
package dalvilin.scoresandodds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalvilin.scoresandodds.R;

public final class ListItemGameHeaderAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAdArrow;

  @NonNull
  public final TextView tvAdText;

  @NonNull
  public final TextView tvAdTitle;

  private ListItemGameHeaderAdBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAdArrow, @NonNull TextView tvAdText, @NonNull TextView tvAdTitle) {
    this.rootView = rootView;
    this.ivAdArrow = ivAdArrow;
    this.tvAdText = tvAdText;
    this.tvAdTitle = tvAdTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGameHeaderAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container; use the
    // three-argument form when a parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGameHeaderAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params that suit that parent
    // without attaching the view. The addView below does the attaching, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_game_header_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemGameHeaderAdBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.ivAdArrow;
      ImageView ivAdArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivAdArrow == null) {
        break missingId;
      }

      id = R.id.tvAdText;
      TextView tvAdText = ViewBindings.findChildViewById(rootView, id);
      if (tvAdText == null) {
        break missingId;
      }

      id = R.id.tvAdTitle;
      TextView tvAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdTitle == null) {
        break missingId;
      }

      // The cast runs only after all three lookups succeed, so a root of another type throws
      // ClassCastException here rather than the missing-view error.
      return new ListItemGameHeaderAdBinding((ConstraintLayout) rootView, ivAdArrow, tvAdText,
          tvAdTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
