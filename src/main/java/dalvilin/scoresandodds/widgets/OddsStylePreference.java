/*
 * A settings row that lets the user choose between US and decimal odds formats by tapping one of
 * two views. Each bind looks up both views, attaches click handlers that write the chosen format
 * to local storage, and refreshes the activated state so the stored choice is highlighted.
 */
package dalvilin.scoresandodds.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.util.LocalStorage;

public class OddsStylePreference extends Preference {

    private LocalStorage mLocalStorage;
    /**
     * Assigned only in onBindViewHolder, so updateUsDecWidget must not run before the first bind.
     */
    private View viewOddsFormatUS;
    private View viewOddsFormatDEC;

    public OddsStylePreference(Context context) {
        super(context);

        setLayoutResource(R.layout.include_odds_style_preference);
        mLocalStorage = LocalStorage.from(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        viewOddsFormatUS = holder.findViewById(R.id.viewOddsFormatUS);
        viewOddsFormatDEC = holder.findViewById(R.id.viewOddsFormatDEC);

        // Odds format: 1 = US, 2 = decimal
        viewOddsFormatUS.setOnClickListener(v -> {
            mLocalStorage.setOddsFormat(1);
            updateUsDecWidget();
        });

        viewOddsFormatDEC.setOnClickListener(v -> {
            mLocalStorage.setOddsFormat(2);
            updateUsDecWidget();
        });

        updateUsDecWidget();
    }

    private void updateUsDecWidget() {
        // If the stored value is neither 1 nor 2, both views keep their current activated state.
        if (mLocalStorage.getOddsFormat() == 1) {
            viewOddsFormatUS.setActivated(true);
            viewOddsFormatDEC.setActivated(false);
        } else if (mLocalStorage.getOddsFormat() == 2) {
            viewOddsFormatUS.setActivated(false);
            viewOddsFormatDEC.setActivated(true);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Returns whatever the base class reads; the chosen format is kept in local storage rather
        // than in this preference's own value.
        return super.onGetDefaultValue(a, index);
    }
}
