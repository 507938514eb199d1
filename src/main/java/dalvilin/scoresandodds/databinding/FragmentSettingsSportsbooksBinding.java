/*
 * Gives typed access to a FrameLayout-rooted layout with a page header TextView and two
 * RecyclerViews named for active and available sportsbooks. Both inflate overloads route the
 * inflated root into bind, which requires all three children and returns a holder whose fields
 * never change.
 */
package dalvilin.scoresandodds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalvilin.scoresandodds.R;

public final class FragmentSettingsSportsbooksBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvActiveSportsbooks;

  @NonNull
  public final RecyclerView rvAvailableSportsbooks;

  @NonNull
  public final TextView tvPageHeader;

  private FragmentSettingsSportsbooksBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvActiveSportsbooks, @NonNull RecyclerView rvAvailableSportsbooks,
      @NonNull TextView tvPageHeader) {
    this.rootView = rootView;
    this.rvActiveSportsbooks = rvActiveSportsbooks;
    this.rvAvailableSportsbooks = rvAvailableSportsbooks;
    this.tvPageHeader = tvPageHeader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsSportsbooksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsSportsbooksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; the root is added to parent only when attachToParent is
    // true, which makes a non-null parent necessary in that case.
    View root = inflater.inflate(R.layout.fragment_settings_sportsbooks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsSportsbooksBinding bind(@NonNull View rootView) {
    // The first required view that is missing is reported by its resource name.
    int id;
    // Lookup order is rvActiveSportsbooks, rvAvailableSportsbooks, tvPageHeader, and id tracks the
    // current one; if only tvPageHeader is absent, the first two lookups succeed and the message
    // names tvPageHeader.
    missingId: {
      id = R.id.rvActiveSportsbooks;
      RecyclerView rvActiveSportsbooks = ViewBindings.findChildViewById(rootView, id);
      if (rvActiveSportsbooks == null) {
        break missingId;
      }

      id = R.id.rvAvailableSportsbooks;
      RecyclerView rvAvailableSportsbooks = ViewBindings.findChildViewById(rootView, id);
      if (rvAvailableSportsbooks == null) {
        break missingId;
      }

      id = R.id.tvPageHeader;
      TextView tvPageHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvPageHeader == null) {
        break missingId;
      }

      // The cast needs the root to be a FrameLayout; a different root type throws
      // ClassCastException after all children were found.
      return new FragmentSettingsSportsbooksBinding((FrameLayout) rootView, rvActiveSportsbooks,
          rvAvailableSportsbooks, tvPageHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
