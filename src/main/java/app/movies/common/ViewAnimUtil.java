/*
 * The floating sort menu's animations, with the framework's view property animations: the add
 * button turns to its open or closed angle, and each sort row slides in (visible) or out (gone).
 */
package app.movies.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ViewAnimUtil {
    private static final long DURATION = 200;
    private static final float OPEN_ANGLE = 135f;

    /** Starts a sort row hidden, so that the first toggle shows it. */
    public static void init(View view) {
        view.setVisibility(View.GONE);
    }

    /** Turns the button to its open angle when open is true, and back to 0 when it is false. */
    public static void rotateFab(View view, boolean open) {
        view.animate().setDuration(DURATION).rotation(open ? OPEN_ANGLE : 0f);
    }

    /** Shows the row and slides it up into place while it fades in. */
    public static void showIn(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.setTranslationY(view.getHeight());
        view.animate().setDuration(DURATION).translationY(0f).alpha(1f).setListener(null);
    }

    /** Slides the row down while it fades out, then removes it from the layout. */
    public static void showOut(View view) {
        view.animate().setDuration(DURATION).translationY(view.getHeight()).alpha(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                    }
                });
    }
}
