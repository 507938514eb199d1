/*
 * Callback contract whose single method signals that games were touched.
 */
package dalvilin.scoresandodds.fragments.protocols;

public interface GamesTouchListener {
    void onGamesTouched();
}
