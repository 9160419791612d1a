package co.milero.demos.cardflip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws the slides (R.array.slides) into page bitmaps through the view that shows one slide, and
 * keeps the slides' order, marks and ratings while the app runs.
 */
public class SlideCardBinder {

    private static int pageCount;
    private final TextView view;
    private final String[] texts;
    // Slide numbers in their current order; the marks and ratings are kept by slide number.
    private final List<Integer> order = new ArrayList<>();
    final boolean[] bookmarked;
    final boolean[] liked;
    final int[] ratings;

    public SlideCardBinder(TextView view) {
        this.view = view;
        texts = view.getResources().getStringArray(R.array.slides);
        for (int i = 0; i < texts.length; i++) order.add(i);
        bookmarked = new boolean[texts.length];
        liked = new boolean[texts.length];
        ratings = new int[texts.length];
        pageCount = texts.length;
    }

    /** The number of slides. Pages run from 0 to this number. */
    public static int getPageCount() {
        return pageCount;
    }

    /**
     * Page k holds slide k in its upper half and slide k - 1 in its lower half, so a top card on
     * page n over a bottom card on page n + 1 shows slide n whole.
     */
    public Bitmap bindPage(int index) {
        Bitmap page = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        int half = page.getHeight() / 2;
        canvas.save();
        canvas.clipRect(0, 0, page.getWidth(), half);
        drawSlide(index, canvas);
        canvas.restore();
        canvas.clipRect(0, half, page.getWidth(), page.getHeight());
        drawSlide(index - 1, canvas);
        return page;
    }

    private void drawSlide(int index, Canvas canvas) {
        // The lower half of page 0 and the upper half of the last page never show.
        if (index < 0 || index >= order.size()) return;
        int slide = getSlide(index);
        view.setText(texts[slide]);
        view.setBackgroundColor(Color.HSVToColor(new float[]{360f * slide / texts.length, 0.4f, 1f}));
        view.draw(canvas);
    }

    /** The number of the slide at this place in the order. */
    public int getSlide(int index) {
        return order.get(index);
    }

    public String getText(int index) {
        return texts[getSlide(index)];
    }

    /** Shuffles the slides after the one at index. */
    public void shuffleAfter(int index) {
        Collections.shuffle(order.subList(Math.min(index + 1, order.size()), order.size()));
    }
}
