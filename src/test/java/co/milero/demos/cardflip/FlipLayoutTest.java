/*
 * Drives FlipLayout under Robolectric with the GL10 from NullGL10.create(). Tests feed in touches,
 * flings, accelerometer events and rendered frames, then check the card stack through its card
 * count, top and bottom slide indexes, and each card's angle and state. setUp adds a shadow
 * accelerometer before the activity is built, then calls the renderer's surface callbacks
 * directly. The static touch, swipe and runFrames helpers are also used by MenuTest. The last test
 * draws pages through SlideCardBinder to check which slide fills each half of a page.
 */
package co.milero.demos.cardflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import gles.NullGL10;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class FlipLayoutTest {

    private final GL10 gl = NullGL10.create();
    private Sensor accelerometer;
    private ShadowSensorManager sensors;
    private ActivityController<MainActivity> controller;
    private FlipLayout layout;
    /**
     * The content height in pixels; every touch is placed as a fraction of it.
     */
    private float height;

    @Before
    public void setUp() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(manager);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Added before the activity is built, so the sensor already exists when the layout
        // registers for it.
        sensors.addSensor(accelerometer);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        layout = controller.get().flipLayout;
        height = layout.getContentHeight();
        // Surface callbacks are called by hand so that the renderer is set up before any test
        // calls onDrawFrame.
        layout.getRenderer().onSurfaceCreated(gl, null);
        layout.getRenderer().onSurfaceChanged(gl, layout.getContentWidth(), layout.getContentHeight());
    }

    private void touch(int action, long time, float y) {
        touch(layout, action, time, y);
    }

    static void touch(FlipLayout layout, int action, long time, float y) {
        // x is fixed at 100 and only y changes, because the stack reacts to vertical movement.
        MotionEvent event = MotionEvent.obtain(0, time, action, 100, y, 0);
        layout.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A fast swipe: the velocity comes from the moves, as ACTION_UP adds no movement. */
    static void swipe(FlipLayout layout, long time, float from, float to) {
        touch(layout, MotionEvent.ACTION_DOWN, time, from);
        // Two moves 10 ms apart give the layout a speed: with from 0.8 and to 0.4, that is 0.4 of
        // the height in 20 ms.
        touch(layout, MotionEvent.ACTION_MOVE, time + 10, (from + to) / 2);
        touch(layout, MotionEvent.ACTION_MOVE, time + 20, to);
        touch(layout, MotionEvent.ACTION_UP, time + 20, to);
    }

    /** Draws frames until only the two edge cards are left. */
    static void runFrames(FlipLayout layout, GL10 gl) {
        // Capped at 200 frames, so a turn that never ends fails the assert below instead of
        // looping; two cards means the stack is at rest.
        for (int i = 0; i < 200 && layout.getCardCount() > 2; i++) {
            layout.getRenderer().onDrawFrame(gl);
        }
        assertEquals(2, layout.getCardCount());
    }

    @Test
    public void dragTurnsTheCardWithTheFingerAndASlowReleaseSnapsIt() {
        // A quarter of the height up: page 2 joins the stack and page 1 turns 45 degrees.
        touch(MotionEvent.ACTION_DOWN, 0, height * 0.75f);
        touch(MotionEvent.ACTION_MOVE, 1000, height * 0.5f);
        // The stack now holds three cards: pages 0 and 1, plus page 2 added below by the drag.
        assertEquals(3, layout.getCardCount());
        assertEquals(2, layout.getBottomSlideIndex());
        FlipCard card = layout.getCard(1);
        assertEquals(1, card.getIndex());
        // By these numbers, a quarter of the height maps to 45 degrees, within 0.5.
        assertEquals(45, card.getAngle(), 0.5);
        // Released a full second after the last move, too slow to count as a fling, so a card
        // below 90 degrees falls back down.
        touch(MotionEvent.ACTION_UP, 2000, height * 0.5f);
        assertEquals(FlipCard.STATE_FLIP, card.getState());
        assertFalse(card.isFlippingUp());
        runFrames(layout, gl);
        // Page 2's card is gone again, leaving slide 0 over slide 1 as at launch.
        assertEquals(0, layout.getTopSlideIndex());
        assertEquals(1, layout.getBottomSlideIndex());

        // Past 90 degrees the turn completes.
        touch(MotionEvent.ACTION_DOWN, 3000, height * 0.9f);
        // 0.6 of the height is about 108 degrees at 45 degrees per quarter, past 90, so the
        // release finishes the turn.
        touch(MotionEvent.ACTION_MOVE, 4000, height * 0.3f);
        touch(MotionEvent.ACTION_UP, 5000, height * 0.3f);
        runFrames(layout, gl);
        assertEquals(1, layout.getTopSlideIndex());
        assertEquals(2, layout.getBottomSlideIndex());

        // Finger down brings back the previous page, and the turn runs back.
        touch(MotionEvent.ACTION_DOWN, 6000, height * 0.1f);
        // A downward drag brings page 0 back as card 0 at the top of the stack.
        touch(MotionEvent.ACTION_MOVE, 7000, height * 0.7f);
        assertEquals(0, layout.getCard(0).getIndex());
        // A slow release sends the card back, so page 0 ends on top again.
        touch(MotionEvent.ACTION_UP, 8000, height * 0.7f);
        runFrames(layout, gl);
        assertEquals(0, layout.getTopSlideIndex());
        assertEquals(1, layout.getBottomSlideIndex());
    }

    @Test
    public void flingTurnsAPageAndVibratesAtTheEndOfTheDeck() {
        Vibrator vibrator = (Vibrator) controller.get().getSystemService(Context.VIBRATOR_SERVICE);
        // A downward fling on the first slide has no earlier page, so the stack stays at two cards
        // and the device vibrates for 100 ms.
        swipe(layout, 0, height * 0.3f, height * 0.7f);
        assertEquals(2, layout.getCardCount());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(100, shadowOf(vibrator).getMilliseconds());

        // The turn completes up, though the finger left the card short of 90 degrees.
        swipe(layout, 1000, height * 0.8f, height * 0.4f);
        FlipCard card = layout.getCard(1);
        // The card is still under 90 degrees, so the fling's speed alone is what sets it flipping
        // up.
        assertTrue(card.getAngle() < 90);
        assertEquals(FlipCard.STATE_FLIP, card.getState());
        assertTrue(card.isFlippingUp());
        runFrames(layout, gl);
        assertEquals(1, layout.getTopSlideIndex());
    }

    @Test
    public void shakeTurnsAPageWhileResumed() {
        assertTrue(sensors.hasListener(layout, accelerometer));
        // A y reading of 30 starts a turn as a drag would, adding page 2 below.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(1L).setValues(new float[]{0, 30, 0}).build());
        assertEquals(3, layout.getCardCount());
        assertEquals(2, layout.getBottomSlideIndex());
        // Once paused, the layout is no longer registered with the accelerometer.
        controller.pause();
        assertFalse(sensors.hasListener(layout, accelerometer));
    }

    @Test
    public void framesRunATurnToItsEnd() {
        FlipCard top = layout.getCard(0);
        layout.getRenderer().onDrawFrame(gl);
        // The top page's texture id after its first upload in onDrawFrame.
        int texture = top.getPage().getTextureId();
        // A new surface uploads the pages again.
        layout.getRenderer().onSurfaceChanged(gl, layout.getContentWidth(), layout.getContentHeight());
        layout.getRenderer().onDrawFrame(gl);
        // A different id shows the page was uploaded into a new texture.
        assertNotEquals(texture, top.getPage().getTextureId());

        swipe(layout, 0, height * 0.8f, height * 0.4f);
        runFrames(layout, gl);
        // The turned top card leaves the stack, and slide 1 over slide 2 now shows.
        assertFalse(layout.getCards().contains(top));
        assertEquals(1, layout.getTopSlideIndex());
        assertEquals(2, layout.getBottomSlideIndex());
    }

    /**
     * NATIVE graphics mode draws real pixels into bitmaps, so colours can be compared.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageHoldsItsSlideAboveAndThePreviousBelow() {
        SlideCardBinder binder = layout.getSlidesHelper();
        Bitmap one = binder.bindPage(1);
        Bitmap two = binder.bindPage(2);
        assertEquals(layout.getContentWidth(), one.getWidth());
        assertEquals(layout.getContentHeight(), one.getHeight());
        // Column 2 lies near the left edge; the rows at a quarter and three quarters of the height
        // fall inside the upper and lower halves.
        int x = 2;
        int upper = one.getHeight() / 4;
        int lower = one.getHeight() * 3 / 4;
        // Page 1's upper half shows place 1, and page 2's lower half shows place 2 - 1 = 1, so the
        // two pixels match.
        assertEquals(one.getPixel(x, upper), two.getPixel(x, lower));
        // Page 1's lower half holds place 0, a different slide and so a different hue.
        assertNotEquals(one.getPixel(x, upper), one.getPixel(x, lower));
        // The upper halves of pages 1 and 2 hold places 1 and 2, which are different slides.
        assertNotEquals(one.getPixel(x, upper), two.getPixel(x, upper));
    }
}
