package dalvilin.sportslib.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that sums its horizontal scroll and forwards scroll events to one replaceable
 * listener; the events list uses it to keep every row's odds strip at the same offset.
 */
public class CustomRecyclerView extends RecyclerView {

    private OnScrollListener scrollListener;
    private int scrollOffset = 0;

    public CustomRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (scrollListener != null) scrollListener.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                scrollOffset += dx;
                if (scrollListener != null) scrollListener.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        scrollOffset = 0;
    }

    public void setScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    /** Stores the offset only; the caller scrolls the layout manager. */
    public void setScrollOffset(int offset) {
        scrollOffset = offset;
    }
}
