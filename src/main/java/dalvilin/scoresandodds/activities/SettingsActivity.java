package dalvilin.scoresandodds.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.events.EventsSettings;
import dalvilin.scoresandodds.settings.InfoFragment;
import dalvilin.scoresandodds.fragments.settings.MainScreenPreferenceFragment;
import dalvilin.scoresandodds.fragments.settings.SetAlertsFragment;
import dalvilin.scoresandodds.viewmodels.SettingsPageViewModel;
import dalvilin.sportsdata.model.Game;
import dalvilin.sportslib.utils.ApplicationUtils;
import dalvilin.sportslib.utils.UIUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsActivity extends AppCompatActivity  {
    public static int LEFT_TO_RIGHT_ANIMATION = 1;
    /**
     * Never assigned, so it holds 0. That keeps it apart from LEFT_TO_RIGHT_ANIMATION (1) and from
     * the -1 that callers pass for no animation.
     */
    private static int BOTTOM_TO_TOP_ANIMATION;
    private SettingsPageViewModel  viewModel;
    private  EventsSettings.OnFragmentResumed currentFragmentData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);


        //Set the main toolbar
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.action_settings);

        }

        viewModel = new ViewModelProvider(this).get(SettingsPageViewModel.class);
        viewModel.setGame(Game.fromJson(getIntent().getStringExtra("EXTRA_EVENT")));

        // On recreation the fragment manager restores the existing fragments, so adding one here
        // again would stack a duplicate.
        if(savedInstanceState == null){
            //check if the game data was passed into the activity then show the SetAlerts Fragment
            //if no game data then show the settings fragment
            if(viewModel.getGame() == null){
                doFragmentTransaction(new MainScreenPreferenceFragment(), MainScreenPreferenceFragment.class.getCanonicalName(), R.id.fragment_container, false, -1);

            }else
                doFragmentTransaction(new SetAlertsFragment(), SetAlertsFragment.TAG, R.id.fragment_container, false, -1);


        }



    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up follows the same confirm and finish rules as the back button.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem infoMenuItem = menu.findItem(R.id.actionAppInfo);
        MenuItem saveMenuItem = menu.findItem(R.id.actionDone);
        if(this.currentFragmentData != null) {
            infoMenuItem.setVisible(currentFragmentData.isShowInfo());
            saveMenuItem.setVisible(currentFragmentData.shouldShowAlertsBar());
        }else{
            // Both items stay hidden until a fragment posts OnFragmentResumed.
            infoMenuItem.setVisible(false);
            saveMenuItem.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.actionAppInfo) {
            showInfoFragment();
            return true;
        }else if(id == R.id.actionDone){
            SetAlertsFragment setAlertsFragment = (SetAlertsFragment)getSupportFragmentManager().findFragmentByTag(SetAlertsFragment.TAG);
            if(setAlertsFragment != null) {
                setAlertsFragment.saveNotifications();
            }
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Show the info for the application
     */
    private void showInfoFragment(){
        String tag = InfoFragment.class.getCanonicalName();
        InfoFragment infoFragment = ((InfoFragment)getSupportFragmentManager().findFragmentByTag(tag));
        if(infoFragment == null)
            infoFragment = new InfoFragment();

        // Placed over android.R.id.content instead of fragment_container, reusing any instance
        // already found under the same tag.
        doFragmentTransaction(infoFragment, tag, android.R.id.content, true, BOTTOM_TO_TOP_ANIMATION);
    }

    /**
     * Delivered on the main thread, and only between onStart and onStop, while this activity is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTitleInfo(EventsSettings.OnFragmentResumed onFragmentResumed){
        this.currentFragmentData = onFragmentResumed;
        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle(onFragmentResumed.getTitle());
        }
        invalidateOptionsMenu(); //update the options menu based on the updated form data
    }

    @Override
    protected void onStart() {
        super.onStart();
        ApplicationUtils.registerEventBus(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        ApplicationUtils.unregisterEventBus(this);
    }

    /**
     * Override the back button to check if we have anything in the back state
     */
    @Override
    public void onBackPressed(){
        if(getSupportFragmentManager().getBackStackEntryCount() >= 1){
            SetAlertsFragment setAlertsFragment = (SetAlertsFragment)getSupportFragmentManager().findFragmentByTag(SetAlertsFragment.TAG);
            // When shouldConfirmSaveChanges returns true, the back press is swallowed and nothing
            // is popped.
            if(UIUtils.isFragmentValid(setAlertsFragment) && setAlertsFragment.shouldConfirmSaveChanges()){
                return;
            }else if(getSupportFragmentManager().getBackStackEntryCount() == 1){
                finish();
                return;
            }else {
                super.onBackPressed(); //handle if anything in the history stack
                return;

            }
        }
           super.onBackPressed();
    }

    /**
     * Pop any current fragments off the stack and add the new one provided if not already on the stack
     * @param fragment The fragment to add
     * @param tag The tag for the fragment
     * @param layoutID The layout id where the fragment will be placed
     * @param addToHistory true to apply the transition animation
     * @param animationType The animation to use for the transaction
     */
    public void doFragmentTransaction(Fragment fragment, String tag, int layoutID, boolean addToHistory, int animationType){

        // don't do the transaction if the fragment is already in the stack
        if(!getSupportFragmentManager().popBackStackImmediate(tag,0)) {
            // Reached only when the pop above returned false. Either no entry named tag exists, or
            // that entry is already on top, since popping to the top entry pops nothing and also
            // returns false.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if(addToHistory){
                if(animationType == LEFT_TO_RIGHT_ANIMATION)
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                else if(animationType == BOTTOM_TO_TOP_ANIMATION)
                    transaction.setCustomAnimations(R.anim.slide_in_bottom_y, R.anim.slide_out_bottom_y, R.anim.slide_in_bottom_y, R.anim.slide_out_bottom_y);
            }

                transaction.replace(layoutID, fragment, tag);

                String lastFragmentName = null;

                //get the name of the current top back stack entry
                if(getSupportFragmentManager().getBackStackEntryCount() > 0)
                    lastFragmentName = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();

                //check if null or equal to current fragment and don't add this fragment again.
                if(lastFragmentName != null)
                {
                    // Covers the already-on-top case: the fragment is replaced in place, but no
                    // second entry with the same name is pushed.
                    if(!lastFragmentName.equals(tag))
                        transaction.addToBackStack(tag);
                }else
                {
                    // Every shown transaction lands here when the stack is empty, so even the
                    // first settings fragment becomes a back stack entry. addToHistory only
                    // decides whether an animation is applied.
                    transaction.addToBackStack(tag);
                }

            // Commit the transaction
            transaction.commit();
        }

    }

}
