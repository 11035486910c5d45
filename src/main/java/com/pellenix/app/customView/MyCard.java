package com.pellenix.app.customView;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

/**
 * Card of the home screens. The layouts style it; the fragments only bind it, show or hide it
 * and listen for clicks.
 */
public class MyCard extends CardView {

    public MyCard(Context context) {
        super(context);
    }

    public MyCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
