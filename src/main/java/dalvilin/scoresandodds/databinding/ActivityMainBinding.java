/*
 * Binds the main screen layout to typed view references: an app bar with toolbar, text labels for
 * league, conference and line type and subtype, a date picker with previous and next buttons and a
 * date or week label, a completed/upcoming radio group, a settings button, a drop-down fragment
 * container and a navigation host container. Both inflate variants funnel into bind, which looks
 * up every required child by id and calls the private constructor only once all sixteen are found.
 * A missing view stops binding with a NullPointerException naming its resource. The root must be a
 * CoordinatorLayout because bind casts it to that type.
 */
package dalvilin.scoresandodds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import dalvilin.scoresandodds.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Returned by getRoot; held privately since callers reach it through that method rather than a
   * field.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ImageView btnNextWeekOrDate;

  @NonNull
  public final ImageView btnPrevWeekOrDate;

  @NonNull
  public final ImageView btnSettings;

  /**
   * This and btnShowUpcoming are looked up separately from rgCompletedUpcoming, so each is bound
   * whether or not it sits inside that group.
   */
  @NonNull
  public final RadioButton btnShowCompleted;

  @NonNull
  public final RadioButton btnShowUpcoming;

  @NonNull
  public final FrameLayout dropDownFragmentContainer;

  @NonNull
  public final LinearLayout layoutDatePicker;

  /**
   * Bound as a plain container view; bind only checks it exists and does not look up any fragment
   * inside it.
   */
  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final RadioGroup rgCompletedUpcoming;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvDateWeek;

  @NonNull
  public final TextView tvToolbarConference;

  @NonNull
  public final TextView tvToolbarLeague;

  @NonNull
  public final TextView tvToolbarLineSubType;

  @NonNull
  public final TextView tvToolbarLineType;

  /**
   * Only bind calls this, with arguments already checked non-null, which is what backs the NonNull
   * annotations on every field.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull ImageView btnNextWeekOrDate, @NonNull ImageView btnPrevWeekOrDate,
      @NonNull ImageView btnSettings, @NonNull RadioButton btnShowCompleted,
      @NonNull RadioButton btnShowUpcoming, @NonNull FrameLayout dropDownFragmentContainer,
      @NonNull LinearLayout layoutDatePicker, @NonNull FragmentContainerView navHostFragment,
      @NonNull RadioGroup rgCompletedUpcoming, @NonNull Toolbar toolbar,
      @NonNull TextView tvDateWeek, @NonNull TextView tvToolbarConference,
      @NonNull TextView tvToolbarLeague, @NonNull TextView tvToolbarLineSubType,
      @NonNull TextView tvToolbarLineType) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.btnNextWeekOrDate = btnNextWeekOrDate;
    this.btnPrevWeekOrDate = btnPrevWeekOrDate;
    this.btnSettings = btnSettings;
    this.btnShowCompleted = btnShowCompleted;
    this.btnShowUpcoming = btnShowUpcoming;
    this.dropDownFragmentContainer = dropDownFragmentContainer;
    this.layoutDatePicker = layoutDatePicker;
    this.navHostFragment = navHostFragment;
    this.rgCompletedUpcoming = rgCompletedUpcoming;
    this.toolbar = toolbar;
    this.tvDateWeek = tvDateWeek;
    this.tvToolbarConference = tvToolbarConference;
    this.tvToolbarLeague = tvToolbarLeague;
    this.tvToolbarLineSubType = tvToolbarLineSubType;
    this.tvToolbarLineType = tvToolbarLineType;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attach false, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached and added afterwards, so bind runs on the same view either way;
    // attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup sets id before searching, so after a break id names exactly the view that was
    // not found; views are checked in the order the fields are declared.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.btnNextWeekOrDate;
      ImageView btnNextWeekOrDate = ViewBindings.findChildViewById(rootView, id);
      if (btnNextWeekOrDate == null) {
        break missingId;
      }

      id = R.id.btnPrevWeekOrDate;
      ImageView btnPrevWeekOrDate = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevWeekOrDate == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      ImageView btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btnShowCompleted;
      RadioButton btnShowCompleted = ViewBindings.findChildViewById(rootView, id);
      if (btnShowCompleted == null) {
        break missingId;
      }

      id = R.id.btnShowUpcoming;
      RadioButton btnShowUpcoming = ViewBindings.findChildViewById(rootView, id);
      if (btnShowUpcoming == null) {
        break missingId;
      }

      id = R.id.dropDownFragmentContainer;
      FrameLayout dropDownFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (dropDownFragmentContainer == null) {
        break missingId;
      }

      id = R.id.layoutDatePicker;
      LinearLayout layoutDatePicker = ViewBindings.findChildViewById(rootView, id);
      if (layoutDatePicker == null) {
        break missingId;
      }

      // The layout id uses underscores while the field uses camel case, so a search for this view
      // must use nav_host_fragment.
      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.rgCompletedUpcoming;
      RadioGroup rgCompletedUpcoming = ViewBindings.findChildViewById(rootView, id);
      if (rgCompletedUpcoming == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvDateWeek;
      TextView tvDateWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvDateWeek == null) {
        break missingId;
      }

      id = R.id.tvToolbarConference;
      TextView tvToolbarConference = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarConference == null) {
        break missingId;
      }

      id = R.id.tvToolbarLeague;
      TextView tvToolbarLeague = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarLeague == null) {
        break missingId;
      }

      id = R.id.tvToolbarLineSubType;
      TextView tvToolbarLineSubType = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarLineSubType == null) {
        break missingId;
      }

      id = R.id.tvToolbarLineType;
      TextView tvToolbarLineType = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarLineType == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; a layout whose root is not a
      // CoordinatorLayout would throw ClassCastException at this cast.
      return new ActivityMainBinding((CoordinatorLayout) rootView, appbar, btnNextWeekOrDate,
          btnPrevWeekOrDate, btnSettings, btnShowCompleted, btnShowUpcoming,
          dropDownFragmentContainer, layoutDatePicker, navHostFragment, rgCompletedUpcoming,
          toolbar, tvDateWeek, tvToolbarConference, tvToolbarLeague, tvToolbarLineSubType,
          tvToolbarLineType);
    }
    // getResourceName turns the numeric id into its readable package:type/name form, so the
    // exception names the view, for example the toolbar when it is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
