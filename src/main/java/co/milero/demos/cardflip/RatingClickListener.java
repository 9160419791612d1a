/*
 * Advances the rating of the slide on top of the stack, then refreshes the menu label.
 */
package co.milero.demos.cardflip;

import android.view.View;

/** Steps the rating of the slide on screen: 1, 2, 3, 4, 5, then 1 again. */
public class RatingClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public RatingClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SlideCardBinder binder = activity.flipLayout.getSlidesHelper();
        int slide = binder.getSlide(activity.flipLayout.getTopSlideIndex());
        // Ratings start at 0, which means unrated. So 0 % 5 + 1 = 1, 4 % 5 + 1 = 5, and 5 % 5 + 1
        // = 1 again.
        binder.ratings[slide] = binder.ratings[slide] % 5 + 1;
        UiThreadPageListener.showSlide(activity);
    }
}
