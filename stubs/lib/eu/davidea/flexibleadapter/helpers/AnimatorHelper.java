// Stand-in for eu.davidea flexible-adapter 5.0 (5.1, the one served, is AndroidX): builds item animators.
package eu.davidea.flexibleadapter.helpers;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.List;

public class AnimatorHelper {

    /** Adds animators that grow the view from scaleFrom to full size. */
    public static void scaleAnimator(List<Animator> animators, View view, float scaleFrom) {
        animators.add(ObjectAnimator.ofFloat(view, View.SCALE_X, scaleFrom, 1f));
        animators.add(ObjectAnimator.ofFloat(view, View.SCALE_Y, scaleFrom, 1f));
    }
}
