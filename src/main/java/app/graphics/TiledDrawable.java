/*
 * The shader is built lazily on the first draw and reused afterwards, so setAlpha and
 * setColorFilter only change the shared paint and invalidate.
 */
package app.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Repeats a drawable over its bounds: the drawable is rendered once at its intrinsic size into a
 * bitmap that a BitmapShader tiles. The colour filter and alpha act on the whole tiled area.
 */
public class TiledDrawable extends Drawable {

    private final Drawable drawable;
    private final Shader.TileMode mode;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TiledDrawable(Drawable drawable, Shader.TileMode mode) {
        this.drawable = drawable;
        this.mode = mode;
    }

    @Override
    public void draw(Canvas canvas) {
        // Built only once: later changes to the wrapped drawable or its intrinsic size are not
        // picked up.
        if (paint.getShader() == null) {
            // Intrinsic size is -1 for drawables without one, such as a plain colour, which then
            // becomes a 1 x 1 bitmap.
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // The wrapped drawable's bounds are overwritten with the tile size.
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
            paint.setShader(new BitmapShader(bitmap, mode, mode));
        }
        // The shader has no local matrix, so tiles line up with the canvas origin rather than with
        // the bounds' corner.
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always reported translucent, since tiles and alpha may leave see-through pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
