/*
 * Shows a vertical list of choices and turns each tap into an EventBus post. The factory stores
 * the type and league id in the fragment arguments, and onCreate reads them back. onCreateView
 * inflates and keeps the root view, which onActivityCreated needs in order to find the list, so it
 * relies on that later lifecycle order. The type decides the contents given to the adapter. Each
 * of the three selection callbacks builds a new OnSliderUpChoiceMade with one field set and posts
 * it on the default bus.
 */
package dalvilin.scoresandodds.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.adapters.SliderUpAdapter;
import dalvilin.scoresandodds.events.EventsGames;
import dalvilin.scoresandodds.util.LocalStorage;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows one pick list chosen by type: 1 uses the sportsbooks from LocalStorage, 2 passes no list,
 * 3 passes line sub types 1, 2 and 3.
 */
public class SliderUpFragment extends Fragment {

    /**
     * Bundle key for the type; the league id uses the literal key "leagueID", which must match in
     * both the factory and onCreate.
     */
    private static final String EXTRA_TYPE = "EXTRA_TYPE";

    /**
     * Root view kept from onCreateView so that onActivityCreated can look up the RecyclerView; it
     * is null until the view is inflated.
     */
    private View mFragmentView;
    /**
     * Both values keep their default of 0 when the fragment was created without arguments.
     */
    private int type;
    private int leagueId;

    /**
     * Creating the fragment through this factory puts the values in the arguments, which the
     * framework restores when it recreates the fragment, unlike plain constructor fields.
     */
    public static SliderUpFragment newInstance(final int type, final int leagueId) {
        final SliderUpFragment fragment = new SliderUpFragment();
        final Bundle args= new Bundle();
        args.putInt(EXTRA_TYPE, type);
        // Must match the key read in onCreate.
        args.putInt("leagueID", leagueId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Guards against a fragment built with its no-argument constructor, which has no arguments
        // bundle.
        if (getArguments() != null) {
            type = getArguments().getInt(EXTRA_TYPE);
            leagueId = getArguments().getInt("leagueID");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.fragment_sliderup, container, false);
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final RecyclerView rvItems = mFragmentView.findViewById(R.id.view_items);
        // Vertical and not reversed, so items appear top to bottom in adapter order.
        rvItems.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // Stays null when the type matches none of the three branches; the list then gets no
        // adapter and no click listener.
        SliderUpAdapter adapter = null;
        if (type == SliderUpAdapter.SPORTSBOOK_TYPE) {
            final LocalStorage listManagerPrefs = LocalStorage.from(getActivity());
            // Only this branch passes the stored sportsbooks; the sub-type list argument is null.
            adapter = new SliderUpAdapter(getActivity(), type, leagueId, listManagerPrefs.getSportsbooks(), null);
            rvItems.setAdapter(adapter);
        } else if (type == SliderUpAdapter.LINE_TYPE) {
            adapter = new SliderUpAdapter(getActivity(), type, leagueId, null, null);
            rvItems.setAdapter(adapter);
        } else if (type == SliderUpAdapter.LINE_SUB_TYPE) {
            // The list is rebuilt each time the activity is created.
            final ArrayList<Integer> lineSubTypes = new ArrayList<>();
            lineSubTypes.add(1);
            lineSubTypes.add(2);
            lineSubTypes.add(3);

            adapter = new SliderUpAdapter(getActivity(), type, leagueId, null, lineSubTypes);
            rvItems.setAdapter(adapter);
        }

        if (adapter != null) {
            // A single listener serves all three kinds of choice, and each callback sets only the
            // id that matches its kind.
            adapter.setOnDropdownItemClickListener(new SliderUpAdapter.OnSliderUpItemClick() {
                @Override
                public void onSelectSportsbook(int id) {
                    final EventsGames.OnSliderUpChoiceMade event = new EventsGames.OnSliderUpChoiceMade();
                    event.setSportsbookId(id);
                    notifySubscribers(event);
                }

                @Override
                public void onSelectLineType(int id) {
                    final EventsGames.OnSliderUpChoiceMade event = new EventsGames.OnSliderUpChoiceMade();
                    event.setLineType(id);
                    notifySubscribers(event);
                }

                @Override
                public void onSelectLineSubType(int id) {
                    final EventsGames.OnSliderUpChoiceMade event = new EventsGames.OnSliderUpChoiceMade();
                    event.setLineSubType(id);
                    notifySubscribers(event);
                }
            });
        }
    }


    /*
     * EventBus
     */
    private void notifySubscribers(final EventsGames.OnSliderUpChoiceMade choice) {
        // Posts to the default bus, so any subscriber registered there receives the choice; the
        // fragment keeps no reference to the event.
        EventBus.getDefault().post(choice);
    }
}
