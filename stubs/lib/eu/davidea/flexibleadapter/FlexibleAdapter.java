// Stand-in for eu.davidea flexible-adapter 5.0 (5.1, the one served, is AndroidX): a RecyclerView adapter whose items make their own holders; with headers on, each header goes before its section's items.
package eu.davidea.flexibleadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class FlexibleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Listener kind of addListener: told of a click on an item's row. */
    public interface OnItemClickListener {
        boolean onItemClick(View view, int position);
    }

    private final List<AbstractFlexibleItem> mSource = new ArrayList<>();
    /** What is shown: the source items, with headers put in when displayed. */
    private final List<AbstractFlexibleItem> mItems = new ArrayList<>();
    private final List<OnItemClickListener> mClickListeners = new ArrayList<>();
    private boolean mDisplayHeaders;
    private boolean mStickyHeaders;

    public FlexibleAdapter(List<? extends AbstractFlexibleItem> items, Object listeners, boolean stableIds) {
        setHasStableIds(stableIds);
        if (items != null) {
            mSource.addAll(items);
        }
        addListener(listeners);
        showItems();
    }

    /** Takes the listeners among the adapter's kinds; any other object is not one of them. */
    public FlexibleAdapter addListener(Object listener) {
        if (listener instanceof OnItemClickListener) {
            mClickListeners.add((OnItemClickListener) listener);
        }
        return this;
    }

    public void updateDataSet(List<? extends AbstractFlexibleItem> items) {
        mSource.clear();
        mSource.addAll(items);
        showItems();
    }

    public FlexibleAdapter setDisplayHeadersAtStartUp(boolean displayHeaders) {
        mDisplayHeaders = displayHeaders;
        showItems();
        return this;
    }

    /** Kept as a flag: headers scroll with their items. */
    public FlexibleAdapter setStickyHeaders(boolean sticky) {
        mStickyHeaders = sticky;
        return this;
    }

    public List<AbstractHeaderItem> getHeaderItems() {
        List<AbstractHeaderItem> headers = new ArrayList<>();
        for (AbstractFlexibleItem item : mItems) {
            if (item instanceof AbstractHeaderItem) {
                headers.add((AbstractHeaderItem) item);
            }
        }
        return headers;
    }

    public AbstractFlexibleItem getItem(int position) {
        return mItems.get(position);
    }

    private void showItems() {
        mItems.clear();
        AbstractHeaderItem lastHeader = null;
        for (AbstractFlexibleItem item : mSource) {
            if (mDisplayHeaders && item instanceof AbstractSectionableItem) {
                AbstractHeaderItem header = ((AbstractSectionableItem) item).getHeader();
                if (header != null && !header.equals(lastHeader)) {
                    mItems.add(header);
                }
                lastHeader = header;
            }
            mItems.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getLayoutRes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbstractFlexibleItem maker = null;
        for (AbstractFlexibleItem item : mItems) {
            if (item.getLayoutRes() == viewType) {
                maker = item;
                break;
            }
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final RecyclerView.ViewHolder holder = maker.createViewHolder(view, this);
        if (!mClickListeners.isEmpty()) {
            // Clicks are caught on the row's own view and every listener is told, with its boolean
            // answer unused; in the library the view holder takes the click, and a true answer
            // toggles the row's activated state.
            view.setOnClickListener(v -> {
                for (OnItemClickListener listener : mClickListeners) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        mItems.get(position).bindViewHolder(this, holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<>());
    }
}
