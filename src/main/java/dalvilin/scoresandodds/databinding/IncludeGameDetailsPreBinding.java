/*
 * Holds typed references to the views of the include_game_details_pre layout, so callers reach its
 * buttons, text views, containers and web view without repeated lookups. Callers get an instance
 * from one of the inflate methods, which inflate the layout and pass the result to bind, or they
 * call bind directly on a root that is already inflated. bind looks up each required child by ID
 * in a fixed order and either builds the binding or throws, naming the first ID it could not find.
 * Every field is final and set once in the private constructor, so a binding always points at the
 * same view objects.
 */
package dalvilin.scoresandodds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import dalvilin.scoresandodds.R;

public final class IncludeGameDetailsPreBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; layoutGameDetailsPre is the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnExpertPick;

  @NonNull
  public final MaterialButton btnLiveOdds;

  @NonNull
  public final LinearLayout layoutBottomDetails;

  @NonNull
  public final RelativeLayout layoutGameDetailsPre;

  @NonNull
  public final LinearLayout layoutTV;

  @NonNull
  public final FrameLayout layoutTeamDetails;

  @NonNull
  public final TextView tvAwayTeamPitcher;

  @NonNull
  public final TextView tvGameStatusPre;

  @NonNull
  public final TextView tvHomeTeamPitcher;

  @NonNull
  public final TextView tvTeam1LineID;

  @NonNull
  public final TextView tvTeam1Name;

  @NonNull
  public final TextView tvTeam2LineID;

  @NonNull
  public final TextView tvTeam2Name;

  @NonNull
  public final TextView tvTvStations;

  @NonNull
  public final WebView webViewTeamRecords;

  /**
   * Private so that instances come only from bind, which has already checked every argument
   * against null.
   */
  private IncludeGameDetailsPreBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btnExpertPick, @NonNull MaterialButton btnLiveOdds,
      @NonNull LinearLayout layoutBottomDetails, @NonNull RelativeLayout layoutGameDetailsPre,
      @NonNull LinearLayout layoutTV, @NonNull FrameLayout layoutTeamDetails,
      @NonNull TextView tvAwayTeamPitcher, @NonNull TextView tvGameStatusPre,
      @NonNull TextView tvHomeTeamPitcher, @NonNull TextView tvTeam1LineID,
      @NonNull TextView tvTeam1Name, @NonNull TextView tvTeam2LineID,
      @NonNull TextView tvTeam2Name, @NonNull TextView tvTvStations,
      @NonNull WebView webViewTeamRecords) {
    this.rootView = rootView;
    this.btnExpertPick = btnExpertPick;
    this.btnLiveOdds = btnLiveOdds;
    this.layoutBottomDetails = layoutBottomDetails;
    this.layoutGameDetailsPre = layoutGameDetailsPre;
    this.layoutTV = layoutTV;
    this.layoutTeamDetails = layoutTeamDetails;
    this.tvAwayTeamPitcher = tvAwayTeamPitcher;
    this.tvGameStatusPre = tvGameStatusPre;
    this.tvHomeTeamPitcher = tvHomeTeamPitcher;
    this.tvTeam1LineID = tvTeam1LineID;
    this.tvTeam1Name = tvTeam1Name;
    this.tvTeam2LineID = tvTeam2LineID;
    this.tvTeam2Name = tvTeam2Name;
    this.tvTvStations = tvTvStations;
    this.webViewTeamRecords = webViewTeamRecords;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a parent and is left
   * unattached; the caller must add it to a hierarchy.
   */
  @NonNull
  public static IncludeGameDetailsPreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and attaches by hand afterwards, so the view given to
   * bind is the inflated root and not the parent. The parent is otherwise used only to build the
   * root's layout parameters. When attachToParent is true, parent must not be null, or addView
   * throws a NullPointerException.
   */
  @NonNull
  public static IncludeGameDetailsPreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_game_details_pre, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of an include_game_details_pre layout with all fourteen searched views below
   * it. The root must be a RelativeLayout, or a cast throws ClassCastException.
   */
  @NonNull
  public static IncludeGameDetailsPreBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its ID.
    int id;
    // A failed check breaks out of this block, which skips the return, so the throw after the
    // block is reached only that way. Checks run in the listed order: if btnLiveOdds and
    // tvTeam2Name are both absent, only btnLiveOdds is reported.
    missingId: {
      id = R.id.btnExpertPick;
      MaterialButton btnExpertPick = ViewBindings.findChildViewById(rootView, id);
      if (btnExpertPick == null) {
        break missingId;
      }

      id = R.id.btnLiveOdds;
      MaterialButton btnLiveOdds = ViewBindings.findChildViewById(rootView, id);
      if (btnLiveOdds == null) {
        break missingId;
      }

      id = R.id.layoutBottomDetails;
      LinearLayout layoutBottomDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomDetails == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches only the root's descendants and never the root
      // itself, so the root is cast directly instead of looked up.
      RelativeLayout layoutGameDetailsPre = (RelativeLayout) rootView;

      id = R.id.layoutTV;
      LinearLayout layoutTV = ViewBindings.findChildViewById(rootView, id);
      if (layoutTV == null) {
        break missingId;
      }

      id = R.id.layoutTeamDetails;
      FrameLayout layoutTeamDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutTeamDetails == null) {
        break missingId;
      }

      id = R.id.tvAwayTeamPitcher;
      TextView tvAwayTeamPitcher = ViewBindings.findChildViewById(rootView, id);
      if (tvAwayTeamPitcher == null) {
        break missingId;
      }

      id = R.id.tvGameStatusPre;
      TextView tvGameStatusPre = ViewBindings.findChildViewById(rootView, id);
      if (tvGameStatusPre == null) {
        break missingId;
      }

      id = R.id.tvHomeTeamPitcher;
      TextView tvHomeTeamPitcher = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeTeamPitcher == null) {
        break missingId;
      }

      id = R.id.tvTeam1LineID;
      TextView tvTeam1LineID = ViewBindings.findChildViewById(rootView, id);
      if (tvTeam1LineID == null) {
        break missingId;
      }

      id = R.id.tvTeam1Name;
      TextView tvTeam1Name = ViewBindings.findChildViewById(rootView, id);
      if (tvTeam1Name == null) {
        break missingId;
      }

      id = R.id.tvTeam2LineID;
      TextView tvTeam2LineID = ViewBindings.findChildViewById(rootView, id);
      if (tvTeam2LineID == null) {
        break missingId;
      }

      id = R.id.tvTeam2Name;
      TextView tvTeam2Name = ViewBindings.findChildViewById(rootView, id);
      if (tvTeam2Name == null) {
        break missingId;
      }

      id = R.id.tvTvStations;
      TextView tvTvStations = ViewBindings.findChildViewById(rootView, id);
      if (tvTvStations == null) {
        break missingId;
      }

      id = R.id.webViewTeamRecords;
      WebView webViewTeamRecords = ViewBindings.findChildViewById(rootView, id);
      if (webViewTeamRecords == null) {
        break missingId;
      }

      // The root is cast a second time here for the rootView field, so rootView and
      // layoutGameDetailsPre hold the same object.
      return new IncludeGameDetailsPreBinding((RelativeLayout) rootView, btnExpertPick,
          btnLiveOdds, layoutBottomDetails, layoutGameDetailsPre, layoutTV, layoutTeamDetails,
          tvAwayTeamPitcher, tvGameStatusPre, tvHomeTeamPitcher, tvTeam1LineID, tvTeam1Name,
          tvTeam2LineID, tvTeam2Name, tvTvStations, webViewTeamRecords);
    }
    // getResourceName gives the full name, for example
    // "dalvilin.scoresandodds:id/btnLiveOdds". This local shares its name with the block
    // label, which Java allows because labels and variables live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
