package cah.pht.mobilephonefaceprojector.Textsticker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Resizes the sticker symmetrically around its centre by dragging the zoom handle, taking the
 * sticker's rotation into account.
 */
final class ZoomTouchListener implements View.OnTouchListener {
    final TextStickerView sticker;

    ZoomTouchListener(TextStickerView textStickerView) {
        this.sticker = textStickerView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.sticker.frozen) {
            return this.sticker.frozen;
        }
        int rawX = (int) motionEvent.getRawX();
        int rawY = (int) motionEvent.getRawY();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.sticker.rootView.getLayoutParams();
        // The action is masked with 255, so pointer-down (5) and pointer-up (6) are seen as
        // separate cases.
        switch (motionEvent.getAction() & 255) {
            case 0:
                this.sticker.textView.clearFocus();
                TextStickerView textStickerView = this.sticker;
                TextStickerView textStickerView2 = this.sticker;
                textStickerView2.touchX = rawX;
                textStickerView.touchY = rawY;
                this.sticker.startWidth = this.sticker.rootView.getWidth();
                this.sticker.startHeight = this.sticker.rootView.getHeight();
                this.sticker.rootView.getLocationOnScreen(new int[2]);
                this.sticker.startLeft = (float) layoutParams.leftMargin;
                this.sticker.startTop = (float) layoutParams.topMargin;
                break;
            case 1:
                this.sticker.rootView.performLongClick();
                break;
            case 2:
                // Drag angle in screen space, normalised to 0–360.
                float degrees = (float) Math.toDegrees(Math.atan2((double) (rawY - this.sticker.touchY), (double) (rawX - this.sticker.touchX)));
                if (degrees < 0.0f) {
                    degrees += 360.0f;
                }
                // Split the drag into components along the sticker's rotated axes
                int sqrt = (int) (Math.sqrt((double) ((rawX - this.sticker.touchX) * (rawX - this.sticker.touchX)) + ((double) ((rawY - this.sticker.touchY) * (rawY - this.sticker.touchY)))) * Math.cos(Math.toRadians(degrees - this.sticker.rootView.getRotation())));
                // For a sticker rotated 0° and a drag of (30, 40): the length is 50 at about 53°.
                // This gives sqrt = 30 and sqrt2 = 50·sin 53° ≈ 40.
                int sqrt2 = (int) (Math.sqrt((double) ((rawY - this.sticker.touchY) * (rawY - this.sticker.touchY)) + ((double) ((rawX - this.sticker.touchX) * (rawX - this.sticker.touchX)))) * Math.sin(Math.toRadians(degrees - this.sticker.rootView.getRotation())));
                // Each side grows by twice the projection, and the margin shifts by one
                // projection, so the centre stays put.
                int i = this.sticker.startWidth + (sqrt * 2);
                int i2 = this.sticker.startHeight + (sqrt2 * 2);
                // Sides of 150 px or less are rejected, which sets the minimum sticker size.
                if (i > 150) {
                    layoutParams.width = i;
                    layoutParams.leftMargin = (int) (this.sticker.startLeft - ((float) sqrt));
                }
                if (i2 > 150) {
                    layoutParams.height = i2;
                    layoutParams.topMargin = (int) (this.sticker.startTop - ((float) sqrt2));
                }
                this.sticker.rootView.setLayoutParams(layoutParams);
                this.sticker.rootView.invalidate();
                break;
            case 5:
            case 6:
                this.sticker.rootView.performLongClick();
                break;
        }
        this.sticker.rootView.invalidate();
        this.sticker.textView.adjustTextSize();
        this.sticker.textView.invalidate();
        this.sticker.invalidate();
        return true;
    }
}
