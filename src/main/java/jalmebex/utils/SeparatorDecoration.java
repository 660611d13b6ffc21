/*
 * Draws a horizontal line of the given color and stroke width under each RecyclerView item.
 * getItemOffsets reserves the gap below the item, and onDraw paints the line into that gap.
 */
package jalmebex.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SeparatorDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    /**
     * Alpha of the original color, kept because onDraw overwrites the paint's alpha for every
     * item; without it the fading would compound across items.
     */
    private final int mAlpha;

    public SeparatorDecoration(@ColorInt int color, float width) {
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStrokeWidth(width);
        mAlpha = mPaint.getAlpha();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The bottom gap is the stroke width truncated to int, e.g. a width of 2.5f reserves 2 px.
        if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition() < state.getItemCount()) {
            // reserve room for the separator line below the item
            outRect.set(0, 0, 0, (int) mPaint.getStrokeWidth());
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int width = (int) mPaint.getStrokeWidth();
        // Half the width moves the stroke's center into the gap, e.g. width 4 gives offset 2, so
        // the line covers bottom to bottom+4.
        int offset = width / 2;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition() < state.getItemCount()) {
                // Fades the line along with its item, e.g. color alpha 255 and view alpha 0.5 give
                // 127.
                mPaint.setAlpha((int) (view.getAlpha() * mAlpha));
                float startX = view.getLeft() + view.getTranslationX();
                float stopX = view.getRight() + view.getTranslationX();
                float y = view.getBottom() + offset + view.getTranslationY();
                c.drawLine(startX, y, stopX, y, mPaint);
            }
        }
    }
}
