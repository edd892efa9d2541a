/*
 * Spaces out grid items and paints separators between them, using the theme's listDivider
 * drawable. getItemOffsets reserves the divider's intrinsic height below every item. It also
 * reserves the divider's width to the right of each item, except the item that ends a row;
 * isLastColum finds that item from the GridLayoutManager span count. onDraw then paints a
 * horizontal strip under and a vertical strip to the right of every attached child, inside those
 * reserved gaps.
 */
package cn.rongcloud.rce.kit.collect.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceGridItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * There is a single attribute, so the constructor reads the drawable at index 0.
     */
    private static final int[] ATTRS = new int[] { android.R.attr.listDivider };
    private Drawable mDivider;

    public SpaceGridItemDecoration(Context context){
        // The drawable is resolved from the context's theme, and the TypedArray is recycled once
        // it has been read.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Horizontal strips are drawn first, so vertical strips paint over them where the two
        // meet.
        drawHorizontal(c, parent);
        drawVertical(c,parent);
    }

    /**
     * Returns -1 for any layout manager other than GridLayoutManager.
     */
    private int getSpanCount(RecyclerView rv){
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager){
            // 声明一个GridLayoutManager对象
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            spanCount = gridLayoutManager.getSpanCount();
        }
        return spanCount;
    }

    // 绘制水平分割线
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            // The strip spans the child plus its side margins and extends one divider width
            // further right, covering the corner where it meets the vertical strip.
            final int right = child.getRight() + params.rightMargin
                    + mDivider.getIntrinsicWidth();
            // Starts just below the child's bottom margin and is one intrinsic divider height
            // thick.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    // 绘制竖直分割线
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The vertical strip covers only the child's height plus its vertical margins, leaving
            // the corner to the horizontal strip.
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;

            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }

    }

    /**
     * Example with spanCount 4: adapter positions 3, 7 and 11 give (position + 1) % 4 == 0 and end
     * a row. Any non-grid manager yields false.
     */
    private boolean isLastColum(RecyclerView parent,int spanCount,View view){
        // viewPositon为列表第几项
        int viewPosition = parent.getLayoutManager().getPosition(view);
        if (parent.getLayoutManager() instanceof GridLayoutManager)
        {
            // (viewPosition + 1) % spanCount == 0 viewPosition + 1是将第一个position变成1;这个公式意思是看看当前个数是否为列数的倍数,是的话则进入
            if ((viewPosition + 1) % spanCount == 0){
                return true;
            }
        }
        return false;
    }

    private boolean isLastRaw(RecyclerView parent, int spanCount, int childCount)
    {
        if (parent.getLayoutManager() instanceof GridLayoutManager)
        {
            int remainCount = childCount % spanCount;
            if (remainCount == 0 || remainCount < spanCount)
            {
                return true;
            }
        }
        return false;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // For the grid in CollectActivity this is 4.
        int spanCount = getSpanCount(parent);
        parent.getAdapter().getItemCount();

        // With a 2px-wide, 2px-tall divider, position 2 gets offsets (0, 0, 2, 2) while position
        // 3, the row's end, gets (0, 0, 0, 2).
        if (isLastColum(parent,spanCount,view)){
            outRect.set(0,0,0,mDivider.getIntrinsicHeight());
        }else {
            outRect.set(0,0,mDivider.getIntrinsicWidth(),mDivider.getIntrinsicHeight());
        }
    }
}
