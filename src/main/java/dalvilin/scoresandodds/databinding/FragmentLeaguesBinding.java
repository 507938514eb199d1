/*
 * Gives typed access to a league screen's root scroll view and its two RecyclerViews. Both inflate
 * overloads funnel into bind, which looks up each required child by ID and either builds the
 * holder or throws naming the first child not found; the fields are set once in the constructor.
 */
package dalvilin.scoresandodds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalvilin.scoresandodds.R;

public final class FragmentLeaguesBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView rvActiveLeagues;

  @NonNull
  public final RecyclerView rvAvailableLeagues;

  private FragmentLeaguesBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView rvActiveLeagues, @NonNull RecyclerView rvAvailableLeagues) {
    this.rootView = rootView;
    this.rvActiveLeagues = rvActiveLeagues;
    this.rvAvailableLeagues = rvAvailableLeagues;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLeaguesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLeaguesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater give the root layout params suited to
    // parent without adding it; attachToParent may be true only with a non-null parent, since
    // addView then runs on it.
    View root = inflater.inflate(R.layout.fragment_leagues, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLeaguesBinding bind(@NonNull View rootView) {
    // The first required view that is missing is reported by its resource name.
    int id;
    // id is set before each lookup, so after a break it still holds the ID that came back null; if
    // both lists are absent, rvActiveLeagues is the one reported.
    missingId: {
      id = R.id.rvActiveLeagues;
      RecyclerView rvActiveLeagues = ViewBindings.findChildViewById(rootView, id);
      if (rvActiveLeagues == null) {
        break missingId;
      }

      id = R.id.rvAvailableLeagues;
      RecyclerView rvAvailableLeagues = ViewBindings.findChildViewById(rootView, id);
      if (rvAvailableLeagues == null) {
        break missingId;
      }

      return new FragmentLeaguesBinding((NestedScrollView) rootView, rvActiveLeagues,
          rvAvailableLeagues);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
