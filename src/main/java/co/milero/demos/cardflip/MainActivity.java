/*
 * Hosts the FlipLayout. onCreate wires a SlideCardBinder over the screenshot view, a
 * UiThreadPageListener callback and the menu button listeners. onResume and onPause are forwarded
 * so the GL surface and accelerometer listener follow the activity lifecycle.
 */
package co.milero.demos.cardflip;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

public class MainActivity extends ActionBarActivity {

    FlipLayout flipLayout;
    View menuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        flipLayout = findViewById(R.id.flipLayout);
        // Must come before the layout's first onLayout, which creates pages 0 and 1 through
        // createPage.
        flipLayout.setSlidesHelper(new SlideCardBinder(findViewById(R.id.viewScreenshot)));
        menuView = findViewById(R.id.viewMenu);
        flipLayout.setOnSlideActionsCallback(new UiThreadPageListener(this));
        menuView.findViewById(R.id.btnActionEmail).setOnClickListener(new EmailSentClickListener(this));
        menuView.findViewById(R.id.btnActionLabel).setOnClickListener(new BookmarkClickListener(this));
        menuView.findViewById(R.id.btnActionLike).setOnClickListener(new LikeClickListener(this));
        menuView.findViewById(R.id.btnActionRating).setOnClickListener(new RatingClickListener(this));
        menuView.findViewById(R.id.btnActionShare).setOnClickListener(new ShuffleClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with pause below; GLSurfaceView needs both calls.
        flipLayout.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        flipLayout.pause();
    }
}
