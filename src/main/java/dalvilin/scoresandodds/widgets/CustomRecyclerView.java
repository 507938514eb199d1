/*
 * Extends RecyclerView to keep a running horizontal scroll offset and to forward scroll events to
 * one replaceable listener. Every constructor calls init, which registers a single internal
 * listener that relays events to whatever setScrollListener last stored, so swapping listeners
 * never stacks registrations. The offset adds up each dx passed to onScrolled and resets to zero
 * when an adapter is set. Callers may also overwrite the offset directly.
 */
package dalvilin.scoresandodds.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
        init();
    }
    public CustomRecyclerView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }
    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Example: scrolling right by 30 px and then left by 10 px leaves the offset at 20.
        scrollOffsetX += dx;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Cleared so that the offset built up over the previous adapter's content does not carry
        // over.
        this.scrollOffsetX = 0;
    }

    /**
     * While this is null, scroll events are not forwarded.
     */
    private OnScrollListener scrollListener;
    private int scrollOffsetX = 0;

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (scrollListener != null)
                    scrollListener.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollListener != null)
                    scrollListener.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void setScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public int getScrollOffsetX() {
        return scrollOffsetX;
    }

    public void setScrollOffsetX(int scrollOffsetX) {
        this.scrollOffsetX = scrollOffsetX;
    }
}
