/*
 * Binds the info-settings layout: a LinearLayout root, an ImageView held as btnClose, two
 * MaterialButtons, a version TextView and a bottom bar that may not exist. bind treats the bottom
 * bar as optional and every other child as required, throwing with the first missing required id.
 * Both inflate overloads reach bind after inflating the layout detached.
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

import com.google.android.material.button.MaterialButton;

import dalvilin.scoresandodds.R;

public final class FragmentInfoSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final MaterialButton btnContactUs;

  @NonNull
  public final MaterialButton btnRateApp;

  /**
   * Unlike every other field here, this can be null, so callers must check it before use.
   */
  @Nullable
  public final LinearLayout layoutBottomBar;

  @NonNull
  public final TextView tvVersionLuno;

  /**
   * layoutBottomBar is the only argument that may be null; every other argument has passed a null
   * check in bind.
   */
  private FragmentInfoSettingsBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose,
      @NonNull MaterialButton btnContactUs, @NonNull MaterialButton btnRateApp,
      @Nullable LinearLayout layoutBottomBar, @NonNull TextView tvVersionLuno) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnContactUs = btnContactUs;
    this.btnRateApp = btnRateApp;
    this.layoutBottomBar = layoutBottomBar;
    this.tvVersionLuno = tvVersionLuno;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_info_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoSettingsBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnContactUs;
      MaterialButton btnContactUs = ViewBindings.findChildViewById(rootView, id);
      if (btnContactUs == null) {
        break missingId;
      }

      id = R.id.btnRateApp;
      MaterialButton btnRateApp = ViewBindings.findChildViewById(rootView, id);
      if (btnRateApp == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants.
      LinearLayout layoutBottomBar = ViewBindings.findChildViewById(rootView, R.id.layoutBottomBar);

      // The optional lookup above never assigns id, so until this line id still holds
      // R.id.btnRateApp, and a missing bottom bar can never reach the throw. The resource id uses
      // the name tv_version_luno while the field is tvVersionLuno, so a missing view here is
      // reported under the underscored name.
      id = R.id.tv_version_luno;
      TextView tvVersionLuno = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionLuno == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after every required lookup has passed, so a root of
      // another type fails here with a ClassCastException.
      return new FragmentInfoSettingsBinding((LinearLayout) rootView, btnClose, btnContactUs,
          btnRateApp, layoutBottomBar, tvVersionLuno);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
