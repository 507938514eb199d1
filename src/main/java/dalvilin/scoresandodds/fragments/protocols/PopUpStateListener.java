/*
 * Callback pair reporting when a pop-up becomes expanded or collapsed.
 */
package dalvilin.scoresandodds.fragments.protocols;

public interface PopUpStateListener {

    void onExpanded();
    void onCollapsed();

}
