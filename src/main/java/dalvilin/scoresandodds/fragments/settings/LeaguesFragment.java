/*
 * Settings screen holding two linked league lists: active leagues that can be reordered by drag,
 * and available leagues that can be added. onViewCreated stores both RecyclerViews, and
 * onActivityCreated, which runs later, gives them layout managers, adapters and listeners. The
 * adapters stay in sync through edit listeners: deleting an active league refreshes the available
 * list, and adding an available league refreshes the active list. On each resume the fragment
 * posts a title event on EventBus with the info option turned off.
 */
package dalvilin.scoresandodds.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.events.EventsSettings;
import dalvilin.sportslib.common.interfaces.ListItemEditListener;
import dalvilin.sportslib.common.interfaces.OnStartDragListener;
import dalvilin.sportslib.common.ui.adapters.LeaguesActiveAdapter;
import dalvilin.sportslib.common.ui.adapters.LeaguesAvailableAdapter;
import dalvilin.sportslib.common.ui.views.SimpleItemTouchHelperCallback;

import org.greenrobot.eventbus.EventBus;

public class LeaguesFragment extends Fragment {

    /**
     * Each adapter is a field because it is refreshed from inside the other adapter's edit
     * listener.
     */
    private RecyclerView rvAvailableLeagues;
    private RecyclerView rvActiveLeagues;

    private LeaguesAvailableAdapter availableAdapter;
    private LeaguesActiveAdapter activeAdapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leagues, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvActiveLeagues = view.findViewById(R.id.rvActiveLeagues);
        rvAvailableLeagues = view.findViewById(R.id.rvAvailableLeagues);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /*
         * Active Adapter which has drag functionality
         */
        rvActiveLeagues.setLayoutManager(new LinearLayoutManager(getContext()));
        // Turns off nested scrolling for this list so it does not join a nested scroll with a
        // parent view.
        rvActiveLeagues.setNestedScrollingEnabled(false);

        activeAdapter = new LeaguesActiveAdapter(getContext());
        // The callback wraps the active adapter, and attaching the helper to the list gives it the
        // drag gestures.
        final ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(activeAdapter);
        final ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rvActiveLeagues);
        // Lets the adapter begin a drag on a chosen row by handing its view holder to the touch
        // helper.
        activeAdapter.setOnStartDragListener(new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                touchHelper.startDrag(viewHolder);
            }
        });
        activeAdapter.setItemEditListener(new ListItemEditListener() {
            @Override
            public void onAddedItem() {
            }

            @Override
            public void onDeletedItem() {
                // availableAdapter is assigned further down in this method, which is fine because
                // this callback only runs after a user edit, once setup has finished.
                availableAdapter.refresh();
            }
        });
        rvActiveLeagues.setAdapter(activeAdapter);



        /*
         * Available Adapter will allow user to add to the active adapter
         */
        rvAvailableLeagues.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAvailableLeagues.setNestedScrollingEnabled(false);

        availableAdapter = new LeaguesAvailableAdapter(getContext());
        availableAdapter.setItemEditListener(new ListItemEditListener() {
            @Override
            public void onAddedItem() {
                // Adding an available league changes the active set, so the active list reloads.
                activeAdapter.refresh();
            }

            @Override
            public void onDeletedItem() {

            }
        });
        rvAvailableLeagues.setAdapter(availableAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, so the title is set again each time the user comes back to this
        // screen.
        final EventsSettings.OnFragmentResumed event = new EventsSettings.OnFragmentResumed();
        event.setTitle(getString(R.string.settings_activity_edit_leagues));
        event.setShowInfo(false);
        EventBus.getDefault().post(event);
    }
}
