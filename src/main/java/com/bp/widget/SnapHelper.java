package com.bp.widget;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal list to the item in its centre and reports the pages: a drag starting, the
 * item the list settled on, and a forward fling from the last item.
 */
public class SnapHelper extends LinearSnapHelper {

    private PageChangeListener listener;
    private RecyclerView recyclerView;

    /**
     * Added to whichever list this helper is attached to and removed when it moves on, so only one
     * list reports at a time.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            if (listener == null) {
                return;
            }
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                listener.onPageScroll();
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                // Only once the snap has settled: an item off centre is moved by the snap, whose
                // scroll is already under way here, and reported when that scroll ends; an item
                // that rests where the snap can't move it (a pixel off centre) is reported now.
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                // A list with no layout manager yet has nothing to report.
                View snapView = lm == null ? null : findSnapView(lm);
                if (snapView != null) {
                    listener.onPageSelect(lm.getPosition(snapView));
                }
            }
        }
    };

    public void setListener(PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView rv) throws IllegalStateException {
        // Unhooking the old list first keeps a re-attach from leaving the listener on it or adding
        // it twice.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        // Super throws IllegalStateException if the list already has another OnFlingListener; the
        // scroll listener is added only after it succeeds.
        super.attachToRecyclerView(rv);
        recyclerView = rv;
        if (rv != null) {
            rv.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        // Only called while attached, so recyclerView is set here.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        View snapView = lm == null ? null : findSnapView(lm);
        // A positive velocityX is a fling towards later items; the centred item is checked before
        // super starts the snap scroll.
        if (listener != null && velocityX > 0 && snapView != null
                && lm.getPosition(snapView) == lm.getItemCount() - 1) {
            listener.onLastPage();
        }
        return super.onFling(velocityX, velocityY);
    }

    public interface PageChangeListener {
        /** A forward fling on the last item. */
        void onLastPage();

        /** The user started dragging. */
        void onPageScroll();

        /** The list settled with this position in the centre. */
        void onPageSelect(int position);
    }
}
