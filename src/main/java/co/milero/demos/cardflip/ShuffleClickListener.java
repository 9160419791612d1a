package co.milero.demos.cardflip;

import android.view.View;

/** Shuffles the slides that no card holds yet: those after the next one. */
public class ShuffleClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public ShuffleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The bottom card's page holds the deepest slide on the stack.
        activity.flipLayout.getSlidesHelper().shuffleAfter(activity.flipLayout.getBottomSlideIndex());
    }
}
