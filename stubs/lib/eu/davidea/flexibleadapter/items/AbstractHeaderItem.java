// Stand-in for eu.davidea flexible-adapter 5.0 (5.1, the one served, is AndroidX): a header item, shown by the adapter before the items of its section.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

public abstract class AbstractHeaderItem<VH extends RecyclerView.ViewHolder> extends AbstractFlexibleItem<VH> {
}
