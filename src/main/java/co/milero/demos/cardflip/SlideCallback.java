package co.milero.demos.cardflip;

/**
 * FlipLayout calls onSlideChanged and onSlideRemoved from FlipRenderer.onDrawFrame, which runs on
 * the GLSurfaceView render thread.
 */
public abstract class SlideCallback {

    /**
     * Callback function when we replace top or bottom slide with the new one
     * @param index  the book page  to be placed
     * @param side  FlipCard.SIDE_FRONT (top slide) or FlipCard.SIDE_BACK (bottom slide)
     */
    abstract public void onSlideChanged(final int index, final int side);
    /**
     * Callback function when we set slide for top or bottom edge
     * @param index  the book page to be added
     * @param side  FlipCard.SIDE_FRONT (top slide) or FlipCard.SIDE_BACK (bottom slide)
     */
    abstract public void onSlideAdded(final int index, final int side);

    /**
     * Callback function when we remove any slide
     * @param index  the book page to be removed
     * @param side  FlipCard.SIDE_FRONT (top slide) or FlipCard.SIDE_BACK (bottom slide)
     */
    abstract public void onSlideRemoved(final int index, final int side);
}
