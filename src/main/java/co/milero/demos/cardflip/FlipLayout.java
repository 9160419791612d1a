/*
 * A ViewGroup that fills itself with a GLSurfaceView driven by FlipRenderer and keeps the stack of
 * FlipCards that the renderer draws. The shared list holds front-side cards at its head and
 * back-side cards at its tail. topCard and bottomCard mark the resting cards on each half, and
 * activeCard is the one being dragged or flung. Touch moves, flings and accelerometer jolts rotate
 * the active card, start automatic flips, or insert the previous or next page through the
 * SlideCardBinder. When a flip ends the renderer calls setEdgeCard, which retires the old edge
 * card so the renderer drops it on its next frame; the list is locked because the GL thread reads
 * it while UI events change it.
 */
package co.milero.demos.cardflip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.LinkedList;

public class FlipLayout extends ViewGroup implements SensorEventListener {

    private final GLSurfaceView surfaceView;
    private final FlipRenderer renderer;
    /**
     * Guarded by synchronizing on the list itself in the accessors below.
     */
    private final LinkedList cards; // Array of FlipCards
    /**
     * Fling thresholds in pixels per second, scaled for the display.
     */
    private int maxFlingVelocity = 0;
    private int minFlingVelocity = 0;
    private int contentWidth;
    private int contentHeight;
    /**
     * Y of the last processed touch event; each move is measured from here and then updates it.
     */
    private float touchStartY;
    private SlideCardBinder slidesHelper;
    private SlideCallback slideCallback;
    private FlipCard topCard;
    private FlipCard bottomCard;
    /**
     * Card currently driven by touch or fling, or null when none is; setEdgeCard passes it on or
     * clears it.
     */
    private FlipCard activeCard;
    private VelocityTracker velocityTracker;
    private boolean sensorsEnabled = true;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Low-pass filtered accelerometer values, which onSensorChanged subtracts to isolate sudden
     * changes.
     */
    private float filteredZ;
    private float filteredY;

    public FlipLayout(Context context) {
        this(context, null);
    }

    public FlipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        surfaceView = new GLSurfaceView(getContext());
        renderer = new FlipRenderer(this);
        cards = new LinkedList();
        // GLSurfaceView requires config choosers to be set before setRenderer.
        surfaceView.setEGLConfigChooser(5, 6, 5, 0, 0, 0);
        surfaceView.setEGLConfigChooser(false);
        surfaceView.setRenderer(renderer);
        surfaceView.getHolder().setFormat(PixelFormat.RGB_565);
        // Frames are drawn only on requestRender; onDrawFrame keeps requesting them while the list
        // holds more than two cards.
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Added without requesting a layout because this runs in the constructor; onLayout sizes
        // it to the full view.
        this.addViewInLayout(surfaceView, 0, new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), false);
        if (sensorsEnabled) {
            sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    /**
     * Set cards data binder
     * @param binder  the class which knows how to draw page content for flipped card
     */
    public void setSlidesHelper(SlideCardBinder binder) {
        slidesHelper = binder;
    }

    public SlideCardBinder getSlidesHelper() {
        return slidesHelper;
    }

    /**
     * Set call back to fire when flip page action completes
     * @param callback  instance of {@code SlideCallback} subclass
     */
    public void setOnSlideActionsCallback(SlideCallback callback) {
        slideCallback = callback;
    }


    /**
     * Returning false lets events continue to the children while still passing the ones seen here
     * to handleTouch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        return false;
    }

    /**
     * Returning true keeps this view receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        handleTouch(e);
        return true;
    }

    /**
     * Make a card to be top or bottom of stack without transitions and destroy last card
     * @param top if false, set new bottom card
     * @param card to set
     */
    public void setEdgeCard(boolean top, FlipCard card) {
        // Assumes topCard and bottomCard are set, which the first onLayout does. The replaced card
        // is only marked; FlipRenderer removes it from the list and releases its page on the next
        // frame.
        if (top) {
            topCard.markRemoved();
            topCard = card;
        } else {
            bottomCard.markRemoved();
            bottomCard = card;
        }
        // If the finished card was the active one, control passes to its neighbour in the
        // direction of travel when that neighbour is mid-flip, and otherwise to none. getCard
        // clamps the index, so at the end of the list the neighbour can be this same card, whose
        // angle is then 0 or 180, giving null.
        if (activeCard == card) {
            int index = indexOfCard(card);
            FlipCard next;
            if (card.isFlippingUp()) {
                next = getCard(index + 1);
                if (next.getAngle() > 0 && next.getAngle() < 180) {
                    activeCard = next;
                } else {
                    activeCard = null;
                }
            } else {
                next = getCard(index - 1);
                if (next.getAngle() > 0 && next.getAngle() < 180) {
                    activeCard = next;
                } else {
                    activeCard = null;
                }
            }
        }
        // Runs on the caller's thread, which is the GL thread when reached from FlipCard.draw.
        if (slideCallback != null) {
            slideCallback.onSlideChanged(card.getIndex(), card.getSide());
        }
    }

    /**
     * Add a new card to the one of the edge of the stack.
     * @param side - which edge. 0 is bottom of a stack
     * @param vibrate do we need to shake device when no more cards left
     */
    private void insertCard(int side, boolean vibrate) {
        // SIDE_BACK adds the next page at the tail as the new bottom card, and SIDE_FRONT adds the
        // previous page at the head as the new top card; the local flag top is true for SIDE_BACK.
        boolean top = (side == FlipCard.SIDE_BACK);
        int slideIndex;

        // Example: with top index 4 and bottom index 5, an upward swipe inserts page 6 as a back
        // card, and the old bottom card 5 becomes active, set to flip up.
        if ((!top && topCard.getIndex() > 0) || (top && bottomCard.getIndex() < SlideCardBinder.getPageCount())) {
            // make new card
            if (top) {
                slideIndex = bottomCard.getIndex() + 1;
            } else {
                slideIndex = topCard.getIndex() - 1;
            }
            FlipCard card = new FlipCard(getContext(), slideIndex, side, createPage(slideIndex));
            addCard(card);
            if (top) {
                activeCard = bottomCard;
                bottomCard = card;
            } else {
                activeCard = topCard;
                topCard = card;
            }
            // The former edge card becomes the one to move; with top true it is a back card, and
            // flipping up drives it towards 180.
            activeCard.setFlippingUp(top);
            if (slideCallback != null) {
                slideCallback.onSlideAdded(slideIndex, side);
            }
            // Starts rendering; onDrawFrame keeps requesting frames while more than two cards
            // exist.
            surfaceView.requestRender();
        }
        // vibrate device
        else if (vibrate)
        {
            // Reached only when no page is left in that direction and the caller asked for
            // feedback; vibrates for 100 ms.
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
        }
    }

    public BitmapTexture createPage(int slideIndex) {
        return new BitmapTexture(slidesHelper.bindPage(slideIndex));
    }

    /**
     * Process motion events and change card state.
     * @param ev - motion event
     */
    public synchronized void handleTouch(MotionEvent ev) {
        // Synchronized on this layout, so touch events are handled one at a time.
        boolean up;
        // Created lazily for each gesture and recycled on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int pointerId = ev.getPointerId(0);
                // Velocity is in pixels per second, capped at maxFlingVelocity; a negative value
                // means the finger moved up the screen.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity(pointerId);
                boolean fling = Math.abs(velocity) > minFlingVelocity;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                // A fast release flings in the finger's direction. A slow one lets a held card
                // finish towards the nearer half: back angle 120 goes up to 180, and back angle 60
                // falls back to 0.
                if (fling) {
                    flingCard(velocity < 0);
                } else {
                    if (activeCard != null && activeCard.getState() == FlipCard.STATE_DOWN) {
                        if (activeCard.getBackAngle() < 90) {
                            activeCard.setFlippingUp(false);
                        } else {
                            activeCard.setFlippingUp(true);
                        }
                        activeCard.setState(FlipCard.STATE_FLIP);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive dy means the finger moved up since the last processed move.
                float dy = touchStartY - ev.getY();

                up = dy > 0;
                // Moves under 4 pixels are skipped without updating touchStartY, so small steps
                // add up until they pass the threshold.
                if (Math.abs(dy) < 4) {
                    break;
                }
                // A card already auto-flipping the same way is left alone.
                if (activeCard != null && activeCard.getState() == FlipCard.STATE_FLIP && activeCard.isFlippingUp() == up) {
                    break;
                }
                // With only the two resting cards and nothing active, the first real move inserts
                // a page in the drag direction, which also makes an edge card active.
                if (activeCard == null && getCardCount() == 2) {
                    // insert page to the stack
                    insertCard(up ? FlipCard.SIDE_BACK : FlipCard.SIDE_FRONT, false);
                }
                if (activeCard != null) {
                    // A drag over the full view height equals 180 degrees; for example, dy 40 on a
                    // 1600-pixel view gives 4.5 degrees.
                    float alpha = 180f * dy / contentHeight;
                    float delta = alpha;
                    int index = indexOfCard(activeCard);

                    // Keeps the active card at least 2 degrees short of the neighbour it moves
                    // towards, measured on the shared back-angle scale, so cards do not pass each
                    // other. The index bounds skip the check when that neighbour is the head or
                    // tail card.
                    if (up && index > 1) {
                        float nextCardAngle = getCard(index - 1).getBackAngle();
                        if (activeCard.getBackAngle() + delta > nextCardAngle - 2) {
                            delta = 0;
                        }
                    } else if (!up && index < getCardCount() - 2) {
                        float prevCardAngle = getCard(index + 1).getBackAngle();
                        if (activeCard.getBackAngle() + delta < prevCardAngle + 2) {
                            delta = 0;
                        }
                    }
                    // Back-angle steps become angle steps, with the sign flipped for front cards,
                    // whose angle runs opposite to their back angle.
                    alpha = (activeCard.getSide() == FlipCard.SIDE_BACK ? 1 : -1) * delta;
                    activeCard.rotate(alpha);
                }
                touchStartY = ev.getY();
                break;
        }
    }

    /**
     * Provide card with constant speed rotation
     *
     * @param up flip direction
     */
    private void flingCard(boolean up)
    {
        // Starts an automatic flip in the given direction, where true means up. A held card is
        // released that way. Otherwise the first middle card moving the other way is reversed,
        // scanning from the head when going up and from the tail when going down. If none is found
        // a new page is inserted, with vibration when none is left.
        boolean flipped = false;
        if (activeCard != null && activeCard.getState() == FlipCard.STATE_DOWN) {
            // complete current flip
            activeCard.setFlippingUp(up);
            activeCard.setState(FlipCard.STATE_FLIP);
        } else {
            // This local count hides the cards field inside this block.
            int cards = getCardCount();
            // try to find another card in the middle of the stack
            if (cards > 2) {
                if (up) {
                    for (int i = 1; i < cards - 1; i++) {
                        FlipCard card = getCard(i);
                        if (card.isFlippingUp() != up && !card.isRemoved()) {
                            activeCard = card;
                            card.setFlippingUp(up);
                            flipped = true;
                            break;
                        }
                    }
                } else {
                    for (int i = cards - 2; i > 0; i--) {
                        FlipCard card = getCard(i);
                        if (card.isFlippingUp() != up && !card.isRemoved()) {
                            activeCard = card;
                            card.setFlippingUp(up);
                            flipped = true;
                            break;
                        }
                    }
                }
            }
            // insert page to the stack
            if (!flipped) {
                insertCard(up ? FlipCard.SIDE_BACK : FlipCard.SIDE_FRONT, true);
                // insertCard has just given activeCard its direction; this hands the card to the
                // animation in draw.
                if (activeCard != null) activeCard.setState(FlipCard.STATE_FLIP);
            }
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs on size changes and on the first layout, while contentWidth is still 0.
        if (changed || contentWidth == 0) {
            int width = r - l;
            int height = b - t;
            surfaceView.layout(0, 0, width, height);
            if (contentWidth != width || contentHeight != height) {
                contentWidth = width;
                contentHeight = height;
            }
            // The first layout seeds the stack with page 0 as the top (front) card and page 1 as
            // the bottom (back) card, so setSlidesHelper must be called before it.
            if (getCardCount() == 0) {
                topCard = new FlipCard(getContext(), 0, FlipCard.SIDE_FRONT, createPage(0));
                addCard(topCard);
                bottomCard = new FlipCard(getContext(), 1, FlipCard.SIDE_BACK, createPage(1));
                addCard(bottomCard);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        surfaceView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Must be forwarded from the host's onResume, since GLSurfaceView needs it to resume
     * rendering; it also starts accelerometer updates.
     */
    public void resume() {
        surfaceView.onResume();
        if (sensorsEnabled) sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void pause() {
        surfaceView.onPause();
        if (sensorsEnabled) sensorManager.unregisterListener(this);
    }

    GLSurfaceView getSurfaceView() {
        return surfaceView;
    }

    FlipRenderer getRenderer() {
        return renderer;
    }

    // Content size has a 1:1 ratio to viewport pixel size
    public int getContentHeight() {
        return contentHeight;
    }
    public int getContentWidth() {
        return contentWidth;
    }

    /**
     * Add a card to the array. Front side cards go to the start of the list, back side cards to the end.
     *
     * @param card card to add
     */
    public void addCard(FlipCard card) {
        // Front cards go to the head and back cards to the tail, so the list runs from the upper
        // half's cards to the lower half's, with the newest inserts at the two ends.
        if (card == null) throw new IllegalArgumentException("Flip card is null when try adding to array");
        synchronized (cards) {
            if (card.getSide() == FlipCard.SIDE_FRONT) cards.addFirst(card);
            else cards.addLast(card);
        }
    }

    public void removeCard(FlipCard card) {
        if (card == null) throw new IllegalArgumentException("Flip card is null when try removing from array");
        synchronized (cards) {
            // The callback fires only if the card was in the list, so a repeated removal is
            // silent.
            if (cards.remove(card) && slideCallback != null) {
                slideCallback.onSlideRemoved(card.getIndex(), card.getSide());
            }
        }
    }

    /** Get a copy of the array
     *  @return the cards list
     */
    public ArrayList getCards() {
        // Copied under the lock, so the renderer can sort and iterate while the UI thread inserts
        // cards.
        synchronized (cards) {
            return new ArrayList(cards);
        }
    }

    public int getCardCount() {
        synchronized (cards) {
            return cards.size();
        }
    }

    public FlipCard getCard(int index) {
        synchronized (cards) {
            // Out-of-range indexes are clamped: with 3 cards, 5 gives card 2 and -1 gives card 0.
            // On an empty list every index still throws.
            int top = getCardCount();
            if (index >= top) index = top - 1;
            else if (index < 0) index = 0;
            return (FlipCard) cards.get(index);
        }
    }

    public int indexOfCard(FlipCard card) {
        synchronized (cards) {
            return cards.indexOf(card);
        }
    }

    public boolean canFlip() {
        return true;
    }

    public int getTopSlideIndex() {
        return topCard.getIndex();
    }

    public int getBottomSlideIndex() {
        return bottomCard.getIndex();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Weight of the previous filtered value; each new sample contributes 0.91.
     */
    private static final float ALPHA = 0.09f;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Accelerometer y and z components, in m/s².
        float y = event.values[1];
        float z = event.values[2];
        filteredY = ALPHA * filteredY + (1 - ALPHA) * y;
        filteredZ = ALPHA * filteredZ + (1 - ALPHA) * z;

        // What remains is 0.09 times the change from the previous filtered value. Example:
        // filtered y 0 and z 9.8, then a sample of y 30 and z 9.8, leaves y 2.7 and z 0. The
        // length is 2.7, over 2.5, so the card flings up because y + z > 0.
        y -= filteredY;
        z -= filteredZ;

        float len = (float) Math.sqrt(y * y + z * z);
        if (len > 2.5) {
            flingCard(y + z > 0);
        }
    }
}
