/*
 * Turns a double tap on the sticker's text into edit mode: the text view becomes focusable,
 * clickable and selected, and shows its cursor. Returning false leaves the double tap unconsumed.
 */
package cah.pht.mobilephonefaceprojector.Textsticker;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
    final DragTouchListener plistener;

    DoubleTapGestureListener(DragTouchListener dragTouchListener) {
        this.plistener = dragTouchListener;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        this.plistener.sticker.textView.setFocusable(true);
        this.plistener.sticker.textView.setFocusableInTouchMode(true);
        this.plistener.sticker.textView.setClickable(true);
        this.plistener.sticker.textView.setSelected(true);
        this.plistener.sticker.textView.setCursorVisible(true);
        // Only the exact placeholder set in the TextStickerView constructor is cleared. Text the
        // user has typed is kept. Changing the placeholder there needs the same change here.
        if (this.plistener.sticker.textView.getText().toString().equals("Double tap to add text")) {
            this.plistener.sticker.textView.setText("");
        }
        return false;
    }
}
