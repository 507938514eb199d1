package dalvilin.scoresandodds.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.util.LocalStorage;
import dalvilin.scoresandodds.util.OddsApplicationUtils;
import dalvilin.sportsdata.model.CombatMatch;
import dalvilin.sportsdata.model.Event;
import dalvilin.sportsdata.model.Game;
import dalvilin.sportsdata.model.GameOdds;
import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.model.Sportsbook;
import dalvilin.sportsdata.model.TennisMatch;
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter;
import dalvilin.sportslib.utils.UIUtils;

class GameOddsAdapter extends BaseHeaderFooterAdapter
{
	private static final int VIEW_TYPE_GAME_STATUS = 1;
	private static final int VIEW_TYPE_OPENING_ODDS = 2;
	private static final int VIEW_TYPE_ODDS = 3;

	/**
	 * These are the keys of the best-odds SparseArray. Over/under reuses 1 for the over side and 2
	 * for the under side.
	 */
	private static final int kAwayOverKey = 1;
	private static final int kHomeUnderKey = 2;
	private static final int kDrawKey = 3;

	private final Context context;
	private final LocalStorage localStorage;

	private GamesAdapter.ItemActionListener actionListener;
	private Event event;
	private int lineType;
	private int lineSubType;
	private boolean inGameOddsSelected;

	/**
	 * The list starts empty, and rows exist only after updateWith.
	 */
	GameOddsAdapter(@NonNull final Context context)
	{
		this.context = context;
		this.localStorage = LocalStorage.from(this.context);
		items = new ArrayList<>();
	}

	/**
	 * Rebuilds every row and refreshes the whole list. lineSubType affects only binding, not which
	 * rows exist.
	 */
	void updateWith(final Event event, final int lineType, final int lineSubType, final boolean inGameOddsSelected)
	{
		this.event = event;
		this.lineType = lineType;
		this.lineSubType = lineSubType;
		this.inGameOddsSelected = inGameOddsSelected;

		createItems();

		notifyDataSetChanged();
	}

	private void createItems()
	{
		items.clear();

		// Combat matches get no status row, so their odds rows start at position 0.
		if (!(event instanceof CombatMatch))
		{
			items.add(new Item(VIEW_TYPE_GAME_STATUS, event));
		}

		// The opening-odds row exists only for pre-game odds with the setting on. Its content is
		// null when no opening line matches lineType, and the holder then shows "no lines".
		if (!inGameOddsSelected)
		{
			if (localStorage.shouldShowOpeningLines())
			{
				// Add a single view for the opening odds for this line.
				GameOdds openingLine = null;

				if (event.OpeningOdds != null && event.OpeningOdds.size() > 0)
				{
					for (final GameOdds openingOdds : event.OpeningOdds)
					{
						if (openingOdds.LineType == lineType)
						{
							openingLine = openingOdds;
							break;
						}
					}
				}

				items.add(new Item(VIEW_TYPE_OPENING_ODDS, openingLine));
			}
		}

		// Add the odds from each sportsbook.
		Iterator<Sportsbook> iterator = OddsApplicationUtils.getActiveSportsbooks(context, inGameOddsSelected).iterator();

		while(iterator.hasNext())
		{
			Sportsbook sportsbook = iterator.next();

			// Every active sportsbook gets a row even without matching odds, and a null content
			// binds to the "no lines" label.
			final GameOdds odds = findOddsBy(event.Odds, lineType, sportsbook.id);

			items.add(new Item(VIEW_TYPE_ODDS, odds));
		}
	}

	void setItemClickListener(final GamesAdapter.ItemActionListener eventActionListener)
	{
		actionListener = eventActionListener;
	}

	/**
	 * Will return the {@link GameOdds} in {@code odds} offered by the specified {@code sportsbookId}. The returned
	 * odds will match the specified {@code lineType} unless in-game odds are selected.
	 *
	 * @param odds The list {@link GameOdds} to search.
	 * @param lineType One of the line types.
	 * @param sportsbookId The id of a sportsbook.
	 *
	 * @return The {@link GameOdds} that match the specified {@code sportsbookId} and line type {@code lineType}.
	 * If no matching odds can be found this method will return {@code null}.
	 */
	private GameOdds findOddsBy(List<GameOdds> odds, int lineType, int sportsbookId)
	{
		// The first row from the sportsbook that passes the line-type test wins. With in-game odds
		// selected the line type is ignored, so the first row from that book is returned.
		if (odds != null && odds.size() != 0)
		{
			for (final GameOdds go : odds)
			{
				if (go.SportsbookID == sportsbookId)
				{
					// If in-game odds is selected, then we don't distinguish the line type.
					if (inGameOddsSelected || go.LineType == lineType)
					{
						return go;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Will return a set of odds that are the best for a particular event. The dictionary returned
	 * by this method will have, at most, three entries. One each for the best away odds, the best home
	 * odds, and the best draw odds (soccer only).
	 *
	 * @param event The event to find the best odds for.
	 * @param lineType One of the line types.
	 * @param lineSubType One of the line subtypes:
	 *   1 - Points Spread
	 *   2 - Money Line
	 *   3 - Over/Under
	 *
	 * @return A {@link SparseArray} with all the odds objects that are the best for the respective teams/draw
	 * for the given {@link Event}.
	 */
	private SparseArray<List<GameOdds>> getBestOddsForEvent(final Event event, final int lineType, final int lineSubType)
	{
		// This is recomputed from all of event.Odds for every bound sportsbook row, so the cost
		// grows with rows times odds entries.
		final SparseArray<List<GameOdds>> bestOddsDictionary = new SparseArray<>();

		if (event.Odds == null || event.Odds.isEmpty())
		{
			// There are no odds for this event.
			return bestOddsDictionary;
		}

		for (final GameOdds odds : event.Odds)
		{
			if (odds.LineType != lineType)
			{
				continue;
			}

			// A row enters the ranking only if it carries both values for the chosen subtype: both
			// point lines for a spread, both prices for a money line, or the total for over/under.
			// Rows of another line type are skipped as well, so the result can be empty.
			boolean hasValue = (((lineSubType == 1) && (odds.AwayPointsLine != null) && (odds.HomePointsLine != null)) ||
			                    ((lineSubType == 2) && (odds.AwayLine != null) && (odds.HomeLine != null)) ||
			                    ((lineSubType == 3) && (odds.OverUnder != null)));

			if (!hasValue)
			{
				continue;
			}

			// Group all of these odds together and add to the best odds dictionary.
			// Best is determined by the most favourable value first (lowest total for the over, highest otherwise),
			// then by the highest line.

			// Away Odds.
			List<GameOdds> awayOdds = bestOddsDictionary.get(kAwayOverKey, new ArrayList<>());

			// Key 1 holds away entries for spread and money line but over entries for over/under,
			// and key 2 likewise holds home or under entries. Each list keeps every sportsbook
			// tied for best. All entries in a list are equal on the compared fields, so comparing
			// against element 0 is enough.
			if (awayOdds.size() == 0)
			{
				awayOdds.add(odds);
			}
			else
			{
				final GameOdds awayBestOdds = awayOdds.get(0);

				switch (lineSubType)
				{
					// Points spread.
					case 1:
					{
						// Higher points win first, and only on equal points does the higher price
						// decide. Example: +3.5 at -110 beats +3 at -105, and -105 beats -110 at
						// the same +3.5.
						if (odds.getAwayPoints() > awayBestOdds.getAwayPoints())
						{
							awayOdds.clear();
							awayOdds.add(odds);
						}
						else if (odds.getAwayPoints().doubleValue() == awayBestOdds.getAwayPoints().doubleValue())
						{
							if (odds.AwayPointsLine > awayBestOdds.AwayPointsLine)
							{
								awayOdds.clear();
								awayOdds.add(odds);
							}
							else if (odds.AwayPointsLine.equals(awayBestOdds.AwayPointsLine))
							{
								awayOdds.add(odds);
							}
						}
						break;
					}

					// Money line.
					case 2:
					{
						if (odds.AwayLine > awayBestOdds.AwayLine)
						{
							awayOdds.clear();
							awayOdds.add(odds);
						}
						else if (odds.AwayLine.equals(awayBestOdds.AwayLine))
						{
							awayOdds.add(odds);
						}
						break;
					}

					// Over/under.
					case 3:
					{
						// The over favours the lowest total, so this comparison runs the opposite
						// way from the under branch below. Example: 44.5 beats 45 for the over,
						// while 45 beats 44.5 for the under.
						if (odds.OverUnder < awayBestOdds.OverUnder)
						{
							awayOdds.clear();
							awayOdds.add(odds);
						}
						else if (odds.OverUnder.doubleValue() == awayBestOdds.OverUnder.doubleValue())
						{
							if (odds.OverLine > awayBestOdds.OverLine)
							{
								awayOdds.clear();
								awayOdds.add(odds);
							}
							else if (odds.OverLine.equals(awayBestOdds.OverLine))
							{
								awayOdds.add(odds);
							}
						}
						break;
					}
				}
			}

			bestOddsDictionary.put(kAwayOverKey, awayOdds);

			// Home Odds.
			List<GameOdds> homeOdds = bestOddsDictionary.get(kHomeUnderKey, new ArrayList<>());

			if (homeOdds.size() == 0)
			{
				homeOdds.add(odds);
			}
			else
			{
				final GameOdds homeBestOdds = homeOdds.get(0);

				switch (lineSubType)
				{
					// Points spread.
					case 1:
					{
						if (odds.getHomePoints() > homeBestOdds.getHomePoints())
						{
							homeOdds.clear();
							homeOdds.add(odds);
						}
						else if (odds.getHomePoints().doubleValue() == homeBestOdds.getHomePoints().doubleValue())
						{
							if (odds.HomePointsLine > homeBestOdds.HomePointsLine)
							{
								homeOdds.clear();
								homeOdds.add(odds);
							}
							else if (odds.HomePointsLine.equals(homeBestOdds.HomePointsLine))
							{
								homeOdds.add(odds);
							}
						}
						break;
					}

					// Money line.
					case 2:
					{
						if (odds.HomeLine > homeBestOdds.HomeLine)
						{
							homeOdds.clear();
							homeOdds.add(odds);
						}
						else if (odds.HomeLine.equals(homeBestOdds.HomeLine))
						{
							homeOdds.add(odds);
						}
						break;
					}

					// Over/under.
					case 3:
					{
						if (odds.OverUnder > homeBestOdds.OverUnder)
						{
							homeOdds.clear();
							homeOdds.add(odds);
						}
						else if (odds.OverUnder.doubleValue() == homeBestOdds.OverUnder.doubleValue())
						{
							if (odds.UnderLine > homeBestOdds.UnderLine)
							{
								homeOdds.clear();
								homeOdds.add(odds);
							}
							else if (odds.UnderLine.equals(homeBestOdds.UnderLine))
							{
								homeOdds.add(odds);
							}
						}
						break;
					}
				}
			}

			bestOddsDictionary.put(kHomeUnderKey, homeOdds);

			// Draw Odds (soccer only).
			if (League.isSoccerLeague(event.League_2) && lineSubType == 2)
			{
				// Draw entries are collected only for soccer money lines and only from rows with a
				// draw price. Otherwise key 3 stays absent.
				if (odds.DrawLine != null)
				{
					List<GameOdds> drawOdds = bestOddsDictionary.get(kDrawKey, new ArrayList<>());

					if (drawOdds.size() == 0)
					{
						drawOdds.add(odds);
					}
					else
					{
						final GameOdds drawBestOdds = drawOdds.get(0);

						if (odds.DrawLine > drawBestOdds.DrawLine)
						{
							drawOdds.clear();
							drawOdds.add(odds);
						}
						else if (odds.DrawLine.equals(drawBestOdds.DrawLine))
						{
							drawOdds.add(odds);
						}
					}

					bestOddsDictionary.put(kDrawKey, drawOdds);
				}
			}
		}

		return bestOddsDictionary;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Opening and sportsbook rows both use OddsViewHolder; only the status row has its own
		// layout.
		if (viewType == VIEW_TYPE_GAME_STATUS)
		{
			return new GameStatusViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_game_status, parent, false));
		}
		else
		{
			return new OddsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_game_sportsbook_odds, parent, false));
		}
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position)
	{
		// Long-pressing any row, status or odds alike, reports the whole event.
		holder.itemView.setOnLongClickListener(v ->
		{
			actionListener.onEventClicked(event);
			return true;
		});

		// A CombatMatch never reaches here because createItems adds no status row for one. Every
		// other non-tennis event is bound as a Game.
		if (getItemViewType(position) == VIEW_TYPE_GAME_STATUS)
		{
			if (event instanceof TennisMatch)
			{
				((GameStatusViewHolder)holder).bindTennisMatch((TennisMatch)event);
			}
			else
			{
				((GameStatusViewHolder)holder).bindItem((Game)event);
			}

			holder.itemView.setOnClickListener(view -> actionListener.onEventClicked(event));
		}
		else
		{
			OddsViewHolder oddsHolder = (OddsViewHolder)holder;

			final GameOdds odds = (GameOdds)getItem(position).getContent();
			oddsHolder.bindItem(event, odds, lineSubType);

			Context ctx = oddsHolder.itemView.getContext();

			// Reset the typeface of every line before highlighting the best odds.
			oddsHolder.tvTeam1Line.setTypeface(Typeface.DEFAULT);
			oddsHolder.tvTeam2Line.setTypeface(Typeface.DEFAULT);
			oddsHolder.tvOverUnder.setTypeface(Typeface.DEFAULT);
			oddsHolder.tvDrawLine.setTypeface(Typeface.DEFAULT);

			// The opening row and the sportsbook rows share one holder type. Each branch must set
			// the divider, text colour and click listener itself, or a recycled holder keeps the
			// other kind's values.
			if (getItemViewType(position) == VIEW_TYPE_OPENING_ODDS)
			{
				int textColor = androidx.core.content.ContextCompat.getColor(ctx, UIUtils.getResourceByAttribute(ctx, android.R.attr.textColorPrimary));

				oddsHolder.trailingDivider.setVisibility(View.VISIBLE);
				oddsHolder.tvTeam1Line.setTextColor(textColor);
				oddsHolder.tvTeam2Line.setTextColor(textColor);
				oddsHolder.tvOverUnder.setTextColor(textColor);
				oddsHolder.tvDrawLine.setTextColor(textColor);

				oddsHolder.itemView.setOnClickListener(view -> actionListener.onEventClicked(event));
			}
			else
			{
				// Need to load the best odds and check each sportsbook item to see if they posses the same odds.
				int textColor = androidx.core.content.ContextCompat.getColor(ctx, UIUtils.getResourceByAttribute(ctx, android.R.attr.textColorSecondary));

				oddsHolder.trailingDivider.setVisibility(View.GONE);
				oddsHolder.tvTeam1Line.setTextColor(textColor);
				oddsHolder.tvTeam2Line.setTextColor(textColor);
				oddsHolder.tvOverUnder.setTextColor(textColor);
				oddsHolder.tvDrawLine.setTextColor(textColor);

				oddsHolder.itemView.setOnClickListener(view -> {
					// The item is read at click time from the holder's current position rather
					// than captured at bind. Clicks are ignored while "no lines" is shown, which
					// is also the state bound for null odds, so clickedOdds is not dereferenced then.
					final GameOdds clickedOdds = (GameOdds)getItem(holder.getAdapterPosition()).getContent();
					if (oddsHolder.tvNoLines.getVisibility() != View.VISIBLE)
					{
						actionListener.onOddsViewClicked(event, lineType, lineSubType, clickedOdds.SportsbookID);
					}
				});

				SparseArray<List<GameOdds>> bestOddsForEvent = getBestOddsForEvent(event, lineType, lineSubType);

				int accentColor = androidx.core.content.ContextCompat.getColor(ctx, UIUtils.getResourceByAttribute(ctx, R.attr.greenTextColor));

				// Away odds.
				List<GameOdds> awayOdds = bestOddsForEvent.get(kAwayOverKey);

				// A row is highlighted when its sportsbook appears in the tied-best list.
				// findOddsBy is reused here only as a membership test by sportsbook id.
				if (odds != null && awayOdds != null && awayOdds.size() > 0 && findOddsBy(awayOdds, lineType, odds.SportsbookID) != null)
				{
					if (League.sportIDFromID(event.League_2) == 5 && lineSubType != 3)
					{
						// In soccer, away team line is displayed last in list - thus in tvTeam2Line
						oddsHolder.tvTeam2Line.setTypeface(Typeface.DEFAULT_BOLD);
						oddsHolder.tvTeam2Line.setTextColor(accentColor);
					}
					else
					{
						// In all other sports and bet types, away team is first in list - thus in tvTeam1Line
						oddsHolder.tvTeam1Line.setTypeface(Typeface.DEFAULT_BOLD);
						oddsHolder.tvTeam1Line.setTextColor(accentColor);
					}

					// For over/under the total itself is also bolded when this book has the best
					// over or the best under.
					if (lineSubType == 3)
					{
						oddsHolder.tvOverUnder.setTypeface(Typeface.DEFAULT_BOLD);
						oddsHolder.tvOverUnder.setTextColor(accentColor);
					}
				}

				// Home odds.
				List<GameOdds> homeOdds = bestOddsForEvent.get(kHomeUnderKey);

				if (odds != null && homeOdds != null && homeOdds.size() > 0 && findOddsBy(homeOdds, lineType, odds.SportsbookID) != null)
				{
					if (League.sportIDFromID(event.League_2) == 5 && lineSubType != 3)
					{
						// In soccer, home team line is displayed first in list - thus in tvTeam1Line
						oddsHolder.tvTeam1Line.setTypeface(Typeface.DEFAULT_BOLD);
						oddsHolder.tvTeam1Line.setTextColor(accentColor);
					}
					else
					{
						// In all other sports/bets, home team is last in list - thus in tvTeam2Line
						oddsHolder.tvTeam2Line.setTypeface(Typeface.DEFAULT_BOLD);
						oddsHolder.tvTeam2Line.setTextColor(accentColor);
					}

					if (lineSubType == 3)
					{
						oddsHolder.tvOverUnder.setTypeface(Typeface.DEFAULT_BOLD);
						oddsHolder.tvOverUnder.setTextColor(accentColor);
					}
				}

				// Draw odds (soccer only).
				if (League.isSoccerLeague(event.League_2) && lineSubType == 2)
				{
					List<GameOdds> drawOdds = bestOddsForEvent.get(kDrawKey);

					if (odds != null && drawOdds != null && drawOdds.size() > 0 && findOddsBy(drawOdds, lineType, odds.SportsbookID) != null)
					{
						oddsHolder.tvDrawLine.setTypeface(Typeface.DEFAULT_BOLD);
						oddsHolder.tvDrawLine.setTextColor(accentColor);
					}
				}
			}
		}
	}

	private static class GameStatusViewHolder extends ViewHolder
	{
		private final View layoutScores;
		private final TextView tvTeam1Score;
		private final TextView tvTeam2Score;
		private final TextView tvStatus;
		private final View layoutTennisScores;
		private final TextView tvPlayer1Sets;
		private final TextView tvPlayer2Sets;
		private final TextView tvPlayer1Games;
		private final TextView tvPlayer2Games;
		private final TextView tvPlayer1GameScore;
		private final TextView tvPlayer2GameScore;

		GameStatusViewHolder(View view)
		{
			super(view);

			layoutScores = view.findViewById(R.id.layoutScores);
			tvTeam1Score = view.findViewById(R.id.tvTeam1Score);
			tvTeam2Score = view.findViewById(R.id.tvTeam2Score);
			tvStatus = view.findViewById(R.id.tv_status);
			layoutTennisScores = view.findViewById(R.id.layoutTennisScores);
			tvPlayer1Sets = view.findViewById(R.id.tvPlayer1Sets);
			tvPlayer2Sets = view.findViewById(R.id.tvPlayer2Sets);
			tvPlayer1Games = view.findViewById(R.id.tvPlayer1Games);
			tvPlayer2Games = view.findViewById(R.id.tvPlayer2Games);
			tvPlayer1GameScore = view.findViewById(R.id.tvPlayer1GameScore);
			tvPlayer2GameScore = view.findViewById(R.id.tvPlayer2GameScore);
		}

		void bindItem(Game game)
		{
			layoutTennisScores.setVisibility(View.GONE);
			tvStatus.setVisibility(View.VISIBLE);

			// Codes outside the two groups below change only the visibilities set above.
			switch(game.Status)
			{
				// Not started, postponed or cancelled.
				case 1:
				case 5:
				case 6:
				{
					layoutScores.setVisibility(View.GONE);

					if (game.Status == 5)
					{
						tvStatus.setText(R.string.games_adapter_postponed);
					}
					else if (game.Status == 6)
					{
						tvStatus.setText(R.string.games_adapter_cancelled);
					}
					else if (League.sportIDFromID(game.League_2) == 2)
					{
						// For sport 2 the date is on the first line and the time or TBD text on a
						// second line. Other sports show only the time or TBD text.
						if (game.StartTimeTBD)
						{
							tvStatus.setText(String.format("%s\n%s", DateUtils.formatDateTime(itemView.getContext(), game.getStartTime().getTime(), (DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH)), itemView.getContext().getString(R.string.game_details_fragment_to_be_defined)));
						}
						else
						{
							tvStatus.setText(String.format("%s\n%s", DateUtils.formatDateTime(itemView.getContext(), game.getStartTime().getTime(), (DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH)), DateUtils.formatDateTime(itemView.getContext(), game.getStartTime().getTime(), DateUtils.FORMAT_SHOW_TIME)));
						}
					}
					else
					{
						if (game.StartTimeTBD)
						{
							tvStatus.setText(itemView.getContext().getString(R.string.game_details_fragment_to_be_defined));
						}
						else
						{
							tvStatus.setText(DateUtils.formatDateTime(itemView.getContext(), game.getStartTime().getTime(), DateUtils.FORMAT_SHOW_TIME));
						}
					}
					break;
				}
				// Started or finished.
				case 2:
				case 3:
				case 4:
				case 7:
				{
					layoutScores.setVisibility(View.VISIBLE);

					if (League.isSoccerLeague(game.League_2))
					{
						// Show the sub scores in brackets when both are known.
						if (game.HomeSubScore != null && game.AwaySubScore != null)
						{
							tvTeam1Score.setText(String.format(Locale.getDefault(), "%d(%d)", game.HomeScore, game.HomeSubScore));
							tvTeam2Score.setText(String.format(Locale.getDefault(), "%d(%d)", game.AwayScore, game.AwaySubScore));
						}
						else
						{
							// In soccer the home team is on the Left and the away team on the Right.
							tvTeam1Score.setText(String.valueOf(game.HomeScore));
							tvTeam2Score.setText(String.valueOf(game.AwayScore));
						}
					}
					else
					{
						// Notice the flipping here so that away team is always on Left and home team is on the Right.
						tvTeam1Score.setText(String.valueOf(game.AwayScore));
						tvTeam2Score.setText(String.valueOf(game.HomeScore));
					}

					if (game.Period != null)
					{
						StringBuilder status = new StringBuilder();

						if (League.isSoccerLeague(game.League_2))
						{
							if (game.Status != 2)
							{
								status.append(game.Period);
							}
							else
							{
								if (game.Period.startsWith("Half") || game.Period.startsWith("End"))
								{
									// Don't show any game time when the event is at halftime or end of game.
									status.append(game.Period);

									// Shorten "Halftime" to "Half" to save space.
									if (game.Period.equals("Halftime"))
									{
										// Deletes characters 4 to 7, turning "Halftime" into
										// "Half".
										status.delete(4, 8);
									}
								}
								else
								{
									// The event is currently in progress so append the game time.
									status.append(String.format(Locale.getDefault(), "%.0f\'", Math.ceil(((float)game.GameTime)/60.f)));

									// GameTime and ExtraTime are seconds rounded up to whole
									// minutes. For example, 125 s shows 3' and 61 s of extra time
									// gives +2'.
									if (game.ExtraTime > 0)
									{
										status.append(String.format(Locale.getDefault(), " +%.0f\'", Math.ceil(((float)game.ExtraTime)/60.f)));
									}
								}
							}
						}
						else
						{
							status.append(game.Period);

							// League 1 never gets the running clock. For others the clock is
							// minutes and seconds, so 754 s shows 12:34.
							if (game.Status == 2 && (game.League_2 != 1))
							{
								// Do not show any game time info on Halftime or End values to save space.
								if (!game.Period.startsWith("Half") && !game.Period.startsWith("End"))
								{
									// Append the game clock as minutes:seconds.
									status.append(String.format(Locale.getDefault(), "\n%d:%02d", game.GameTime/60, game.GameTime%60));
								}

								// Shorten "Halftime" to "Half" to save space.
								if (game.Period.equals("Halftime"))
								{
									status.delete(4, 8);
								}
							}

							// Period sits at the start of status, so its length locates the
							// ordinal suffix. For example, "Top 3rd" becomes "Top 3" followed by
							// the out count.
							if ((game.League_2 == 1 && game.Period.startsWith("Top")) || (game.Period.startsWith("Bot") && game.Period.length() >= 7))
							{
								// Remove the ordinal suffix and show the outs instead.
								status.delete(game.Period.length() - "rd".length(), game.Period.length());
								status.append(String.format(Locale.getDefault(), "\n%d out", game.getOuts()));
							}
						}

						String statusText = status.toString();

						// Only a leading "Suspended" or "Delayed" is abbreviated.
						if (statusText.startsWith("Suspended"))
						{
							statusText = statusText.replace("Suspended", "Susp");
						}
						else if (statusText.startsWith("Delayed"))
						{
							statusText = statusText.replace("Delayed", "Delay");
						}

						tvStatus.setText(statusText);
					}
					break;
				}
			}
		}

		/**
		 * Status 3 shows sets won in the main score. Statuses 1, 5 and 6 show only the status
		 * text. Any other status is treated as in progress and fills the tennis score block.
		 */
		void bindTennisMatch(TennisMatch match)
		{
			switch(match.Status)
			{
				case 3:
				{
					layoutScores.setVisibility(View.VISIBLE);
					layoutTennisScores.setVisibility(View.GONE);
					tvStatus.setVisibility(View.GONE);

					tvTeam1Score.setText(String.valueOf(match.Player1SetsWon));
					tvTeam2Score.setText(String.valueOf(match.Player2SetsWon));
					break;
				}

				case 1:
					tvStatus.setText(DateUtils.formatDateTime(itemView.getContext(), match.getStartTime().getTime(), DateUtils.FORMAT_SHOW_TIME));
					// Falls through to show only the status.
				case 5:
				case 6:
				{
					layoutTennisScores.setVisibility(View.GONE);
					layoutScores.setVisibility(View.GONE);
					tvStatus.setVisibility(View.VISIBLE);

					// Status 1 keeps the start time set above; only 5 and 6 replace it.
					if (match.Status == 5)
					{
						tvStatus.setText(R.string.games_adapter_postponed);
					}

					if (match.Status == 6)
					{
						tvStatus.setText(R.string.games_adapter_cancelled);
					}
					break;
				}
				default:
				{
					layoutScores.setVisibility(View.GONE);
					layoutTennisScores.setVisibility(View.VISIBLE);
					tvStatus.setVisibility(View.GONE);

					tvPlayer1Sets.setText(String.valueOf(match.Player1SetsWon));
					tvPlayer2Sets.setText(String.valueOf(match.Player2SetsWon));

					// Sets should be contained in "Sets" and should have one more set than teams combined have won.
					final int totalSetsWon = match.Player1SetsWon + match.Player2SetsWon;

					if (match.Sets != null)
					{
						// The current set is at index totalSetsWon. At one set each, three set
						// entries are expected and Sets.get(2) is read. Any other size shows 0–0.
						if (match.Sets.size() == totalSetsWon + 1)
						{
							// There is data for the current set.
							tvPlayer1Games.setText(String.valueOf(match.Sets.get(totalSetsWon).Player1Score));
							tvPlayer2Games.setText(String.valueOf(match.Sets.get(totalSetsWon).Player2Score));
						}
						else
						{
							// No data for the current set, so show no games won in it.
							tvPlayer1Games.setText("0");
							tvPlayer2Games.setText("0");
						}
					}
					else
					{
						// No data for the current set, so show no games won in it.
						tvPlayer1Games.setText("0");
						tvPlayer2Games.setText("0");
					}

					tvPlayer1GameScore.setText(match.Player1GameScore);
					tvPlayer2GameScore.setText(match.Player2GameScore);
					break;
				}
			}
		}
	}

	private static class OddsViewHolder extends ViewHolder
	{
		/**
		 * Seconds since the last line move: up to 30 is red, up to 60 orange and up to 120 yellow.
		 * Older moves show no arrow.
		 */
		private static final int kYellowInterval = 120;
		private static final int kOrangeInterval = 60;
		private static final int kRedInterval = 30;

		private final ConstraintLayout parentLayout;

		private final TextView tvTeam1Line;
		private final TextView tvTeam2Line;
		private final TextView tvOverUnder;
		private final TextView tvDrawLine;
		private final TextView tvNoLines;
		private final ImageView ivUpArrow;
		private final ImageView ivDownArrow;
		private final View trailingDivider;

		OddsViewHolder(View view)
		{
			super(view);

			parentLayout = view.findViewById(R.id.parentLayout);
			tvTeam1Line = view.findViewById(R.id.tvTeam1Line);
			tvTeam2Line = view.findViewById(R.id.tvTeam2Line);
			tvOverUnder = view.findViewById(R.id.tvOverUnder);
			tvDrawLine = view.findViewById(R.id.tvDrawLine);
			tvNoLines = view.findViewById(R.id.tvNoLines);
			ivUpArrow = view.findViewById(R.id.ivUpArrow);
			ivDownArrow = view.findViewById(R.id.ivDownArrow);
			trailingDivider = view.findViewById(R.id.trailingDivider);
		}

		void bindItem(Event event, GameOdds odds, int lineSubtype)
		{
			// Without odds only the "no lines" label is shown; otherwise start from the team lines.
			if (odds == null)
			{
				showNoLine();
				return;
			}
			else
			{
				// Arrows and the optional labels start hidden and are shown again only by the
				// subtype branch below.
				tvTeam1Line.setVisibility(View.VISIBLE);
				tvTeam2Line.setVisibility(View.VISIBLE);
				tvOverUnder.setVisibility(View.GONE);
				tvDrawLine.setVisibility(View.GONE);
				tvNoLines.setVisibility(View.GONE);
				ivUpArrow.setVisibility(View.GONE);
				ivDownArrow.setVisibility(View.GONE);
			}

			// Modify the constraints on the labels and align appropriately based on the selected line type.
			updateLineLabels(lineSubtype);

			final LocalStorage localStorage = LocalStorage.from(itemView.getContext());

			switch(lineSubtype)
			{
				// Points spread.
				case 1:
				{
					if (odds.AwayPointsLine == null || odds.HomePointsLine == null)
					{
						showNoLine();
						return;
					}

					if (League.isSoccerLeague(event.League_2))
					{
						tvTeam1Line.setText(oddsForSpread(odds.getHomePoints(), odds.HomePointsLine));
						tvTeam2Line.setText(oddsForSpread(odds.getAwayPoints(), odds.AwayPointsLine));
					}
					else
					{
						tvTeam1Line.setText(oddsForSpread(odds.getAwayPoints(), odds.AwayPointsLine));
						tvTeam2Line.setText(oddsForSpread(odds.getHomePoints(), odds.HomePointsLine));
					}

					if (odds.getLastPointsUpdateDate() != null)
					{
						if (localStorage.shouldShowLineMoveIndicators())
						{
							// Measured against the device clock. An update time in the future
							// gives a negative count, which still passes the 120-second test.
							final long secondsSinceLastUpdate = TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - odds.getLastPointsUpdateDate().getTime());

							if (secondsSinceLastUpdate <= kYellowInterval)
							{
								// Change the indicator tint colors to suit the appropriate interval color.
								updateArrowTintColors(secondsSinceLastUpdate);
								
								if (odds.PointsUpdateDirection != null)
								{
									// Direction 1 shows the up arrow and 2 the down arrow. Null or
									// any other value shows neither, though the tint has already
									// been applied.
									if (odds.PointsUpdateDirection == 1)
									{
										ivUpArrow.setVisibility(View.VISIBLE);
									}
									else if (odds.PointsUpdateDirection == 2)
									{
										ivDownArrow.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					}

					break;
				}
				// Money line.
				case 2:
				{
					if (odds.AwayLine == null || odds.HomeLine == null)
					{
						showNoLine();
						return;
					}

					// For soccer, the home line goes on the left (team 1) and the away line on the right (team 2).
					if (League.isSoccerLeague(event.League_2))
					{
						tvTeam1Line.setText(OddsApplicationUtils.formatOdds(itemView.getContext(), odds.HomeLine));
						tvTeam2Line.setText(OddsApplicationUtils.formatOdds(itemView.getContext(), odds.AwayLine));
					}
					else
					{
						tvTeam1Line.setText(OddsApplicationUtils.formatOdds(itemView.getContext(), odds.AwayLine));
						tvTeam2Line.setText(OddsApplicationUtils.formatOdds(itemView.getContext(), odds.HomeLine));
					}

					if (odds.DrawLine != null)
					{
						tvDrawLine.setVisibility(View.VISIBLE);
						tvDrawLine.setText(OddsApplicationUtils.formatOdds(itemView.getContext(), odds.DrawLine));
					}

					if (odds.getLastMoneyUpdateDate() != null)
					{
						if (localStorage.shouldShowLineMoveIndicators())
						{
							final long secondsSinceLastUpdate = TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - odds.getLastMoneyUpdateDate().getTime());

							if (secondsSinceLastUpdate <= kYellowInterval)
							{
								// Change the indicator tint colors to suit the appropriate interval color.
								updateArrowTintColors(secondsSinceLastUpdate);

								if (odds.MoneyUpdateDirection != null)
								{
									if (odds.MoneyUpdateDirection == 1)
									{
										ivUpArrow.setVisibility(View.VISIBLE);
									}
									else if (odds.MoneyUpdateDirection == 2)
									{
										ivDownArrow.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					}

					break;
				}
				// Over/under.
				case 3:
				{
					if (odds.OverUnder == null)
					{
						showNoLine();
						return;
					}

					tvOverUnder.setVisibility(View.VISIBLE);

					final char overUnderFraction = OddsApplicationUtils.fractionalCharacterForLine(odds.OverUnder);

					// A non-zero character means the total has a fractional part to show after its
					// integer part.
					if (overUnderFraction > '\0')
					{
						tvOverUnder.setText(String.format(Locale.getDefault(), "%d%c", odds.OverUnder.intValue(), overUnderFraction));
					}
					else
					{
						tvOverUnder.setText(String.valueOf(odds.OverUnder.intValue()));
					}

					tvTeam1Line.setText(OddsApplicationUtils.formatOdds(itemView.getContext(), odds.OverLine));
					tvTeam2Line.setText(OddsApplicationUtils.formatOdds(itemView.getContext(), odds.UnderLine));

					if (odds.getLastOverUnderUpdateDate() != null)
					{
						if (localStorage.shouldShowLineMoveIndicators())
						{
							final long secondsSinceLastUpdate = TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - odds.getLastOverUnderUpdateDate().getTime());

							if (secondsSinceLastUpdate <= kYellowInterval)
							{
								// Change the indicator tint colors to suit the appropriate interval color.
								updateArrowTintColors(secondsSinceLastUpdate);

								if (odds.OverUnderUpdateDirection != null)
								{
									if (odds.OverUnderUpdateDirection == 1)
									{
										ivUpArrow.setVisibility(View.VISIBLE);
									}
									else if (odds.OverUnderUpdateDirection == 2)
									{
										ivDownArrow.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					}
					break;
				}
				// Subtype 4 has no ranking in getBestOddsForEvent, where every row fails the value
				// check. Rows of this subtype are therefore never highlighted.
				case 4:
				{
					if (League.isSoccerLeague(event.League_2))
					{
						if (odds.AwayLine == null || odds.HomeLine == null)
						{
							showNoLine();
							return;
						}

						tvTeam2Line.setText(OddsApplicationUtils.formatOdds(itemView.getContext(), odds.AwayLine));
						tvTeam1Line.setText(OddsApplicationUtils.formatOdds(itemView.getContext(), odds.HomeLine));

						if (odds.DrawLine != null)
						{
							tvDrawLine.setVisibility(View.VISIBLE);
							tvDrawLine.setText(OddsApplicationUtils.formatOdds(itemView.getContext(), odds.DrawLine));
						}
						break;
					}

					// The favourite's line goes on its team's row and the total on the other row.
					boolean favouriteOnTeam1 = false;

					// Leagues 1 and 6 use the money line to pick the favourite; all other leagues
					// use the spread.
					if (event.League_2 != 1 && event.League_2 != 6)
					{
						if (odds.AwayPointsLine == null || odds.HomePointsLine == null)
						{
							// This path doesn't return, unlike the other subtypes, so the total
							// below is still written into a label that stays hidden.
							showNoLine();
						}
						else
						{
							final double awayPoints = odds.getAwayPoints();
							final StringBuilder spread = new StringBuilder();

							// The spread always carries a minus sign and goes on the favourite's
							// row. For example, awayPoints of -3.5 puts "-3" plus the fraction on
							// team 1, +3.5 puts the same text on team 2, and 0 shows "PK" on team
							// 1.
							if (awayPoints == 0.0)
							{
								spread.append("PK");
							}
							else
							{
								spread.append(String.format(Locale.getDefault(), "-%d", (int)Math.abs(awayPoints)));
							}

							final char spreadFraction = OddsApplicationUtils.fractionalCharacterForLine(awayPoints);

							if (spreadFraction > '\0')
							{
								spread.append(spreadFraction);
							}

							if (awayPoints <= 0.0)
							{
								tvTeam1Line.setText(spread);
								favouriteOnTeam1 = true;
							}
							else
							{
								tvTeam2Line.setText(spread);
							}
						}
					}
					else if (odds.AwayLine == null || odds.HomeLine == null)
					{
						showNoLine();
					}
					else if (odds.AwayLine > odds.HomeLine)
					{
						// The lower money line marks the favourite. Equal lines go to the away
						// side on team 1.
						tvTeam2Line.setText(OddsApplicationUtils.formatOdds(itemView.getContext(), odds.HomeLine));
					}
					else
					{
						tvTeam1Line.setText(OddsApplicationUtils.formatOdds(itemView.getContext(), odds.AwayLine));
						favouriteOnTeam1 = true;
					}

					if (odds.OverUnder != null)
					{
						final double total = odds.OverUnder;
						final StringBuilder totalText = new StringBuilder();
						final char totalFraction = OddsApplicationUtils.fractionalCharacterForLine(total);

						if (totalFraction > '\0')
						{
							totalText.append(String.format(Locale.getDefault(), "%d%c", (int)total, totalFraction));
						}
						else
						{
							totalText.append(String.format(Locale.getDefault(), "%d", (int)total));
						}

						// The total fills the row opposite the favourite.
						if (favouriteOnTeam1)
						{
							tvTeam2Line.setText(totalText.toString());
						}
						else
						{
							tvTeam1Line.setText(totalText.toString());
						}
					}
					break;
				}
			}
		}

		private void updateLineLabels(int lineSubtype)
		{
			// The cloned set keeps the layout's other constraints. Because a holder can change
			// subtype between binds, each bind must either set or clear team 1's START link.
			switch(lineSubtype)
			{
				case 1:
				case 2:
				case 4:
				{
					// Bind the START of team1's line to the START of the parent.
					ConstraintSet cs = new ConstraintSet();
					cs.clone(parentLayout);
					cs.connect(tvTeam1Line.getId(), ConstraintSet.START, parentLayout.getId(), ConstraintSet.START, 0);
					cs.applyTo(parentLayout);
					break;
				}
				case 3:
				{
					// Remove the START constraint binding to the PARENT for team1's line type.
					ConstraintSet cs = new ConstraintSet();
					cs.clone(parentLayout);
					cs.clear(tvTeam1Line.getId(), ConstraintSet.START);
					cs.applyTo(parentLayout);
					break;
				}
			}
		}

		/**
		 * Callers invoke this only within 120 seconds, so the last branch covers 61 to 120
		 * seconds.
		 */
		private void updateArrowTintColors(long secondsSinceLastUpdate)
		{
			Context ctx = itemView.getContext();

			if (secondsSinceLastUpdate <= kRedInterval)
			{
				int color = androidx.core.content.ContextCompat.getColor(ctx, UIUtils.getResourceByAttribute(ctx, R.attr.redTextColor));
				ivUpArrow.setColorFilter(color);
				ivDownArrow.setColorFilter(color);
			}
			else if (secondsSinceLastUpdate <= kOrangeInterval)
			{
				int color = androidx.core.content.ContextCompat.getColor(ctx, UIUtils.getResourceByAttribute(ctx, R.attr.orangeTextColor));
				ivUpArrow.setColorFilter(color);
				ivDownArrow.setColorFilter(color);
			}
			else
			{
				int color = androidx.core.content.ContextCompat.getColor(ctx, UIUtils.getResourceByAttribute(ctx, R.attr.yellowTextColor));
				ivUpArrow.setColorFilter(color);
				ivDownArrow.setColorFilter(color);
			}
		}

		private void showNoLine()
		{
			tvTeam1Line.setVisibility(View.GONE);
			tvTeam2Line.setVisibility(View.GONE);
			tvDrawLine.setVisibility(View.GONE);
			tvOverUnder.setVisibility(View.GONE);
			tvNoLines.setVisibility(View.VISIBLE);
			ivUpArrow.setVisibility(View.GONE);
			ivDownArrow.setVisibility(View.GONE);
		}

		/**
		 * Serves both sides. The integer part is truncated toward zero,
		 * so a half-point spread keeps only its sign: 0.5 shows "+" and -0.5 shows "-", each
		 * followed by the fraction character. For example, -3.5 shows "-3" plus the fraction and 0
		 * shows "PK". Two spaces separate the spread from the formatted odds.
		 */
		private String oddsForSpread(double spreadPoints, int odds)
		{
			final StringBuilder points = new StringBuilder();

			if (spreadPoints > 0)
			{
				// For now, if only +0, then just display a "+";
				if ((int)spreadPoints == 0)
				{
					points.append("+");
				}
				else
				{
					points.append(String.format(Locale.getDefault(), "+%d", (int)spreadPoints));
				}
			}
			else if (spreadPoints < 0)
			{
				// For now, if only -0, then just display a "-";
				if ((int)spreadPoints == 0)
				{
					points.append("-");
				}
				else
				{
					points.append(String.format(Locale.getDefault(), "%d", (int)spreadPoints));
				}
			}
			else
			{
				points.append("PK");
			}

			// Append the fractional character (if necessary).
			final char fractionForLine = OddsApplicationUtils.fractionalCharacterForLine(spreadPoints);

			if (fractionForLine > '\0')
			{
				points.append(OddsApplicationUtils.fractionalCharacterForLine(spreadPoints));
			}

			// Append the odds after the spread.
			points.append("  ").append(OddsApplicationUtils.formatOdds(itemView.getContext(), odds));

			return points.toString();
		}
	}
}
