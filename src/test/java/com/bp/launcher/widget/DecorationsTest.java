/*
 * Checks, under Robolectric, the item offsets that several RecyclerView decorations produce and
 * the scrolling behaviour of two custom views. The decoration tests all go through offsets. It
 * lays out a real RecyclerView with small fixed items and reads back each child's insets by
 * adapter position, so each assertion sees what the layout manager actually stored. The list and
 * gallery tests attach views to a started activity and drive the main looper by hand: they idle it
 * for layout and step it frame by frame for flings.
 */
package com.bp.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.foundation.framework.view.NoScrollListView;
import com.bp.foundation.framework.view.OneShotGallery;
import com.bp.launcher.folder.GridSpacingItemDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Offsets and behaviour as each class's javadoc states them (density 1, so dp equals px). */
@RunWith(RobolectricTestRunner.class)
public class DecorationsTest {

    /**
     * One started activity is the context for every list, adapter and view built in this class,
     * and JUnit makes a new instance for each test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Offsets (left, top, right, bottom) the decoration gave each of count items as the list laid them out. */
    private Rect[] offsets(RecyclerView.LayoutManager lm, RecyclerView.ItemDecoration decoration, int count) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(lm);
        list.addItemDecoration(decoration);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                // Small fixed items keep all of the few requested items on screen, so each of them
                // is laid out and gets an entry.
                view.setLayoutParams(new RecyclerView.LayoutParams(10, 10));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });
        // Measuring and laying out by hand with exact 600 by 600 specs makes the list create and
        // place its children without a window, and the decoration's offsets are gathered during
        // this pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);
        Rect[] result = new Rect[count];
        // Children are stored by adapter position rather than child order, so result[i] always
        // belongs to item i, and any item not laid out stays null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // The layout manager's decoration sizes sum the insets of every decoration on the
            // list, so with only this one added they are exactly its offsets.
            result[list.getChildAdapterPosition(child)] = new Rect(lm.getLeftDecorationWidth(child),
                    lm.getTopDecorationHeight(child), lm.getRightDecorationWidth(child), lm.getBottomDecorationHeight(child));
        }
        return result;
    }

    /**
     * Comparing whole rects makes a failure print all four sides at once.
     */
    private static void assertRect(int left, int top, int right, int bottom, Rect actual) {
        assertEquals(new Rect(left, top, right, bottom), actual);
    }

    @Test
    public void gridSpacingSplitsTheGapAcrossColumns() {
        // Three columns with an 8 px gap and no outer edge: neighbouring sides add up to the gap
        // (6 + 2 and 3 + 5), the outer sides get 0, and only the second row, from position 3, gets
        // a top of 8.
        Rect[] r = offsets(new GridLayoutManager(activity, 3), new GridSpacingItemDecoration(3, 8, false), 4);
        assertRect(0, 0, 6, 0, r[0]);
        assertRect(2, 0, 3, 0, r[1]);
        assertRect(5, 0, 0, 0, r[2]);
        assertRect(0, 8, 6, 0, r[3]);
        // With the edge included and a 9 px gap, outer sides get the full 9 and inner sides 3. The
        // first row gets a top of 9 and every item a bottom of 9, so the second row's top is 0.
        r = offsets(new GridLayoutManager(activity, 3), new GridSpacingItemDecoration(3, 9, true), 4);
        assertRect(9, 9, 3, 9, r[0]);
        assertRect(3, 9, 9, 9, r[2]);
        assertRect(9, 0, 3, 9, r[3]);
    }

    @Test
    public void gridDividersPadSingleSpanItemsAndCloseTheRow() {
        // Single-span items get a left and top of 10, and the item in the last column (position 2)
        // also gets a right of 10 that closes the row.
        Rect[] r = offsets(new GridLayoutManager(activity, 3), new DividerGridItemDecoration(10, 3), 4);
        assertRect(10, 10, 0, 0, r[0]);
        assertRect(10, 10, 10, 0, r[2]);
        assertRect(10, 10, 0, 0, r[3]);
        // A span size of 2 on a 2-span grid makes each item fill its row, which is padded on both
        // sides and gets a top only from the second row on.
        GridLayoutManager twoSpans = new GridLayoutManager(activity, 2);
        twoSpans.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });
        r = offsets(twoSpans, new DividerGridItemDecoration(10, 3), 2);
        assertRect(10, 0, 10, 0, r[0]);
        assertRect(10, 10, 10, 0, r[1]);
    }

    @Test
    public void categoryAndEmojiGridsSkipTheFirstRow() {
        // In two columns the first row has no top, the second column's item gets a left of 8 and
        // the second row a top of 10.
        Rect[] r = offsets(new GridLayoutManager(activity, 2), new DividerWallpaperCategoryDecoration(10, 16), 3);
        assertRect(0, 0, 0, 0, r[0]);
        assertRect(8, 0, 0, 0, r[1]);
        assertRect(0, 10, 0, 0, r[2]);
        // With a gap of 6 over 3 columns, every column but the last gets a right of 6 and rows
        // after the first a top of 6.
        r = offsets(new GridLayoutManager(activity, 3), new EmojiItemDecoration(activity, 6, 3), 4);
        assertRect(0, 0, 6, 0, r[0]);
        assertRect(0, 0, 0, 0, r[2]);
        assertRect(0, 6, 6, 0, r[3]);
    }

    @Test
    public void linearDividersGapBetweenItemsAndAtTheEnds() {
        // A vertical list gives the first item nothing and each later item a top equal to the
        // divider size, 4 here.
        Rect[] r = offsets(new LinearLayoutManager(activity), new DividerHorizentol(4), 2);
        assertRect(0, 0, 0, 0, r[0]);
        assertRect(0, 4, 0, 0, r[1]);
        // The first item is padded by 5 on every side, and later items on all sides but the top,
        // so neighbours share one 5 px gap.
        r = offsets(new LinearLayoutManager(activity), new DividerLinerDecoration(5, LinearLayoutManager.VERTICAL), 2);
        assertRect(5, 5, 5, 5, r[0]);
        assertRect(5, 0, 5, 5, r[1]);
        // Each item gets a 1 px top and the last item also a 1 px bottom that closes the list.
        r = offsets(new LinearLayoutManager(activity), new DividerLinerItemDecorationTopAndBottom(), 3);
        assertRect(0, 1, 0, 0, r[0]);
        assertRect(0, 1, 0, 0, r[1]);
        assertRect(0, 1, 0, 1, r[2]);
        // A new layout manager is needed for each list, because a RecyclerView refuses one already
        // attached to another list.
        LinearLayoutManager horizontal = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        r = offsets(horizontal, new DividerVerticalLeft(3f), 2);
        assertRect(0, 0, 0, 0, r[0]);
        assertRect(3, 0, 0, 0, r[1]);
        horizontal = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        // Items after the first get a left of 4, and the last item also a right end of 12.
        r = offsets(horizontal, new DividerVerticalLeftWithEnd(4, 12), 3);
        assertRect(0, 0, 0, 0, r[0]);
        assertRect(4, 0, 0, 0, r[1]);
        assertRect(4, 0, 12, 0, r[2]);
    }

    /**
     * Every row gets the given height, so the height of a full list can be computed exactly; a new
     * TextView is made on each call and convertView is never reused.
     */
    private ArrayAdapter<String> rows(int count, int height) {
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            items[i] = "row " + i;
        }
        return new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView view = new TextView(activity);
                view.setText(getItem(position));
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                return view;
            }
        };
    }

    @Test
    public void noScrollListViewShowsEveryRowInsideAScrollView() {
        ScrollView scroll = new ScrollView(activity);
        NoScrollListView list = new NoScrollListView(activity);
        list.setAdapter(rows(30, 50));
        scroll.addView(list);
        // The ScrollView is 400 px tall, far less than the 1500 px of rows, so the list fits only
        // by measuring itself to its whole content.
        activity.setContentView(scroll, new ViewGroup.LayoutParams(300, 400));
        ShadowLooper.idleMainLooper();
        // Thirty rows of 50 px and 29 dividers between them: the list reports its full content
        // height and has a child for every row.
        assertEquals(30 * 50 + 29 * list.getDividerHeight(), list.getHeight());
        assertEquals(30, list.getChildCount());
    }

    /** Two seconds of frames; a fling reposts itself without delay, so idling would never end. */
    private static void runFrames() {
        // 200 steps of 10 ms make two seconds, and advancing the clock before each task lets
        // time-based scrolling move forward frame by frame.
        for (int i = 0; i < 200; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void oneShotGalleryMovesOneItemPerFling() {
        OneShotGallery gallery = new OneShotGallery(activity);
        gallery.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b", "c", "d", "e"}));
        activity.setContentView(gallery, new ViewGroup.LayoutParams(300, 200));
        ShadowLooper.idleMainLooper();
        long t = SystemClock.uptimeMillis();
        // A down at x 250 and a move to x 20 form a leftward swipe, yet even at a velocity of
        // -20000 the gallery advances only to item 1.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 50, 0);
        MotionEvent left = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, 50, 0);
        gallery.onFling(down, left, -20000, 0);
        runFrames();
        assertEquals(1, gallery.getSelectedItemPosition());
        // With the same down event, a swipe back to x 290 at a positive velocity moves the
        // selection back one step, to item 0.
        MotionEvent right = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 290, 50, 0);
        gallery.onFling(down, right, 20000, 0);
        runFrames();
        assertEquals(0, gallery.getSelectedItemPosition());
    }
}
