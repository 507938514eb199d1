/*
 * Binds the list_item_widget_line_subtype layout, whose only looked-up child is the subtype
 * TextView; the root serves as both getRoot and the parent field. Both inflate overloads funnel
 * into bind, which either builds the instance or throws naming the missing id.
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

public final class ListItemWidgetLineSubtypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout parent;

  @NonNull
  public final TextView tvLineSubtype;

  private ListItemWidgetLineSubtypeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout parent, @NonNull TextView tvLineSubtype) {
    this.rootView = rootView;
    this.parent = parent;
    this.tvLineSubtype = tvLineSubtype;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemWidgetLineSubtypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated without attaching and added to the parent only when asked, which needs a
   * non-null parent.
   */
  @NonNull
  public static ListItemWidgetLineSubtypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_widget_line_subtype, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemWidgetLineSubtypeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself becomes the parent field; a root of another type throws ClassCastException
      // here, before any lookup.
      LinearLayout parent = (LinearLayout) rootView;

      id = R.id.tvLineSubtype;
      TextView tvLineSubtype = ViewBindings.findChildViewById(rootView, id);
      if (tvLineSubtype == null) {
        break missingId;
      }

      return new ListItemWidgetLineSubtypeBinding((LinearLayout) rootView, parent, tvLineSubtype);
    }
    // Only tvLineSubtype can be missing, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
