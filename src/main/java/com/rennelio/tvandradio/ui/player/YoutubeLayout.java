/*
 * Lays out two children, a header (id header) with a description (id desc) under it, and lets a
 * ViewDragHelper drag the header vertically between the panel's top and bottom. Each move stores
 * the header's top and a 0–1 offset, scales the header toward its bottom right corner down to half
 * size, fades the description, and asks for a layout that places both views at the stored top.
 * Releases and maximize() start a settle that computeScroll carries on frame by frame.
 */
package com.rennelio.tvandradio.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.rennelio.tvandradio.R;

/**
 * The player panel: its header (the player) can be dragged down, where it shrinks to a corner
 * and its description fades out, and up again; maximize() brings it back to the top.
 */
public class YoutubeLayout extends ViewGroup {

    private final ViewDragHelper dragHelper;
    private View headerView;
    private View descView;
    /**
     * Distance the header can travel, recomputed on each layout as panel height minus header
     * height; for example, 1600 − 600 = 1000.
     */
    private int dragRange;
    private int headerTop;
    private float dragOffset;

    public YoutubeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new DragHelperCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = findViewById(R.id.header);
        descView = findViewById(R.id.desc);
    }

    public void maximize() {
        if (dragHelper.smoothSlideViewTo(headerView, headerView.getLeft(), 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // a minimized panel leaves the screen beside its player, shrunk to its bottom right corner, to the views below
        float x = event.getX(), y = event.getY();
        // The header's pivot is its bottom right, so its visible area is the right scale × width
        // and bottom scale × height of its frame; with scale 0.5 and width 1080, only x from right
        // − 540 counts. Returning false leaves the touch to the views below.
        return dragOffset == 0f || (x >= headerView.getRight() - headerView.getWidth() * headerView.getScaleX()
                && x < headerView.getRight() && y >= headerView.getBottom() - headerView.getHeight() * headerView.getScaleY()
                && y < headerView.getBottom());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int headerHeight = headerView.getMeasuredHeight();
        dragRange = getHeight() - headerHeight;
        // Placing the children at headerTop keeps the dragged position each time requestLayout
        // runs, and the description starts under the header and moves with it.
        headerView.layout(0, headerTop, r - l, headerTop + headerHeight);
        descView.layout(0, headerTop + headerHeight, r - l, headerTop + b - t);
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == headerView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            headerTop = top;
            // For example, a top of 500 with a range of 1000 gives 0.5, so the scale is 0.75 and
            // the description alpha is 0.5.
            dragOffset = (float) top / dragRange;
            headerView.setPivotX(headerView.getWidth());
            headerView.setPivotY(headerView.getHeight());
            headerView.setScaleX(1 - dragOffset / 2);
            headerView.setScaleY(1 - dragOffset / 2);
            descView.setAlpha(1 - dragOffset);
            requestLayout();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A downward fling, or no vertical speed past halfway, settles at the bottom; yvel 0
            // with offset 0.6 goes down, and any upward fling goes up.
            boolean down = yvel > 0 || (yvel == 0 && dragOffset > 0.5f);
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), down ? dragRange : 0);
            invalidate();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return dragRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps top within 0..dragRange; with a range of 1000, −20 becomes 0 and 1200 becomes
            // 1000.
            return Math.min(Math.max(top, 0), dragRange);
        }
    }
}
