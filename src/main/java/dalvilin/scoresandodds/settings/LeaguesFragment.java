/*
 * Sets up the leagues settings screen, which shows two lists: active leagues, which can be
 * reordered by dragging, and available leagues. The layout is inflated first, the two recycler
 * views are looked up in onViewCreated, and onActivityCreated then gives each one a layout manager
 * and an adapter. The two adapters stay in sync through their edit listeners. Deleting a league
 * from the active list refreshes the available list, and adding one from the available list
 * refreshes the active list.
 */
package dalvilin.scoresandodds.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalvilin.scoresandodds.R;
import dalvilin.sportslib.common.interfaces.ListItemEditListener;
import dalvilin.sportslib.common.ui.adapters.LeaguesActiveAdapter;
import dalvilin.sportslib.common.ui.adapters.LeaguesAvailableAdapter;
import dalvilin.sportslib.common.ui.views.SimpleItemTouchHelperCallback;

/**
 * Fragment which handles the leagues settings screen.
 */
public class LeaguesFragment extends Fragment {
    /**
     * Both adapters are kept in fields so that each adapter's edit listener can reach the other
     * adapter and refresh it.
     */
    private LeaguesActiveAdapter activeAdapter;
    private LeaguesAvailableAdapter availableAdapter;

    /**
     * Set in onViewCreated and configured in onActivityCreated, which relies on the view having
     * been created first so that these fields are not null.
     */
    private RecyclerView rvActiveLeagues;
    private RecyclerView rvAvailableLeagues;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_leagues, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvActiveLeagues = view.findViewById(R.id.rvActiveLeagues);
        rvAvailableLeagues = view.findViewById(R.id.rvAvailableLeagues);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rvActiveLeagues.setLayoutManager(new LinearLayoutManager(getContext()));
        //. disable nested scrolling
        rvActiveLeagues.setNestedScrollingEnabled(false);
        this.activeAdapter = new LeaguesActiveAdapter(getContext());
        // The callback gets the adapter so that drag gestures on the active list are passed on to
        // it. The adapter's drag-start listener forwards to startDrag, which lets a row begin a
        // drag when the adapter asks for one.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(activeAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rvActiveLeagues);
        activeAdapter.setOnStartDragListener(touchHelper::startDrag);
        // availableAdapter is only assigned further down, but this anonymous class reads the field
        // when a deletion happens, not when the listener is registered, so it is already set by
        // the time it is used.
        activeAdapter.setItemEditListener(new ListItemEditListener() {
            @Override
            public void onAddedItem() {

            }

            @Override
            public void onDeletedItem() {
                availableAdapter.refresh();
            }
        });
        rvActiveLeagues.setAdapter(activeAdapter);

        rvAvailableLeagues.setLayoutManager(new LinearLayoutManager(getContext()));
        // . disable nested scrolling
        rvAvailableLeagues.setNestedScrollingEnabled(false);
        this.availableAdapter = new LeaguesAvailableAdapter(getContext());
        // Adding a league here updates the active list. Deleting has no effect on the other list,
        // which mirrors the active listener.
        this.availableAdapter.setItemEditListener(new ListItemEditListener() {
            @Override
            public void onAddedItem() {
                activeAdapter.refresh();
            }

            @Override
            public void onDeletedItem() {

            }
        });
        rvAvailableLeagues.setAdapter(this.availableAdapter);
    }
}
