// Stand-in for eu.davidea flexible-adapter 5.0 (5.1, the one served, is AndroidX): the view holder of a FlexibleAdapter item.
package eu.davidea.viewholders;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class FlexibleViewHolder extends RecyclerView.ViewHolder {

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        this(view, adapter, false);
    }

    /** stickyHeader marks a header's holder; headers here scroll with their items. */
    public FlexibleViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view);
    }

    /** Adds the animators to play when the row scrolls in; none by default. */
    public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
    }
}
