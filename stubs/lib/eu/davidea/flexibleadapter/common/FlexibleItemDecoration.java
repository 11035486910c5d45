// Stand-in for eu.davidea flexible-adapter-ui 1.0 (served only for AndroidX): draws the theme's list divider under each item.
package eu.davidea.flexibleadapter.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FlexibleItemDecoration extends RecyclerView.ItemDecoration {

    private final Context mContext;
    private Drawable mDivider;

    public FlexibleItemDecoration(Context context) {
        mContext = context;
    }

    /** Uses the theme's android:listDivider. */
    public FlexibleItemDecoration withDefaultDivider() {
        TypedArray a = mContext.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row, of any view type, gets the divider's height below it, so withDefaultDivider
        // must run first; the library can limit dividers by view type.
        outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom() + Math.round(child.getTranslationY());
            mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                    top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }
}
