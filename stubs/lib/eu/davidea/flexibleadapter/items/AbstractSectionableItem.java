// Stand-in for eu.davidea flexible-adapter 5.0 (5.1, the one served, is AndroidX): an item that belongs to the section of a header.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

public abstract class AbstractSectionableItem<VH extends RecyclerView.ViewHolder, H extends AbstractHeaderItem>
        extends AbstractFlexibleItem<VH> {

    private final H mHeader;

    public AbstractSectionableItem(H header) {
        mHeader = header;
    }

    public H getHeader() {
        return mHeader;
    }
}
