// Small replacement for the com.foound.widget AmazingListView: a ListView that draws a pinned
// section header over its top edge, configured by its AmazingAdapter.
package com.foound.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public final class AmazingListView extends ListView {
    private View header;
    private boolean headerVisible;
    private int headerOffset;
    private AmazingAdapter adapter;

    public AmazingListView(Context context) {
        super(context);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        header = view;
        if (header != null && header.getLayoutParams() == null) {
            header.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        super.setAdapter(listAdapter);
        if (listAdapter instanceof AmazingAdapter) {
            adapter = (AmazingAdapter) listAdapter;
            setOnScrollListener(adapter);
        } else {
            adapter = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (header != null) {
            measureHeader(getMeasuredWidth());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        configureHeaderView(getFirstVisiblePosition());
    }

    /** The header spans the list's inner width; its height follows its own layout params. */
    private void measureHeader(int listWidth) {
        int width = Math.max(0, listWidth - getPaddingLeft() - getPaddingRight());
        int height = header.getLayoutParams().height;
        int heightSpec = height >= 0
                ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    /** Shows, hides or pushes up the pinned header for the row at the top of the list. */
    void configureHeaderView(int position) {
        if (header == null || adapter == null) {
            return;
        }
        int state = adapter.getPinnedHeaderState(position);
        headerVisible = state != AmazingAdapter.PINNED_HEADER_GONE;
        if (!headerVisible) {
            return;
        }
        adapter.configurePinnedHeader(header, position, 255);
        if (header.isLayoutRequested()) {
            measureHeader(getWidth());
        }
        headerOffset = 0;
        View first = getChildAt(0);
        if (state == AmazingAdapter.PINNED_HEADER_PUSHED_UP && first != null) {
            // Slide the header up by however much of it the next section's first row covers.
            headerOffset = Math.min(0, first.getBottom() - getPaddingTop() - header.getHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (header != null && headerVisible) {
            int saved = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + headerOffset);
            header.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }
}
