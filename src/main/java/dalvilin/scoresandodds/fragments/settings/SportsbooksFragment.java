/*
 * Shows two lists in the settings screen: the sportsbooks the user has selected, in the stored
 * order, and the other sportsbooks that can be added. A constructor argument decides whether the
 * pregame selection or the in-game selection is edited. In-game mode only offers books that have
 * in-game odds. Tapping a row moves a sportsbook between the two lists, and dragging reorders the
 * selected list. Every change is written to LocalStorage right away, keeping a plain id list
 * aligned index by index with the list of Sportsbook objects shown.
 */
package dalvilin.scoresandodds.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.adapters.SportsbooksAdapter;
import dalvilin.scoresandodds.adapters.SportsbooksAvailableAdapter;
import dalvilin.scoresandodds.events.EventsSettings;
import dalvilin.sportsdata.model.Sportsbook;
import dalvilin.scoresandodds.util.LocalStorage;
import dalvilin.scoresandodds.util.OddsApplicationUtils;
import dalvilin.scoresandodds.widgets.DividerItemDecoration;
import dalvilin.sportslib.common.interfaces.ListItemTouchHelper;
import dalvilin.sportslib.common.ui.views.SimpleItemTouchHelperCallback;

import org.greenrobot.eventbus.EventBus;

public class SportsbooksFragment extends Fragment {

    private RecyclerView mViewActiveSportsbooks;
    private RecyclerView mViewAvailableSportsbooks;
    private SportsbooksAdapter sportsbooksAdapter;
    private SportsbooksAvailableAdapter sportsbooksAvailableAdapter;
    /**
     * Chooses which LocalStorage selection list is read and written, which header text is shown,
     * and whether the available list is filtered by in-game odds.
     */
    private boolean inGameSportsbooks;
    private static final String EXTRA_BOOLEAN_IN_GAME = "EXTRA_BOOLEAN_IN_GAME";
    private TextView tvPageHeader;

    public static SportsbooksFragment newInstance(boolean inGameSportsbooks){
        SportsbooksFragment fragment = new SportsbooksFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_BOOLEAN_IN_GAME, inGameSportsbooks);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments created without newInstance have no arguments and default to the pregame
        // selection.
        if(getArguments() != null){
            inGameSportsbooks = getArguments().getBoolean(EXTRA_BOOLEAN_IN_GAME);
        }else{
            inGameSportsbooks = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings_sportsbooks, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvPageHeader = view.findViewById(R.id.tvPageHeader);
        mViewActiveSportsbooks = view.findViewById(R.id.view_active_sportsbooks);
        mViewAvailableSportsbooks = view.findViewById(R.id.view_available_sportsbooks);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lists are built here and not in onViewCreated; the views found there are already
        // assigned by now.
        LocalStorage localStorage = LocalStorage.from(getActivity());
        List<Sportsbook> sportsbooks = localStorage.getSportsbooks();
        List<Integer> selectedSportsbooksIds;
        // The two modes keep separate stored id lists, so every write later on must go to the same
        // one that was read here.
        if(inGameSportsbooks){
            selectedSportsbooksIds = localStorage.getSelectedSportsbooksInGame();
        }else{
            selectedSportsbooksIds = localStorage.getSelectedSportsbooksIds();
        }
        // The loop below walks over a copy of the ids, because it removes unknown ids from the
        // original list while iterating.
        final List<Sportsbook> activeSportsbooks = new ArrayList<>();
        final List<Sportsbook> availableSportsbooks = new ArrayList<>();

        // The active list follows the stored id order, which is the order the user set by
        // dragging. Ids with no matching sportsbook are dropped from both lists, so they line up.
        for(Integer id : new ArrayList<>(selectedSportsbooksIds)){
            Sportsbook sportsbook = OddsApplicationUtils.getSportsbookById(sportsbooks, id);
            if(sportsbook != null){
                activeSportsbooks.add(sportsbook);
            }else{
                selectedSportsbooksIds.remove(id);
            }
        }

        // A sportsbook is available when it is not selected. In in-game mode it must also have
        // in-game odds, so pregame-only books are never offered there.
        for(Sportsbook sportsbook : sportsbooks) {
            if(!selectedSportsbooksIds.contains(sportsbook.getId())){
                if(!inGameSportsbooks){
                    availableSportsbooks.add(sportsbook);
                }else if(sportsbook.inGameOdds) {
                    availableSportsbooks.add(sportsbook);
                }
            }
        }

        if(inGameSportsbooks){
            tvPageHeader.setText(R.string.settings_page_selected_sportsbooks_in_game);
        }else {
            tvPageHeader.setText(R.string.settings_page_selected_sportsbooks);
        }



        // Both lists sit inside one scrolling page, so nested scrolling is turned off and
        // auto-measure makes each list as tall as all of its rows.
        mViewActiveSportsbooks.setNestedScrollingEnabled(false);
        mViewActiveSportsbooks.addItemDecoration(new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL_LIST));
        mViewActiveSportsbooks.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean isAutoMeasureEnabled() {
                return true;
            }
        });

        mViewAvailableSportsbooks.setNestedScrollingEnabled(false);
        mViewAvailableSportsbooks.addItemDecoration(new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL_LIST));
        mViewAvailableSportsbooks.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean isAutoMeasureEnabled() {
                return true;
            }
        });

        // Dragging works only on the selected list, and swipe-to-dismiss does nothing.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(new ListItemTouchHelper() {
            @Override
            public void onItemDismiss(int position) {
            }

            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                // Moves the item one step at a time with adjacent swaps. For example, moving from
                // 0 to 2 on [A,B,C] gives [B,A,C] and then [B,C,A]. Both lists are swapped
                // together so that index i refers to the same sportsbook in each.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(activeSportsbooks, i, i + 1);
                        Collections.swap(selectedSportsbooksIds, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(activeSportsbooks, i, i - 1);
                        Collections.swap(selectedSportsbooksIds, i, i - 1);
                    }
                }
                // The new order is saved on every move event, not when the drag ends.
                if(inGameSportsbooks){
                    localStorage.setSelectedSportsbooksInGame(selectedSportsbooksIds);
                }else{
                    localStorage.setSelectedSportbooksIds(selectedSportsbooksIds);
                }
                // notifyItemMoved animates the row without rebinding the list, which already
                // matches the swapped data.
                sportsbooksAdapter.notifyItemMoved(fromPosition, toPosition);
            }
        });
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mViewActiveSportsbooks);

        sportsbooksAdapter = new SportsbooksAdapter(activeSportsbooks);
        sportsbooksAdapter.setItemTouchHelper(touchHelper);
        sportsbooksAdapter.setItemSelectedListener((position)->{
            // At least one sportsbook must stay selected; trying to remove the last one shows a
            // warning and changes nothing.
            if(activeSportsbooks.size() == 1){
                Toast.makeText(getActivity(), R.string.settings_page_warning_selected_sportsbooks, Toast.LENGTH_SHORT).show();
                return;
            }
            // The id list is updated and saved first, then the sportsbook moves from the selected
            // list to the end of the available list, with a matching adapter notification for each
            // list.
            Sportsbook removeSportsbook = activeSportsbooks.get(position);
            selectedSportsbooksIds.remove(removeSportsbook.getId());
            if(inGameSportsbooks){
                localStorage.setSelectedSportsbooksInGame(selectedSportsbooksIds);
            }else{
                localStorage.setSelectedSportbooksIds(selectedSportsbooksIds);
            }
            activeSportsbooks.remove(removeSportsbook);
            sportsbooksAdapter.notifyItemRemoved(position);
            // Sportsbooks removed here always go back to the available list, even in in-game mode.
            availableSportsbooks.add(removeSportsbook);
            sportsbooksAvailableAdapter.notifyItemInserted(availableSportsbooks.size()-1);
        });
        mViewActiveSportsbooks.setAdapter(sportsbooksAdapter);

        sportsbooksAvailableAdapter = new SportsbooksAvailableAdapter(availableSportsbooks);
        // Adding a sportsbook appends it to the end of the selected order, saves that order, and
        // takes it out of the available list.
        sportsbooksAvailableAdapter.setItemSelectListener((position -> {
            Sportsbook addSportsbook = availableSportsbooks.get(position);
            // The contains check makes a repeated tap on an already selected id do nothing.
            if(!selectedSportsbooksIds.contains(addSportsbook.getId())){
                selectedSportsbooksIds.add(addSportsbook.getId());
                if(inGameSportsbooks){
                    localStorage.setSelectedSportsbooksInGame(selectedSportsbooksIds);
                }else{
                    localStorage.setSelectedSportbooksIds(selectedSportsbooksIds);
                }
                activeSportsbooks.add(addSportsbook);
                sportsbooksAdapter.notifyItemInserted(activeSportsbooks.size()-1);
                availableSportsbooks.remove(addSportsbook);
                sportsbooksAvailableAdapter.notifyItemRemoved(position);
            }
        }));
        mViewAvailableSportsbooks.setAdapter(sportsbooksAvailableAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        EventsSettings.OnFragmentResumed event = new EventsSettings.OnFragmentResumed();
        event.setTitle("Sportsbooks");
        event.setShowInfo(false);
        EventBus.getDefault().post(event);

        // Rebinds the whole available list each time the page comes back into view. The adapter
        // was created in onActivityCreated, which runs before onResume, so it is set by this
        // point.
        sportsbooksAvailableAdapter.notifyDataSetChanged();
    }
}
