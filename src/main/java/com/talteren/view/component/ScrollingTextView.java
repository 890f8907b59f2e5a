/*
 * Shows a list of WinnerBanner entries one at a time in a text view. setItems stores the list and
 * binds its first entry, and showNextItem binds the entry at nextIndex and then advances that
 * index round the list. start builds a pair of translate animations and hands each one's listener
 * the other animation. The outgoing animation waits PAUSE_DURATION and then slides the text up by
 * its own height, while the incoming one slides it from one parent height below back into place.
 * Call setItems before start: start does nothing while the list is null or empty, and showNextItem
 * reads the list without a null check.
 */
package com.talteren.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.talteren.onepunch.bean.WinnerBanner;

import java.util.ArrayList;

public class ScrollingTextView extends TextView {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final int ANIMATION_DURATION = 120;
    private static final int PAUSE_DURATION = 6000;
    /**
     * One slide plus one pause: 120 + 6000 = 6120 ms.
     */
    private static final int CYCLE_DURATION = ANIMATION_DURATION + PAUSE_DURATION;
    private static final int CLICK_ANIMATION_DURATION = 120;

    // ===========================================================
    // Fields
    // ===========================================================

    private ArrayList<WinnerBanner> items;
    /**
     * A value of -1 means nothing has been bound from the current list yet, and showNextItem
     * treats it as index 0.
     */
    private int nextIndex = -1;
    /**
     * Index of the entry that was bound last, and -1 until the first bind; getCurrentItem reads
     * it.
     */
    private int lastIndex = -1;
    public final boolean isAnimating = false;
    private static final String TAG = "ScrollingTextView";

    // ===========================================================
    // Constructors
    // ===========================================================

    public ScrollingTextView(final Context context) {
        super(context);
        setupClickListener();
    }

    public ScrollingTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setupClickListener();
    }

    public ScrollingTextView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        setupClickListener();
    }

    // ===========================================================
    // Setup
    // ===========================================================

    private void setupClickListener() {
        this.setOnClickListener(new ItemClickListener(this));
    }

    /**
     * Synchronized like setItems and showNextItem, so the list and the index are read as a pair.
     * Returns null before any list has been set, and also if the index falls outside the list.
     */
    public synchronized WinnerBanner getCurrentItem() {
        if (items != null
                && (lastIndex >= 0)
                && (lastIndex < items.size()))
            return items.get(lastIndex);
        return null;
    }

    // ===========================================================
    // Animation
    // ===========================================================

    public void start() {
        if (items == null || items.size() == 0) {
            return;
        }

        animateCurrentItem();
    }

    public void stop() {
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * A null or empty list is ignored and the previous list stays in place. Otherwise the cycle
     * restarts and entry 0 is bound at once; the animation is not started here.
     */
    public synchronized void setItems(ArrayList<WinnerBanner> items) {
        if (items == null || items.size() <= 0)
            return;
        this.items = items;
        nextIndex = -1;
        showNextItem();
    }

    private void animateCurrentItem() {
        // Relative to the parent, the Y movement goes from 1 to 0, so the text enters from one
        // full parent height below its place.
        final TranslateAnimation animationIn = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0F,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0F,
                TranslateAnimation.RELATIVE_TO_PARENT, 1,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0F);
        animationIn.setDuration(ANIMATION_DURATION);
        animationIn.setInterpolator(new DecelerateInterpolator());
        // setFillAfter keeps each animation's end position once it finishes, so the text does not
        // jump back between the two animations.
        animationIn.setFillAfter(true);

        // Relative to the view itself, the Y movement goes from 0 to -1, so the text leaves upward
        // by exactly its own height.
        final TranslateAnimation animationOut = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                TranslateAnimation.RELATIVE_TO_SELF, -1);
        animationOut.setDuration(ANIMATION_DURATION);
        // The start offset keeps the bound entry on screen for 6000 ms before the 120 ms slide-out
        // begins.
        animationOut.setStartOffset(PAUSE_DURATION);
        animationOut.setInterpolator(new AccelerateDecelerateInterpolator());
        animationOut.setFillAfter(true);

        // Each listener holds the view and the opposite animation, which is how the two animations
        // are joined for the next step.
        animationOut.setAnimationListener(new ScrollOutEndListener(this, animationIn));
        animationIn.setAnimationListener(new ScrollInEndListener(this, animationOut));

        // The cycle starts with the outgoing animation, so the entry bound by setItems stays
        // visible for the whole first pause.
        this.startAnimation(animationOut);
    }

    // ===========================================================
    // Item chooser
    // ===========================================================

    final synchronized void showNextItem() {
        // Example with 3 entries: binding index 2 sets lastIndex to 2 and nextIndex to 3, and the
        // wrap below resets nextIndex to 0.
        if (nextIndex == -1) {
            nextIndex = 0;
        }

        // Set item
        items.get(nextIndex).bindView(this);

        // Increase index
        lastIndex = nextIndex;
        nextIndex++;
        final int size = items.size();
        if (nextIndex >= size)
            nextIndex = 0;
    }

}
