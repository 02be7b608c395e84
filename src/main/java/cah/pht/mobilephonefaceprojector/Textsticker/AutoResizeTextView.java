package cah.pht.mobilephonefaceprojector.Textsticker;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The text of a text sticker. It fits its text to its inner size, searching sizes up to the one
 * last given to setTextSize, and draws it with an optional vertical gradient or shader and inner
 * shadows. It also keeps the colour and font index chosen for it in the editor.
 */
public class AutoResizeTextView extends EditText {
    /**
     * A copy of the view's paint made in adjustTextSize and used by sizeTester. It is null until
     * the view first has a positive inner size.
     */
    TextPaint textPaint;
    /**
     * The width that AutoSizeChecker wraps lines to. It is set before each search.
     */
    int widthLimit;
    float spacingMult = 1.0f;
    float spacingAdd = 0.0f;
    public List<InnerShadow> innerShadows = new ArrayList<>();
    private final SizeTester sizeTester;
    /** Fitted sizes by the text's width at size 100, valid for the current inner size. */
    private final SparseIntArray sizeCache = new SparseIntArray();
    private boolean enableSizeCache = true;
    private int heightLimit;
    private float maxTextSize;
    private int[] gradientColors;
    private Shader shader;
    private int colorposition;
    private int setfontposition;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts as the size given in the layout, in px.
        maxTextSize = getTextSize();
        sizeTester = new AutoSizeChecker(this);
    }

    public static class InnerShadow {
        final float radius, dx, dy;
        final int color;

        InnerShadow(float radius, float dx, float dy, int color) {
            this.radius = radius;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
        }
    }

    public void setEnableSizeCache(boolean enable) {
        enableSizeCache = enable;
        sizeCache.clear();
        adjustTextSize();
    }

    /** Sets the largest size, in sp, that the fitting may choose. */
    @Override
    public void setTextSize(float size) {
        // Stored in px. Example: 30 sp at density 2 gives 60, so the search runs over 1..60.
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        sizeCache.clear();
        adjustTextSize();
    }

    /** Sets the largest size that fits the text in the view's inner size. */
    public void adjustTextSize() {
        if (sizeTester == null) {
            return; // still inside the constructor
        }
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Cached sizes are valid only for one inner size.
        if (width != widthLimit || height != heightLimit) {
            sizeCache.clear();
        }
        widthLimit = width;
        heightLimit = height;
        textPaint = new TextPaint(getPaint());
        // The key is the text's width at a fixed 100 px. It therefore changes with text, typeface
        // and letter spacing together.
        textPaint.setTextSize(100);
        int key = (int) textPaint.measureText(getText().toString());
        // SparseIntArray returns 0 for a missing key. A fitted size is at least 1, so 0 always
        // means "not cached".
        int size = enableSizeCache ? sizeCache.get(key) : 0;
        if (size == 0) {
            size = largestFittingSize(new RectF(0, 0, width, height));
            if (enableSizeCache) {
                sizeCache.put(key, size);
            }
        }
        // Set in px so the fitted value is not scaled again.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Binary search for the largest size in 1..maxTextSize that fits. If nothing fits, or
     * maxTextSize is below 1, it returns 1.
     */
    private int largestFittingSize(RectF available) {
        int low = 1;
        int high = (int) maxTextSize;
        int best = low;
        while (low <= high) {
            // The unsigned shift halves the sum without overflow.
            int middle = (low + high) >>> 1;
            if (sizeTester.testSize(middle, available) < 0) {
                best = middle;
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        }
        return best;
    }

    /** A new typeface refits the text, as a new text or size does. */
    @Override
    public void setTypeface(Typeface typeface) {
        super.setTypeface(typeface);
        adjustTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        adjustTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        adjustTextSize();
    }

    /** A vertical gradient over the text, from top through centre to bottom; it replaces any shader. */
    public void setGradientColors(int top, int center, int bottom) {
        gradientColors = new int[]{top, center, bottom};
        shader = null;
        invalidate();
    }

    /** A shader for the text; it replaces any gradient. */
    public void setShader(Shader shader) {
        this.shader = shader;
        gradientColors = null;
        invalidate();
    }

    public void addInnerShadow(float radius, float dx, float dy, int color) {
        innerShadows.add(new InnerShadow(radius, dx, dy, color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setShader(gradientColors == null ? shader
                : new LinearGradient(0, 0, 0, getHeight(), gradientColors, null, Shader.TileMode.CLAMP));
        super.onDraw(canvas);
        // The shader is cleared so the shadow passes draw plain glyph shapes.
        paint.setShader(null);
        // Each shadow is its colour, cut out by the glyphs moved by dx, dy and blurred, then kept
        // only inside the glyphs.
        for (InnerShadow innerShadow : innerShadows) {
            // An offscreen layer keeps DST_OUT and DST_IN from cutting into the text already
            // drawn.
            int layer = canvas.saveLayer(null, null);
            canvas.drawColor(innerShadow.color);
            paint.setMaskFilter(new BlurMaskFilter(innerShadow.radius, BlurMaskFilter.Blur.NORMAL));
            // DST_OUT punches the shifted glyphs out of the colour fill.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.translate(innerShadow.dx, innerShadow.dy);
            super.onDraw(canvas);
            canvas.translate(-innerShadow.dx, -innerShadow.dy);
            paint.setMaskFilter(null);
            // DST_IN keeps only what lies inside the unshifted glyphs.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            super.onDraw(canvas);
            paint.setXfermode(null);
            canvas.restoreToCount(layer);
        }
    }

    public int getColorposition() {
        return colorposition;
    }

    public void setColorposition(int colorposition) {
        this.colorposition = colorposition;
    }

    public int getSetfontposition() {
        return setfontposition;
    }

    public void setSetfontposition(int setfontposition) {
        this.setfontposition = setfontposition;
    }
}
