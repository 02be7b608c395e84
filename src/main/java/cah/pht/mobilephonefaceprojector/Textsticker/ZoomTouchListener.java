/*
 * Resizes the sticker symmetrically about its centre while the zoom handle is dragged. Touch-down
 * stores the start point, size and margins. Each move splits the drag into parts along the
 * sticker's rotated axes, grows each dimension by twice its part, and moves the matching margin
 * back by one part. Lifting the finger, or a second pointer going down or up, fires a long click
 * on the sticker. The text is re-fitted after every event.
 */
package cah.pht.mobilephonefaceprojector.Textsticker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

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
        // The action is masked, so pointer-down and pointer-up are seen as separate cases.
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.sticker.textView.clearFocus();
                this.sticker.touchX = rawX;
                this.sticker.touchY = rawY;
                this.sticker.startWidth = this.sticker.rootView.getWidth();
                this.sticker.startHeight = this.sticker.rootView.getHeight();
                this.sticker.rootView.getLocationOnScreen(new int[2]);
                this.sticker.startLeft = (float) layoutParams.leftMargin;
                this.sticker.startTop = (float) layoutParams.topMargin;
                break;
            case MotionEvent.ACTION_UP:
                this.sticker.rootView.performLongClick();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drag direction in screen coordinates (y pointing down), moved into the range [0,
                // 360).
                float degrees = (float) Math.toDegrees(Math.atan2(rawY - this.sticker.touchY, rawX - this.sticker.touchX));
                if (degrees < 0.0f) {
                    degrees += 360.0f;
                }
                // Split the drag into components along the sticker's rotated axes
                int alongWidth = (int) (Math.sqrt((rawX - this.sticker.touchX) * (rawX - this.sticker.touchX) + (rawY - this.sticker.touchY) * (rawY - this.sticker.touchY)) * Math.cos(Math.toRadians(degrees - this.sticker.rootView.getRotation())));
                // For a sticker rotated 0° and a drag of (30, 40): the length is 50 at about 53°.
                // This gives alongWidth = 30 and alongHeight = 50·sin 53° ≈ 40.
                int alongHeight = (int) (Math.sqrt((rawY - this.sticker.touchY) * (rawY - this.sticker.touchY) + (rawX - this.sticker.touchX) * (rawX - this.sticker.touchX)) * Math.sin(Math.toRadians(degrees - this.sticker.rootView.getRotation())));
                // Doubling pairs with the margin shift below so the centre stays put. Example:
                // startWidth 500 and alongWidth 30 give width 560 and leftMargin startLeft - 30,
                // so each side grows by 30.
                int newWidth = this.sticker.startWidth + (alongWidth * 2);
                int newHeight = this.sticker.startHeight + (alongHeight * 2);
                // Each axis is checked on its own. A result of 150 or less leaves that axis's size
                // and margin where the last accepted move put them.
                if (newWidth > 150) {
                    layoutParams.width = newWidth;
                    layoutParams.leftMargin = (int) (this.sticker.startLeft - alongWidth);
                }
                if (newHeight > 150) {
                    layoutParams.height = newHeight;
                    layoutParams.topMargin = (int) (this.sticker.startTop - alongHeight);
                }
                this.sticker.rootView.setLayoutParams(layoutParams);
                this.sticker.rootView.invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                this.sticker.rootView.performLongClick();
                break;
        }
        this.sticker.rootView.invalidate();
        this.sticker.textView.adjustTextSize();
        this.sticker.textView.invalidate();
        this.sticker.invalidate();
        // Returns true for any sticker that is not frozen, so the handle keeps getting the whole
        // gesture.
        return true;
    }
}
