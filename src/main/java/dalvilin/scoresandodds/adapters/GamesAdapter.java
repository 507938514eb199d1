/*
 * Turns lists of sports events into one flat list of rows for a RecyclerView: an optional header
 * ad row, then status headers, each followed by its game or match rows. Combat events follow a
 * separate path, with one header per event followed by its matches. The update methods rebuild the
 * items or change shared display state such as line type, pick counts, starting pitchers and the
 * horizontal scroll offset, then rebind everything. Each header and game row holds its own
 * horizontal odds list, and all of them read the same scrollOffset so their columns stay lined up.
 * User scrolls in any row go out through ItemActionListener, which must be set before rows are
 * bound or clicked.
 */
package dalvilin.scoresandodds.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.ScoresAndOddsApplication;
import dalvilin.scoresandodds.databinding.ListGamesOddsItemBinding;
import dalvilin.scoresandodds.util.LocalStorage;
import dalvilin.sportsdata.model.BaseballGameStartingPitchers;
import dalvilin.sportsdata.model.CombatEvent;
import dalvilin.sportsdata.model.CombatMatch;
import dalvilin.sportsdata.model.Event;
import dalvilin.sportsdata.model.Game;
import dalvilin.sportsdata.model.GameHeaderAd;
import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.model.TennisMatch;
import dalvilin.sportsdata.utilities.Functions;
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter;
import dalvilin.sportslib.common.ui.views.CustomRecyclerView;
import dalvilin.sportslib.utils.UIUtils;

public class GamesAdapter extends BaseHeaderFooterAdapter {


    /**
     * Receives clicks, long clicks, pick taps, ad taps and horizontal-scroll reports. It is also
     * handed to each row's odds adapter at bind time, so it has to be set before binding.
     */
    private ItemActionListener mListener;
    /**
     * Line type passed to every game row's odds adapter. Combat updates force it to 1.
     */
    private int lineType;
    /**
     * Horizontal pixel offset shared by every header and game row. It is applied on bind and on
     * attach, so recycled rows line up with the visible ones.
     */
    private int scrollOffset;
    /**
     * Becomes true once updateWithHeaderAd runs. After that, every rebuild in createItems or
     * createItemsForCombat puts an ad row at index 0.
     */
    private boolean adLoaded = false;
    private boolean inGameOddsSelected = false;
    /**
     * Starting pitchers keyed by GameID. They are shown only on rows for games with status 1.
     */
    private final SparseArray<BaseballGameStartingPitchers> mPitchers;
    /**
     * Pick count per GameID. While this is null, bindGame receives a null count and the picks
     * label stays hidden.
     */
    private SparseIntArray mPickCounts;

    public GamesAdapter() {
        items = new ArrayList<>();
        mPitchers = new SparseArray<>();
    }

    /**
     * Stores the display settings before rebuilding, so the full rebind triggered by
     * notifyDataSetChanged uses the new values.
     */
    public void updateWithEvents(List<Event> events, int lineType, int scrollOffset, boolean inGameOddsSelected) {
        this.lineType = lineType;
        this.scrollOffset = scrollOffset;
        this.inGameOddsSelected = inGameOddsSelected;
        createItems(events);
        notifyDataSetChanged();
    }

    /**
     * Pitcher data is dropped because combat rows never show it, and lineType is fixed at 1 for
     * this mode.
     */
    public void updateWithCombatEvents(List<CombatEvent> events, int scrollOffset) {
        mPitchers.clear();
        this.lineType = 1;
        this.scrollOffset = scrollOffset;
        createItemsForCombat(events);
        notifyDataSetChanged();
    }

    /**
     * Only the odds columns depend on this, but every row is rebound because no finer notification
     * is sent.
     */
    public void updateLineType(int lineType) {
        this.lineType = lineType;
        notifyDataSetChanged();
    }

    public void updatePickCounts(SparseIntArray pickCounts) {
        this.mPickCounts = pickCounts;
        notifyDataSetChanged();
    }
    /**
     * A null list simply empties the map. If two entries share a GameID, the later one wins.
     */
    public void updateWithStartingPitchers(List<BaseballGameStartingPitchers> pitcherList) {
        mPitchers.clear();
        if (pitcherList != null) {
            for (BaseballGameStartingPitchers p : pitcherList) {
                mPitchers.put(p.GameID, p);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the ad row as well; a later rebuild adds it back if adLoaded is set.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Stores the offset without notifying. It takes effect the next time a row is bound or
     * attached to the window.
     */
    public void setScrollOffset(int offset) {
        scrollOffset = offset;
    }

    private static final int VIEW_TYPE_HEADER_AD = 4;
    private static final int VIEW_TYPE_HEADER_GOOGLE_AD = 5;
    private static final int VIEW_TYPE_HEADER_SB_APP_AD = 6;
    private static final int VIEW_TYPE_CONTENT_COMBAT = 9;
    private static final int VIEW_TYPE_HEADER_COMBAT = 8;
    private GameHeaderAd headerAd;

    /**
     * Builds the rows in three fixed groups: in progress, upcoming, then completed, keeping the
     * input order inside each group. For example, statuses [1, 3, 2] give header 0 with the
     * status-2 event, header 1 with the status-1 event, and header 2 with the status-3 event. A
     * group with no events gets no header.
     */
    private <T extends Event> void createItems(List<T> events) {
        items.clear();
        // The ad row's view type is picked from headerAd here, and onCreateViewHolder and
        // onBindViewHolder rely on that same choice.
        if (adLoaded) {
            if (headerAd == null) {
                items.add(new Item(VIEW_TYPE_HEADER_GOOGLE_AD, null));
            } else if (headerAd.isSBAppAd) {
                items.add(new Item(VIEW_TYPE_HEADER_SB_APP_AD, headerAd));
            } else {
                items.add(new Item(VIEW_TYPE_HEADER_AD, headerAd));
            }
        }
        List<Event> inProgressEvents = new ArrayList<>();
        List<Event> upcomingEvents = new ArrayList<>();
        List<Event> completedEvents = new ArrayList<>();
        // Statuses 2, 4 and 7 count as in progress, 1 as upcoming, the rest as completed
        for (Event event : events) {
            if (event.Status == 2 || event.Status == 4 || event.Status == 7) {
                inProgressEvents.add(event);
            } else if (event.Status == 1) {
                upcomingEvents.add(event);
            } else {
                completedEvents.add(event);
            }
        }

        if (inProgressEvents.size() > 0) {
            createEventsGroup(inProgressEvents, 0);
        }
        if (upcomingEvents.size() > 0) {
            createEventsGroup(upcomingEvents, 1);
        }
        if (completedEvents.size() > 0) {
            createEventsGroup(completedEvents, 2);
        }
    }

    /**
     * Adds a type-1 header whose content is the group code (0, 1 or 2), then one type-0 row per
     * event. HeaderViewHolder.bindGameHeader turns that code back into a title.
     */
    private void createEventsGroup(List<Event> events, Integer status) {
        items.add(new Item(1, status));
        for (Event e : events) {
            items.add(new Item(0, e));
        }
    }

    /**
     * Each combat event that has at least one match becomes a type-8 header with a text title,
     * followed by one type-9 row per match. Events with null or empty Matches are left out
     * entirely.
     */
    private void createItemsForCombat(List<CombatEvent> events) {
        items.clear();
        if (adLoaded) {
            if (headerAd == null) {
                items.add(new Item(VIEW_TYPE_HEADER_GOOGLE_AD, null));
            } else if (headerAd.isSBAppAd) {
                items.add(new Item(VIEW_TYPE_HEADER_SB_APP_AD, headerAd));
            } else {
                items.add(new Item(VIEW_TYPE_HEADER_AD, headerAd));
            }
        }
        SimpleDateFormat sdMonth = new SimpleDateFormat("EEE, MMM d", Locale.getDefault());
        for (CombatEvent event : events) {
            String title;
            // The title keeps only the text before the first colon. For example, "Card: Main"
            // becomes "Card".
            int colon = event.Name.indexOf(":");
            if (colon != -1) {
                title = event.Name.substring(0, colon);
            } else {
                title = event.Name;
            }
            // Titles longer than 24 characters are cut to 24 and given "...", so a 30-character
            // name shows as 27 characters.
            if (title.length() > 24) {
                title = title.substring(0, 24) + "...";
            }
            // Adds a second line holding the start time, formatted as EEE, MMM d in the device
            // locale.
            title += String.format("\n%s", sdMonth.format(event.getStartTime()));
            if (event.Matches != null && event.Matches.size() > 0) {
                items.add(new Item(VIEW_TYPE_HEADER_COMBAT, title));
                for (CombatMatch match : event.Matches) {
                    items.add(new Item(VIEW_TYPE_CONTENT_COMBAT, match));
                }
            }
        }
    }

    /**
     * All three ad types share GameAdViewHolder with different layouts. Type 1 and combat headers
     * share the header layout. Every other type, namely game rows (0) and combat matches (9), uses
     * the game row layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER_AD) {
            return new GameAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_game_header_ad, parent, false));
        } else if (viewType == VIEW_TYPE_HEADER_SB_APP_AD) {
            return new GameAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_game_header_sb_app_ad, parent, false));
        } else if (viewType == VIEW_TYPE_HEADER_GOOGLE_AD) {
            return new GameAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_game_header_google_ad, parent, false));
        } else if (viewType == 1
                || viewType == VIEW_TYPE_HEADER_COMBAT) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_games_odds_header, parent, false));
        } else {
            return new GameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_games_odds_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // The view type chosen in onCreateViewHolder decides which holder class each cast below
        // expects.
        final Item item = items.get(position);
        final int type = item.getType();
        if (type == VIEW_TYPE_HEADER_AD
                || type == VIEW_TYPE_HEADER_SB_APP_AD
                || type == VIEW_TYPE_HEADER_GOOGLE_AD) {
            final GameAdViewHolder holder = (GameAdViewHolder) viewHolder;
            // bindItem is given the adapter's current headerAd, not the item's content. The two
            // always match because the row is rebuilt from headerAd.
            holder.bindItem(headerAd);

            if (type == VIEW_TYPE_HEADER_SB_APP_AD) {
                holder.btnSbAppAdInstall.setOnClickListener(v -> mListener.onAdClicked(headerAd));
            } else if (type == VIEW_TYPE_HEADER_AD) {
                holder.itemView.setOnClickListener(v -> mListener.onAdClicked(headerAd));
            }
        } else if (type == 1
                || type == VIEW_TYPE_HEADER_COMBAT) {
            final HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            if (type == VIEW_TYPE_HEADER_COMBAT) {
                holder.bindCombatHeader((String) item.getContent());
            } else {
                holder.bindGameHeader((Integer) item.getContent(), inGameOddsSelected);
            }
            // The listener reports only while the user drags or a fling settles. The repositioning
            // done in scrollTo happens while the list is idle, so it is not sent back to the
            // listener as a scroll.
            holder.recyclerView.setScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING
                            || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                        int newOffset = holder.recyclerView.getScrollOffset();
                        if (holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                            onScrollChanged(holder.getBindingAdapterPosition(), newOffset);
                        }
                    }
                }
            });
            // Reapplies the shared offset so a recycled header starts at the same column position
            // as the other rows.
            holder.scrollTo(scrollOffset);
        } else {
            final GameViewHolder holder = (GameViewHolder) viewHolder;
            Event event = (Event) item.getContent();
            if (event instanceof Game) {
                Game game = (Game) event;
                // Writes the count onto the Game model itself. A missing GameID reads as 0 from
                // SparseIntArray, while a null map gives 0 here and a null count to bindGame.
                game.ToutPicksCount = mPickCounts != null ? mPickCounts.get(game.GameID) : 0;
                holder.bindGame(game,
                        mPitchers.get(game.GameID),
                        mPickCounts != null ? mPickCounts.get(game.GameID) : null,
                        lineType,
                        inGameOddsSelected);
            } else if (event instanceof TennisMatch) {
                holder.bindTennisMatch((TennisMatch) event);
            } else if (event instanceof CombatMatch) {
                holder.bindCombatMatch((CombatMatch) event);
            }
            // Click handlers look the item up again by current position when tapped, rather than
            // capturing event. This way a click after the list changes acts on whatever row is now
            // at that position, and rows in transition (NO_POSITION) are ignored.
            holder.itemView.setOnClickListener(view -> {
                if (viewHolder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    Event clickedEvent = (Event) items.get(viewHolder.getBindingAdapterPosition()).getContent();
                    mListener.onEventClicked(clickedEvent);
                }
            });
            // Returns true even for non-Game rows, so the long press is always consumed.
            holder.itemView.setOnLongClickListener(view -> {
                if (viewHolder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    Event clickedEvent = (Event) items.get(viewHolder.getBindingAdapterPosition()).getContent();
                    if (clickedEvent instanceof Game) {
                        mListener.onGameLongClicked((Game) clickedEvent, holder);
                    }
                }
                return true;
            });
            holder.binding.tvPicks.setOnClickListener(view -> {
                if (viewHolder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    Game clickedGame = (Game) items.get(viewHolder.getBindingAdapterPosition()).getContent();
                    mListener.onPicksClicked(clickedGame);
                }
            });
            // Same drag-or-settle rule as the header listener, reporting the row position together
            // with the new offset.
            holder.binding.recyclerView.setScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING
                            || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                        int newOffset = holder.binding.recyclerView.getScrollOffset();
                        if (holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                            onScrollChanged(holder.getBindingAdapterPosition(), newOffset);
                        }
                    }
                }
            });
            // Hands the same listener to the inner odds adapter, so odds cell actions reach the
            // same receiver.
            holder.adapter.setItemClickListener(mListener);
            holder.scrollTo(scrollOffset);
        }
    }

    /**
     * Rows that scrolled off screen may have missed offset changes made while they were detached.
     * Realigning them on attach keeps every visible row in sync.
     */
    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).scrollTo(scrollOffset);
        } else if (holder instanceof GameViewHolder) {
            ((GameViewHolder) holder).scrollTo(scrollOffset);
        }
    }


    /**
     * Holds the views for all three ad layouts. bindItem fills only the fields that belong to the
     * kind of ad it is given.
     */
    private static class GameAdViewHolder extends ViewHolder {

        private final TextView tvAdTitle;
        private final TextView tvAdText;

        private final TextView tvSbAppAdTitle;
        private final TextView tvSbAppAdText;
        private final Button btnSbAppAdInstall;
        private final AdView googleAdView;

        GameAdViewHolder(View view) {
            super(view);
            tvAdTitle = view.findViewById(R.id.tvAdTitle);
            tvAdText = view.findViewById(R.id.tvAdText);
            tvSbAppAdTitle = view.findViewById(R.id.tvSbAppAdTitle);
            tvSbAppAdText = view.findViewById(R.id.tvSbAppAdText);
            btnSbAppAdInstall = view.findViewById(R.id.btnSbAppAdInstall);
            googleAdView = view.findViewById(R.id.googleAdView);
        }

        /**
         * A null item means the Google ad row. Its AdView visibility serves as a flag, so an ad is
         * requested only the first time, not on every rebind. Otherwise the title and text go to
         * either the SB app ad views or the plain ad views.
         */
        void bindItem(GameHeaderAd item) {
            if (item == null) {
                if (googleAdView.getVisibility() != View.VISIBLE) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    googleAdView.loadAd(adRequest);
                    googleAdView.setVisibility(View.VISIBLE);
                }
            } else if (item.isSBAppAd) {
                tvSbAppAdTitle.setText(item.adTitle);
                tvSbAppAdText.setText(item.adText);
            } else {
                tvAdTitle.setText(item.adTitle);
                tvAdText.setText(item.adText);
            }
        }
    }

    /**
     * Section header with its own horizontal list of column headings, which scrolls in step with
     * the odds lists of the game rows.
     */
    public static class HeaderViewHolder extends ViewHolder {
        private final TextView tvTitle;
        private final CustomRecyclerView recyclerView;
        private final LinearLayoutManager layoutManager;
        private final GameHeaderAdapter adapter;

        HeaderViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            recyclerView = view.findViewById(R.id.recyclerView);
            layoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new GameHeaderAdapter(view.getContext());
            recyclerView.setAdapter(adapter);
            recyclerView.setNestedScrollingEnabled(false);
        }

        /**
         * Status 0 is titled in progress, 1 upcoming, and any other value completed. This matches
         * the group codes from createEventsGroup.
         */
        void bindGameHeader(int status, boolean inGameOddsSelected) {
            if (status == 0) {
                tvTitle.setText(R.string.games_adapter_status_in_progress);
            } else if (status == 1) {
                tvTitle.setText(R.string.games_adapter_status_upcoming);
            } else {
                tvTitle.setText(R.string.games_adapter_status_completed);
            }
            adapter.updateWith(status, inGameOddsSelected);
        }

        void bindCombatHeader(String title) {
            tvTitle.setText(title);
            // Combat headers pass -1 as the status and in-game odds off to the heading adapter.
            adapter.updateWith(-1, false);
        }

        /**
         * Placing item 0 at -offset shifts the list left by offset pixels; an offset of 120 starts
         * the first column 120px off screen. The CustomRecyclerView also records the offset so its
         * reported scroll offset stays consistent.
         */
        public void scrollTo(int offset) {
            layoutManager.scrollToPositionWithOffset(0, -offset);
            recyclerView.setScrollOffset(offset);
        }
    }

    /**
     * Row for a game, tennis match or combat match. The bind method used depends on the event
     * class.
     */
    public static class GameViewHolder extends ViewHolder {

        private final ListGamesOddsItemBinding binding;
        public GameOddsAdapter adapter;
        private final LinearLayoutManager layoutManager;

        GameViewHolder(View view) {
            super(view);
            binding = ListGamesOddsItemBinding.bind(view);
            layoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false);
            binding.recyclerView.setLayoutManager(layoutManager);
            adapter = new GameOddsAdapter(view.getContext());
            binding.recyclerView.setAdapter(adapter);
            binding.recyclerView.setNestedScrollingEnabled(false);
        }

        /**
         * Soccer shows the home team in slot 1 and the away team in slot 2; every other league
         * reverses that. The bold-winner logic below follows the same slot mapping. All typefaces
         * and pitcher labels are reset first because holders are recycled.
         */
        void bindGame(
                Game event,
                BaseballGameStartingPitchers pitchers,
                Integer pickCount,
                int lineType,
                boolean inGameOddsSelected) {
            Context context = itemView.getContext();
            // The logo-versus-jersey choice, line subtype, notifications and tracked games are all
            // read from LocalStorage on every bind.
            LocalStorage localStorage = LocalStorage.from(context);
            if (League.isSoccerLeague(event.League)) {
                if (localStorage.isUseTeamLogos()) {
                    UIUtils.displayImage(binding.ivTeam1Logo, Functions.getTeamDarkLogoURL(context, event.HomeTeamID));
                    UIUtils.displayImage(binding.ivTeam2Logo, Functions.getTeamDarkLogoURL(context, event.AwayTeamID));
                } else {
                    UIUtils.displayImage(binding.ivTeam1Logo, Functions.getTeamJerseyURL(context, event.HomeTeamID));
                    UIUtils.displayImage(binding.ivTeam2Logo, Functions.getTeamJerseyURL(context, event.AwayTeamID));
                }
                binding.tvTeam1Name.setText(event.HomeTeamName);
                binding.tvTeam2Name.setText(event.AwayTeamName);
            } else {
                if (localStorage.isUseTeamLogos()) {
                    UIUtils.displayImage(binding.ivTeam1Logo, Functions.getTeamDarkLogoURL(context, event.AwayTeamID));
                    UIUtils.displayImage(binding.ivTeam2Logo, Functions.getTeamDarkLogoURL(context, event.HomeTeamID));
                } else {
                    UIUtils.displayImage(binding.ivTeam1Logo, Functions.getTeamJerseyURL(context, event.AwayTeamID));
                    UIUtils.displayImage(binding.ivTeam2Logo, Functions.getTeamJerseyURL(context, event.HomeTeamID));
                }
                // A positive rank is added as a prefix; rank 5 gives "(5) Name", while 0 or a
                // negative rank shows the plain name.
                if (event.AwayTeamRank > 0) {
                    binding.tvTeam1Name.setText(String.format(Locale.getDefault(), "(%d) %s", event.AwayTeamRank, event.AwayTeamName));
                } else {
                    binding.tvTeam1Name.setText(event.AwayTeamName);
                }
                if (event.HomeTeamRank > 0) {
                    binding.tvTeam2Name.setText(String.format(Locale.getDefault(), "(%d) %s", event.HomeTeamRank, event.HomeTeamName));
                } else {
                    binding.tvTeam2Name.setText(event.HomeTeamName);
                }
            }

            binding.tvTeam1Name.setTypeface(Typeface.DEFAULT);
            binding.tvTeam2Name.setTypeface(Typeface.DEFAULT);

            binding.tvTeam1Pitcher.setVisibility(View.GONE);
            binding.tvTeam2Pitcher.setVisibility(View.GONE);

            switch (event.Status) {
                case 1:
                    // Status-1 games show both pitcher lines once pitcher data exists. A side
                    // whose pitcher ID is null shows the not-available text, and otherwise the
                    // text is name plus wins and losses, such as "Name (12-4)".
                    if (pitchers != null) {
                        binding.tvTeam1Pitcher.setVisibility(View.VISIBLE);
                        binding.tvTeam2Pitcher.setVisibility(View.VISIBLE);
                        if (pitchers.AwayPitcherID != null) {
                            binding.tvTeam1Pitcher.setText(String.format(Locale.getDefault(), "%s (%d-%d)", pitchers.AwayPitcherName, pitchers.AwayPitcherWins, pitchers.AwayPitcherLosses));
                        } else {
                            binding.tvTeam1Pitcher.setText(R.string.abbr_not_available);
                        }
                        if (pitchers.HomePitcherID != null) {
                            binding.tvTeam2Pitcher.setText(String.format(Locale.getDefault(), "%s (%d-%d)", pitchers.HomePitcherName, pitchers.HomePitcherWins, pitchers.HomePitcherLosses));
                        } else {
                            binding.tvTeam2Pitcher.setText(R.string.abbr_not_available);
                        }
                    }
                    // Only a positive count shows the label: 1 gives "1 pick" and 3 gives "3
                    // picks".
                    if (pickCount != null && pickCount > 0) {
                        binding.tvPicks.setVisibility(View.VISIBLE);
                        binding.tvPicks.setText(String.format(Locale.getDefault(), "%d pick%s", pickCount, ((pickCount > 1) ? "s" : "")));
                    } else {
                        binding.tvPicks.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    // Status 3: mark the winner in bold
                    if (event.Status == 3) {
                        if (League.isSoccerLeague(event.League)) {
                            if (event.AwayScore > event.HomeScore) {
                                binding.tvTeam2Name.setTypeface(Typeface.DEFAULT_BOLD);
                            } else if (event.HomeScore > event.AwayScore) {
                                binding.tvTeam1Name.setTypeface(Typeface.DEFAULT_BOLD);
                            } else if (event.AwaySubScore != null && event.HomeSubScore != null) {
                                if (event.AwaySubScore > event.HomeSubScore) {
                                    binding.tvTeam2Name.setTypeface(Typeface.DEFAULT_BOLD);
                                } else if (event.HomeSubScore > event.AwaySubScore) {
                                    binding.tvTeam1Name.setTypeface(Typeface.DEFAULT_BOLD);
                                }
                            }
                        } else {
                            if (event.AwayScore > event.HomeScore) {
                                binding.tvTeam1Name.setTypeface(Typeface.DEFAULT_BOLD);
                            } else if (event.HomeScore > event.AwayScore) {
                                binding.tvTeam2Name.setTypeface(Typeface.DEFAULT_BOLD);
                            }
                        }
                    }
                    binding.tvPicks.setVisibility(View.GONE);
                    break;
                default:
                    binding.tvPicks.setVisibility(View.GONE);
                    break;
            }

            // The subtype comes from the app's current league, not event.League. The same value is
            // passed to the odds adapter below.
            int lineSubType = localStorage.getLineSubTypeForLeague(ScoresAndOddsApplication.getLeague().LeagueID);
            // Soccer with subtype 2 shows the draw title. With subtype 4 it stays INVISIBLE and
            // keeps its space. Every other case removes it with GONE.
            if (League.isSoccerLeague(event.League) && lineSubType == 2) {
                binding.tvDrawTitle.setVisibility(View.VISIBLE);
            } else if (League.isSoccerLeague(event.League) && lineSubType == 4) {
                binding.tvDrawTitle.setVisibility(View.INVISIBLE);
            } else {
                binding.tvDrawTitle.setVisibility(View.GONE);
            }
            // The alert icon shows when either the game notification set or the line-sub
            // notification set for this GameID is non-empty.
            if ((localStorage.getGameNotificationsFor(event.GameID) != null
                    && !localStorage.getGameNotificationsFor(event.GameID).isEmpty())
                    || (localStorage.getLineSubNotificationsFor(event.GameID) != null
                    && !localStorage.getLineSubNotificationsFor(event.GameID).isEmpty())) {
                binding.ivGameAlerts.setVisibility(View.VISIBLE);
            } else {
                binding.ivGameAlerts.setVisibility(View.INVISIBLE);
            }
            // Tracked games are stored as strings, so GameID is compared through toString.
            if (localStorage.getTrackedGames() != null && localStorage.getTrackedGames().contains(event.GameID.toString())) {
                binding.ivGameTracked.setVisibility(View.VISIBLE);
            } else {
                binding.ivGameTracked.setVisibility(View.INVISIBLE);
            }

            adapter.updateWith(event, lineType, lineSubType, inGameOddsSelected);
        }

        /**
         * The odds list always gets line type 1 and subtype 2, with in-game odds off.
         */
        void bindTennisMatch(TennisMatch event) {
            binding.tvTeam1Name.setTypeface(Typeface.DEFAULT);
            binding.tvTeam2Name.setTypeface(Typeface.DEFAULT);

            if (event.Player1AFirstName != null && event.Player1AFirstName.length() > 0) {
                // A non-empty first name is shortened to its initial, so "Ann Lee" shows as "A
                // Lee". Otherwise only the last name appears.
                binding.tvTeam1Name.setText(String.format("%s %s", event.Player1AFirstName.charAt(0), event.Player1ALastName));
            } else {
                binding.tvTeam1Name.setText(event.Player1ALastName);
            }
            if (event.Player2AFirstName != null && event.Player2AFirstName.length() > 0) {
                binding.tvTeam2Name.setText(String.format("%s %s", event.Player2AFirstName.charAt(0), event.Player2ALastName));
            } else {
                binding.tvTeam2Name.setText(event.Player2ALastName);
            }

            if (event.Status == 3) {
                if (event.WinnerCode == 1) {
                    binding.tvTeam1Name.setTypeface(Typeface.DEFAULT_BOLD);
                } else if (event.WinnerCode == 2) {
                    binding.tvTeam2Name.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }

            // The flag URL is built from imageBaseURL and the country ID, so ID 44 gives
            // ".../flags/flag_44.png". Without an ID the image is cleared, so a recycled row does
            // not keep the previous flag.
            if (event.Player1ACountryID != null) {
                UIUtils.displayImage(binding.ivTeam1Logo,
                        String.format(
                                Locale.getDefault(),
                                "%s/flags/flag_%d.png",
                                itemView.getResources().getString(R.string.imageBaseURL),
                                event.Player1ACountryID));
            } else {
                binding.ivTeam1Logo.setImageDrawable(null);
            }
            if (event.Player2ACountryID != null) {
                UIUtils.displayImage(binding.ivTeam2Logo,
                        String.format(
                                Locale.getDefault(),
                                "%s/flags/flag_%d.png",
                                itemView.getResources().getString(R.string.imageBaseURL),
                                event.Player2ACountryID));
            } else {
                binding.ivTeam2Logo.setImageDrawable(null);
            }

            // Game-only decorations are hidden because this holder may last have shown a game.
            binding.tvTeam1Pitcher.setVisibility(View.GONE);
            binding.tvTeam2Pitcher.setVisibility(View.GONE);
            binding.tvDrawTitle.setVisibility(View.GONE);
            binding.ivGameAlerts.setVisibility(View.GONE);
            binding.ivGameTracked.setVisibility(View.GONE);
            binding.tvPicks.setVisibility(View.GONE);

            adapter.updateWith(event, 1, 2, false);
        }

        /**
         * Same layout as tennis, but initials take a period ("A. Lee") and winner indicator icons
         * are shown as well.
         */
        void bindCombatMatch(CombatMatch event) {
            if (event.Player1.getFirstName() != null && event.Player1.getFirstName().length() > 0) {
                binding.tvTeam1Name.setText(String.format("%s. %s", event.Player1.getFirstName().charAt(0), event.Player1.getLastName()));
            } else {
                binding.tvTeam1Name.setText(event.Player1.getLastName());
            }
            if (event.Player2.getFirstName() != null && event.Player2.getFirstName().length() > 0) {
                binding.tvTeam2Name.setText(String.format("%s. %s", event.Player2.getFirstName().charAt(0), event.Player2.getLastName()));
            } else {
                binding.tvTeam2Name.setText(event.Player2.getLastName());
            }

            if (event.Player1.CountryID != null) {
                UIUtils.displayImage(binding.ivTeam1Logo,
                        String.format(
                                Locale.getDefault(),
                                "%s/flags/flag_%d.png",
                                itemView.getResources().getString(R.string.imageBaseURL),
                                event.Player1.CountryID));
            } else {
                binding.ivTeam1Logo.setImageDrawable(null);
            }
            if (event.Player2.CountryID != null) {
                UIUtils.displayImage(binding.ivTeam2Logo,
                        String.format(
                                Locale.getDefault(),
                                "%s/flags/flag_%d.png",
                                itemView.getResources().getString(R.string.imageBaseURL),
                                event.Player2.CountryID));
            } else {
                binding.ivTeam2Logo.setImageDrawable(null);
            }

            binding.tvTeam1Name.setTypeface(Typeface.DEFAULT);
            binding.tvTeam2Name.setTypeface(Typeface.DEFAULT);
            // Both winner indicators are reset before the status check, because the holder may be
            // recycled from a finished match.
            itemView.findViewById(R.id.ivWinnerIndicator1).setVisibility(View.GONE);
            itemView.findViewById(R.id.ivWinnerIndicator2).setVisibility(View.GONE);

            // Only status 3 marks a winner. WinnerCode 1 or 2 bolds that side and shows its
            // indicator, and any other code leaves both plain.
            if (event.Status == 3) {
                if (event.WinnerCode == 1) {
                    binding.tvTeam1Name.setTypeface(Typeface.DEFAULT_BOLD);
                    itemView.findViewById(R.id.ivWinnerIndicator1).setVisibility(View.VISIBLE);
                } else if (event.WinnerCode == 2) {
                    binding.tvTeam2Name.setTypeface(Typeface.DEFAULT_BOLD);
                    itemView.findViewById(R.id.ivWinnerIndicator2).setVisibility(View.VISIBLE);
                }
            }

            binding.tvTeam1Pitcher.setVisibility(View.GONE);
            binding.tvTeam2Pitcher.setVisibility(View.GONE);
            binding.tvDrawTitle.setVisibility(View.GONE);
            binding.ivGameAlerts.setVisibility(View.GONE);
            binding.ivGameTracked.setVisibility(View.GONE);
            binding.tvPicks.setVisibility(View.GONE);

            adapter.updateWith(event, 1, 2, false);
        }

        /**
         * Same offset logic as HeaderViewHolder.scrollTo, applied to this row's odds list.
         */
        public void scrollTo(int offset) {
            layoutManager.scrollToPositionWithOffset(0, -offset);
            binding.recyclerView.setScrollOffset(offset);
        }
    }

    /**
     * Passes the adapter position and pixel offset on to the listener. Storing the new offset
     * through setScrollOffset is left to the caller.
     */
    private void onScrollChanged(int position, int newOffset) {
        mListener.onOddsViewScrolled(position, newOffset);
    }

    public void setGameOddClickedListener(ItemActionListener listener) {
        this.mListener = listener;
    }

    /**
     * All callbacks are made on the listener set through setGameOddClickedListener.
     */
    public interface ItemActionListener {
        void onOddsViewClicked(Event event, int lineType, int lineSubType, int sportsbookId);
        void onOddsViewScrolled(int position, int offset);
        void onEventClicked(Event event);
        void onGameLongClicked(Game event, GameViewHolder gameViewHolder);
        void onPicksClicked(Game event);
        void onAdClicked(GameHeaderAd headerAd);
    }

    /**
     * Sets adLoaded so later rebuilds include the ad, and inserts the matching ad row at index 0
     * right away. A null ad selects the Google ad row, the same rule createItems uses.
     */
    public void updateWithHeaderAd(GameHeaderAd ad) {
        adLoaded = true;
        headerAd = ad;
        if (headerAd == null) {
            items.add(0, new Item(VIEW_TYPE_HEADER_GOOGLE_AD, null));
        } else if (headerAd.isSBAppAd) {
            items.add(0, new Item(VIEW_TYPE_HEADER_SB_APP_AD, headerAd));
        } else {
            items.add(0, new Item(VIEW_TYPE_HEADER_AD, headerAd));
        }
        notifyDataSetChanged();
    }
}
