// Stand-in for SmartSwipe's SmartSwipeRefresh (com.billy.android:smart-swipe, not served by the
// registries reached here): pull-to-refresh on a scrolling view. Pulling the view past the
// header's height and letting go starts a refresh through the data loader; finished(success)
// lets the header show the result, then the view slides back.
package com.billy.android.swipe;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.billy.android.swipe.consumer.TranslateConsumer;

public class SmartSwipeRefresh implements TranslateConsumer.Listener {

    public interface SmartSwipeRefreshDataLoader {
        void onRefresh(SmartSwipeRefresh refresh);

        void onLoadMore(SmartSwipeRefresh refresh);
    }

    public interface SmartSwipeRefreshHeader {
        View getView();

        void onInit(boolean horizontal);

        void onStartDragging();

        /** progress is the pulled distance over the header's height: 1 or more means release to refresh. */
        void onProgress(boolean dragging, float progress);

        void onDataLoading();

        /** Returns how long, in milliseconds, the result stays shown before the view slides back. */
        long onFinish(boolean success);

        void onReset();
    }

    private final SmartSwipeWrapper wrapper;
    private final TranslateConsumer consumer;
    private final boolean horizontal;
    private SmartSwipeRefreshDataLoader dataLoader;
    private SmartSwipeRefreshHeader header;
    private boolean dragging;
    private boolean refreshing;

    private SmartSwipeRefresh(View content, TranslateConsumer consumer, boolean horizontal) {
        this.wrapper = SmartSwipe.wrap(content);
        this.consumer = wrapper.addConsumer(consumer);
        this.horizontal = horizontal;
        consumer.enableDirection(horizontal ? SwipeConsumer.DIRECTION_LEFT : SwipeConsumer.DIRECTION_TOP);
        consumer.setListener(this);
    }

    /** Pull-to-refresh on content, moved by the consumer; reverse swaps the pulled edge (not used). */
    public static SmartSwipeRefresh create(View content, TranslateConsumer consumer, boolean horizontal, boolean reverse) {
        return new SmartSwipeRefresh(content, consumer, horizontal);
    }

    public SmartSwipeRefresh setDataLoader(SmartSwipeRefreshDataLoader dataLoader) {
        this.dataLoader = dataLoader;
        return this;
    }

    /** The header sits behind the content at the pulled edge, shown only while the content is pulled off it. */
    public SmartSwipeRefresh setHeader(SmartSwipeRefreshHeader header) {
        if (this.header != null) wrapper.removeView(this.header.getView());
        this.header = header;
        wrapper.addView(header.getView(), 0, new FrameLayout.LayoutParams(
                horizontal ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT,
                horizontal ? FrameLayout.LayoutParams.MATCH_PARENT : FrameLayout.LayoutParams.WRAP_CONTENT,
                horizontal ? Gravity.START : Gravity.TOP));
        header.getView().setVisibility(View.INVISIBLE);
        header.onInit(horizontal);
        return this;
    }

    /** This stand-in has no load-more footer, so there is nothing to turn off. */
    public SmartSwipeRefresh disableLoadMore() {
        return this;
    }

    /** Pull-to-refresh is on from create; kept for the callers' builder chain. */
    public SmartSwipeRefresh enableRefresh() {
        return this;
    }

    /** Ends a refresh started by the pull. */
    public void finished(boolean success) {
        if (!refreshing) return;
        long delay = header != null ? header.onFinish(success) : 0;
        wrapper.postDelayed(this::reset, delay);
    }

    private void reset() {
        refreshing = false;
        slideBack();
        if (header != null) header.onReset();
    }

    /** Moves the content back over the header, then hides the header (the move takes 200 ms). */
    private void slideBack() {
        consumer.moveTo(0, true);
        wrapper.postDelayed(() -> {
            if (header != null && !dragging && !refreshing) header.getView().setVisibility(View.INVISIBLE);
        }, 200);
    }

    private float headerSize() {
        View view = header != null ? header.getView() : null;
        int size = view == null ? 0 : horizontal ? view.getWidth() : view.getHeight();
        return size > 0 ? size : wrapper.getResources().getDisplayMetrics().density * 60;
    }

    @Override
    public void onDrag(float moved) {
        if (refreshing) return;
        if (!dragging) {
            dragging = true;
            if (header != null) {
                header.getView().setVisibility(View.VISIBLE);
                header.onStartDragging();
            }
        }
        if (header != null) header.onProgress(true, moved / headerSize());
    }

    @Override
    public void onRelease(float moved) {
        dragging = false;
        if (!refreshing && moved >= headerSize()) {
            refreshing = true;
            consumer.moveTo(headerSize(), true);
            if (header != null) header.onDataLoading();
            if (dataLoader != null) dataLoader.onRefresh(this);
        } else if (refreshing) {
            consumer.moveTo(headerSize(), true);
        } else {
            slideBack();
            if (header != null) header.onProgress(false, 0);
        }
    }
}
