package cah.pht.mobilephonefaceprojector.PhotoSticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * A picture sticker: its drawable and the matrix that places, scales and turns it in the
 * StickerView.
 */
public class StickerDrawable {
    final Drawable drawable;
    final Matrix matrix = new Matrix();

    public StickerDrawable(Drawable drawable) {
        this.drawable = drawable;
        // The drawable draws at its intrinsic size, so only the matrix sets its on-screen size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    void draw(Canvas canvas) {
        // Save and restore keep this sticker's matrix from affecting the stickers drawn after it.
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }

    /** The corners top-left, top-right, bottom-right, bottom-left, x and y in turn, in the view. */
    float[] corners() {
        int width = drawable.getBounds().width();
        int height = drawable.getBounds().height();
        float[] corners = {0, 0, width, 0, width, height, 0, height};
        matrix.mapPoints(corners);
        return corners;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as a zero scale, leaves inverse as identity, so
        // the view point is tested unchanged.
        matrix.invert(inverse);
        float[] point = {x, y};
        // The touch is mapped into the drawable's own coordinates, so the hit test follows scale
        // and rotation.
        inverse.mapPoints(point);
        return drawable.getBounds().contains((int) point[0], (int) point[1]);
    }
}
