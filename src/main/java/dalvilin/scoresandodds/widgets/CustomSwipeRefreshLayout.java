/*
 * Swipe-to-refresh container that allows the pull gesture only when its registered scrolling child
 * is already at its top. A screen registers its scroll, list or web view through a setter, and
 * canChildScrollUp asks that view whether it can still scroll upward.
 */
package dalvilin.scoresandodds.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout{
    private ScrollView scrollView;
    private WebView webview;
    private ListView listView;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // The checks run in the order scroll view, list view, web view, and the first non-null one
        // decides; -1 asks about scrolling toward the top. With nothing registered it returns
        // false, so a pull always starts a refresh.
        if (scrollView != null) {
            return scrollView.canScrollVertically(-1);
        } else if (listView != null) {
            return listView.canScrollVertically(-1);
        } else if (webview != null) {
            return webview.canScrollVertically(-1);
        }
        return false;
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
        this.webview = null;
    }

    public void setWebview(WebView webview) {
        this.webview = webview;
        this.scrollView = null;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        this.webview = null;
    }
}
