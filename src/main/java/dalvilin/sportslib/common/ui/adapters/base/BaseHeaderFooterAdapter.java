/*
 * Backs a RecyclerView with a list of Items, each pairing a view type with its content.
 * getItemViewType returns the item's type, so a subclass's onCreateViewHolder receives it to
 * choose the layout.
 */
package dalvilin.sportslib.common.ui.adapters.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter over a list of typed items: an item's type is its row's view type. Subclasses create the
 * list and bind the rows.
 */
public abstract class BaseHeaderFooterAdapter extends RecyclerView.Adapter<BaseHeaderFooterAdapter.ViewHolder> {

    /**
     * Not set here; a subclass must assign it before the RecyclerView asks for the count.
     */
    protected List<Item> items;

    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Immutable: type and content are fixed at construction.
     */
    public static class Item {
        private final int type;
        private final Object content;

        public Item(int type, Object content) {
            this.type = type;
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public Object getContent() {
            return content;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
