// Stand-in for eu.davidea flexible-adapter 5.0 (5.1, the one served, is AndroidX): an item of a FlexibleAdapter that makes and binds its own view holder.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> {

    /** The layout inflated for this item's holder; it is also the item's view type. */
    public abstract int getLayoutRes();

    public abstract VH createViewHolder(View view, FlexibleAdapter adapter);

    public abstract void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List<Object> payloads);
}
