/*
 * Builds a settings screen with one on/off switch for each selected sportsbook, controlling
 * whether line-move alerts are on for that book. The switches are created in code inside a single
 * category, using the stored sportsbook list and the list of selected ids. Each switch edits, in
 * place, the notification-id list taken from the activity's SettingsPageViewModel. When the
 * fragment stops, that list goes to the registered NotificationsChangeListener, but only if a
 * switch was changed. A custom adapter strips the left padding from category rows and hides empty
 * icon frames.
 */
package dalvilin.scoresandodds.fragments.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.takisoft.fix.support.v7.preference.PreferenceCategory;
import com.takisoft.fix.support.v7.preference.PreferenceFragmentCompat;

import java.util.List;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.events.EventsSettings;
import dalvilin.sportsdata.model.Sportsbook;
import dalvilin.scoresandodds.util.LocalStorage;
import dalvilin.scoresandodds.util.OddsApplicationUtils;
import dalvilin.scoresandodds.viewmodels.SettingsPageViewModel;

import org.greenrobot.eventbus.EventBus;

public class SportsbooksAlertsFragment extends PreferenceFragmentCompat{
    /**
     * Set by any switch change, including one that is later undone, and read in onStop to decide
     * whether the listener is called.
     */
    private boolean hasChanges = false;
    /**
     * The ViewModel's list of sportsbook ids with alerts turned on; the switch listeners add ids
     * to it and remove ids from it directly.
     */
    private List<Integer> sportsbooksNotifications;
    /**
     * Optional; when it is null, onStop reports nothing.
     */
    private NotificationsChangeListener listener;

    @Override
    public void onCreatePreferencesFix(@Nullable Bundle savedInstanceState, String rootKey) {
        // Resolves the theme's preferenceTheme attribute so that preferences built in code get the
        // same styling as ones inflated from XML.
        TypedValue typedValue = new TypedValue() ;
        FragmentActivity activity = requireActivity();
        Resources.Theme theme = activity.getTheme();
        theme.resolveAttribute(R.attr.preferenceTheme, typedValue, true);
        Context styledContext = new ContextThemeWrapper(getContext(), typedValue.resourceId);

        // The screen is set before any preferences are added, so the category and switches attach
        // to the screen that is shown.
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(styledContext);
        setPreferenceScreen(preferenceScreen);

        PreferenceCategory category = new PreferenceCategory(styledContext);
        category.setTitle(R.string.settings_activity_line_move_alerts_description);
        preferenceScreen.addPreference(category);
        LocalStorage localStorage = LocalStorage.from(getContext());
        List<Sportsbook> sportsbooks = localStorage.getSportsbooks();
        List<Integer> selectedSportsbooksIds = localStorage.getSelectedSportsbooksIds();
        // The ViewModel is scoped to the activity, so it outlives this fragment and can be reached
        // by other fragments of the same activity.
        sportsbooksNotifications = new ViewModelProvider(requireActivity()).get(SettingsPageViewModel.class).getSportsbooksNotifications();


        // A null or empty selection leaves the category with no switches. An id that has no
        // matching stored sportsbook is skipped.
        if(selectedSportsbooksIds != null && selectedSportsbooksIds.size() > 0){
            for(Integer sportsbookId : selectedSportsbooksIds){
                Sportsbook sportsbook = OddsApplicationUtils.getSportsbookById(sportsbooks, sportsbookId);
                if(sportsbook != null){
                    SwitchPreference switchPreference = new SwitchPreference(styledContext);
                    switchPreference.setTitle(sportsbook.getName());
                    // The switch starts checked only when its id is already in the notification
                    // list.
                    switchPreference.setChecked(sportsbooksNotifications.contains(sportsbookId));

                    // The id is stored on the switch because the shared change listener receives
                    // only the Preference and has to tell which sportsbook it belongs to.
                    switchPreference.setPreferenceId(sportsbookId);
                    switchPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                        hasChanges = true;
                        SwitchPreference prefSportsbook = (SwitchPreference)preference;
                        boolean notificationValue = (boolean)newValue;
                        // Returning true lets the switch take its new state. The contains check
                        // keeps ids unique when a switch is turned on more than once.
                        if(notificationValue){
                            if(!sportsbooksNotifications.contains(prefSportsbook.getPreferenceId())){
                                sportsbooksNotifications.add(prefSportsbook.getPreferenceId());
                            }
                        }else{
                            // getPreferenceId returns an Integer, so this uses List.remove(Object)
                            // and removes the id by value, not by position.
                            sportsbooksNotifications.remove(prefSportsbook.getPreferenceId());
                        }
                        return true;
                    });
                    category.addPreference(switchPreference);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        EventsSettings.OnFragmentResumed event = new EventsSettings.OnFragmentResumed();
        event.setTitle(getString(R.string.settings_activity_sportsbooks));
        event.setShowInfo(false);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onStop() {
        // Reporting here, not on every toggle, sends one update per visit with the final list.
        if(this.listener != null && hasChanges){
            this.listener.notificationsChanged(sportsbooksNotifications);
        }
        super.onStop();
    }

    /**
     * The argument is ignored, so every divider set on this screen is transparent.
     */
    @Override
    public void setDivider(Drawable divider){
        super.setDivider(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The requested height is ignored and forced to zero, which hides dividers together with
     * setDivider.
     */
    @Override
    public void setDividerHeight(int height){
        super.setDividerHeight(0);
    }

    public void setNotificationsChangeListener(NotificationsChangeListener listener){
        this.listener = listener;
    }

    @Override
    protected RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        // Extends the standard adapter so that each row can be adjusted after the normal binding.
        return new PreferenceGroupAdapter(preferenceScreen) {
            @Override
            public void onBindViewHolder(PreferenceViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                final Preference preference = getItem(position);
                // Category headers lose their left padding; other rows have their icon frame
                // hidden when there is no icon, so the title moves to the left edge.
                if (preference instanceof PreferenceCategory)
                    setZeroPaddingToLayoutChildren(holder.itemView);
                else {
                    final View iconFrame = holder.itemView.findViewById(R.id.icon_frame);
                    if (iconFrame != null)
                        iconFrame.setVisibility(preference.getIcon() == null ? View.GONE : View.VISIBLE);
                }
            }

            // Recurses through the view tree. Each ViewGroup that has children gets its start
            // padding set to zero, while top, end and bottom padding stay as they are.
            private void setZeroPaddingToLayoutChildren(View view) {
                if (!(view instanceof ViewGroup))
                    return;
                final ViewGroup viewGroup = (ViewGroup) view;
                final int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    setZeroPaddingToLayoutChildren(viewGroup.getChildAt(i));
                    // setPaddingRelative and getPaddingEnd only exist from API 17 onward; older
                    // versions fall back to left and right padding.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        viewGroup.setPaddingRelative(0, viewGroup.getPaddingTop(), viewGroup.getPaddingEnd(), viewGroup.getPaddingBottom());
                    else
                        viewGroup.setPadding(0, viewGroup.getPaddingTop(), viewGroup.getPaddingRight(), viewGroup.getPaddingBottom());
                }
            }
        };
    }

    /**
     * Implemented by the host to receive the final list of sportsbook ids with alerts turned on.
     */
    public interface NotificationsChangeListener{
        void notificationsChanged(List<Integer> sportsbookIds);
    }
}
