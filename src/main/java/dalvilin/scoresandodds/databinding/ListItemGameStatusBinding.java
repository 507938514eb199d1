/*
 * Gives typed access to the list_item_game_status layout: two LinearLayouts, layoutScores and
 * layoutTennisScores, plus text views for a status, two team scores and, for each of two players,
 * a game score, games and sets. inflate builds the tree and passes it to bind. bind finds all
 * eleven child views by id in a fixed order and throws on the first missing one, naming its
 * resource. Both LinearLayouts are required together, so a layout lacking either one cannot be
 * bound.
 */
package dalvilin.scoresandodds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalvilin.scoresandodds.R;

public final class ListItemGameStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutScores;

  @NonNull
  public final LinearLayout layoutTennisScores;

  @NonNull
  public final TextView tvPlayer1GameScore;

  @NonNull
  public final TextView tvPlayer1Games;

  @NonNull
  public final TextView tvPlayer1Sets;

  @NonNull
  public final TextView tvPlayer2GameScore;

  @NonNull
  public final TextView tvPlayer2Games;

  @NonNull
  public final TextView tvPlayer2Sets;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTeam1Score;

  @NonNull
  public final TextView tvTeam2Score;

  /**
   * Only bind calls this private constructor, and only once all eleven lookups have returned
   * non-null views.
   */
  private ListItemGameStatusBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutScores, @NonNull LinearLayout layoutTennisScores,
      @NonNull TextView tvPlayer1GameScore, @NonNull TextView tvPlayer1Games,
      @NonNull TextView tvPlayer1Sets, @NonNull TextView tvPlayer2GameScore,
      @NonNull TextView tvPlayer2Games, @NonNull TextView tvPlayer2Sets, @NonNull TextView tvStatus,
      @NonNull TextView tvTeam1Score, @NonNull TextView tvTeam2Score) {
    this.rootView = rootView;
    this.layoutScores = layoutScores;
    this.layoutTennisScores = layoutTennisScores;
    this.tvPlayer1GameScore = tvPlayer1GameScore;
    this.tvPlayer1Games = tvPlayer1Games;
    this.tvPlayer1Sets = tvPlayer1Sets;
    this.tvPlayer2GameScore = tvPlayer2GameScore;
    this.tvPlayer2Games = tvPlayer2Games;
    this.tvPlayer2Sets = tvPlayer2Sets;
    this.tvStatus = tvStatus;
    this.tvTeam1Score = tvTeam1Score;
    this.tvTeam2Score = tvTeam2Score;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGameStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the returned root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGameStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching while parent still supplies layout params. The
    // addView below attaches, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_game_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemGameStatusBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // Lookups run in field order: if both LinearLayouts are absent, layoutScores is the one
      // reported.
      id = R.id.layoutScores;
      LinearLayout layoutScores = ViewBindings.findChildViewById(rootView, id);
      if (layoutScores == null) {
        break missingId;
      }

      id = R.id.layoutTennisScores;
      LinearLayout layoutTennisScores = ViewBindings.findChildViewById(rootView, id);
      if (layoutTennisScores == null) {
        break missingId;
      }

      id = R.id.tvPlayer1GameScore;
      TextView tvPlayer1GameScore = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayer1GameScore == null) {
        break missingId;
      }

      id = R.id.tvPlayer1Games;
      TextView tvPlayer1Games = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayer1Games == null) {
        break missingId;
      }

      id = R.id.tvPlayer1Sets;
      TextView tvPlayer1Sets = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayer1Sets == null) {
        break missingId;
      }

      id = R.id.tvPlayer2GameScore;
      TextView tvPlayer2GameScore = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayer2GameScore == null) {
        break missingId;
      }

      id = R.id.tvPlayer2Games;
      TextView tvPlayer2Games = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayer2Games == null) {
        break missingId;
      }

      id = R.id.tvPlayer2Sets;
      TextView tvPlayer2Sets = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayer2Sets == null) {
        break missingId;
      }

      // This field's id is R.id.tv_status rather than a name matching the field as the others do,
      // so renaming that id in the layout means changing this line too.
      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTeam1Score;
      TextView tvTeam1Score = ViewBindings.findChildViewById(rootView, id);
      if (tvTeam1Score == null) {
        break missingId;
      }

      id = R.id.tvTeam2Score;
      TextView tvTeam2Score = ViewBindings.findChildViewById(rootView, id);
      if (tvTeam2Score == null) {
        break missingId;
      }

      // The root cast is the last check; a root that is not a LinearLayout throws
      // ClassCastException even though every child was found.
      return new ListItemGameStatusBinding((LinearLayout) rootView, layoutScores,
          layoutTennisScores, tvPlayer1GameScore, tvPlayer1Games, tvPlayer1Sets,
          tvPlayer2GameScore, tvPlayer2Games, tvPlayer2Sets, tvStatus, tvTeam1Score, tvTeam2Score);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
