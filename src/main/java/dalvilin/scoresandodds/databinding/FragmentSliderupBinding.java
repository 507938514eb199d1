/*
 * Gives typed access to a card-rooted layout whose one required child is a RecyclerView with the
 * ID view_items, exposed as viewItems. inflate and bind both end with the list found and the root
 * cast to MaterialCardView, or with an exception naming view_items.
 */
package dalvilin.scoresandodds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import dalvilin.scoresandodds.R;

public final class FragmentSliderupBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final RecyclerView viewItems;

  private FragmentSliderupBinding(@NonNull MaterialCardView rootView,
      @NonNull RecyclerView viewItems) {
    this.rootView = rootView;
    this.viewItems = viewItems;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSliderupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSliderupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sliderup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSliderupBinding bind(@NonNull View rootView) {
    // The first required view that is missing is reported by its resource name.
    int id;
    missingId: {
      // id is assigned inside the call so that the break path below can pass it to
      // getResourceName.
      RecyclerView viewItems = ViewBindings.findChildViewById(rootView, id = R.id.view_items);
      if (viewItems == null) {
        break missingId;
      }

      return new FragmentSliderupBinding((MaterialCardView) rootView, viewItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
