/*
 * Binds the list_sportsbooks_item layout, a FrameLayout row with a title text and two image views,
 * handleAdd and remove, held in final fields. Callers inflate through either overload or bind an
 * existing view. bind checks the three children in order and throws with the first missing id's
 * name, so a built instance has all three.
 */
package dalvilin.scoresandodds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalvilin.scoresandodds.R;

public final class ListSportsbooksItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView handleAdd;

  @NonNull
  public final ImageView remove;

  @NonNull
  public final TextView txtTitle;

  private ListSportsbooksItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView handleAdd,
      @NonNull ImageView remove, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.handleAdd = handleAdd;
    this.remove = remove;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListSportsbooksItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attachment is done by addView after inflation rather than by the inflater, so the same bind
   * path runs either way. A null parent with attachToParent true throws.
   */
  @NonNull
  public static ListSportsbooksItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_sportsbooks_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListSportsbooksItemBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned just before its lookup so the code after the block can name the missing
    // view.
    missingId: {
      id = R.id.handle_add;
      ImageView handleAdd = ViewBindings.findChildViewById(rootView, id);
      if (handleAdd == null) {
        break missingId;
      }

      id = R.id.remove;
      ImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after all three lookups
      // have succeeded.
      return new ListSportsbooksItemBinding((FrameLayout) rootView, handleAdd, remove, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
