package dalvilin.sportslib.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The app's scroll-summing RecyclerView (dalvilin.scoresandodds.widgets.CustomRecyclerView) under
 * the names the events list calls; the list uses it to keep every row's odds strip at the same
 * offset.
 */
public class CustomRecyclerView extends dalvilin.scoresandodds.widgets.CustomRecyclerView {

    public CustomRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getScrollOffset() {
        return getScrollOffsetX();
    }

    /** Stores the offset only; the caller scrolls the layout manager. */
    public void setScrollOffset(int offset) {
        setScrollOffsetX(offset);
    }
}
