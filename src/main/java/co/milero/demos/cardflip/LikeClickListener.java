/*
 * Toggles the like of the slide on top of the stack, then redraws the menu so the like button
 * shows it.
 */
package co.milero.demos.cardflip;

import android.view.View;

/** Toggles the like of the slide on screen. */
public class LikeClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public LikeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SlideCardBinder binder = activity.flipLayout.getSlidesHelper();
        // Marks are kept by slide number, not by place, so a shuffle keeps each like with its
        // slide.
        int slide = binder.getSlide(activity.flipLayout.getTopSlideIndex());
        binder.liked[slide] = !binder.liked[slide];
        UiThreadPageListener.showSlide(activity);
    }
}
