/*
 * Renders the watermark once into a square bitmap and wraps it in a drawable tiled in both
 * directions. The Builder collects the text and colors, and build falls back to the cached staff
 * name when no text was set. The tiled drawable is the only output, held for getBitmapDrawable.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.CacheTask;

/**
 * A background tile with the watermark text (the signed-in user's name unless set) drawn
 * slanted, repeated over the view it is set on.
 */
public class WaterMark {
    private final BitmapDrawable bitmapDrawable;

    private WaterMark(BitmapDrawable drawable) {
        this.bitmapDrawable = drawable;
    }

    public BitmapDrawable getBitmapDrawable() {
        return bitmapDrawable;
    }

    public static class Builder {
        private final Context context;
        private String content;
        /**
         * Alpha 10 of 255 gives a faint black, so the text barely shows over the background.
         */
        private int contentColor = Color.argb(10, 0, 0, 0);
        private int backgroundColor = Color.WHITE;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setContentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public Builder setBackGroudColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public WaterMark build() {
            String text = content;
            if (TextUtils.isEmpty(text)) {
                // If no staff info is cached, the text becomes "" and the tile shows only the
                // background.
                text = CacheTask.getInstance().getMyStaffInfo() == null ? "" : CacheTask.getInstance().getMyStaffInfo().getName();
            }
            float density = context.getResources().getDisplayMetrics().density;
            // The tile is 160 dp square: at density 2.0 it is 320 by 320 px, with 28 px text.
            int size = (int) (160 * density);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(backgroundColor);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(contentColor);
            paint.setTextSize(14 * density);
            // Rotates 30 degrees counter-clockwise about the tile's center, so the text drawn next
            // rises to the right.
            canvas.rotate(-30, size / 2f, size / 2f);
            // A null name from the staff info skips drawing, leaving a plain tile.
            if (text != null) {
                // The text starts a quarter of the way in and sits on the center line; a long name
                // that runs past the tile edge is cut off.
                canvas.drawText(text, size / 4f, size / 2f, paint);
            }
            // Tiled over the bounds of the view it is set on; with no size of its own, it does not
            // set that view's least size.
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap) {
                @Override
                public int getIntrinsicWidth() {
                    return -1;
                }

                @Override
                public int getIntrinsicHeight() {
                    return -1;
                }
            };
            // REPEAT on both axes turns the single tile into a pattern over the whole area.
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            return new WaterMark(drawable);
        }
    }
}
