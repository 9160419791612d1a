package co.milero.demos.cardflip;

import android.widget.Button;

/**
 * Hands FlipLayout's slide events, which come from the GL render thread, to the UI thread, where a
 * finished turn brings the menu up to date.
 */
public class UiThreadPageListener extends SlideCallback {

    private final MainActivity activity;

    public UiThreadPageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideChanged(final int index, final int side) {
        activity.runOnUiThread(() -> showSlide(activity));
    }

    @Override
    public void onSlideAdded(final int index, final int side) {
    }

    @Override
    public void onSlideRemoved(final int index, final int side) {
    }

    /** Shows the bookmark, the like and the rating of the slide on screen. */
    static void showSlide(MainActivity activity) {
        SlideCardBinder binder = activity.flipLayout.getSlidesHelper();
        int slide = binder.getSlide(activity.flipLayout.getTopSlideIndex());
        activity.menuView.findViewById(R.id.btnActionLabel).setSelected(binder.bookmarked[slide]);
        activity.menuView.findViewById(R.id.btnActionLike).setSelected(binder.liked[slide]);
        Button rating = activity.menuView.findViewById(R.id.btnActionRating);
        rating.setText(binder.ratings[slide] == 0 ? activity.getString(R.string.action_rating)
                : activity.getString(R.string.rating, binder.ratings[slide]));
    }
}
