/*
 * Holds its pieces in one horizontal LinearLayout inside the scroll view. setRootPiece clears that
 * row and addPiece appends to it, so a piece's position is its order of adding. Each piece keeps
 * its data in its own click listener, and getPieceView and scrollToChildByPosition look pieces up
 * by that same position.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs ("pieces"), the first one the root. Each piece is a ViewGroup holding a dot
 * (child 0) and its text (child 1) and carries the data it was added with, which a click hands
 * to the OnPieceClickListener.
 */
public class TabCrumbView extends HorizontalScrollView {

    /**
     * A plain name and id pair that callers can pass as a piece's data; the view itself never
     * reads it.
     */
    public static class CrumbNode {
        public String name;
        public int id;

        public CrumbNode(String name, int id) {
            this.name = name;
            this.id = id;
        }
    }

    public interface OnPieceClickListener {
        void onPieceClick(Object data);
    }

    private final LinearLayout container;
    private OnPieceClickListener onPieceClickListener;

    public TabCrumbView(Context context) {
        this(context, null);
    }

    public TabCrumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The row scrolls but shows no scroll bar.
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnPieceClickListener(OnPieceClickListener onPieceClickListener) {
        this.onPieceClickListener = onPieceClickListener;
    }

    /** Starts the row again with this piece as its only one. */
    public void setRootPiece(String text, Object data) {
        container.removeAllViews();
        addPiece(text, data);
    }

    public void addPiece(String text, final Object data) {
        LinearLayout piece = new LinearLayout(getContext());
        piece.setOrientation(LinearLayout.VERTICAL);
        // 8 dp in pixels; at density 2.0 this is 16 px of padding.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        piece.setPadding(padding, padding, padding, padding);
        View point = new View(getContext());
        // The dot is a strip as wide as the piece and padding / 4 + 1 pixels tall: at 16 px
        // padding it is 5 px, and the +1 keeps it from being zero. It carries no color of its own
        // here.
        piece.addView(point, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding / 4 + 1));
        TextView textView = new TextView(getContext());
        textView.setText(text);
        piece.addView(textView);
        piece.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPieceClickListener != null) {
                    onPieceClickListener.onPieceClick(data);
                }
            }
        });
        container.addView(piece);
    }

    /**
     * Returns null for a position outside the pieces added so far.
     */
    public View getPieceView(int position) {
        return container.getChildAt(position);
    }

    public void scrollToChildByPosition(int position) {
        View piece = container.getChildAt(position);
        if (piece != null) {
            // Scrolls so the piece's left edge lines up with the start of the visible area; the
            // scroll view clamps at its ends.
            smoothScrollTo(piece.getLeft(), 0);
        }
    }
}
