/*
 * Presents a dropdown list of leagues, conferences, line types or line sub-types, all kept in the
 * base adapter's shared items list, with each entry tagged by one of the four type constants
 * below. The set methods append entries to that list; onBindViewHolder checks an entry's tag to
 * choose a bind method on ItemViewHolder. The row click handler checks the same tag to choose
 * which OnDropdownItemClickListener callback to call. Because the handler calls mListener
 * directly, setOnDropdownItemClickListener must run before any row can be clicked.
 */
package dalvilin.scoresandodds.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.ScoresAndOddsApplication;
import dalvilin.scoresandodds.util.OddsApplicationUtils;
import dalvilin.sportsdata.data.Conference;
import dalvilin.sportsdata.model.League;
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter;
import dalvilin.sportslib.utils.UIUtils;

public class DropdownAdapter extends BaseHeaderFooterAdapter {

    /**
     * Tags stored on each Item and compared in both binding and click handling; onCreateViewHolder
     * ignores viewType, so all four kinds share one row layout.
     */
    public static final int TYPE_LEAGUE = 1;
    public static final int TYPE_CONFERENCE = 2;
    public static final int TYPE_LINE_SUB_TYPE = 3;
    public static final int TYPE_LINE_TYPE = 4;

    private OnDropdownItemClickListener mListener;

    public DropdownAdapter() {
        items = new ArrayList<>();
    }

    /**
     * Appends rather than replaces and does not notify the adapter, so a second call adds the
     * Games Following entry and every league again, and the caller must refresh the list itself.
     */
    public void setLeagues(List<League> leagues) {
        // Pseudo-league entry (ID -1) shown first for followed games
        League gamesFollowingLeague = new League();
        gamesFollowingLeague.LeagueID = -1;
        gamesFollowingLeague.Name = "Games Following";
        items.add(new Item(TYPE_LEAGUE, gamesFollowingLeague));
        for (League league : leagues)
            items.add(new Item(TYPE_LEAGUE, league));
    }

    /**
     * Unlike the other set methods, this one notifies the adapter after appending, so the new rows
     * show without a call from the caller.
     */
    public void setConferences(List<Conference> conferences) {
        for (Conference conference : conferences)
            items.add(new Item(TYPE_CONFERENCE, conference));
        notifyDataSetChanged();
    }

    /**
     * Each ID is kept as a raw Integer; bindLineType treats ID 0 as the in-game odds entry and
     * maps every other ID to a title.
     */
    public void setLineTypes(List<Integer> lineTypeIDs) {
        for (Integer lineTypeID : lineTypeIDs)
            items.add(new Item(TYPE_LINE_TYPE, lineTypeID));
    }

    public void setLineSubTypes(List<Integer> lineSubTypeIDs) {
        for (Integer lineSubTypeID : lineSubTypeIDs)
            items.add(new Item(TYPE_LINE_SUB_TYPE, lineSubTypeID));
    }

    @Override
    public DropdownAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_dropdown_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final DropdownAdapter.ViewHolder holder, int position) {
        ItemViewHolder viewholder = (ItemViewHolder) holder;
        Item item = getItem(position);
        // The title colour is reset to primaryTextColor before binding because league and
        // line-type binds may turn it green. Conference and sub-type binds set no colour, so
        // without this reset a recycled green row would keep its colour.
        TextView tvTitle = holder.itemView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), UIUtils.getResourceByAttribute(holder.itemView.getContext(), R.attr.primaryTextColor)));

        if (item.getType() == TYPE_LEAGUE)
            viewholder.bindLeague((League) item.getContent());
        else if (item.getType() == TYPE_CONFERENCE)
            viewholder.bindConference((Conference) item.getContent());
        else if (item.getType() == TYPE_LINE_TYPE)
            viewholder.bindLineType((Integer) item.getContent());
        else if (item.getType() == TYPE_LINE_SUB_TYPE)
            viewholder.bindLineSubType((Integer) item.getContent());

        // The position is read again when the click happens instead of using the bound position,
        // since the row may have moved after binding. Conference clicks pass that position, not
        // the Conference object, so the listener must index into its own copy of the list.
        holder.itemView.setOnClickListener(v -> {
            int clickedPosition = holder.getAdapterPosition();
            Item clickedItem = getItem(clickedPosition);
            if (clickedItem.getType() == TYPE_LEAGUE)
                mListener.onLeagueClick((League) clickedItem.getContent());
            else if (clickedItem.getType() == TYPE_CONFERENCE)
                mListener.onConferenceClick(holder.getAdapterPosition());
            else if (clickedItem.getType() == TYPE_LINE_TYPE)
                mListener.onLineTypeClick((Integer) clickedItem.getContent());
            else if (clickedItem.getType() == TYPE_LINE_SUB_TYPE)
                mListener.onLineSubTypeClick((Integer) clickedItem.getContent());

        });
    }

    public void setOnDropdownItemClickListener(OnDropdownItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Looks up the icon and title views once, so each bind method only updates them.
     */
    private static class ItemViewHolder extends DropdownAdapter.ViewHolder {
        private ImageView ivIcon;
        private TextView tvTitle;

        private ItemViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }

        /**
         * League ID -1 marks the Games Following entry. Its icon is made INVISIBLE rather than
         * GONE, so it still takes space and its title stays aligned with the others. Every other
         * league sets visibility and colours again, because the row may be recycled from that
         * entry.
         */
        private void bindLeague(League league) {
            if (league.LeagueID == -1) {
                ivIcon.setVisibility(View.INVISIBLE);
                tvTitle.setTextColor(ContextCompat.getColor(itemView.getContext(), UIUtils.getResourceByAttribute(itemView.getContext(), R.attr.greenTextColor)));
            } else {
                ivIcon.setVisibility(View.VISIBLE);
                ivIcon.setColorFilter(ContextCompat.getColor(itemView.getContext(), UIUtils.getResourceByAttribute(itemView.getContext(), android.R.attr.textColorPrimary)));
                tvTitle.setTextColor(ContextCompat.getColor(itemView.getContext(), UIUtils.getResourceByAttribute(itemView.getContext(), android.R.attr.textColorPrimary)));
                // SportIDs 7 and anything above 8 have no icon; a recycled row's icon is cleared.
                switch (league.SportID) {
                    case 1:
                        ivIcon.setImageResource(R.drawable.ic_sport_baseball);
                        break;
                    case 2:
                        ivIcon.setImageResource(R.drawable.ic_sport_football);
                        break;
                    case 3:
                        ivIcon.setImageResource(R.drawable.ic_sport_basketball);
                        break;
                    case 4:
                        ivIcon.setImageResource(R.drawable.ic_sport_hockey);
                        break;
                    case 5:
                        ivIcon.setImageResource(R.drawable.ic_sport_soccer);
                        break;
                    case 6:
                        ivIcon.setImageResource(R.drawable.ic_sport_tennis);
                        break;
                    case 8:
                        ivIcon.setImageResource(R.drawable.ic_sport_mma);
                        break;
                    default:
                        ivIcon.setImageDrawable(null);
                        break;
                }
            }
            tvTitle.setText(league.Name);
        }

        /**
         * GONE removes the icon's space, so conference titles start at the row edge.
         */
        private void bindConference(Conference conference) {
            ivIcon.setVisibility(View.GONE);
            tvTitle.setText(conference.ConferenceName);
        }

        /**
         * A non-zero ID gets its title from the league currently stored in
         * ScoresAndOddsApplication, not from a league passed to the adapter; that league must
         * already be set when line types are bound.
         */
        private void bindLineType(int lineTypeID) {
            ivIcon.setVisibility(View.GONE);
            if (lineTypeID == 0) {
                tvTitle.setText(R.string.dropdown_line_type_in_game_odds);
                Context context = itemView.getContext();
                tvTitle.setTextColor(ContextCompat.getColor(context, UIUtils.getResourceByAttribute(context, R.attr.greenTextColor)));
            } else {
                tvTitle.setText(OddsApplicationUtils.fullTitleForLineType(lineTypeID, ScoresAndOddsApplication.getLeague().LeagueID));
                Context context = itemView.getContext();
                tvTitle.setTextColor(ContextCompat.getColor(context, UIUtils.getResourceByAttribute(context, R.attr.primaryTextColor)));
            }
        }

        /**
         * Sets no text colour and depends on the primaryTextColor reset in onBindViewHolder.
         */
        private void bindLineSubType(int lineSubTypeID) {
            ivIcon.setVisibility(View.GONE);
            tvTitle.setText(OddsApplicationUtils.getLineFullTitle(lineSubTypeID));
        }
    }

    /**
     * Callbacks fired from the row click handler, one for each entry tag.
     */
    public interface OnDropdownItemClickListener {
        void onLeagueClick(League league);

        void onConferenceClick(int position);

        void onLineTypeClick(int lineTypeID);

        void onLineSubTypeClick(int lineSubTypeID);
    }
}
