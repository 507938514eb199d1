/*
 * Wraps the list_item_set_alert layout: three text views (title, subtitle and summary) plus a
 * toggle switch, all found by id under a ConstraintLayout root. inflate builds the tree, and bind
 * checks each view in turn, throwing on the first missing one, so a returned instance always has
 * all four.
 */
package dalvilin.scoresandodds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import dalvilin.scoresandodds.R;

public final class ListItemSetAlertBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  @NonNull
  public final SwitchMaterial toggleSwitch;

  /**
   * Private, so every instance comes from bind with its views already checked for null.
   */
  private ListItemSetAlertBinding(@NonNull ConstraintLayout rootView, @NonNull TextView subtitle,
      @NonNull TextView summary, @NonNull TextView title, @NonNull SwitchMaterial toggleSwitch) {
    this.rootView = rootView;
    this.subtitle = subtitle;
    this.summary = summary;
    this.title = title;
    this.toggleSwitch = toggleSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSetAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSetAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout params but does not attach. The step below attaches, and
    // it needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_set_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSetAlertBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // subtitle is checked before title, so with both absent the exception names subtitle's id.
      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toggleSwitch;
      SwitchMaterial toggleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      // Reached only when all four lookups have succeeded; a root that is not a ConstraintLayout
      // then throws ClassCastException.
      return new ListItemSetAlertBinding((ConstraintLayout) rootView, subtitle, summary, title,
          toggleSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
