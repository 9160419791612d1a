/*
 * Toggles the bookmark of the slide on top of the stack, then redraws the menu so the bookmark
 * button shows the new state.
 */
package co.milero.demos.cardflip;

import android.view.View;

/** Toggles the bookmark of the slide on screen. */
public class BookmarkClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public BookmarkClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SlideCardBinder binder = activity.flipLayout.getSlidesHelper();
        // The top index is a place in the order; getSlide turns it into the slide number that
        // marks are kept by, so marks follow a slide through a shuffle.
        int slide = binder.getSlide(activity.flipLayout.getTopSlideIndex());
        binder.bookmarked[slide] = !binder.bookmarked[slide];
        UiThreadPageListener.showSlide(activity);
    }
}
