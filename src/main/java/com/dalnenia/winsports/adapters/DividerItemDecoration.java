/*
 * Divider for RecyclerView lists. It reserves one pixel under each row and paints a light gray
 * line across the list's width inside its left and right padding.
 */
package com.dalnenia.winsports.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalnenia.winsports.R;

/**
 * Draws a 1px line below every row but the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int HEIGHT = 1;

    private Paint paint = new Paint();

    public DividerItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.lightGray));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row gets the 1px bottom offset, the last one too, even though onDraw paints no
        // line there.
        outRect.set(0, 0, 0, HEIGHT);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Stops one short of getChildCount, so the last child currently laid out gets no line.
        // With zero or one child, nothing is drawn.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // The line fills the reserved pixel, from the child's bottom edge down to bottom + 1.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + HEIGHT, paint);
        }
    }
}
