/*
 * Builds a typed holder for the list_item_game_header_sb_app_ad layout. inflate creates the view
 * tree, and bind looks up the install button and the two text views by id, failing on the first
 * one that is absent. It then stores them with the ConstraintLayout root. Callers reach these
 * views through the public final fields, and getRoot returns the view to display.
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

import com.google.android.material.button.MaterialButton;

import dalvilin.scoresandodds.R;

public final class ListItemGameHeaderSbAppAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnSbAppAdInstall;

  @NonNull
  public final TextView tvSbAppAdText;

  @NonNull
  public final TextView tvSbAppAdTitle;

  private ListItemGameHeaderSbAppAdBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnSbAppAdInstall, @NonNull TextView tvSbAppAdText,
      @NonNull TextView tvSbAppAdTitle) {
    this.rootView = rootView;
    this.btnSbAppAdInstall = btnSbAppAdInstall;
    this.tvSbAppAdText = tvSbAppAdText;
    this.tvSbAppAdTitle = tvSbAppAdTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGameHeaderSbAppAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGameHeaderSbAppAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater never attaches; the next step adds the view to parent
    // itself, so a null parent with attachToParent true throws from addView.
    View root = inflater.inflate(R.layout.list_item_game_header_sb_app_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemGameHeaderSbAppAdBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // Lookups run in field order, so if the button and a text view are both absent, the button's
      // id is the one reported.
      id = R.id.btnSbAppAdInstall;
      MaterialButton btnSbAppAdInstall = ViewBindings.findChildViewById(rootView, id);
      if (btnSbAppAdInstall == null) {
        break missingId;
      }

      id = R.id.tvSbAppAdText;
      TextView tvSbAppAdText = ViewBindings.findChildViewById(rootView, id);
      if (tvSbAppAdText == null) {
        break missingId;
      }

      id = R.id.tvSbAppAdTitle;
      TextView tvSbAppAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSbAppAdTitle == null) {
        break missingId;
      }

      return new ListItemGameHeaderSbAppAdBinding((ConstraintLayout) rootView, btnSbAppAdInstall,
          tvSbAppAdText, tvSbAppAdTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
