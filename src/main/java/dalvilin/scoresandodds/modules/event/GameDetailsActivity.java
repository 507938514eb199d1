/*
 * Hosts the details screen for a game, a tennis match or a combat match. onCreate picks the kind
 * from the first ID extra that is not -1, checking game, tennis and combat in that order. It then
 * parses the "EXTRA_EVENT" JSON into that type, sets the action bar title and puts the matching
 * fragment in the container. Fragments are tagged by class name and pushed on the back stack, and
 * Back or Up finishes the activity when one entry is left.
 */
package dalvilin.scoresandodds.modules.event;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.fragments.CombatMatchDetailsFragment;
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
			// The title stays empty until setupTitle sets one from the event.
			getSupportActionBar().setTitle(null);
		}

		// -1 means the extra is missing; if all three are missing, only the toolbar is shown.
		int gameID = getIntent().getIntExtra("gameID", -1);
		int tennisMatchID = getIntent().getIntExtra("EXTRA_TENNIS_MATCH_ID", -1);
		int combatMatchID = getIntent().getIntExtra("EXTRA_COMBAT_MATCH_ID", -1);
		String event = getIntent().getStringExtra("EXTRA_EVENT");

		if (gameID != -1) {
			Game game = Game.fromJson(event);
			setupTitle(game);
			displayGameDetails(game, gameID);
		} else if (tennisMatchID != -1) {
			TennisMatch match = TennisMatch.fromJson(event);
			setupTitle(match);
			displayTennisMatch(match);
		} else if (combatMatchID != -1) {
			CombatMatch match = CombatMatch.fromJson(event);
			setupTitle(match);
			displayCombatMatch(match);
		}
	}

	@Override
	public void onResume() {

		super.onResume();

		// Keep the screen on when sleep is disabled in the settings
		findViewById(android.R.id.content).setKeepScreenOn(LocalStorage.from(this).getDisableSleepState());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		// Finish the activity when only the first fragment is left
	    if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
	        finish();
	        return;
	    }

		super.onBackPressed();
	}

	/**
	 * Soccer titles put the home team first with "vs" ("AAA vs BBB"); other leagues put the away
	 * team first with "@" ("BBB @ AAA"). Any other Event type leaves the title unchanged.
	 */
	public void setupTitle(Event event) {

		ActionBar actionBar = getSupportActionBar();
		if (actionBar == null) {
			return;
		}

		if (event instanceof Game) {
			Game game = (Game) event;

			if (League.isSoccerLeague(event.League_2)) {
				actionBar.setTitle(String.format("%s vs %s", game.HomeTeamAbbrev, game.AwayTeamAbbrev));
			} else {
				actionBar.setTitle(String.format("%s @ %s", game.AwayTeamAbbrev, game.HomeTeamAbbrev));
			}
		} else if (event instanceof TennisMatch) {
			TennisMatch match = (TennisMatch) event;
			actionBar.setTitle(String.format("%s vs. %s", match.Player1ALastName, match.Player2ALastName));
		} else if (event instanceof CombatMatch) {
			CombatMatch match = (CombatMatch) event;
			actionBar.setTitle(String.format("%s vs. %s", match.Player1.getLastName(), match.Player2.getLastName()));
		}
	}

	/**
	 * If an entry with this tag is already on the back stack, the stack is popped back to it and
	 * the new fragment is dropped. Otherwise the fragment replaces the container's content and is
	 * pushed under its tag, unless the top entry already has that tag. The transaction is then run
	 * at once.
	 */
	private void doFragmentTransaction(Fragment fragment, String tag) {

		if (isFinishing()) {
			return;
		}

		// Flag 0 pops only the entries above the named one, leaving it on top.
		if (getSupportFragmentManager().popBackStackImmediate(tag, 0)) {
			return;
		}

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.container_fragment, fragment, tag);

		String top = null;
		int count = getSupportFragmentManager().getBackStackEntryCount();
		if (count > 0) {
			top = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
		}
		
		if (top != null) {
			if (!top.equals(tag)) {
				transaction.addToBackStack(tag);
			}
		} else {
			transaction.addToBackStack(tag);
		}

		transaction.commit();

		// Make sure fragment is created
		getSupportFragmentManager().executePendingTransactions();
	}

	private void displayGameDetails(Game game, int gameID) {
		// The canonical class name is the tag, so a second request for the same kind of fragment
		// returns to its existing back stack entry.
		String tag = GameDetailsFragment.class.getCanonicalName();
		doFragmentTransaction(GameDetailsFragment.newInstance(game, gameID), tag);
	}

	private void displayTennisMatch(TennisMatch match) {
		String tag = TennisMatchDetailsFragment.class.getCanonicalName();
		doFragmentTransaction(TennisMatchDetailsFragment.newInstance(match), tag);
	}

	private void displayCombatMatch(CombatMatch match) {
		String tag = CombatMatchDetailsFragment.class.getCanonicalName();
		doFragmentTransaction(CombatMatchDetailsFragment.newInstance(match), tag);
	}
}
