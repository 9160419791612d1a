/*
 * Clicks the menu buttons of a launched MainActivity and checks what each one changes: the email
 * chooser's subject, the bookmark and like marks, the rating label, and the slide order after a
 * shuffle. turnUp reuses FlipLayoutTest's swipe and frame helpers to move to the next slide. That
 * shows marks and ratings belong to the slide, not to the button.
 */
package co.milero.demos.cardflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gles.NullGL10;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private MainActivity activity;
    private FlipLayout layout;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout = activity.flipLayout;
    }

    private Button button(int id) {
        return activity.findViewById(id);
    }

    /** Turns to the next slide: a fast swipe up, then the frames that run the turn. */
    private void turnUp() {
        FlipLayoutTest.swipe(layout, 0, layout.getContentHeight() * 0.8f, layout.getContentHeight() * 0.4f);
        FlipLayoutTest.runFrames(layout, NullGL10.create());
    }

    @Test
    public void emailHasTheSlideOnScreenAsSubject() {
        turnUp();
        button(R.id.btnActionEmail).performClick();
        // The listener wraps the email in a chooser, so the started intent is the chooser and the
        // email travels in its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        String[] slides = activity.getResources().getStringArray(R.array.slides);
        // After one turn, place 1 is on top; with no shuffle, that is slides[1].
        assertEquals(slides[1], email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void bookmarkAndLikeBelongToTheSlideOnScreen() {
        Button bookmark = button(R.id.btnActionLabel);
        Button like = button(R.id.btnActionLike);
        // The bookmark is set on slide 0 only; the like stays off.
        bookmark.performClick();
        assertTrue(bookmark.isSelected());
        assertFalse(like.isSelected());
        turnUp();
        // Slide 1 has no bookmark, so after the turn's showSlide the button reads unselected.
        assertFalse(bookmark.isSelected());
        like.performClick();
        assertTrue(like.isSelected());
        like.performClick();
        assertFalse(like.isSelected());
    }

    @Test
    public void ratingStepsToFiveThenWraps() {
        Button rating = button(R.id.btnActionRating);
        // Starting from unrated 0, five clicks step the rating from 1 to 5; the sixth click wraps
        // it to 1.
        for (int i = 0; i < 5; i++) rating.performClick();
        assertEquals("Rated 5/5", rating.getText().toString());
        rating.performClick();
        assertEquals("Rated 1/5", rating.getText().toString());
        turnUp();
        // Slide 1 is unrated, so the label goes back to the plain rate text.
        assertEquals("Rate", rating.getText().toString());
    }

    @Test
    public void shuffleReordersOnlyTheSlidesAhead() {
        SlideCardBinder binder = layout.getSlidesHelper();
        List<Integer> before = new ArrayList<>();
        // getPageCount is static and set by the most recently built SlideCardBinder; here that is
        // this activity's binder.
        for (int i = 0; i < SlideCardBinder.getPageCount(); i++) before.add(binder.getSlide(i));
        List<Integer> after = new ArrayList<>(before);
        // A shuffle may give the same order by chance, so it is tried a few times.
        for (int tries = 0; tries < 10 && after.equals(before); tries++) {
            button(R.id.btnActionShare).performClick();
            after.clear();
            for (int i = 0; i < SlideCardBinder.getPageCount(); i++) after.add(binder.getSlide(i));
        }
        // Places 0 and 1 belong to the top and bottom cards; shuffleAfter starts after bottom
        // index 1, so they stay put.
        assertEquals(before.subList(0, 2), after.subList(0, 2));
        assertNotEquals(before, after);
        // The same slides come back, only in a new order.
        assertEquals(new HashSet<>(before), new HashSet<>(after));
    }
}
