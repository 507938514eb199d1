package dalvilin.sportslib.common.ui.adapters.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over one typed list of rows (section headers, dividers and item rows). Each row's
 * view type is its Item type; subclasses fill items and create and bind the holders.
 */
public abstract class BaseSectionAdapter extends RecyclerView.Adapter<BaseSectionAdapter.ViewHolder> {
    protected final List<Item> items = new ArrayList<>();

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Item {
        private final int type;
        private Object content;

        public Item(int type) {
            this(type, null);
        }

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

        public void setContent(Object content) {
            this.content = content;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
