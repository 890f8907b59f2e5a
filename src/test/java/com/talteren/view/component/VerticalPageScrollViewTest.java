/*
 * Robolectric test of VerticalPageScrollView with pages of unequal height: a snap must scroll to
 * the sum of the heights above the target page. Pages of 100, 300 and 200 in a 100-pixel viewport
 * give 100 for page 1 and 400 for page 2.
 */
package com.talteren.view.component;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The vertical pager: a snap goes to the top of its page, whatever the heights of the pages above. */
@RunWith(RobolectricTestRunner.class)
public class VerticalPageScrollViewTest {

    @Test
    public void aSnapGoesToTheTopOfItsPageWhenPagesDifferInHeight() {
        VerticalPageScrollView pager = new VerticalPageScrollView(RuntimeEnvironment.getApplication());
        // The heights differ, so a position computed as index times viewport height would miss the
        // top of page 2.
        for (int height : new int[] {100, 300, 200}) {
            pager.addView(new View(pager.getContext()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        int exactly100 = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        // An exact 100×100 measure and layout give the pager a fixed viewport to snap within.
        pager.measure(exactly100, exactly100);
        pager.layout(0, 0, 100, 100);

        // With duration 0, one computeScroll call applies the scroller's end position, so
        // getScrollY already shows the target.
        pager.snapToScreenWithDuration(1, 0);
        pager.computeScroll();
        assertEquals(100, pager.getScrollY());
        pager.snapToScreenWithDuration(2, 0);
        pager.computeScroll();
        // 100 + 300 = 400, the heights of pages 0 and 1. Equal 100-pixel pages would have given
        // 200.
        assertEquals(400, pager.getScrollY());
    }
}
