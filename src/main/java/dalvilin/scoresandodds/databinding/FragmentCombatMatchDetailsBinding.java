/*
 * Wraps the inflated match-details layout in an object holding final, typed references to its
 * RelativeLayout root and twenty child views. Callers get an instance from one of the two inflate
 * overloads, which both end in bind, or by passing an already inflated view straight to bind. bind
 * looks up every child by id in a fixed order. It builds the instance only when all twenty are
 * found; otherwise it throws, naming the first id that was missing. No field changes after
 * construction, and instances share no state.
 */
package dalvilin.scoresandodds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import dalvilin.scoresandodds.R;

public final class FragmentCombatMatchDetailsBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns it with its concrete RelativeLayout
   * type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public view field is assigned once by the constructor and is never null, because bind
   * refuses to construct an instance while any required child is missing.
   */
  @NonNull
  public final MaterialButton btnMatchOdds;

  @NonNull
  public final ImageView ivPlayer1CountryFlag;

  @NonNull
  public final ImageView ivPlayer1Indicator;

  @NonNull
  public final ImageView ivPlayer2CountryFlag;

  @NonNull
  public final ImageView ivPlayer2Indicator;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final MaterialCardView layoutPlayer1CountryLogo;

  @NonNull
  public final MaterialCardView layoutPlayer2CountryLogo;

  @NonNull
  public final FrameLayout layoutProgress;

  @NonNull
  public final TextView tvDetails1;

  @NonNull
  public final TextView tvDetails2;

  @NonNull
  public final TextView tvMatchHeader;

  @NonNull
  public final TextView tvPlayer1Country;

  @NonNull
  public final TextView tvPlayer1Name;

  @NonNull
  public final TextView tvPlayer1Record;

  @NonNull
  public final TextView tvPlayer2Country;

  @NonNull
  public final TextView tvPlayer2Name;

  @NonNull
  public final TextView tvPlayer2Record;

  @NonNull
  public final TextView tvTitleVersus;

  /**
   * Private, so bind is its only caller. Many parameters share a type (ten TextViews, four
   * ImageViews, two MaterialCardViews), so the argument order in bind must match this list
   * exactly. Swapping two same-typed arguments would still compile but would wire the wrong view
   * to a field.
   */
  private FragmentCombatMatchDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btnMatchOdds, @NonNull ImageView ivPlayer1CountryFlag,
      @NonNull ImageView ivPlayer1Indicator, @NonNull ImageView ivPlayer2CountryFlag,
      @NonNull ImageView ivPlayer2Indicator, @NonNull LinearLayout layoutBottom,
      @NonNull ConstraintLayout layoutContent,
      @NonNull MaterialCardView layoutPlayer1CountryLogo,
      @NonNull MaterialCardView layoutPlayer2CountryLogo, @NonNull FrameLayout layoutProgress,
      @NonNull TextView tvDetails1, @NonNull TextView tvDetails2, @NonNull TextView tvMatchHeader,
      @NonNull TextView tvPlayer1Country, @NonNull TextView tvPlayer1Name,
      @NonNull TextView tvPlayer1Record, @NonNull TextView tvPlayer2Country,
      @NonNull TextView tvPlayer2Name, @NonNull TextView tvPlayer2Record,
      @NonNull TextView tvTitleVersus) {
    this.rootView = rootView;
    this.btnMatchOdds = btnMatchOdds;
    this.ivPlayer1CountryFlag = ivPlayer1CountryFlag;
    this.ivPlayer1Indicator = ivPlayer1Indicator;
    this.ivPlayer2CountryFlag = ivPlayer2CountryFlag;
    this.ivPlayer2Indicator = ivPlayer2Indicator;
    this.layoutBottom = layoutBottom;
    this.layoutContent = layoutContent;
    this.layoutPlayer1CountryLogo = layoutPlayer1CountryLogo;
    this.layoutPlayer2CountryLogo = layoutPlayer2CountryLogo;
    this.layoutProgress = layoutProgress;
    this.tvDetails1 = tvDetails1;
    this.tvDetails2 = tvDetails2;
    this.tvMatchHeader = tvMatchHeader;
    this.tvPlayer1Country = tvPlayer1Country;
    this.tvPlayer1Name = tvPlayer1Name;
    this.tvPlayer1Record = tvPlayer1Record;
    this.tvPlayer2Country = tvPlayer2Country;
    this.tvPlayer2Name = tvPlayer2Name;
    this.tvPlayer2Record = tvPlayer2Record;
    this.tvTitleVersus = tvTitleVersus;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout. The result is the same view that was
   * handed to bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build LayoutParams from for the XML root, and the
   * returned root stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentCombatMatchDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so it can build matching LayoutParams. Inflation
   * itself never attaches, because attaching inside inflate would return the parent rather than
   * the layout's own root, and bind needs that root. Attaching is done afterwards with addView.
   * parent must be non-null whenever attachToParent is true, or the addView call throws a
   * NullPointerException.
   */
  @NonNull
  public static FragmentCombatMatchDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_combat_match_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, and the first failure ends the search, so only one missing view is
   * ever reported. For example, if tvDetails1 and tvTitleVersus are both absent, the first ten
   * lookups succeed and the eleventh breaks with id set to R.id.tvDetails1. The message then names
   * tvDetails1, and tvTitleVersus goes unreported.
   */
  @NonNull
  public static FragmentCombatMatchDetailsBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnMatchOdds;
      // findChildViewById searches the views beneath rootView, never rootView itself. The result
      // is inferred to the declared local type, so a view of another class under this id raises a
      // ClassCastException here instead of the missing-view error.
      MaterialButton btnMatchOdds = ViewBindings.findChildViewById(rootView, id);
      if (btnMatchOdds == null) {
        break missingId;
      }

      id = R.id.ivPlayer1CountryFlag;
      ImageView ivPlayer1CountryFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayer1CountryFlag == null) {
        break missingId;
      }

      id = R.id.ivPlayer1Indicator;
      ImageView ivPlayer1Indicator = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayer1Indicator == null) {
        break missingId;
      }

      id = R.id.ivPlayer2CountryFlag;
      ImageView ivPlayer2CountryFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayer2CountryFlag == null) {
        break missingId;
      }

      id = R.id.ivPlayer2Indicator;
      ImageView ivPlayer2Indicator = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayer2Indicator == null) {
        break missingId;
      }

      id = R.id.layoutBottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layoutPlayer1CountryLogo;
      MaterialCardView layoutPlayer1CountryLogo = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayer1CountryLogo == null) {
        break missingId;
      }

      id = R.id.layoutPlayer2CountryLogo;
      MaterialCardView layoutPlayer2CountryLogo = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayer2CountryLogo == null) {
        break missingId;
      }

      id = R.id.layoutProgress;
      FrameLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.tvDetails1;
      TextView tvDetails1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDetails1 == null) {
        break missingId;
      }

      id = R.id.tvDetails2;
      TextView tvDetails2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDetails2 == null) {
        break missingId;
      }

      id = R.id.tvMatchHeader;
      TextView tvMatchHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchHeader == null) {
        break missingId;
      }

      id = R.id.tvPlayer1Country;
      TextView tvPlayer1Country = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayer1Country == null) {
        break missingId;
      }

      id = R.id.tvPlayer1Name;
      TextView tvPlayer1Name = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayer1Name == null) {
        break missingId;
      }

      id = R.id.tvPlayer1Record;
      TextView tvPlayer1Record = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayer1Record == null) {
        break missingId;
      }

      id = R.id.tvPlayer2Country;
      TextView tvPlayer2Country = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayer2Country == null) {
        break missingId;
      }

      id = R.id.tvPlayer2Name;
      TextView tvPlayer2Name = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayer2Name == null) {
        break missingId;
      }

      id = R.id.tvPlayer2Record;
      TextView tvPlayer2Record = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayer2Record == null) {
        break missingId;
      }

      id = R.id.tvTitleVersus;
      TextView tvTitleVersus = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleVersus == null) {
        break missingId;
      }

      // The root is cast only after all twenty children were found, so a root that is not a
      // RelativeLayout fails here with a ClassCastException rather than with the missing-view
      // message.
      return new FragmentCombatMatchDetailsBinding((RelativeLayout) rootView, btnMatchOdds,
          ivPlayer1CountryFlag, ivPlayer1Indicator, ivPlayer2CountryFlag, ivPlayer2Indicator,
          layoutBottom, layoutContent, layoutPlayer1CountryLogo, layoutPlayer2CountryLogo,
          layoutProgress, tvDetails1, tvDetails2, tvMatchHeader, tvPlayer1Country, tvPlayer1Name,
          tvPlayer1Record, tvPlayer2Country, tvPlayer2Name, tvPlayer2Record, tvTitleVersus);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name so the message is readable. This local String may share the name
    // missingId with the label because Java keeps labels and variables in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
