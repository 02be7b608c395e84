/*
 * Measures how much room the sticker's displayed text would need at a candidate pixel size and
 * reports whether that fits a target rectangle: -1 means it fits, 1 means it is too big. The text
 * is read through the view's transformation method when there is one. A single-line view is
 * measured unwrapped; otherwise the text is wrapped at the view's width limit. The view's shared
 * text paint keeps the last size tested.
 */
package cah.pht.mobilephonefaceprojector.Textsticker;

import android.annotation.TargetApi;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.method.TransformationMethod;

/**
 * Size probe for the auto-resizer: returns -1 if text at a size fits rectF, and 1 if it is too
 * big.
 */
public final class AutoSizeChecker implements SizeTester {
    /**
     * Reused on every call. Only right and bottom are written, so left and top stay 0 and the box
     * always starts at the origin.
     */
    final RectF bounds = new RectF();
    final AutoResizeTextView textView;

    public AutoSizeChecker(AutoResizeTextView autoResizeTextView) {
        this.textView = autoResizeTextView;
    }

    @TargetApi(16)
    @Override
    public final int testSize(int size, RectF rectF) {
        this.textView.textPaint.setTextSize(size);
        TransformationMethod transformationMethod = this.textView.getTransformationMethod();
        String text = transformationMethod != null
                ? transformationMethod.getTransformation(this.textView.getText(), this.textView).toString()
                : this.textView.getText().toString();
        // With one line the text never wraps: height is one font spacing and width is the whole
        // string's advance.
        if (this.textView.getMaxLines() == 1) {
            this.bounds.bottom = this.textView.textPaint.getFontSpacing();
            this.bounds.right = this.textView.textPaint.measureText(String.valueOf(text));
        } else {
            AutoResizeTextView autoResizeTextView = this.textView;
            // Wraps at widthLimit with the view's line spacing settings, so height includes every
            // wrapped line.
            StaticLayout staticLayout = new StaticLayout(text, autoResizeTextView.textPaint, autoResizeTextView.widthLimit, Layout.Alignment.ALIGN_NORMAL, autoResizeTextView.spacingMult, autoResizeTextView.spacingAdd, true);
            // A max-lines value of -1 means no limit. Going over the limit reports "too big" at
            // once, whatever the height.
            if (this.textView.getMaxLines() != -1 && staticLayout.getLineCount() > this.textView.getMaxLines()) {
                return 1;
            }
            this.bounds.bottom = (float) staticLayout.getHeight();
            int lineCount = staticLayout.getLineCount();
            int widestLine = -1;
            int line = 0;
            while (line < lineCount) {
                if (widestLine < staticLayout.getLineWidth(line)) {
                    widestLine = (int) staticLayout.getLineWidth(line);
                }
                line++;
            }
            this.bounds.right = widestLine;
        }
        this.bounds.offsetTo(0.0f, 0.0f);
        // The target must also begin at or before the origin, because the measured box sits at
        // (0,0). An exact fit counts as fitting.
        return rectF.contains(this.bounds) ? -1 : 1;
    }
}
