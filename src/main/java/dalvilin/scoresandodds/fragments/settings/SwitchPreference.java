/*
 * A switch preference that also holds an integer id, so a listener shared by many switches can
 * tell which one changed. The id stays null until it is set.
 */
package dalvilin.scoresandodds.fragments.settings;

import android.content.Context;

import androidx.preference.SwitchPreferenceCompat;

public class SwitchPreference extends SwitchPreferenceCompat {
    private Integer preferenceId;

    public SwitchPreference(Context context) {
        super(context);
    }

    public Integer getPreferenceId(){
        return preferenceId;
    }

    public void setPreferenceId(int preferenceId){
        this.preferenceId = preferenceId;
    }
}
