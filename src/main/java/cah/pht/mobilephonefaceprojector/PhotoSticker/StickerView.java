package cah.pht.mobilephonefaceprojector.PhotoSticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the picture stickers over the photo. The current sticker shows a border and two handles:
 * delete at its top-left corner and scale-and-turn at its bottom-right. A touch on a sticker makes
 * it current and drags it; a touch that hits no sticker or handle is left to the views beneath.
 */
public class StickerView extends View {
    /**
     * The mode is chosen at touch down and kept until the finger lifts.
     */
    private static final int NONE = 0, DRAG = 1, SCALE = 2, DELETE = 3;
    private final List<StickerDrawable> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private StickerDrawable current;
    private boolean showBorder = true, showIcons = true;
    private int mode = NONE;
    private float lastX, lastY, centerX, centerY, startDistance, startAngle;
    private final Matrix startMatrix = new Matrix();

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 12 dp radius; at density 3 that is 36 px, and the touch area in onHandle is 54 px.
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        scalePaint.setColor(Color.BLUE);
    }

    /** Places the sticker in the middle, at most half the view's smaller side, and makes it current. */
    public void addSticker(StickerDrawable sticker) {
        int width = sticker.drawable.getBounds().width();
        int height = sticker.drawable.getBounds().height();
        // Needs the view laid out; at zero width or height the scale is 0. Example: view
        // 1080x1920, drawable 400x200 gives 540 / 400 = 1.35, so 540x270. max(1, ...) avoids
        // dividing by a zero-sized drawable.
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(1, Math.max(width, height));
        sticker.matrix.setScale(scale, scale);
        // The translation comes after the scale, so the scaled size is centred: (1080 - 540) / 2 =
        // 270.
        sticker.matrix.postTranslate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
        stickers.add(sticker);
        current = sticker;
        showBorder = true;
        showIcons = true;
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerDrawable sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current == null) {
            return;
        }
        float[] c = current.corners();
        if (showBorder) {
            for (int i = 0; i < 8; i += 2) {
                // (i + 2) % 8 wraps the last corner back to the first, which closes the border.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
        }
        if (showIcons) {
            // Delete sits at corner indices 0,1 and scale at 4,5. These must match the indices
            // that touchDown passes to onHandle.
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            canvas.drawCircle(c[4], c[5], handleRadius, scalePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = touchDown(x, y);
                if (mode == NONE) {
                    // Returning false on down leaves this gesture to the views beneath.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    current.matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    // Each move restarts from the touch-down matrix, so scale and angle are
                    // relative to the start and do not compound.
                    current.matrix.set(startMatrix);
                    // Example: the finger started 100 px from the centre and is now 150 px away,
                    // which gives a scale of 1.5.
                    float scale = (float) Math.hypot(x - centerX, y - centerY) / startDistance;
                    current.matrix.postScale(scale, scale, centerX, centerY);
                    current.matrix.postRotate(angle(x, y) - startAngle, centerX, centerY);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The sticker is deleted only if the finger lifts while still on the handle;
                // sliding off cancels.
                if (mode == DELETE && onHandle(0, x, y)) {
                    stickers.remove(current);
                    current = null;
                }
                mode = NONE;
                break;
        }
        // Stored after every event, so a drag moves by the change since the previous event.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** What a finger put down at x, y does: a handle of the current sticker first, then the top sticker under it. */
    private int touchDown(float x, float y) {
        // Handles only react while they are shown.
        if (current != null && showIcons) {
            if (onHandle(0, x, y)) {
                return DELETE;
            }
            if (onHandle(4, x, y)) {
                float[] c = current.corners();
                // The midpoint of the top-left to bottom-right diagonal is the centre under any
                // rotation.
                centerX = (c[0] + c[4]) / 2;
                centerY = (c[1] + c[5]) / 2;
                // At least 1, so the scale in ACTION_MOVE never divides by zero.
                startDistance = Math.max(1, (float) Math.hypot(x - centerX, y - centerY));
                startAngle = angle(x, y);
                startMatrix.set(current.matrix);
                return SCALE;
            }
        }
        // Searched from last to first, because the last added is drawn on top and should win.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                current = stickers.get(i);
                showBorder = true;
                showIcons = true;
                return DRAG;
            }
        }
        return NONE;
    }

    /** Whether x, y lies on the handle at the current sticker's corner that starts at index i of corners(). */
    private boolean onHandle(int i, float x, float y) {
        float[] c = current.corners();
        // The hit area is 1.5 times the drawn radius.
        return Math.hypot(x - c[i], y - c[i + 1]) <= handleRadius * 1.5f;
    }

    private float angle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }
}
