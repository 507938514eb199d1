/*
 * Fills the header row of column labels above game odds lists: an optional game-status column, an
 * optional opening-lines column, then one column per active sportsbook. updateWith rebuilds the
 * item list from the status, a stored preference and the active sportsbook set, then refreshes the
 * list. Binding switches on each item's view type: type 1 holds an integer status shown in the
 * long label, type 0 holds a string shown in the short label. All items share one layout, so every
 * bind sets the visibility of each view.
 */
package dalvilin.scoresandodds.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.ScoresAndOddsApplication;
import dalvilin.scoresandodds.util.LocalStorage;
import dalvilin.scoresandodds.util.OddsApplicationUtils;
import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.model.Sportsbook;
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter;

public class GameHeaderAdapter extends BaseHeaderFooterAdapter {

    /**
     * Kept so each updateWith call can fetch the current active sportsbooks.
     */
    private final Context context;
    private final LocalStorage localStorage;

    /**
     * The base class's item list starts empty, so the header shows nothing until updateWith runs.
     */
    GameHeaderAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
        this.localStorage = LocalStorage.from(context);
    }

    /**
     * A gameStatus of -1 omits the status column. Example: status 2, in-game off, opening lines
     * enabled and two active sportsbooks yield four items: status, "open", then both sportsbook
     * names.
     */
    void updateWith(int gameStatus, boolean inGameOddsSelected) {
        // clear and add the game status header (view type 1)
        items.clear();
        if (gameStatus != -1)
            items.add(new BaseHeaderFooterAdapter.Item(1, gameStatus));

        // opening lines are only shown when in-game odds are not selected
        if (!inGameOddsSelected) {
            if (localStorage.shouldShowOpeningLines())
                items.add(new Item(0, "open"));
        }

        // The set of sportsbooks depends on whether in-game odds are selected.
        for (Sportsbook sportsbook : OddsApplicationUtils.getActiveSportsbooks(context, inGameOddsSelected)) {
            items.add(new BaseHeaderFooterAdapter.Item(0, sportsbook.name));
        }

        // A full refresh is used because the item count and order can change between calls.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used here; both item types share one layout and differ only in what bind
        // shows.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_item_game_odds, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TextView tvLongText = holder.itemView.findViewById(R.id.tvLongText);
        TextView tvShortText = holder.itemView.findViewById(R.id.tvShortText);
        LinearLayout layoutTennisProgress = holder.itemView.findViewById(R.id.layoutTennisProgress);

        int viewType = getItemViewType(position);
        if (viewType == 1) {
            tvLongText.setVisibility(View.GONE);
            tvShortText.setVisibility(View.GONE);
            layoutTennisProgress.setVisibility(View.GONE);

            // Type 1 items carry the Integer status added in updateWith, which this cast relies
            // on.
            int status = (int) getItem(position).getContent();
            // Statuses 0 and 2 both show Score (except tennis at 0); any other value, including 1,
            // shows Start Time.
            if (status == 0) {
                // tennis shows its progress layout instead of the score label
                if (League.isTennis(ScoresAndOddsApplication.getLeague().LeagueID)) {
                    layoutTennisProgress.setVisibility(View.VISIBLE);
                } else {
                    tvLongText.setVisibility(View.VISIBLE);
                    //noinspection SetTextI18n
                    tvLongText.setText("Score");
                }
            } else if (status == 2) {
                tvLongText.setVisibility(View.VISIBLE);
                //noinspection SetTextI18n
                tvLongText.setText("Score");
            } else {
                tvLongText.setVisibility(View.VISIBLE);
                //noinspection SetTextI18n
                tvLongText.setText("Start Time");
            }
        } else {
            // Type 0 items carry either the "open" marker or a sportsbook name as a String.
            tvLongText.setVisibility(View.GONE);
            tvShortText.setVisibility(View.VISIBLE);
            layoutTennisProgress.setVisibility(View.GONE);
            tvShortText.setText((String) getItem(position).getContent());
        }
    }
}
