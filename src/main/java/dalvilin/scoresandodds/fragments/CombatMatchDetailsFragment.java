/*
 * Shows one combat match: the match comes in as JSON in the fragment arguments, is loaded again
 * from the games service once the activity exists, and the server's copy replaces it and fills the
 * header, player and result views. Only the newest request is kept in requestMatch: a new load
 * cancels the previous one, onStop cancels it, and onStart loads again if a cancelled load never
 * got its answer, which it detects by the progress view still being visible. A failed or empty
 * answer shows a message and finishes the host activity. The odds button opens the odds screen for
 * whatever match is current at click time.
 */
package dalvilin.scoresandodds.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.modules.events.details.odds.OddsDetailsActivity;
import dalvilin.scoresandodds.util.LocalStorage;
import dalvilin.scoresandodds.util.OddsApplicationUtils;
import dalvilin.sportsdata.model.CombatMatch;
import dalvilin.sportsdata.model.Sportsbook;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportsdata.network.services.GamesService;
import dalvilin.sportslib.utils.UIUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CombatMatchDetailsFragment extends Fragment {

    /**
     * Starts as the copy parsed from the arguments and is replaced by the server's copy after a
     * successful load, so later odds clicks and reloads use the newer data.
     */
    private CombatMatch match;
    /**
     * Kept so onStop or the next load can cancel it, and so onStart can tell whether a load was
     * cut short.
     */
    private Call<CombatMatch> requestMatch;
    private View layoutProgress;
    private TextView tvMatchHeader;
    private View layoutContent;
    private ImageView ivPlayer1Indicator;
    private TextView tvPlayer1Name;
    private TextView tvPlayer1Record;
    private ImageView ivPlayer1CountryFlag;
    private TextView tvPlayer1Country;
    private ImageView ivPlayer2Indicator;
    private TextView tvPlayer2Name;
    private TextView tvPlayer2Record;
    private ImageView ivPlayer2CountryFlag;
    private TextView tvPlayer2Country;
    private TextView tvDetails1;
    private TextView tvDetails2;

    /**
     * Created on the first load and reused by every later load.
     */
    private GamesService gamesService;

    /**
     * The match is stored as JSON under "EXTRA_EVENT" so that onCreate can rebuild it whenever the
     * system recreates the fragment from its arguments.
     */
    public static CombatMatchDetailsFragment newInstance(CombatMatch match) {

        CombatMatchDetailsFragment fragment = new CombatMatchDetailsFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_EVENT", match.toJson());
        fragment.setArguments(args);

        return fragment;
    }

    public CombatMatchDetailsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without arguments match stays null; newInstance always supplies them.
        if (getArguments() != null) {
            match = CombatMatch.fromJson(getArguments().getString("EXTRA_EVENT"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_combat_match_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        layoutProgress = view.findViewById(R.id.layoutProgress);

        tvMatchHeader = view.findViewById(R.id.tvMatchHeader);

        layoutContent = view.findViewById(R.id.layoutContent);
        ivPlayer1Indicator = view.findViewById(R.id.ivPlayer1Indicator);
        tvPlayer1Name = view.findViewById(R.id.tvPlayer1Name);
        tvPlayer1Record = view.findViewById(R.id.tvPlayer1Record);

        ivPlayer1CountryFlag = view.findViewById(R.id.ivPlayer1CountryFlag);
        tvPlayer1Country = view.findViewById(R.id.tvPlayer1Country);

        ivPlayer2Indicator = view.findViewById(R.id.ivPlayer2Indicator);
        tvPlayer2Name = view.findViewById(R.id.tvPlayer2Name);
        tvPlayer2Record = view.findViewById(R.id.tvPlayer2Record);
        ivPlayer2CountryFlag = view.findViewById(R.id.ivPlayer2CountryFlag);
        tvPlayer2Country = view.findViewById(R.id.tvPlayer2Country);

        tvDetails1 = view.findViewById(R.id.tvDetails1);
        tvDetails2 = view.findViewById(R.id.tvDetails2);

        // The listener reads the field when clicked, so it passes the reloaded match once one has
        // arrived.
        view.findViewById(R.id.btnMatchOdds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOddsDetailsPage(match);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated has found the progress and content layouts that getMatchDetails
        // shows and hides.
        getMatchDetails(match.MatchID);
    }

    /**
     * The first call only creates the service, while later calls cancel the previous request
     * first. The cancelled call then reaches onFailure and returns there, so only the newest
     * answer is drawn. Content is made INVISIBLE rather than GONE, so it keeps its space under the
     * progress view.
     */
    private void getMatchDetails(int matchID) {

        if (gamesService == null) {
            gamesService = RestClient.getRetrofit(getContext()).create(GamesService.class);
        } else if (requestMatch != null) {
            requestMatch.cancel();
        }

        layoutProgress.setVisibility(View.VISIBLE);
        layoutContent.setVisibility(View.INVISIBLE);

        requestMatch = gamesService.getCombatMatch(matchID, 0);
        requestMatch.enqueue(new Callback<CombatMatch>() {
            @Override
            public void onResponse(Call<CombatMatch> call, Response<CombatMatch> response) {

                // Progress is hidden on every response. An error status or empty body is handled
                // like a failure.
                layoutProgress.setVisibility(View.GONE);

                if (!response.isSuccessful() || response.body() == null) {
                    handleErrorResponse();
                    return;
                }

                match = response.body();
                displayMatchDetails(match);
            }

            @Override
            public void onFailure(Call<CombatMatch> call, Throwable t) {

                // Cancels from onStop or from a newer load end here, so the activity is not
                // finished and the progress view stays visible, which is what onStart checks
                // before loading again.
                if (call.isCanceled()) {
                    return;
                }

                handleErrorResponse();
            }

            private void handleErrorResponse() {

                // A detached fragment has no activity to show a message in or to finish.
                if (getActivity() == null) {
                    return;
                }

                UIUtils.showMessage(getActivity(), "Error loading");
                getActivity().finish();
            }
        });
    }

    /**
     * The sportsbook ID falls back to 0 when getFirstSportsbook returns null. The line type is
     * fixed at 1, and the subtype is read from local storage for the event's League_2.
     * requireActivity throws if the fragment is detached.
     */
    private void openOddsDetailsPage(CombatMatch event) {

        Sportsbook sportsbook = OddsApplicationUtils.getFirstSportsbook();
        int sportsbookID = 0;
        if (sportsbook != null) {
            sportsbookID = sportsbook.id;
        }

        Intent intent = new Intent(getActivity(), OddsDetailsActivity.class);
        intent.putExtra("EXTRA_COMBAT_MATCH_ID", event.MatchID);
        intent.putExtra("EXTRA_EVENT", event.toJson());
        intent.putExtra("EXTRA_LINE_TYPE", 1);
        intent.putExtra("EXTRA_LINE_SUBTYPE",  LocalStorage.from(requireActivity()).getLineSubTypeForLeague(event.League_2));
        intent.putExtra("EXTRA_SPORTBOOK_ID", sportsbookID);
        startActivity(intent);
    }

    /**
     * Every view is set again on each call: records and details are cleared and the winner marks
     * are reset. Drawing a match therefore leaves no text, font or indicator from an earlier draw,
     * except on the no-round path noted below.
     */
    private void displayMatchDetails(CombatMatch match) {

        layoutContent.setVisibility(View.VISIBLE);

        StringBuilder matchHeader = new StringBuilder();
        matchHeader.append(match.WeightClass);
        // With WeightClass "Lightweight" and CardType 2 the header reads "Lightweight -
        // Preliminary Card"; a non-null CardType other than 1 or 2 leaves the header ending in " -
        // ".
        if (match.CardType != null) {
            matchHeader.append(" - ");

            switch (match.CardType) {
                case 1:
                    matchHeader.append("Main Card");
                    break;
                case 2:
                    matchHeader.append("Preliminary Card");
                    break;
            }
        }

        tvMatchHeader.setText(matchHeader.toString());

        // Player1
        tvPlayer1Name.setText(String.format("%s %s", match.Player1.getFirstName(), match.Player1.getLastName()));
        tvPlayer1Country.setText(match.Player1.getCountry());

        if (match.Player1.CountryID != null) {
            // With CountryID 42 the URL is "<imageBaseURL>/flags/flag_42.png"; a null CountryID
            // clears the image so an earlier flag does not remain.
            String url = String.format(Locale.getDefault(), "%s/flags/flag_%d.png", getString(R.string.imageBaseURL), match.Player1.CountryID);
            UIUtils.displayImage(ivPlayer1CountryFlag, url);
        } else {
            ivPlayer1CountryFlag.setImageDrawable(null);
        }

        // Player2
        tvPlayer2Name.setText(String.format("%s %s", match.Player2.getFirstName(), match.Player2.getLastName()));
        tvPlayer2Country.setText(match.Player2.getCountry());
        if (match.Player2.CountryID != null) {
            String url = String.format(Locale.getDefault(), "%s/flags/flag_%d.png", getString(R.string.imageBaseURL), match.Player2.CountryID);
            UIUtils.displayImage(ivPlayer2CountryFlag, url);
        } else {
            ivPlayer2CountryFlag.setImageDrawable(null);
        }

        // Both players are reset to plain first, so only a Status 3 match with WinnerCode 1 or 2
        // gets a bold name and indicator; any other code leaves both plain.
        ivPlayer1Indicator.setVisibility(View.INVISIBLE);
        ivPlayer2Indicator.setVisibility(View.INVISIBLE);
        tvPlayer1Name.setTypeface(Typeface.DEFAULT);
        tvPlayer2Name.setTypeface(Typeface.DEFAULT);

        // When Status is 3 the records are cleared and the winner and result lines are shown;
        // every other status shows the records and empties both detail lines.
        if (match.Status != 3) {
            tvPlayer1Record.setText(match.Player1.Record);
            tvPlayer2Record.setText(match.Player2.Record);
            tvDetails1.setText(null);
            tvDetails2.setText(null);
        } else {
            tvPlayer1Record.setText(null);
            tvPlayer2Record.setText(null);

            if (match.WinnerCode == 1) {
                ivPlayer1Indicator.setVisibility(View.VISIBLE);
                tvPlayer1Name.setTypeface(Typeface.DEFAULT_BOLD);
            } else if (match.WinnerCode == 2) {
                ivPlayer2Indicator.setVisibility(View.VISIBLE);
                tvPlayer2Name.setTypeface(Typeface.DEFAULT_BOLD);
            }

            // Details
            if (match.Scorecard != null) {
                tvDetails1.setText(match.VictoryType);
                tvDetails2.setText(String.format("(%s)", match.Scorecard));
            } else {
                // Without a scorecard, the first line is VictoryType plus the method in
                // parentheses when there is one, and the second is the round with an optional
                // time.
                StringBuilder details1 = new StringBuilder();
                details1.append(match.VictoryType);
                if (match.VictoryMethod != null) {
                    details1.append(String.format(" (%s)", match.VictoryMethod));
                }
                tvDetails1.setText(details1.toString());
                
                StringBuilder details2 = new StringBuilder();
                // When VictoryRound is null this branch does not set tvDetails2, so it keeps
                // whatever text it already had.
                if (match.VictoryRound != null) {
                    details2.append(String.format(Locale.getDefault(), "round %d", match.VictoryRound));

                    if (match.VictoryRoundTime != null) {
                        // VictoryRoundTime is split into minutes and zero-padded seconds: round 3
                        // with time 185 gives "round 3  -  3:05".
                        details2.append(String.format(Locale.getDefault(), "  -  %d:%02d",match.VictoryRoundTime / 60, match.VictoryRoundTime % 60));
                    }

                    tvDetails2.setText(details2.toString());
                }
            }
        }
    }

    @Override
    public void onStart() {

        super.onStart();

        // A load that onStop cancelled before its answer starts again.
        if (requestMatch != null && requestMatch.isCanceled() && layoutProgress.getVisibility() == View.VISIBLE) {
            // onResponse always hides the progress view and a cancelled onFailure leaves it
            // visible, so this reloads only a match whose answer never came. On the first start
            // requestMatch is still null, and onActivityCreated does the first load.
            getMatchDetails(match.MatchID);
        }
    }

    @Override
    public void onStop() {

        super.onStop();

        // Cancelling stops the callback from touching views after the fragment stops; onStart
        // starts an unanswered load again.
        if (requestMatch != null) {
            requestMatch.cancel();
        }
    }
}
