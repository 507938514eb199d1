/*
 * Builds a fixed list of sportsbooks, line types or line sub-types for a slide-up panel, choosing
 * the kind by the type argument, all in the constructor; nothing changes the list afterwards.
 * Every row uses the dropdown layout with its icon hidden. onBindViewHolder works out a title from
 * the entry's tag, and the click handler passes the sportsbook ID, line type or sub-type to
 * OnSliderUpItemClick. The listener has to be set before a row is clicked.
 */
package dalvilin.scoresandodds.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dalvilin.scoresandodds.R;
import dalvilin.sportsdata.model.Sportsbook;
import dalvilin.scoresandodds.util.LocalStorage;
import dalvilin.scoresandodds.util.OddsApplicationUtils;
import dalvilin.sportsdata.model.League;
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter;

public class SliderUpAdapter extends BaseHeaderFooterAdapter {

    public static final int SPORTSBOOK_TYPE = 1;
    public static final int LINE_TYPE = 2;
    public static final int LINE_SUB_TYPE = 3;
    /**
     * League used to build the line-type list and to title line types when binding.
     */
    private int leagueId;
    private OnSliderUpItemClick mListener;

    /**
     * Only the list that matches type is read; for example, lineSubTypes is ignored for
     * SPORTSBOOK_TYPE. Any type other than the three constants leaves the list empty.
     */
    public SliderUpAdapter(Context context, int type, int leagueId, List<Sportsbook> sportsbooks, List<Integer> lineSubTypes) {
        items = new ArrayList<>();
        this.leagueId = leagueId;

        // Read for every type, but used only for sportsbooks. Rows follow the stored selection
        // order, not the order of the sportsbooks list, and any stored ID with no match in that
        // list is skipped.
        List<Integer> sportsbookIds = LocalStorage.from(context).getSelectedSportsbooksIds();
        if (type == SPORTSBOOK_TYPE) {
            for (Integer id : sportsbookIds) {
                Sportsbook sportsbook = OddsApplicationUtils.getSportsbookById(sportsbooks, id);
                if (sportsbook != null)
                    items.add(new Item(SPORTSBOOK_TYPE, sportsbook));
            }
        } else if (type == LINE_TYPE) {
            // The line types offered depend on the sport worked out from the league. Sport 4 gives
            // 1, 4, 5 and 6. Sport 3 gives 1 to 3 for league 5 and 1 to 7 for any other league. A
            // sport ID outside 1 to 5 matches no case and leaves the list empty.
            int sportId = League.sportIDFromID(leagueId);

            switch (sportId) {
                case 1:
                    items.add(new Item(LINE_TYPE, 1));
                    items.add(new Item(LINE_TYPE, 2));
                    items.add(new Item(LINE_TYPE, 3));
                    break;
                case 2:
                    items.add(new Item(LINE_TYPE, 1));
                    items.add(new Item(LINE_TYPE, 2));
                    items.add(new Item(LINE_TYPE, 3));
                    items.add(new Item(LINE_TYPE, 4));
                    items.add(new Item(LINE_TYPE, 5));
                    items.add(new Item(LINE_TYPE, 6));
                    items.add(new Item(LINE_TYPE, 7));
                    break;
                case 3:
                    if (leagueId == 5) {
                        items.add(new Item(LINE_TYPE, 1));
                        items.add(new Item(LINE_TYPE, 2));
                        items.add(new Item(LINE_TYPE, 3));
                    } else {
                        items.add(new Item(LINE_TYPE, 1));
                        items.add(new Item(LINE_TYPE, 2));
                        items.add(new Item(LINE_TYPE, 3));
                        items.add(new Item(LINE_TYPE, 4));
                        items.add(new Item(LINE_TYPE, 5));
                        items.add(new Item(LINE_TYPE, 6));
                        items.add(new Item(LINE_TYPE, 7));
                    }
                    break;
                case 4:
                    items.add(new Item(LINE_TYPE, 1));
                    items.add(new Item(LINE_TYPE, 4));
                    items.add(new Item(LINE_TYPE, 5));
                    items.add(new Item(LINE_TYPE, 6));
                    break;
                case 5:
                    items.add(new Item(LINE_TYPE, 1));
                    items.add(new Item(LINE_TYPE, 2));
                    items.add(new Item(LINE_TYPE, 3));
                    break;
            }
        } else if (type == LINE_SUB_TYPE) {
            for (Integer lineSubType : lineSubTypes) {
                items.add(new Item(LINE_SUB_TYPE, lineSubType));
            }
        }
    }

    @Override
    public SliderUpAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SliderUpAdapter.ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_dropdown_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final SliderUpAdapter.ViewHolder holder, int position) {
        Item item = getItem(position);

        String title = "";
        if (item.getType() == SPORTSBOOK_TYPE) {
            title = ((Sportsbook) item.getContent()).getName();
        } else if (item.getType() == LINE_TYPE) {
            // Uses the leagueId passed to the constructor, so line types are titled for the league
            // the list was built for.
            title = OddsApplicationUtils.fullTitleForLineType((int) item.getContent(), leagueId);
        } else if (item.getType() == LINE_SUB_TYPE) {
            title = OddsApplicationUtils.getLineFullTitle((int) item.getContent());
        }

        ((SliderUpAdapter.ItemViewHolder) holder).bindItem(title);

        // The position is read again at click time, because the row may have moved since it was
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                Item item = getItem(pos);
                if (item.getType() == SPORTSBOOK_TYPE)
                    mListener.onSelectSportsbook(((Sportsbook) item.getContent()).getId());
                else if (item.getType() == LINE_TYPE)
                    mListener.onSelectLineType((int) item.getContent());
                else if (item.getType() == LINE_SUB_TYPE)
                    mListener.onSelectLineSubType((int) item.getContent());
            }
        });
    }

    public void setOnDropdownItemClickListener(OnSliderUpItemClick listener) {
        mListener = listener;
    }

    /**
     * The icon is hidden once, when the holder is created, because no bind here ever shows it and
     * recycled rows stay hidden.
     */
    private static class ItemViewHolder extends ViewHolder {
        private ImageView ivIcon;
        private TextView tvTitle;

        ItemViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivIcon.setVisibility(View.GONE);
        }

        void bindItem(String title) {
            tvTitle.setText(title);
        }
    }

    /**
     * The sportsbook callback receives the sportsbook's ID, not its row position.
     */
    public interface OnSliderUpItemClick {
        void onSelectSportsbook(int id);
        void onSelectLineType(int lineType);
        void onSelectLineSubType(int lineSubType);
    }
}
