/*
 * inflate always delegates to bind, which checks all twenty-one required children by id and builds
 * the binding only when each is found; otherwise it throws, naming the first one missing. Nothing
 * is cached, so each bind call searches the view tree again and returns a new object whose fields
 * all refer to views inside that root.
 */
package dalvilin.scoresandodds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalvilin.scoresandodds.R;

/**
 * View binding for activity_odds_details: a LinearLayout root with the toolbar, the event's rows,
 * the odds columns, the line-history web view, the menu container and the three menu buttons, all
 * required.
 */
public final class ActivityOddsDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnLineSubtype;

  @NonNull
  public final TextView btnLineType;

  @NonNull
  public final TextView btnSportsbook;

  @NonNull
  public final FrameLayout menuFragmentContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvDrawHeader;

  @NonNull
  public final TextView tvDrawLine;

  @NonNull
  public final TextView tvDrawTitle;

  @NonNull
  public final TextView tvNoLine;

  @NonNull
  public final TextView tvOverUnder;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTeam1Header;

  @NonNull
  public final TextView tvTeam1Line;

  @NonNull
  public final TextView tvTeam1LineID;

  @NonNull
  public final TextView tvTeam1Name;

  @NonNull
  public final TextView tvTeam2Header;

  @NonNull
  public final TextView tvTeam2Line;

  @NonNull
  public final TextView tvTeam2LineID;

  @NonNull
  public final TextView tvTeam2Name;

  @NonNull
  public final WebView webViewLines;

  /**
   * Private: only bind creates instances, and only after every view below was found, so no field
   * is ever null.
   */
  private ActivityOddsDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnLineSubtype, @NonNull TextView btnLineType,
      @NonNull TextView btnSportsbook, @NonNull FrameLayout menuFragmentContainer,
      @NonNull ProgressBar progressBar, @NonNull Toolbar toolbar, @NonNull TextView tvDrawHeader,
      @NonNull TextView tvDrawLine, @NonNull TextView tvDrawTitle, @NonNull TextView tvNoLine,
      @NonNull TextView tvOverUnder, @NonNull TextView tvStatus, @NonNull TextView tvTeam1Header,
      @NonNull TextView tvTeam1Line, @NonNull TextView tvTeam1LineID, @NonNull TextView tvTeam1Name,
      @NonNull TextView tvTeam2Header, @NonNull TextView tvTeam2Line,
      @NonNull TextView tvTeam2LineID, @NonNull TextView tvTeam2Name, @NonNull WebView webViewLines) {
    this.rootView = rootView;
    this.btnLineSubtype = btnLineSubtype;
    this.btnLineType = btnLineType;
    this.btnSportsbook = btnSportsbook;
    this.menuFragmentContainer = menuFragmentContainer;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.tvDrawHeader = tvDrawHeader;
    this.tvDrawLine = tvDrawLine;
    this.tvDrawTitle = tvDrawTitle;
    this.tvNoLine = tvNoLine;
    this.tvOverUnder = tvOverUnder;
    this.tvStatus = tvStatus;
    this.tvTeam1Header = tvTeam1Header;
    this.tvTeam1Line = tvTeam1Line;
    this.tvTeam1LineID = tvTeam1LineID;
    this.tvTeam1Name = tvTeam1Name;
    this.tvTeam2Header = tvTeam2Header;
    this.tvTeam2Line = tvTeam2Line;
    this.tvTeam2LineID = tvTeam2LineID;
    this.tvTeam2Name = tvTeam2Name;
    this.webViewLines = webViewLines;
  }

  /**
   * Returns the same view that bind was given, cast to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent, so the root's layout_ attributes get no container to resolve against and the root
   * stays detached.
   */
  @NonNull
  public static ActivityOddsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOddsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout_ attributes are resolved against it;
    // attaching is left to addView below, which throws NullPointerException when attachToParent is
    // true and parent is null.
    View root = inflater.inflate(R.layout.activity_odds_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws after addView, the root stays in the parent.
    return bind(root);
  }

  /**
   * findChildViewById searches the root's descendants. Checks run in field order, so if toolbar
   * and webViewLines are both missing, the exception names toolbar.
   */
  @NonNull
  public static ActivityOddsDetailsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnLineSubtype;
      TextView btnLineSubtype = ViewBindings.findChildViewById(rootView, id);
      if (btnLineSubtype == null) {
        // break leaves the labelled block with id set to btnLineSubtype and skips every later
        // lookup.
        break missingId;
      }

      id = R.id.btnLineType;
      TextView btnLineType = ViewBindings.findChildViewById(rootView, id);
      if (btnLineType == null) {
        break missingId;
      }

      id = R.id.btnSportsbook;
      TextView btnSportsbook = ViewBindings.findChildViewById(rootView, id);
      if (btnSportsbook == null) {
        break missingId;
      }

      id = R.id.menuFragmentContainer;
      FrameLayout menuFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuFragmentContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvDrawHeader;
      TextView tvDrawHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawHeader == null) {
        break missingId;
      }

      id = R.id.tvDrawLine;
      TextView tvDrawLine = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawLine == null) {
        break missingId;
      }

      id = R.id.tvDrawTitle;
      TextView tvDrawTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawTitle == null) {
        break missingId;
      }

      id = R.id.tvNoLine;
      TextView tvNoLine = ViewBindings.findChildViewById(rootView, id);
      if (tvNoLine == null) {
        break missingId;
      }

      id = R.id.tvOverUnder;
      TextView tvOverUnder = ViewBindings.findChildViewById(rootView, id);
      if (tvOverUnder == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTeam1Header;
      TextView tvTeam1Header = ViewBindings.findChildViewById(rootView, id);
      if (tvTeam1Header == null) {
        break missingId;
      }

      id = R.id.tvTeam1Line;
      TextView tvTeam1Line = ViewBindings.findChildViewById(rootView, id);
      if (tvTeam1Line == null) {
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

      id = R.id.tvTeam2Header;
      TextView tvTeam2Header = ViewBindings.findChildViewById(rootView, id);
      if (tvTeam2Header == null) {
        break missingId;
      }

      id = R.id.tvTeam2Line;
      TextView tvTeam2Line = ViewBindings.findChildViewById(rootView, id);
      if (tvTeam2Line == null) {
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

      // This is the last lookup; getting past it means all twenty-one views exist.
      id = R.id.webViewLines;
      WebView webViewLines = ViewBindings.findChildViewById(rootView, id);
      if (webViewLines == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityOddsDetailsBinding((LinearLayout) rootView, btnLineSubtype, btnLineType,
          btnSportsbook, menuFragmentContainer, progressBar, toolbar, tvDrawHeader, tvDrawLine,
          tvDrawTitle, tvNoLine, tvOverUnder, tvStatus, tvTeam1Header, tvTeam1Line, tvTeam1LineID,
          tvTeam1Name, tvTeam2Header, tvTeam2Line, tvTeam2LineID, tvTeam2Name, webViewLines);
    }
    // id still holds the failed lookup's id. getResourceName turns it into package:type/entry,
    // e.g. dalvilin.scoresandodds:id/tvStatus.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a binding with a null field, so callers never receive a partly
    // bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
