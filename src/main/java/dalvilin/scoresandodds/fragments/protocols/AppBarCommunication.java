/*
 * Contract for asking an implementer to expand or collapse its app bar.
 */
package dalvilin.scoresandodds.fragments.protocols;

public interface AppBarCommunication {

    void expandCollapseAppBar(boolean isExpand);
}
