/*
 * Wraps the list_item_game_header_google_ad layout, whose LinearLayout root holds one required
 * AdView found by id. inflate builds the tree and bind checks and stores the ad view, so a bound
 * instance always has a non-null googleAdView.
 */
package dalvilin.scoresandodds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;

import dalvilin.scoresandodds.R;

public final class ListItemGameHeaderGoogleAdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView googleAdView;

  private ListItemGameHeaderGoogleAdBinding(@NonNull LinearLayout rootView,
      @NonNull AdView googleAdView) {
    this.rootView = rootView;
    this.googleAdView = googleAdView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGameHeaderGoogleAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGameHeaderGoogleAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater does not attach the view, but parent still shapes its layout params.
    // The addView below then attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_game_header_google_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemGameHeaderGoogleAdBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    // With only one lookup, the id reported below is always R.id.googleAdView.
    missingId: {
      id = R.id.googleAdView;
      AdView googleAdView = ViewBindings.findChildViewById(rootView, id);
      if (googleAdView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after the lookup has
      // succeeded.
      return new ListItemGameHeaderGoogleAdBinding((LinearLayout) rootView, googleAdView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
