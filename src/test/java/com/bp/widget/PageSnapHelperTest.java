/*
 * Checks the page events that PageSnapHelper reports for a horizontal RecyclerView of four
 * full-width items. setUp lays the list out in a 300 by 400 content view, so each page is 300 px
 * wide, and records every listener call as a string in events. Each test then drags or flings the
 * list, lets it settle by advancing the main looper's clock, and compares the recorded sequence.
 */
package com.bp.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageSnapHelperTest {

    private final List<String> events = new ArrayList<>();
    private RecyclerView rv;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                // MATCH_PARENT width makes every item exactly one page: 300 px once the list is
                // laid out.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        SnapHelper helper = new PageSnapHelper();
        helper.setListener(new SnapHelper.PageChangeListener() {
            @Override public void onLastPage() { events.add("last"); }
            @Override public void onPageScroll() { events.add("scroll"); }
            @Override public void onPageSelect(int position) { events.add("select " + position); }
        });
        helper.attachToRecyclerView(rv);
        activity.setContentView(rv, new ViewGroup.LayoutParams(300, 400));
        // Runs the first layout so that children exist before a test touches or scrolls the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void settle() {
        // Three seconds of looper time let the scroller and the snap animation run to their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void aQuickSwipeReportsTheDragThenOnePageOnceSettled() {
        long t = SystemClock.uptimeMillis();
        // Press at x 250, move to 230, 210 and 190 in 10 ms steps, and lift at 40 ms: a 60 px
        // leftward drag, a fifth of a page, that must still end on page 1 after one scroll event.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 200, 0));
        for (int i = 1; i <= 3; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 250 - i * 20, 200, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 190, 200, 0));
        settle();
        assertEquals(List.of("scroll", "select 1"), events);
    }

    @Test
    public void aForwardFlingOnTheLastPageReportsIt() {
        rv.scrollToPosition(3);
        settle();
        rv.fling(8000, 0);
        settle();
        // Reading get(0) also requires that scrollToPosition and its settle recorded nothing
        // before the fling.
        assertEquals("last", events.get(0));
        events.clear();
        rv.fling(-8000, 0);
        settle();
        // Flinging back selects page 2 and, unlike the touch drag, reports no scroll.
        assertEquals(List.of("select 2"), events);
    }
}
