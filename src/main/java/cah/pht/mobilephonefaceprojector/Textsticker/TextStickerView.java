/*
 * A text sticker that can be dragged, rotated and resized: a RelativeLayout that inflates its
 * layout into itself, holds an AutoResizeTextView and four handle buttons, and wires them to this
 * package's listeners. The listeners share state through the package-private fields here: touch
 * points, centre, starting size and position, rotation, and the frozen flag that makes dragging,
 * rotating, zooming and closing ignore input. The style setters pass colour, gradient, shader,
 * shadow, font or gravity on to the text view, and several of them then re-fit the text size.
 */
package cah.pht.mobilephonefaceprojector.Textsticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;

import cah.pht.mobilephonefaceprojector.R;

@SuppressLint({"WrongConstant"})
public class TextStickerView extends RelativeLayout {
    // Gradient stops passed to setGradientColors in top, center, bottom order.
    public int gradientBottom = 0;
    public int gradientCenter = 9;
    public int gradientTop = 0;
    public Button closeButton;
    // Rotation centre in parent coordinates, written by the rotate listener on touch-down.
    int centerX;
    int centerY;
    Context context;
    public LayoutInflater inflater;
    // Checked first by the drag, rotate, zoom and close listeners. While it is true they do
    // nothing but consume the event.
    boolean frozen = false;
    public BitmapShader shader;
    int shadowDx;
    int shadowDy;
    // Size and margins at zoom touch-down. The zoom listener grows the sticker relative to these.
    int startHeight;
    float startLeft;
    float startRotation;
    float startTop;
    int startWidth;
    int textColor;
    public AutoResizeTextView textView;
    // Shared by three listeners with different meanings: the drag grab offset, the rotation's down
    // vector, or the zoom start point. Each listener rewrites them on its own touch-down.
    int touchX;
    int touchY;
    public Button outRingButton;
    public Button rotateButton;
    public Button zoomButton;
    // Always this view, set in the constructor.
    RelativeLayout rootView;
    // Re-read from getParent by the listeners on each use. It is only meaningful while the sticker
    // is attached.
    RelativeLayout parentLayout;

    public TextStickerView(Context context) {
        super(context);
        this.textColor = Color.BLACK;
        this.shadowDx = 5;
        this.shadowDy = 5;
        this.context = context;
        this.rootView = this;
        this.touchX = 0;
        this.touchY = 0;
        this.centerX = 0;
        this.centerY = 0;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into this view before any findViewById call, because those
        // lookups need the inflated children.
        this.inflater.inflate(R.layout.textsticker_view, this, true);
        // Starting size of 500 by 300 pixels. The zoom and drag listeners later change the width,
        // height and margins of these params.
        this.rootView.setLayoutParams(new RelativeLayout.LayoutParams(500, 300));
        this.textView = findViewById(R.id.textviewart);
        // Placeholder text that DoubleTapGestureListener compares against exactly.
        this.textView.setText("Double tap to add text");
        this.textView.setTextColor(this.textColor);
        this.textView.setGravity(Gravity.CENTER_HORIZONTAL);
        this.textView.setEnableSizeCache(true);
        this.textView.setTextSize(400.0f);
        this.closeButton = findViewById(R.id.close);
        this.rotateButton = findViewById(R.id.rotate);
        this.zoomButton = findViewById(R.id.zoom);
        this.outRingButton = findViewById(R.id.outring);
        this.textView.setOnEditorActionListener(new EditorActionListener(this));
        this.textView.setOnTouchListener(new DragTouchListener(this));
        this.zoomButton.setOnTouchListener(new ZoomTouchListener(this));
        this.rotateButton.setOnTouchListener(new RotateTouchListener(this));
        this.closeButton.setOnClickListener(new CloseClickListener(this));
    }

    // Pushes the three stored stops to the text view, then redraws and re-fits the text.
    public void applyGradient() {
        this.textView.setGradientColors(this.gradientTop, this.gradientCenter, this.gradientBottom);
        this.rootView.invalidate();
        this.textView.invalidate();
        this.textView.adjustTextSize();
        invalidate();
    }

    public void applyShader() {
        this.textView.setShader(this.shader);
        this.rootView.invalidate();
        this.textView.invalidate();
        this.textView.adjustTextSize();
        invalidate();
    }

    public void setColorText(int i) {
        this.textColor = i;
        this.textView.setTextColor(this.textColor);
    }

    public void setFont(Typeface typeface) {
        this.textView.setTypeface(typeface);
        this.textView.adjustTextSize();
        this.rootView.performLongClick();
    }

    public void setFreeze(boolean z) {
        this.frozen = z;
    }

    public void setGradientBottom(int i) {
        // The new stop is stored between two applyGradient calls, so only the second call uses it.
        applyGradient();
        this.textColor = 0;
        this.gradientBottom = i;
        applyGradient();
    }

    public void setGradientCenter(int i) {
        applyGradient();
        this.textColor = 0;
        this.gradientCenter = i;
        applyGradient();
    }

    public void setGradientTop(int i) {
        applyGradient();
        this.textColor = 0;
        this.gradientTop = i;
        applyGradient();
    }

    public void setInnerShadowColor(int i) {
        // A colour of 0 clears every inner shadow. Any other colour adds one more shadow with
        // radius 5 and offsets (5, 5), so repeated calls pile up.
        if (i == 0) {
            this.textView.innerShadows.clear();
        } else {
            this.textView.addInnerShadow(5.0f, this.shadowDx, this.shadowDy, i);
        }
    }

    public void setOnCloseListner(CloseListener closeListener) {
    }

    public void setOnDoubleTapListener(DoubleTapListener doubleTapListener) {
    }

    public void setShadert(BitmapShader bitmapShader) {
        this.shader = bitmapShader;
        applyShader();
    }

    public void setShadowColor(int i) {
        applyGradient();
    }

    public void setStrokeColor(int i) {
        applyGradient();
    }

    public void setStrokeSize(float f) {
        applyGradient();
    }

    public void setTextGravity(int gravity) {
        // Vertical centring is always ORed into the requested gravity.
        this.textView.setGravity(gravity | Gravity.CENTER_VERTICAL);
        // Fires the sticker's long-click handling after the change, as setFont does.
        this.rootView.performLongClick();
    }

    public void set__textguj(String str) {
        this.textView.setText(str);
    }
}
