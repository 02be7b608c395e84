/*
 * Keeps an array of colours and one selected colour, and redraws whenever either is set. onDraw
 * splits the width evenly among the colours. Only a lifted finger picks: its x is mapped to a
 * cell, that cell's colour becomes the selection and is passed to the listener, so a drag reports
 * just where it ends.
 */
package cah.pht.mobilephonefaceprojector.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of equal colour cells. The selected colour's cell is drawn at full height, the others
 * lower; a touch picks the cell under the finger and tells the listener.
 */
public class LineColorPicker extends View {
    private final Paint paint = new Paint();
    private int[] colors = new int[0];
    private int selectedColor;
    private ColorChangedListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorChangedListener(ColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (float) getWidth() / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            // Selection is matched by colour value, not by cell, so a colour listed twice raises
            // both of its cells. Unselected cells start a third of the way down.
            float top = colors[i] == selectedColor ? 0 : getHeight() / 3f;
            canvas.drawRect(i * cellWidth, top, (i + 1) * cellWidth, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && colors.length > 0) {
            // For example, x 250 in a 450 px view of 45 colours gives cell 250 * 45 / 450 = 25.
            // The clamp keeps a finger lifted on or past either edge inside the array.
            int cell = (int) (event.getX() * colors.length / getWidth());
            setSelectedColor(colors[Math.max(0, Math.min(colors.length - 1, cell))]);
            if (listener != null) {
                listener.onColorChanged(selectedColor);
            }
        }
        return true;
    }
}
