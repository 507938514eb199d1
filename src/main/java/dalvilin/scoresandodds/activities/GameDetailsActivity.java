/*
 * Shows the details screen for one event passed in through the launching Intent. One of three id
 * extras decides whether the JSON extra is parsed as a Game, TennisMatch or CombatMatch. The
 * action bar title is then set from the parsed event, and the matching details fragment is placed
 * in the container through doFragmentTransaction. The back stack count decides whether Back or Up
 * closes the activity or pops a fragment. onResume applies the stored keep-screen-on preference
 * each time the screen returns.
 */
package dalvilin.scoresandodds.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.fragments.CombatMatchDetailsFragment;
import dalvilin.scoresandodds.fragments.GameDetailsFragment;
import dalvilin.scoresandodds.fragments.TennisMatchDetailsFragment;
import dalvilin.scoresandodds.util.LocalStorage;
import dalvilin.sportsdata.model.CombatMatch;
import dalvilin.sportsdata.model.Event;
import dalvilin.sportsdata.model.Game;
import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.model.TennisMatch;

public class GameDetailsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(null);
        }

        // The extras are checked in the order game, tennis, combat, and the first one not equal to
        // -1 wins, so an Intent carrying several ids is read as a game. If none is set, no
        // fragment is added and the title stays null.
        int gameId = getIntent().getIntExtra("gameID", -1);
        int tennisMatchId = getIntent().getIntExtra("EXTRA_TENNIS_MATCH_ID", -1);
        int combatMatchId = getIntent().getIntExtra("EXTRA_COMBAT_MATCH_ID", -1);
        String eventJson = getIntent().getStringExtra("EXTRA_EVENT");
        if (gameId != -1) {
            // The id only chooses the parser, and every field comes from the EXTRA_EVENT JSON; for
            // games the id is also handed to the fragment.
            Game game = Game.fromJson(eventJson);
            setupTitle(game);
            displayGameDetails(game, gameId);
        } else if (tennisMatchId != -1) {
            TennisMatch match = TennisMatch.fromJson(eventJson);
            setupTitle(match);
            displayTennisMatch(match);
        } else if (combatMatchId != -1) {
            CombatMatch match = CombatMatch.fromJson(eventJson);
            setupTitle(match);
            displayCombatMatch(match);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so the value stored at that moment is applied, not the one
        // seen at creation.
        findViewById(android.R.id.content).setKeepScreenOn(LocalStorage.from(this).getDisableSleepState());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is routed through onBackPressed so both paths share the back stack rule there.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // if this is a "pushed" activity (e.g. backstack == 1) then finish the activity entirely
        // otherwise handle backing out of the back stack
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void setupTitle(Event event) {
        if (getSupportActionBar() != null) {
            if (event instanceof Game) {
                Game game = (Game) event;
                // Soccer titles put the home side first with "vs"; other leagues use away @ home,
                // e.g. home "LAL" and away "BOS" gives "BOS @ LAL".
                if (League.isSoccerLeague(event.League_2)) {
                    getSupportActionBar().setTitle(String.format("%s vs %s", game.HomeTeamAbbrev, game.AwayTeamAbbrev));
                } else {
                    getSupportActionBar().setTitle(String.format("%s @ %s", game.AwayTeamAbbrev, game.HomeTeamAbbrev));
                }
            } else if (event instanceof TennisMatch) {
                TennisMatch match = (TennisMatch) event;
                getSupportActionBar().setTitle(String.format("%s vs. %s", match.Player1ALastName, match.Player2ALastName));
            } else if (event instanceof CombatMatch) {
                CombatMatch match = (CombatMatch) event;
                getSupportActionBar().setTitle(String.format("%s vs. %s", match.Player1.getLastName(), match.Player2.getLastName()));
            }
        }
    }

    /**
     * Tags are class canonical names, so each fragment type gets at most one back stack entry. If
     * an entry with this tag exists, popBackStackImmediate with flag 0 returns to it, leaving that
     * entry on top, and the new fragment is dropped. Otherwise the container is replaced, and an
     * entry is added unless the top entry already has the same tag. executePendingTransactions
     * runs the commit at once, so the back stack count is current when this returns.
     */
    private void doFragmentTransaction(final Fragment fragment, final String backstackTag) {

        // A finishing activity gets no transaction.
        if (isFinishing()) return;

        //check if the backstacktag is already in there
        if (getSupportFragmentManager().popBackStackImmediate(backstackTag, 0)) {
            return;
        }

        //otherwise let's go
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.container_fragment, fragment, backstackTag);

        //grab the top fragment (so we can check what to do with it)
        String topStackFragment = null;
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            topStackFragment = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
        }

        if (topStackFragment != null) {
            //if it's the same tag, don't do anything
            if (!topStackFragment.equals(backstackTag)) {
                transaction.addToBackStack(backstackTag);
            }
        } else {
            transaction.addToBackStack(backstackTag);
        }
        //commit it
        transaction.commit();
        //execute the pending transactions
        getSupportFragmentManager().executePendingTransactions();

    }

    private void displayGameDetails(Game game, int gameId) {
        String backstackTag = GameDetailsFragment.class.getCanonicalName();
        Fragment content = GameDetailsFragment.newInstance(game, gameId);
        doFragmentTransaction(content, backstackTag);
    }

    private void displayTennisMatch(TennisMatch match) {
        String backstackTag = TennisMatchDetailsFragment.class.getCanonicalName();
        Fragment content = TennisMatchDetailsFragment.newInstance(match);
        doFragmentTransaction(content, backstackTag);
    }

    private void displayCombatMatch(CombatMatch match) {
        String backstackTag = CombatMatchDetailsFragment.class.getCanonicalName();
        Fragment content = CombatMatchDetailsFragment.newInstance(match);
        doFragmentTransaction(content, backstackTag);
    }
}
