/*
 * Shows one tennis match on a details screen and opens its odds from a button. newInstance stores
 * the match as JSON in the fragment arguments, and onCreate parses it back. onViewCreated binds
 * every view and wires the odds button, and onActivityCreated then renders, so rendering runs only
 * once both the match and the views exist. displayMatchDetails fills the header, players, flags,
 * ranks and status text, then either hides the score table or hands off to displayTennisScores.
 * That method clears and refills up to five set columns and bolds the winner of each finished set.
 */
package dalvilin.scoresandodds.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Locale;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.modules.events.details.odds.OddsDetailsActivity;
import dalvilin.scoresandodds.util.LocalStorage;
import dalvilin.scoresandodds.util.OddsApplicationUtils;
import dalvilin.sportsdata.model.Sportsbook;
import dalvilin.sportsdata.model.TennisMatch;
import dalvilin.sportslib.utils.UIUtils;

public class TennisMatchDetailsFragment extends Fragment {
    /**
     * Argument key that newInstance writes the match JSON under and onCreate reads it back from,
     * so both sides must use this same key.
     */
    private static final String EXTRA_EVENT = "EXTRA_EVENT";

    /**
     * Match parsed in onCreate. It stays null when the fragment has no arguments, and then
     * onActivityCreated renders nothing.
     */
    private TennisMatch match;

    /**
     * The view references below are bound only in onViewCreated and are null before it, so the
     * display methods must not run earlier.
     */
    private TextView tvTennisMatchHeader;
    private TextView tvPlayer1Name;
    private ImageView ivPlayer1Flag;
    private TextView tvPlayer1Country;
    private TextView tvPlayer1RankCaption;
    private TextView tvPlayer1Rank;
    private TextView tvPlayer2Name;
    private ImageView ivPlayer2Flag;
    private TextView tvPlayer2Country;
    private TextView tvPlayer2RankCaption;
    private TextView tvPlayer2Rank;
    private TextView tvMatchStatus;
    /**
     * Container of the whole score table. The Scheduled, Cancelled and Postponed statuses set it
     * to GONE.
     */
    private LinearLayout layoutTennisScores;
    /**
     * One column header per possible set. displayTennisScores makes the first N visible for a
     * match whose Sets list has N entries, up to five.
     */
    private LinearLayout layoutSet1Header;
    private LinearLayout layoutSet2Header;
    private LinearLayout layoutSet3Header;
    private LinearLayout layoutSet4Header;
    private LinearLayout layoutSet5Header;
    private TextView tvScorePlayer1Name;
    private TextView tvScorePlayer2Name;
    /**
     * Current game score for each player, left blank when the match status is Final.
     */
    private TextView tvPlayer1GameScore;
    private TextView tvPlayer2GameScore;
    /**
     * Each set has a main score view and a sub-score view per player. A sub-score view stays blank
     * when that set's sub-score field is null.
     */
    private TextView tvPlayer1Set1Score;
    private TextView tvPlayer1Set1SubScore;
    private TextView tvPlayer1Set2Score;
    private TextView tvPlayer1Set2SubScore;
    private TextView tvPlayer1Set3Score;
    private TextView tvPlayer1Set3SubScore;
    private TextView tvPlayer1Set4Score;
    private TextView tvPlayer1Set4SubScore;
    private TextView tvPlayer1Set5Score;
    private TextView tvPlayer1Set5SubScore;
    private TextView tvPlayer2Set1Score;
    private TextView tvPlayer2Set1SubScore;
    private TextView tvPlayer2Set2Score;
    private TextView tvPlayer2Set2SubScore;
    private TextView tvPlayer2Set3Score;
    private TextView tvPlayer2Set3SubScore;
    private TextView tvPlayer2Set4Score;
    private TextView tvPlayer2Set4SubScore;
    private TextView tvPlayer2Set5Score;
    private TextView tvPlayer2Set5SubScore;

    /**
     * The system recreates fragments through this no-argument constructor, which is why the match
     * travels in the arguments bundle and not as a constructor parameter.
     */
    public TennisMatchDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Serializes the match to JSON and stores it as arguments, so the same match is available
     * again after the fragment is recreated. The match must not be null, since toJson is called on
     * it.
     */
    public static TennisMatchDetailsFragment newInstance(TennisMatch tennisMatch) {
        TennisMatchDetailsFragment fragment = new TennisMatchDetailsFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_EVENT, tennisMatch.toJson());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the match field stays null, and the later rendering step is skipped.
        if (getArguments() != null) {
            match = TennisMatch.fromJson(getArguments().getString(EXTRA_EVENT));
        }
    }

    /**
     * Passes false so the view is not attached here; the fragment framework adds the returned view
     * to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tennis_match_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every view is looked up in this one method, so all fields are set before
        // onActivityCreated calls displayMatchDetails.
        tvTennisMatchHeader = view.findViewById(R.id.tvTennisMatchHeader);
        tvPlayer1Name = view.findViewById(R.id.tvPlayer1Name);
        ivPlayer1Flag = view.findViewById(R.id.ivPlayer1Flag);
        tvPlayer1Country = view.findViewById(R.id.tvPlayer1Country);
        tvPlayer1RankCaption = view.findViewById(R.id.tvPlayer1RankCaption);
        tvPlayer1Rank = view.findViewById(R.id.tvPlayer1Rank);
        tvPlayer2Name = view.findViewById(R.id.tvPlayer2Name);
        ivPlayer2Flag = view.findViewById(R.id.ivPlayer2Flag);
        tvPlayer2Country = view.findViewById(R.id.tvPlayer2Country);
        tvPlayer2RankCaption = view.findViewById(R.id.tvPlayer2RankCaption);
        tvPlayer2Rank = view.findViewById(R.id.tvPlayer2Rank);
        tvMatchStatus = view.findViewById(R.id.tvMatchStatus);
        layoutTennisScores = view.findViewById(R.id.layoutTennisScores);
        layoutSet1Header = view.findViewById(R.id.layoutSet1Header);
        layoutSet2Header = view.findViewById(R.id.layoutSet2Header);
        layoutSet3Header = view.findViewById(R.id.layoutSet3Header);
        layoutSet4Header = view.findViewById(R.id.layoutSet4Header);
        layoutSet5Header = view.findViewById(R.id.layoutSet5Header);
        tvScorePlayer1Name = view.findViewById(R.id.tvScorePlayer1Name);
        tvScorePlayer2Name = view.findViewById(R.id.tvScorePlayer2Name);
        tvPlayer1GameScore = view.findViewById(R.id.tvPlayer1GameScore);
        tvPlayer2GameScore = view.findViewById(R.id.tvPlayer2GameScore);
        tvPlayer1Set1Score = view.findViewById(R.id.tvPlayer1Set1Score);
        tvPlayer1Set1SubScore = view.findViewById(R.id.tvPlayer1Set1SubScore);
        tvPlayer1Set2Score = view.findViewById(R.id.tvPlayer1Set2Score);
        tvPlayer1Set2SubScore = view.findViewById(R.id.tvPlayer1Set2SubScore);
        tvPlayer1Set3Score = view.findViewById(R.id.tvPlayer1Set3Score);
        tvPlayer1Set3SubScore = view.findViewById(R.id.tvPlayer1Set3SubScore);
        tvPlayer1Set4Score = view.findViewById(R.id.tvPlayer1Set4Score);
        tvPlayer1Set4SubScore = view.findViewById(R.id.tvPlayer1Set4SubScore);
        tvPlayer1Set5Score = view.findViewById(R.id.tvPlayer1Set5Score);
        tvPlayer1Set5SubScore = view.findViewById(R.id.tvPlayer1Set5SubScore);
        tvPlayer2Set1Score = view.findViewById(R.id.tvPlayer2Set1Score);
        tvPlayer2Set1SubScore = view.findViewById(R.id.tvPlayer2Set1SubScore);
        tvPlayer2Set2Score = view.findViewById(R.id.tvPlayer2Set2Score);
        tvPlayer2Set2SubScore = view.findViewById(R.id.tvPlayer2Set2SubScore);
        tvPlayer2Set3Score = view.findViewById(R.id.tvPlayer2Set3Score);
        tvPlayer2Set3SubScore = view.findViewById(R.id.tvPlayer2Set3SubScore);
        tvPlayer2Set4Score = view.findViewById(R.id.tvPlayer2Set4Score);
        tvPlayer2Set4SubScore = view.findViewById(R.id.tvPlayer2Set4SubScore);
        tvPlayer2Set5Score = view.findViewById(R.id.tvPlayer2Set5Score);
        tvPlayer2Set5SubScore = view.findViewById(R.id.tvPlayer2Set5SubScore);

        // The lambda reads the match field when the button is tapped, not when the listener is
        // registered.
        view.findViewById(R.id.btnMatchOdds).setOnClickListener(v -> openOddsDetailsPage());
    }

    /**
     * Rendering waits for this callback because it comes after onViewCreated, so the view fields
     * are already bound when displayMatchDetails runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (match != null) {
            displayMatchDetails(match);
        }
    }

    /**
     * Fills the top of the screen from the match and picks the status text. Only the Final, Live,
     * To finish and Delayed branches call displayTennisScores. Any Status value not listed in the
     * switch leaves the status text and the score table as they were.
     */
    private void displayMatchDetails(TennisMatch match) {
        // The header joins tournament and round as "Tournament - Round" when both are present and
        // falls back to whichever one exists. When both are null it sets null, which a TextView
        // shows as empty text.
        if (match.TournamentName != null && match.RoundTitle != null) {
            tvTennisMatchHeader.setText(String.format("%s - %s", match.TournamentName, match.RoundTitle));
        } else if (match.TournamentName != null) {
            tvTennisMatchHeader.setText(match.TournamentName);
        } else {
            tvTennisMatchHeader.setText(match.RoundTitle);
        }

        // Full name is first and last name joined by a space. The score table further down uses
        // the last name alone.
        tvPlayer1Name.setText(String.format("%s %s", match.Player1AFirstName, match.Player1ALastName));
        tvPlayer2Name.setText(String.format("%s %s", match.Player2AFirstName, match.Player2ALastName));

        tvPlayer1Country.setText(match.Player1ACountryName);
        tvPlayer2Country.setText(match.Player2ACountryName);

        // The flag URL is the base URL string resource plus a path built from the country id. For
        // example, id 42 gives "<base>/flags/flag_42.png". A null id clears any image already in
        // the view.
        if (match.Player1ACountryID != null) {
            UIUtils.displayImage(ivPlayer1Flag, String.format(Locale.getDefault(), "%s/flags/flag_%d.png", getString(R.string.imageBaseURL), match.Player1ACountryID));
        } else {
            ivPlayer1Flag.setImageDrawable(null);
        }

        if (match.Player2ACountryID != null) {
            UIUtils.displayImage(ivPlayer2Flag, String.format(Locale.getDefault(), "%s/flags/flag_%d.png", getString(R.string.imageBaseURL), match.Player2ACountryID));
        } else {
            ivPlayer2Flag.setImageDrawable(null);
        }

        // A rank of zero or below hides both the caption and the number, so a player without a
        // singles rank shows no rank row.
        if (match.Player1ASinglesRank > 0) {
            tvPlayer1RankCaption.setVisibility(View.VISIBLE);
            tvPlayer1Rank.setVisibility(View.VISIBLE);

            // Only league values 55 and 56 set a caption text. For any other league the caption
            // keeps whatever text the layout gives it.
            if (match.League_2 == 55) {
                tvPlayer1RankCaption.setText("ATP rank:");
            } else if (match.League_2 == 56) {
                tvPlayer1RankCaption.setText("WTA rank:");
            }

            // Formats the rank with the default locale's digits. For example, rank 12 shows as "#
            // 12".
            tvPlayer1Rank.setText(String.format(Locale.getDefault(), "# %d", match.Player1ASinglesRank));
        } else {
            tvPlayer1RankCaption.setVisibility(View.GONE);
            tvPlayer1Rank.setVisibility(View.GONE);
        }

        // Same rules as for player 1, applied to player 2's rank and caption.
        if (match.Player2ASinglesRank > 0) {
            tvPlayer2RankCaption.setVisibility(View.VISIBLE);
            tvPlayer2Rank.setVisibility(View.VISIBLE);

            if (match.League_2 == 55) {
                tvPlayer2RankCaption.setText("ATP rank:");
            } else if (match.League_2 == 56) {
                tvPlayer2RankCaption.setText("WTA rank:");
            }

            tvPlayer2Rank.setText(String.format(Locale.getDefault(), "# %d", match.Player2ASinglesRank));
        } else {
            tvPlayer2RankCaption.setVisibility(View.GONE);
            tvPlayer2Rank.setVisibility(View.GONE);
        }

        // Start-time pattern: abbreviated month, day, "@", then 12-hour time with an AM/PM marker.
        // It is used by the Scheduled and To finish branches.
        final SimpleDateFormat startTimeFormat = new SimpleDateFormat("MMM d @ h:mm a", Locale.getDefault());
        switch (match.Status) {
            // Final sub-status 1 adds "(retired)" and sub-status 2 shows "Walkover". Any other
            // sub-status shows plain "Final". In all three cases the scores are shown.
            case 3:
                // Final
                if (match.SubStatus == 1) {
                    tvMatchStatus.setText("Final (retired)");
                } else if (match.SubStatus == 2) {
                    tvMatchStatus.setText("Walkover");
                } else {
                    tvMatchStatus.setText("Final");
                }

                displayTennisScores(match);
                break;
            // A live match shows the scores together with the current game score, since only Final
            // blanks the game score.
            case 2:
                // Live
                tvMatchStatus.setText("Live");
                displayTennisScores(match);
                break;
            // A scheduled match shows its start time in place of a status word and hides the score
            // table, because no sets exist yet.
            case 1:
                // Scheduled
                tvMatchStatus.setText(startTimeFormat.format(match.getStartTime()));
                layoutTennisScores.setVisibility(View.GONE);
                break;
            // An unfinished match shows its start time with a "(to finish)" suffix and still shows
            // the scores played so far.
            case 7:
                // To finish
                tvMatchStatus.setText(String.format("%s (to finish)", startTimeFormat.format(match.getStartTime())));
                displayTennisScores(match);
                break;
            // Cancelled and Postponed both hide the score table and show only a status word.
            case 6:
                // Canceled
                tvMatchStatus.setText("Cancelled");
                layoutTennisScores.setVisibility(View.GONE);
                break;
            case 5:
                // Postponed
                tvMatchStatus.setText("Postponed");
                layoutTennisScores.setVisibility(View.GONE);
                break;
            // A delayed match keeps showing its scores.
            case 4:
                // Delayed
                tvMatchStatus.setText("Delayed");
                displayTennisScores(match);
                break;
        }
    }

    /**
     * Redraws the score table from scratch. It sets names and game scores, then resets every set
     * view to hidden, unbolded and blank, and finally refills one block per entry in Sets, up to
     * five. Resetting first means a second call for a match with fewer sets or a different winner
     * leaves no stale text or bold from the earlier call.
     */
    private void displayTennisScores(TennisMatch match) {
        tvScorePlayer1Name.setText(match.Player1ALastName);
        tvScorePlayer2Name.setText(match.Player2ALastName);

        // Final matches show no current game score
        if (match.Status == 3) {
            // Reads the Status field directly, so this rule holds no matter which branch of
            // displayMatchDetails made the call.
            tvPlayer1GameScore.setText(null);
            tvPlayer2GameScore.setText(null);
        } else {
            tvPlayer1GameScore.setText(match.Player1GameScore);
            tvPlayer2GameScore.setText(match.Player2GameScore);
        }

        // INVISIBLE rather than GONE keeps each set column's space, so the table layout does not
        // shift when fewer sets are shown.
        layoutSet1Header.setVisibility(View.INVISIBLE);
        layoutSet2Header.setVisibility(View.INVISIBLE);
        layoutSet3Header.setVisibility(View.INVISIBLE);
        layoutSet4Header.setVisibility(View.INVISIBLE);
        layoutSet5Header.setVisibility(View.INVISIBLE);

        // Clear any bold left from an earlier call before the winners are chosen again below.
        tvPlayer1Set1Score.setTypeface(Typeface.DEFAULT);
        tvPlayer1Set1SubScore.setTypeface(Typeface.DEFAULT);
        tvPlayer1Set2Score.setTypeface(Typeface.DEFAULT);
        tvPlayer1Set2SubScore.setTypeface(Typeface.DEFAULT);
        tvPlayer1Set3Score.setTypeface(Typeface.DEFAULT);
        tvPlayer1Set3SubScore.setTypeface(Typeface.DEFAULT);
        tvPlayer1Set4Score.setTypeface(Typeface.DEFAULT);
        tvPlayer1Set4SubScore.setTypeface(Typeface.DEFAULT);
        tvPlayer1Set5Score.setTypeface(Typeface.DEFAULT);
        tvPlayer1Set5SubScore.setTypeface(Typeface.DEFAULT);

        tvPlayer2Set1Score.setTypeface(Typeface.DEFAULT);
        tvPlayer2Set1SubScore.setTypeface(Typeface.DEFAULT);
        tvPlayer2Set2Score.setTypeface(Typeface.DEFAULT);
        tvPlayer2Set2SubScore.setTypeface(Typeface.DEFAULT);
        tvPlayer2Set3Score.setTypeface(Typeface.DEFAULT);
        tvPlayer2Set3SubScore.setTypeface(Typeface.DEFAULT);
        tvPlayer2Set4Score.setTypeface(Typeface.DEFAULT);
        tvPlayer2Set4SubScore.setTypeface(Typeface.DEFAULT);
        tvPlayer2Set5Score.setTypeface(Typeface.DEFAULT);
        tvPlayer2Set5SubScore.setTypeface(Typeface.DEFAULT);

        // Blank every set score so that columns beyond the number of sets show nothing.
        tvPlayer1Set1Score.setText(null);
        tvPlayer1Set1SubScore.setText(null);
        tvPlayer1Set2Score.setText(null);
        tvPlayer1Set2SubScore.setText(null);
        tvPlayer1Set3Score.setText(null);
        tvPlayer1Set3SubScore.setText(null);
        tvPlayer1Set4Score.setText(null);
        tvPlayer1Set4SubScore.setText(null);
        tvPlayer1Set5Score.setText(null);
        tvPlayer1Set5SubScore.setText(null);

        tvPlayer2Set1Score.setText(null);
        tvPlayer2Set1SubScore.setText(null);
        tvPlayer2Set2Score.setText(null);
        tvPlayer2Set2SubScore.setText(null);
        tvPlayer2Set3Score.setText(null);
        tvPlayer2Set3SubScore.setText(null);
        tvPlayer2Set4Score.setText(null);
        tvPlayer2Set4SubScore.setText(null);
        tvPlayer2Set5Score.setText(null);
        tvPlayer2Set5SubScore.setText(null);

        // Counts finished sets from the sets-won totals, and only sets whose position is within
        // this count get a winner bolded. For example, with sets won 2 and 1 and four entries in
        // Sets, sets 1 to 3 can be bolded while set 4, still in play, stays plain.
        int numSetsCompleted = match.Player1SetsWon + match.Player2SetsWon;

        // With no Sets list the method stops here. All set columns then remain hidden and blank,
        // but the names and game scores set above stay.
        if (match.Sets == null) {
            return;
        }
        // The blocks below repeat one pattern per set, using list index k-1, header k, and bolding
        // only when numSetsCompleted is at least k.
        if (match.Sets.size() >= 1) {
            layoutSet1Header.setVisibility(View.VISIBLE);

            // The main score is always written, even as 0. The sub-score is written only when its
            // field is non-null.
            tvPlayer1Set1Score.setText(String.valueOf(match.Sets.get(0).Player1Score));
            if (match.Sets.get(0).Player1SubScore != null) {
                tvPlayer1Set1SubScore.setText(String.valueOf(match.Sets.get(0).getPlayer1SubScore()));
            } else {
                tvPlayer1Set1SubScore.setText(null);
            }

            tvPlayer2Set1Score.setText(String.valueOf(match.Sets.get(0).Player2Score));
            if (match.Sets.get(0).Player2SubScore != null) {
                tvPlayer2Set1SubScore.setText(String.valueOf(match.Sets.get(0).getPlayer2SubScore()));
            } else {
                tvPlayer2Set1SubScore.setText(null);
            }

            // The winner of a set is the player with the higher set score, or with equal set
            // scores the higher sub-score. Player 1 is tested first, so at most one side is
            // bolded. When both comparisons are equal, neither side is bolded.
            if (numSetsCompleted >= 1) {
                // For example, a set at 6-6 with sub-scores 7 and 5 bolds player 1's two views for
                // that set.
                if (match.Sets.get(0).Player1Score > match.Sets.get(0).Player2Score || (match.Sets.get(0).Player1Score == match.Sets.get(0).Player2Score && match.Sets.get(0).getPlayer1SubScore() > match.Sets.get(0).getPlayer2SubScore())) {
                    tvPlayer1Set1Score.setTypeface(Typeface.DEFAULT_BOLD);
                    tvPlayer1Set1SubScore.setTypeface(Typeface.DEFAULT_BOLD);
                } else if (match.Sets.get(0).Player2Score > match.Sets.get(0).Player1Score || (match.Sets.get(0).Player2Score == match.Sets.get(0).Player1Score && match.Sets.get(0).getPlayer2SubScore() > match.Sets.get(0).getPlayer1SubScore())) {
                    tvPlayer2Set1Score.setTypeface(Typeface.DEFAULT_BOLD);
                    tvPlayer2Set1SubScore.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }
        }
        // Second set, read from index 1. It is bolded only once at least two sets are complete.
        if (match.Sets.size() >= 2) {
            layoutSet2Header.setVisibility(View.VISIBLE);

            tvPlayer1Set2Score.setText(String.valueOf(match.Sets.get(1).Player1Score));
            if (match.Sets.get(1).Player1SubScore != null) {
                tvPlayer1Set2SubScore.setText(String.valueOf(match.Sets.get(1).getPlayer1SubScore()));
            } else {
                tvPlayer1Set2SubScore.setText(null);
            }

            tvPlayer2Set2Score.setText(String.valueOf(match.Sets.get(1).Player2Score));
            if (match.Sets.get(1).Player2SubScore != null) {
                tvPlayer2Set2SubScore.setText(String.valueOf(match.Sets.get(1).getPlayer2SubScore()));
            } else {
                tvPlayer2Set2SubScore.setText(null);
            }

            // For example, with sets won 1 and 0, only set 1 qualifies, so a second set already in
            // Sets stays unbolded while in progress.
            if (numSetsCompleted >= 2) {
                if (match.Sets.get(1).Player1Score > match.Sets.get(1).Player2Score || (match.Sets.get(1).Player1Score == match.Sets.get(1).Player2Score && match.Sets.get(1).getPlayer1SubScore() > match.Sets.get(1).getPlayer2SubScore())) {
                    tvPlayer1Set2Score.setTypeface(Typeface.DEFAULT_BOLD);
                    tvPlayer1Set2SubScore.setTypeface(Typeface.DEFAULT_BOLD);
                } else if (match.Sets.get(1).Player2Score > match.Sets.get(1).Player1Score || (match.Sets.get(1).Player2Score == match.Sets.get(1).Player1Score && match.Sets.get(1).getPlayer2SubScore() > match.Sets.get(1).getPlayer1SubScore())) {
                    tvPlayer2Set2Score.setTypeface(Typeface.DEFAULT_BOLD);
                    tvPlayer2Set2SubScore.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }
        }
        // Third set, read from index 2, using the same fill and bolding rules.
        if (match.Sets.size() >= 3) {
            layoutSet3Header.setVisibility(View.VISIBLE);

            tvPlayer1Set3Score.setText(String.valueOf(match.Sets.get(2).Player1Score));
            if (match.Sets.get(2).Player1SubScore != null) {
                tvPlayer1Set3SubScore.setText(String.valueOf(match.Sets.get(2).getPlayer1SubScore()));
            } else {
                tvPlayer1Set3SubScore.setText(null);
            }

            tvPlayer2Set3Score.setText(String.valueOf(match.Sets.get(2).Player2Score));
            if (match.Sets.get(2).Player2SubScore != null) {
                tvPlayer2Set3SubScore.setText(String.valueOf(match.Sets.get(2).getPlayer2SubScore()));
            } else {
                tvPlayer2Set3SubScore.setText(null);
            }

            if (numSetsCompleted >= 3) {
                if (match.Sets.get(2).Player1Score > match.Sets.get(2).Player2Score || (match.Sets.get(2).Player1Score == match.Sets.get(2).Player2Score && match.Sets.get(2).getPlayer1SubScore() > match.Sets.get(2).getPlayer2SubScore())) {
                    tvPlayer1Set3Score.setTypeface(Typeface.DEFAULT_BOLD);
                    tvPlayer1Set3SubScore.setTypeface(Typeface.DEFAULT_BOLD);
                } else if (match.Sets.get(2).Player2Score > match.Sets.get(2).Player1Score || (match.Sets.get(2).Player2Score == match.Sets.get(2).Player1Score && match.Sets.get(2).getPlayer2SubScore() > match.Sets.get(2).getPlayer1SubScore())) {
                    tvPlayer2Set3Score.setTypeface(Typeface.DEFAULT_BOLD);
                    tvPlayer2Set3SubScore.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }
        }
        // Fourth set, read from index 3. It is shown only when Sets has at least four entries.
        if (match.Sets.size() >= 4) {
            layoutSet4Header.setVisibility(View.VISIBLE);

            tvPlayer1Set4Score.setText(String.valueOf(match.Sets.get(3).Player1Score));
            if (match.Sets.get(3).Player1SubScore != null) {
                tvPlayer1Set4SubScore.setText(String.valueOf(match.Sets.get(3).getPlayer1SubScore()));
            } else {
                tvPlayer1Set4SubScore.setText(null);
            }

            tvPlayer2Set4Score.setText(String.valueOf(match.Sets.get(3).Player2Score));
            if (match.Sets.get(3).Player2SubScore != null) {
                tvPlayer2Set4SubScore.setText(String.valueOf(match.Sets.get(3).getPlayer2SubScore()));
            } else {
                tvPlayer2Set4SubScore.setText(null);
            }

            if (numSetsCompleted >= 4) {
                if (match.Sets.get(3).Player1Score > match.Sets.get(3).Player2Score || (match.Sets.get(3).Player1Score == match.Sets.get(3).Player2Score && match.Sets.get(3).getPlayer1SubScore() > match.Sets.get(3).getPlayer2SubScore())) {
                    tvPlayer1Set4Score.setTypeface(Typeface.DEFAULT_BOLD);
                    tvPlayer1Set4SubScore.setTypeface(Typeface.DEFAULT_BOLD);
                } else if (match.Sets.get(3).Player2Score > match.Sets.get(3).Player1Score || (match.Sets.get(3).Player2Score == match.Sets.get(3).Player1Score && match.Sets.get(3).getPlayer2SubScore() > match.Sets.get(3).getPlayer1SubScore())) {
                    tvPlayer2Set4Score.setTypeface(Typeface.DEFAULT_BOLD);
                    tvPlayer2Set4SubScore.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }
        }
        // Fifth set, read from index 4. Any entries past the fifth are not displayed, because the
        // layout has only five set columns.
        if (match.Sets.size() >= 5) {
            layoutSet5Header.setVisibility(View.VISIBLE);

            tvPlayer1Set5Score.setText(String.valueOf(match.Sets.get(4).Player1Score));
            if (match.Sets.get(4).Player1SubScore != null) {
                tvPlayer1Set5SubScore.setText(String.valueOf(match.Sets.get(4).getPlayer1SubScore()));
            } else {
                tvPlayer1Set5SubScore.setText(null);
            }

            tvPlayer2Set5Score.setText(String.valueOf(match.Sets.get(4).Player2Score));
            if (match.Sets.get(4).Player2SubScore != null) {
                tvPlayer2Set5SubScore.setText(String.valueOf(match.Sets.get(4).getPlayer2SubScore()));
            } else {
                tvPlayer2Set5SubScore.setText(null);
            }

            // Bolds the fifth set only when five sets are counted as complete.
            if (numSetsCompleted >= 5) {
                if (match.Sets.get(4).Player1Score > match.Sets.get(4).Player2Score || (match.Sets.get(4).Player1Score == match.Sets.get(4).Player2Score && match.Sets.get(4).getPlayer1SubScore() > match.Sets.get(4).getPlayer2SubScore())) {
                    tvPlayer1Set5Score.setTypeface(Typeface.DEFAULT_BOLD);
                    tvPlayer1Set5SubScore.setTypeface(Typeface.DEFAULT_BOLD);
                } else if (match.Sets.get(4).Player2Score > match.Sets.get(4).Player1Score || (match.Sets.get(4).Player2Score == match.Sets.get(4).Player1Score && match.Sets.get(4).getPlayer2SubScore() > match.Sets.get(4).getPlayer1SubScore())) {
                    tvPlayer2Set5Score.setTypeface(Typeface.DEFAULT_BOLD);
                    tvPlayer2Set5SubScore.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }
        }
    }

    /**
     * Starts OddsDetailsActivity for this match. It passes the match id and JSON, a fixed line
     * type, the line sub-type stored for the match's league, and the id of the first sportsbook.
     * The extras are identified only by these key strings, so the receiving activity gets whatever
     * is stored under each key here.
     */
    private void openOddsDetailsPage() {
        final Sportsbook sportsbook = OddsApplicationUtils.getFirstSportsbook();
        // When no sportsbook is available the id falls back to 0, and the activity is still
        // started.
        final int sportsbookId = sportsbook != null ? sportsbook.id : 0;

        final Intent intent = new Intent(getActivity(), OddsDetailsActivity.class);
        intent.putExtra("EXTRA_TENNIS_MATCH_ID", match.MatchID);
        // The key text equals EXTRA_EVENT, but it is written out as a literal here instead of
        // using the constant.
        intent.putExtra("EXTRA_EVENT", match.toJson());
        intent.putExtra("EXTRA_LINE_TYPE", 1);
        // requireActivity throws IllegalStateException when the fragment is not attached. That
        // cannot happen during a click on this fragment's own view.
        intent.putExtra("EXTRA_LINE_SUBTYPE", LocalStorage.from(requireActivity()).getLineSubTypeForLeague(match.League_2));
        intent.putExtra("EXTRA_SPORTBOOK_ID", sportsbookId);
        startActivity(intent);
    }
}
